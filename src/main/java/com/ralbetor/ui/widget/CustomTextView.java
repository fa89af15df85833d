/*
 * Applies a font file named in layout XML to a text view. Each constructor runs init, which reads
 * the font name from the view's styled attributes and loads fonts/<name> from the app assets. The
 * loaded font goes into a static cache that every instance shares, so later views with the same
 * name reuse that Typeface instead of loading it again.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Text view with custom typeface
 */
public class CustomTextView extends TextView {
    private static final String TAG = CustomTextView.class.getSimpleName();
    private static final boolean LOG = Settings.LOG;
    /**
     * Maps a font file name to its loaded Typeface; a failed load is stored as null so that name
     * is never tried again.
     */
    private static final Map<String, Typeface> TYPEFACE_MAP = new HashMap<String, Typeface>();

    private Typeface mTypeface;

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextView(Context context) {
        super(context);
        init(null);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);

    }

    private void init(AttributeSet attrs) {
        // In the layout editor preview no font is loaded and the default face stays.
        if (isInEditMode()) return;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String typeface = a.getString(0);
            if (typeface != null) {
                // Uses containsKey rather than a null check on get, because a null value records
                // an earlier failure.
                if (!TYPEFACE_MAP.containsKey(typeface)) {
                    try {
                        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typeface);
                        TYPEFACE_MAP.put(typeface, tf);
                    } catch (Exception e) {
                        TYPEFACE_MAP.put(typeface, null);
                        if (LOG) Logger.e(TAG, e.getMessage());
                    }
                }
                Typeface customFont = TYPEFACE_MAP.get(typeface);

                if (customFont != null) {
                    mTypeface = customFont;
                    setTypeface(customFont);
                }
            }
            a.recycle();
        }
    }

}
