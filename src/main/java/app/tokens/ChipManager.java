/*
 * Turns typed text into chip spans inside an Android editable, and turns chips back into text.
 * Each chip is stored as a space, a separator character (char 31), the chip text, another
 * separator and a space, and one span covers all of it. findTokens scans from the right and uses
 * the separators to tell chip text apart from free text, and replaceTokens turns each free-text
 * run into such a chip. The listener passed to insertChips is kept in a field and is applied by
 * buildSpannable to every chip built after that, including chips built by buildChip.
 */
package app.tokens;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.hootsuite.nachos.chip.ChipCreator;
import com.hootsuite.nachos.chip.ChipSpan;

public class ChipManager<C extends ChipSpan> implements ChipOperations {

    private Context context;
    private ChipCreator<C> chipFactory;
    private Class<C> chipClass;
    private com.hootsuite.nachos.ChipConfiguration changeListener;

    /**
     * Sorts token ranges by start index, largest first. The starts come from findTokens and are
     * non-negative indices, so the subtraction cannot overflow.
     */
    private Comparator<Pair<Integer, Integer>> tokenOrder = new Comparator<Pair<Integer, Integer>>() {
        @Override
        public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
            // Largest start index first
            return rhs.first - lhs.first;
        }
    };

    public ChipManager(Context context, ChipCreator<C> chipFactory, Class<C> chipClass) {
        this.context = context;
        this.chipFactory = chipFactory;
        this.chipClass = chipClass;
    }

    /**
     * Example: chip text "abc" gives a 7-character string made of a space, char 31, "abc", char 31
     * and a space, and the span covers all 7 characters. configureChip runs only after insertChips
     * has stored a non-null listener.
     */
    private CharSequence buildSpannable(C chip) {
        String delim = Character.toString((char) 31);
        String space = Character.toString((char) 32);

        CharSequence chipText = space + delim + chip.getText() + delim + space;

        SpannableString spannable = new SpannableString(chipText);
        if (changeListener != null) {
            chipFactory.configureChip(chip, changeListener);
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is typed at either of its
        // edges.
        spannable.setSpan(chip, 0, chipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public int getSpanEnd(ChipSpan chip, Spanned editable) {
        return editable.getSpanEnd(chip);
    }

    @Override
    public void removeChip(ChipSpan chip, Editable editable) {
        deleteChip(chip, editable);
    }

    @Override
    public List<Pair<Integer, Integer>> findTokens(CharSequence text) {
        List<Pair<Integer, Integer>> tokens = new ArrayList<>();
        boolean withinChip = false;
        int k = text.length() - 1;

        while (k >= 0) {
            // Separators come in pairs around chip text, so each one flips whether the scan is
            // inside a chip.
            if (text.charAt(k) == (char) 31) {
                withinChip = !withinChip;
                k--;
                continue;
            }

            if (Character.isWhitespace(text.charAt(k)) || withinChip) {
                k--;
                continue;
            }

            // Example: in " ␟abc␟ de" (length 9, ␟ being char 31) the first token character is at
            // k = 8. findTokenEnd finds no separator and returns 9. findTokenStart walks back to
            // index 6, just after the separator, then skips the space to 7, so (7, 9) is recorded.
            // The scan then passes the space and the chip and finds no other token.
            int tokenEnd = findTokenEnd(text, k);
            int tokenStart = findTokenStart(text, k);

            int length = tokenEnd - tokenStart;
            if (length >= 1) {
                tokens.add(new Pair<>(tokenStart, tokenEnd));
                // Setting k to the token start and then decrementing resumes the scan just left of
                // the token.
                k = tokenStart;
            }
            k--;
        }
        return tokens;
    }

    @Override
    public void insertChips(Editable editable, com.hootsuite.nachos.ChipConfiguration changeListener) {
        this.changeListener = changeListener;

        int length = editable.length();
        // Every chip span is collected first. Each one is then deleted and a rebuilt chip is
        // inserted at its old start.
        C[] spans = getSpansInRange(0, length, editable);

        for (C span : spans) {
            // The start must be read before deleteChip removes the span, because a detached span
            // reports -1.
            int spanStart = getSpanStart(span, editable);
            deleteChip(span, editable);
            // The new chip is made from the old span, and buildSpannable then applies the listener
            // stored above.
            C newSpan = this.chipFactory.createChip(context, span);
            editable.insert(spanStart, buildSpannable(newSpan));
        }
    }

    @Override
    public C[] getSpansInRange(int start, int end, Spanned editableText) {
        C[] spans = editableText.getSpans(start, end, this.chipClass);

        // Returns an empty array of the chip class, so callers can loop over the result without a
        // null check.
        if (spans == null) {
            return (C[]) Array.newInstance(this.chipClass, 0);
        }
        return spans;
    }

    @Override
    public void convertChipToText(ChipSpan chip, Editable editable) {
        // Both positions are read before removeSpan, because a detached span reports -1.
        int spanStart = getSpanStart(chip, editable);
        int spanEnd = getSpanEnd(chip, editable);

        editable.removeSpan(chip);
        editable.replace(spanStart, spanEnd, chip.getText());
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        // Returns the index one before the first separator at or after the cursor. This leaves out
        // the space that comes before a chip's opening separator. Example: in "de ␟abc␟ " from
        // cursor 1, the separator at 3 gives 2, so the token is "de". With no separator to the
        // right, it returns the text length.
        while (i < len) {
            if (text.charAt(i) == (char) 31) {
                return i - 1;
            } else {
                i++;
            }
        }

        return len;
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Walks left until the character just after the nearest separator, or to 0. Whitespace
        // inside the run is kept, so "ab cd" with no separators gives the single token (0, 5).
        while (i > 0 && text.charAt(i - 1) != (char) 31) {
            i--;
        }

        // Start at first character
        while (i > 0 && i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }

        return i;
    }

    @Override
    public int getSpanStart(ChipSpan chip, Spanned editable) {
        return editable.getSpanStart(chip);
    }

    @Override
    public void replaceTokens(Editable editable) {
        List<Pair<Integer, Integer>> tokens = findTokens(editable);

        // Swap tokens in reverse order, so we don't clobber our indexes
        Collections.sort(tokens, tokenOrder);

        // A replacement changes offsets only at and after its own start. Working through the
        // starts in descending order keeps the ranges still to be handled valid.
        for (Pair<Integer, Integer> p : tokens) {
            int start = p.first;
            int end = p.second;

            CharSequence token = editable.subSequence(start, end);
            CharSequence chipText = buildChip(token, null);
            editable.replace(start, end, chipText);
        }
    }

    @Override
    public void deleteChip(ChipSpan chip, Editable editable) {
        int spanStart = getSpanStart(chip, editable);
        int spanEnd = getSpanEnd(chip, editable);

        editable.removeSpan(chip);
        // For a span that is not attached, both positions are -1 and equal, so only the span
        // removal happens.
        if (spanStart != spanEnd) {
            editable.delete(spanStart, spanEnd);
        }
    }

    @Override
    public CharSequence buildChip(CharSequence text, Object data) {
        // Surrounding whitespace is trimmed before the chip is made, so " de " becomes "de".
        CharSequence token = text.toString().trim();
        C chip = this.chipFactory.createChip(this.context, token, data);
        return buildSpannable(chip);
    }
}
