/*
 * Builds the text in two steps. append adds each piece to one shared builder and records its range
 * and colour. applyTo later turns every record into a clickable, coloured span and puts the result
 * into a TextView. newBuilder empties both so one instance can be reused.
 */
package com.welnonix.lib_base.divider;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one line of text from coloured pieces; each piece can be tapped.
 */
public class TextSpanBuilder {

    public interface OnSpanClickListener {
        void onClick(String text);
    }

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Each entry is {start, end, color} in text: appending "ab" then "cde" records {0, 2, …} and
     * {2, 5, …}.
     */
    private final List<int[]> pieces = new ArrayList<>();

    /**
     * Starts over with no pieces.
     */
    public TextSpanBuilder newBuilder() {
        text.clear();
        pieces.clear();
        return this;
    }

    public TextSpanBuilder append(String piece, int color) {
        pieces.add(new int[]{text.length(), text.length() + piece.length(), color});
        text.append(piece);
        return this;
    }

    /**
     * Shows the pieces in textView; tapping one calls the listener with that piece's text.
     */
    public void applyTo(TextView textView, OnSpanClickListener listener) {
        for (int[] piece : pieces) {
            // Taken before the span is set, so each click reports its own piece's text.
            String pieceText = text.subSequence(piece[0], piece[1]).toString();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(pieceText);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    // Overriding without calling super skips ClickableSpan's link colour and
                    // underline, so the piece shows in its own colour and is not underlined.
                    paint.setColor(piece[2]);
                }
            }, piece[0], piece[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
