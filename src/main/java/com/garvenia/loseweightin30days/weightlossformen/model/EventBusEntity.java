package com.garvenia.loseweightin30days.weightlossformen.model;

/**
 * An event posted on EventBus, named by its key.
 */
public class EventBusEntity {
    private final String key;

    public EventBusEntity(String key) {
        this.key = key;
    }
}
