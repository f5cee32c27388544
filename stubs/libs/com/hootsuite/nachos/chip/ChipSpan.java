package com.hootsuite.nachos.chip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Stand-in for Hootsuite nachos' ChipSpan (no registry serves nachos): the span that replaces a
 * chip's text in a NachoTextView and draws it as a rounded chip.
 */
public class ChipSpan extends ReplacementSpan implements Chip {
    private static final float PADDING = 12f;
    private final CharSequence text;
    private int backgroundColor = 0xFFE0E0E0;
    private int textColor = 0xDE000000;

    /**
     * Text only; the library's ChipSpan also takes a context, an icon and data, and can draw the
     * icon.
     */
    public ChipSpan(CharSequence text) {
        this.text = text;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    void setColors(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, 0, text.length()) + 2 * PADDING);
    }

    @Override
    public void draw(Canvas canvas, CharSequence source, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        float height = bottom - top;
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, source, start, end, null), bottom), height / 2, height / 2, paint);
        paint.setColor(textColor);
        canvas.drawText(text, 0, text.length(), x + PADDING, y, paint);
        paint.setColor(color);
    }
}
