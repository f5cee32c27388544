package com.hootsuite.nachos.chip;

/** Stand-in for Hootsuite nachos' Chip (no registry serves nachos): one chip of a NachoTextView. */
public interface Chip {
    /** The text the chip shows, as it was typed or set. */
    CharSequence getText();
}
