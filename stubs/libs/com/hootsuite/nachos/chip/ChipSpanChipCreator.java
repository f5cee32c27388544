package com.hootsuite.nachos.chip;

import android.content.Context;

import com.hootsuite.nachos.ChipConfiguration;

/** Stand-in for Hootsuite nachos' ChipSpanChipCreator (no registry serves nachos): makes ChipSpans. */
public class ChipSpanChipCreator implements ChipCreator<ChipSpan> {

    @Override
    public ChipSpan createChip(Context context, CharSequence text, Object data) {
        // Drops data; the library's creator keeps it on the chip.
        return new ChipSpan(text);
    }

    @Override
    public ChipSpan createChip(Context context, ChipSpan existingChip) {
        return new ChipSpan(existingChip.getText());
    }

    @Override
    public void configureChip(ChipSpan chip, ChipConfiguration chipConfiguration) {
        chip.setColors(chipConfiguration.getBackgroundColor(), chipConfiguration.getTextColor());
    }
}
