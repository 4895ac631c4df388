// Stand-in for SlideAndDragListView (yydcdut), which no registry serves: one button of a swipe menu.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public final class MenuItem {
    /** The button sits on the left; the row is swiped right to show it. */
    public static final int DIRECTION_LEFT = 1;
    /** The button sits on the right; the row is swiped left to show it. */
    public static final int DIRECTION_RIGHT = -1;

    final int width;
    final Drawable background;
    final String text;
    final int textColor;
    final int textSize;
    final int direction;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        text = builder.text;
        textColor = builder.textColor;
        textSize = builder.textSize;
        direction = builder.direction;
    }

    public static final class Builder {
        private int width;
        private Drawable background;
        private String text;
        private int textColor = 0xff000000;
        private int textSize = 14;
        private int direction = DIRECTION_RIGHT;

        /** Width in pixels. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** Text size in sp. */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** DIRECTION_LEFT or DIRECTION_RIGHT. */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
