/*
 * Shows a Country as an optional flag image next to its dial code. Text size, text color and
 * whether the flag appears are read once from XML attributes. updateCountry refreshes the content
 * and sets the view's width to one of two dimensions, depending on whether the flag is shown.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.model.entity.Country;

/**
 * show flag and dial code   
 */
public class ChooseCountryView extends RelativeLayout{

    private Context mContext;

    private ImageView mFlag;
    private TextView mDialCode;

    /**
     * Defaults to showing the flag; only the XML attribute at index 0 can change it.
     */
    private boolean mShowFlag = true;

    private Country mCountry;

    public ChooseCountryView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_choose_country, this, true);
        mFlag = (ImageView) findViewById(R.id.flag);
        mDialCode = (TextView) findViewById(R.id.dial_code);
        if(attrs != null){
            TypedArray array  = this.getContext().obtainStyledAttributes(attrs, R.styleable.ChooseCountryView);
            // styleable indices: 0 = show flag, 1 = text color, 2 = text size
            float textSize = array.getDimension(2, -1);
            // The -1 default marks the attribute as absent, so the layout's own text size is kept.
            // getDimension returns pixels, which is why the size is applied in px.
            if(textSize >= 0){
                mDialCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            int textColor = array.getColor(1, Color.BLACK);
            mShowFlag = array.getBoolean(0, true);
            mDialCode.setTextColor(textColor);
            array.recycle();
        }
    }

    public void updateCountry(Country country){

        mCountry = country;

        // A null country clears the flag bitmap and shows "..." as the dial code; the flag's
        // visibility is left as it was.
        if (mCountry != null){
            if (mShowFlag){
                mFlag.setImageBitmap(country.flag);
                mFlag.setVisibility(View.VISIBLE);
            }else
                mFlag.setVisibility(View.GONE);
            mDialCode.setText(country.dialCode);

        }else {
            mFlag.setImageBitmap(null);
            mDialCode.setText("...");
        }

        // The width depends only on mShowFlag, not on whether a country is set.
        int width = getResources().getDimensionPixelOffset(R.dimen.choose_country_with_flag_width);
        if (!mShowFlag){
            width = getResources().getDimensionPixelOffset(R.dimen.choose_country_without_flag_width);
        }

        // Before the view has layout params, for example before it is added to a parent, the width
        // is not changed.
        if (getLayoutParams() != null) {
            getLayoutParams().width = width;
        }
    }

    /**
     * Returns an empty string until a country is set.
     */
    public String getDialCode(){
        return mCountry != null ? mCountry.dialCode : "";
    }

}
