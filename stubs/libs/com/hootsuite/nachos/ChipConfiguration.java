package com.hootsuite.nachos;

/**
 * Stand-in for Hootsuite nachos' ChipConfiguration (no registry serves nachos): how a NachoTextView
 * wants its chips drawn. The tokenizer hands it to the chip creator for every chip it builds.
 */
public class ChipConfiguration {
    final int backgroundColor;
    final int textColor;

    public ChipConfiguration(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
