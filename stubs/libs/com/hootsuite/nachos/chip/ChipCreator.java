package com.hootsuite.nachos.chip;

import android.content.Context;

import com.hootsuite.nachos.ChipConfiguration;

/** Stand-in for Hootsuite nachos' ChipCreator (no registry serves nachos): makes the chips of a tokenizer. */
public interface ChipCreator<C extends Chip> {
    C createChip(Context context, CharSequence text, Object data);

    /** A new chip like an existing one, to draw it again. */
    C createChip(Context context, C existingChip);

    void configureChip(C chip, ChipConfiguration chipConfiguration);
}
