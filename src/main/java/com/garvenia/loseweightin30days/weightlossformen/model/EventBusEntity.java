/*
 * Immutable holder for a single string key set at construction.
 */
package com.garvenia.loseweightin30days.weightlossformen.model;

public class EventBusEntity {
    private final String key;

    public EventBusEntity(String key) {
        this.key = key;
    }
}
