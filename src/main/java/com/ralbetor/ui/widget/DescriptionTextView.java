/*
 * Shows a description cut to a set number of characters with a READ MORE marker, and switches
 * between the cut and the full text on each click. Every text change goes through the overridden
 * setText, which keeps the raw text and buffer type and precomputes the cut form. The private
 * setText then shows the cut or the full form. Both forms are parsed as HTML and stripped of
 * whitespace at both ends.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.R;

public class DescriptionTextView extends CustomTextView {
    private static final String ELLIPSIS = " READ MORE...";
    private static final int DEFAULT_TRIM_LENGTH = 200;

    private boolean trim = true;
    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType bufferType;
    private int trimLength;

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DescriptionTextView);
        // The trim length comes from the first DescriptionTextView attribute, defaulting to 200;
        // setTrimLength then rebuilds the cut text and redraws.
        setTrimLength(typedArray.getInt(0, DEFAULT_TRIM_LENGTH));
        typedArray.recycle();

        this.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                trim = !trim;
                setText();
            }
        });
    }

    public DescriptionTextView(Context context) {
        this(context, null);
    }

    private void setText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        return trim ? trimmedText : trimHtml(Html.fromHtml(TextUtils.isEmpty(originalText) ? "" :originalText.toString()));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Must come before getTrimmedText, which reads this field rather than its argument.
        originalText = text;
        trimmedText = getTrimmedText(text);
        bufferType = type;
        setText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        // Example with length 200: a 250-character text keeps its first 200 raw characters, markup
        // included, plus a white READ MORE marker; a text of 200 or fewer is shown whole.
        if (originalText != null && originalText.length() > trimLength) {
            return trimHtml(Html.fromHtml(originalText.subSequence(0, trimLength) +
                    "<font color='#ffffff'> READ MORE...</font>" + "<br><br>"));
        } else {
            return trimHtml(Html.fromHtml(TextUtils.isEmpty(originalText) ? "" :originalText.toString()));
        }
    }

    private static CharSequence trimHtml(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        return trimHtml(text, 0, text.length());
    }

    /**
     * Here length is the exclusive end index: for "  ab \n" with 0 and 6, start moves to 2 and the
     * end to 4, giving "ab"; an all-whitespace range gives an empty result.
     */
    public static CharSequence trimHtml(CharSequence text, int start, int length) {
        while (start < length && Character.isWhitespace(text.charAt(start))) {
            start++;
        }

        while (length > start && Character.isWhitespace(text.charAt(length - 1))) {
            length--;
        }

        return text.subSequence(start, length);
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        trimmedText = getTrimmedText(originalText);
        setText();
    }

    public int getTrimLength() {
        return trimLength;
    }

}
