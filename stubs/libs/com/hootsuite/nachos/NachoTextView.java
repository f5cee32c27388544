package com.hootsuite.nachos;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;

import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.chip.ChipSpan;
import com.hootsuite.nachos.chip.ChipSpanChipCreator;
import com.hootsuite.nachos.validator.NachoValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.tokens.ChipManager;

/**
 * Stand-in for Hootsuite nachos' NachoTextView (no registry serves nachos): a text field whose
 * typed text turns into chips. A chip terminator character ends a token (behaviour 0 chipifies all
 * tokens, 1 the token around the terminator, 2 the token up to the terminator); a picked suggestion
 * becomes a chip; the validator chipifies what is left when the field loses focus. The chips are
 * made and read through the app's own chip tokenizer, app.tokens.ChipManager.
 */
public class NachoTextView extends MultiAutoCompleteTextView {

    public interface OnChipClickListener {
        void onChipClick(Chip chip, MotionEvent event);
    }

    private static final int CHIPIFY_ALL = 0, CHIPIFY_TO_TERMINATOR = 2;
    /**
     * A fixed chip background; the library takes it from the view's chipBackground attribute.
     */
    private static final int CHIP_BACKGROUND = 0xFFE0E0E0;

    private final ChipManager<ChipSpan> tokenizer;
    private final Map<Character, Integer> terminators = new HashMap<>();
    private NachoValidator validator;
    private OnChipClickListener chipClickListener;
    private boolean editChipOnTouch, moveChipToEnd, chipifyOnTouch;
    /** true while this view changes its own text, so its watcher leaves those changes alone */
    private boolean changing;
    private int insertStart, insertEnd;

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tokenizer = new ChipManager<>(context, new ChipSpanChipCreator(), ChipSpan.class);
        tokenizer.insertChips(getText(), new ChipConfiguration(CHIP_BACKGROUND, getCurrentTextColor()));
        setTokenizer(new Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                return tokenizer.findTokenStart(text, cursor);
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                return tokenizer.findTokenEnd(text, cursor);
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                return tokenizer.buildChip(text, null);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                insertStart = start;
                insertEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!changing) chipifyAtTerminators(editable);
            }
        });
    }

    public void addChipTerminator(char character, int behavior) {
        terminators.put(character, behavior);
    }

    public void setNachoValidator(NachoValidator validator) {
        this.validator = validator;
    }

    /** Touching a chip turns it back into text to edit, at the end when moveChipToEnd. */
    public void enableEditChipOnTouch(boolean moveChipToEnd, boolean chipifyUnterminatedTokens) {
        this.editChipOnTouch = true;
        this.moveChipToEnd = moveChipToEnd;
        this.chipifyOnTouch = chipifyUnterminatedTokens;
    }

    public void setOnChipClickListener(OnChipClickListener listener) {
        this.chipClickListener = listener;
    }

    /** Shows each value as a chip, in order, in place of the current text. */
    public void setText(List<String> chipValues) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (chipValues != null) {
            for (String value : chipValues) text.append(tokenizer.buildChip(value, null));
        }
        change(() -> setText(text));
    }

    /** The texts of the chips, in the order they show. */
    public List<String> getChipValues() {
        Editable text = getText();
        ChipSpan[] chips = tokenizer.getSpansInRange(0, text.length(), text);
        Arrays.sort(chips, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        List<String> values = new ArrayList<>();
        for (ChipSpan chip : chips) values.add(chip.getText().toString());
        return values;
    }

    @Override
    public void performValidation() {
        Editable text = getText();
        if (validator != null && !validator.isValid(tokenizer, text)) {
            CharSequence fixed = validator.fixText(tokenizer, text);
            change(() -> setText(fixed));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ChipSpan chip = chipAt(getOffsetForPosition(event.getX(), event.getY()));
            if (chip != null) {
                if (chipClickListener != null) chipClickListener.onChipClick(chip, event);
                if (editChipOnTouch) change(() -> editChip(chip));
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void editChip(ChipSpan chip) {
        Editable text = getText();
        if (chipifyOnTouch) tokenizer.replaceTokens(text);
        if (moveChipToEnd) {
            tokenizer.deleteChip(chip, text);
            text.append(chip.getText());
        } else {
            tokenizer.convertChipToText(chip, text);
        }
        setSelection(text.length());
    }

    private void chipifyAtTerminators(Editable text) {
        for (int i = Math.min(insertEnd, text.length()) - 1; i >= insertStart; i--) {
            Integer behavior = terminators.get(text.charAt(i));
            if (behavior == null || chipAt(i) != null) continue;
            final int at = i;
            change(() -> {
                text.delete(at, at + 1);
                if (behavior == CHIPIFY_ALL) {
                    tokenizer.replaceTokens(text);
                    return;
                }
                int start = tokenizer.findTokenStart(text, at);
                int end = behavior == CHIPIFY_TO_TERMINATOR ? at : Math.max(at, tokenizer.findTokenEnd(text, at));
                if (text.subSequence(start, end).toString().trim().length() > 0) {
                    text.replace(start, end, tokenizer.buildChip(text.subSequence(start, end), null));
                }
            });
        }
    }

    /** The chip that covers the character at offset, or null. */
    private ChipSpan chipAt(int offset) {
        Editable text = getText();
        for (ChipSpan chip : tokenizer.getSpansInRange(offset, offset + 1, text)) {
            if (text.getSpanStart(chip) <= offset && offset < text.getSpanEnd(chip)) return chip;
        }
        return null;
    }

    private void change(Runnable edit) {
        changing = true;
        try {
            edit.run();
        } finally {
            changing = false;
        }
    }
}
