package app.tokens;

import android.text.Editable;
import android.text.Spanned;
import android.util.Pair;

import java.util.List;

import com.hootsuite.nachos.chip.ChipSpan;

/**
 * Contract for turning typed tokens into chip spans inside editable text, and back again.
 */
public interface ChipOperations {
    /**
     * Create a visual chip to be displayed from the text of the chip
     */
    CharSequence buildChip(CharSequence text, Object data);

    int findTokenStart(CharSequence text, int cursor);

    int findTokenEnd(CharSequence text, int cursor);

    /**
     * Each pair holds a token's start and end index in text, as replaceTokens uses them with
     * subSequence.
     */
    List<Pair<Integer, Integer>> findTokens(CharSequence text);

    void replaceTokens(Editable editable);

    /**
     * Removes both the span and the text it covers; convertChipToText keeps the chip's text in
     * place.
     */
    void deleteChip(ChipSpan chip, Editable editable);

    int getSpanStart(ChipSpan chip, Spanned editable);

    int getSpanEnd(ChipSpan chip, Spanned editable);

    void removeChip(ChipSpan chip, Editable editable);

    /**
     * Covert a chip into just text for editing
     */
    void convertChipToText(ChipSpan chip, Editable editable);

    ChipSpan[] getSpansInRange(int start, int end, Spanned editableText);

    /**
     * Make visual chips for any existing tokens in the input
     */
    void insertChips(Editable editable, com.hootsuite.nachos.ChipConfiguration changeListener);
}
