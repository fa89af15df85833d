/*
 * Shows one guest's entry form for first name, surname, phone and country, and reports edits to a
 * listener along with the row position. The three text fields share one TextWatcher, which works
 * out the edited field by comparing Editable references and sends its FIELD_* code. A tap on the
 * country chooser is also reported, and the caller is expected to pass the chosen country back
 * through updateCountry. isEmpty tells whether any of the four values is still missing. Call
 * setPosition and setListener before the user types, or events carry position 0 or go nowhere.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralbetor.R;
import com.ralbetor.data.model.entity.Country;

public class ViatorGuestInfoView extends LinearLayout {

    /**
     * Field codes passed to Listener.onTextChanged; the code is 0 when the changed Editable
     * matches none of the three fields.
     */
    public static final int FIELD_FIRST_NAME = 1;
    public static final int FIELD_SURNAME = 2;
    public static final int FIELD_PHONE = 3;

    /**
     * Row index repeated in every callback so that one listener can serve many guest views; stays
     * 0 until setPosition is called.
     */
    private int mPosition;
    private ChooseCountryView chooseCountryView;
    private EditText firstName;
    private EditText surname;
    private EditText phone;
    private Listener mListener;
    /**
     * Assigned only by updateCountry; while it is null, isEmpty returns true.
     */
    private Country country;

    public ViatorGuestInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public ViatorGuestInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_viator_guest_info, this, true);
        this.firstName = (EditText) findViewById(R.id.first_name);
        this.surname = (EditText) findViewById(R.id.surname);
        this.chooseCountryView = (ChooseCountryView) findViewById(R.id.select_country);
        this.phone = (EditText) findViewById(R.id.phone);

        chooseCountryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onChooseCountryClicked(mPosition);
                }
            }
        });

        // textWatcher is a field initializer, so it is already assigned when a constructor calls
        // init after super returns.
        firstName.addTextChangedListener(textWatcher);
        surname.addTextChangedListener(textWatcher);
        phone.addTextChangedListener(textWatcher);
    }

    public String getFirstName() {
        return this.firstName.getText().toString();
    }

    public String getSurname() {
        return this.surname.getText().toString();
    }

    public String getPhoneNumber() {
        return this.phone.getText().toString();
    }

    public void setFirstName(String firstName) {
        if (this.firstName != null) {
            // setText runs the shared watcher, so filling a field from code also reaches the
            // listener's onTextChanged.
            this.firstName.setText(firstName);
        }
    }

    public void setSurame(String surname) {
        if (this.surname != null) {
            this.surname.setText(surname);
        }
    }

    public void setPhoneNumber(String phone) {
        if (this.phone != null) {
            this.phone.setText(phone);
        }
    }

    /**
     * Returns true as soon as one text is zero length or no country is set. A field holding only
     * spaces counts as filled, because TextUtils.isEmpty checks length only.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(getFirstName())) {
            return true;
        }

        if (TextUtils.isEmpty(getSurname())) {
            return true;
        }

        if (TextUtils.isEmpty(getPhoneNumber())) {
            return true;
        }

        if (country == null) {
            return true;
        }

        return false;
    }

    public Country getCountry() {
        return this.country;
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int field = 0;
            // Each EditText hands its own Editable to afterTextChanged, so a reference comparison
            // identifies which field changed.
            if(firstName.getEditableText() == editable) {
                field = FIELD_FIRST_NAME;
            } else
            if(surname.getEditableText() == editable) {
                field = FIELD_SURNAME;
            } else
            if(phone.getEditableText() == editable) {
                field = FIELD_PHONE;
            }
            if (mListener != null) {
                mListener.onTextChanged(mPosition, field, editable.toString());
            }

        }
    };

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Stores the country for getCountry and isEmpty, and shows it in the chooser view.
     */
    public void updateCountry(Country country) {
        this.country = country;
        chooseCountryView.updateCountry(country);
    }

    public interface Listener {
        void onChooseCountryClicked(int position);
        void onTextChanged(int position, int field, String text);
    }
}
