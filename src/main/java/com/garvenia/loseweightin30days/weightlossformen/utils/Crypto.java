/*
 * One shared instance whose decrypt returns its argument unchanged.
 */
package com.garvenia.loseweightin30days.weightlossformen.utils;

/**
 * Stand-in: the app hides its video host's address behind decrypt(), and this project decodes
 * nothing. decrypt() hands the text back as given, so video URLs built from it fail to fetch.
 */
public class Crypto {
    private static final Crypto INSTANCE = new Crypto();

    public static Crypto getInstance() {
        return INSTANCE;
    }

    public String decrypt(String text) {
        return text;
    }
}
