/*
 * One catalogue entry, filled only by Gson from the stored workouts JSON: the id that
 * WorkoutLoader.nameOf matches, the display name and the video URL.
 */
package com.garvenia.loseweightin30days.weightlossformen.model;

public class AllWorkoutsModel {
    private String id;
    private String name;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
