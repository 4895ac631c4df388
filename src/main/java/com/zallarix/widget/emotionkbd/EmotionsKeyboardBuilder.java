/*
 * Holds a list of EmoticonSet values through a builder: Builder starts with an empty list,
 * setEmotions replaces it and returns itself for chaining, and build passes the Builder to a new
 * EmotionsKeyboardBuilder. That object keeps the Builder in its public builder field.
 */
package com.zallarix.widget.emotionkbd;

import app.emoticon.EmoticonSet;

import java.util.ArrayList;

public class EmotionsKeyboardBuilder {

    public Builder builder;

    public EmotionsKeyboardBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        ArrayList<EmoticonSet> emotions;

        public Builder() {
            this.emotions = new ArrayList<>();
        }

        public ArrayList<EmoticonSet> getEmotions() {
            return emotions;
        }

        public Builder setEmotions(ArrayList<EmoticonSet> emotions) {
            this.emotions = emotions;
            return this;
        }

        public EmotionsKeyboardBuilder build() {
            return new EmotionsKeyboardBuilder(this);
        }
    }
}
