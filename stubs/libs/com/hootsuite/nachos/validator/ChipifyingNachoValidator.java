package com.hootsuite.nachos.validator;

import android.text.SpannableStringBuilder;

import app.tokens.ChipOperations;

/**
 * Stand-in for Hootsuite nachos' ChipifyingNachoValidator (no registry serves nachos): text left
 * outside chips is not valid, and fixing it turns every such token into a chip.
 */
public class ChipifyingNachoValidator implements NachoValidator {

    @Override
    public boolean isValid(ChipOperations tokenizer, CharSequence text) {
        return tokenizer.findTokens(text).isEmpty();
    }

    @Override
    public CharSequence fixText(ChipOperations tokenizer, CharSequence text) {
        SpannableStringBuilder fixed = new SpannableStringBuilder(text);
        tokenizer.replaceTokens(fixed);
        return fixed;
    }
}
