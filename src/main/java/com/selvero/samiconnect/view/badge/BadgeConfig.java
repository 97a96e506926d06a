package com.selvero.samiconnect.view.badge;

import android.graphics.Typeface;

/**
 * How a badge looks: its type (1: white number on a red disc; other: red number in a red ring),
 * the number, the typeface and the text size in pixels (0: the size of the text around it).
 */
public class BadgeConfig {
    int type;
    int number;
    Typeface typeface;
    int textSize;

    public static class Builder {
        /**
         * build() hands over this same config object, so setters called later change badges
         * already built, and badges from one Builder share one config.
         */
        private final BadgeConfig config = new BadgeConfig();

        public Builder type(int type) {
            config.type = type;
            return this;
        }

        public Builder number(int number) {
            config.number = number;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            config.typeface = typeface;
            return this;
        }

        public Builder textSize(int textSize) {
            config.textSize = textSize;
            return this;
        }

        public BadgeView build() {
            return new BadgeView(config);
        }
    }
}
