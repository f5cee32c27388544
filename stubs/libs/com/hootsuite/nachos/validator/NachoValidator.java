package com.hootsuite.nachos.validator;

import app.tokens.ChipOperations;

/**
 * Stand-in for Hootsuite nachos' NachoValidator (no registry serves nachos): checks a NachoTextView's
 * text when it loses focus, and fixes it when it isn't valid.
 */
public interface NachoValidator {
    /**
     * Takes the app's ChipOperations where the library passes its ChipTokenizer.
     */
    boolean isValid(ChipOperations tokenizer, CharSequence text);

    CharSequence fixText(ChipOperations tokenizer, CharSequence text);
}
