/*
 * Wraps an AlertDialog.Builder around a single EditText so callers can ask for one line of text,
 * email, number or password. The constructor picks the keyboard type and prefills the field. The
 * chainable setters add buttons and a dismiss listener, and show() displays the dialog. Button
 * listeners read the typed value through getText().
 */
package com.ralbetor.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

public class InputTextDialog {
    private AlertDialog.Builder mBuilder;
    /**
     * Kept after show() so that listeners can read what the user typed.
     */
    private final EditText mInputEditText;

    public InputTextDialog(Context context, String title, String message, String text, TextInputType type) {


        mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(title);
        mBuilder.setMessage(message);

        mInputEditText = new EditText(context);

        // Because the enum has only TEXT, EMAIL and INTEGER, the password branch below is reached
        // only when type is null.
        if (type == TextInputType.TEXT) {
            mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        } else if (type == TextInputType.EMAIL) {
            mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        } else if (type == TextInputType.INTEGER) {
            mInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else {
            mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Prefills the field with the given text, for example the current value being edited.
        mInputEditText.setText(text);

        mBuilder.setView(mInputEditText);
    }

    public InputTextDialog setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
        mBuilder.setPositiveButton(text, onClickListener);
        return this;
    }

    public InputTextDialog setNegativeButtonButton(String text, DialogInterface.OnClickListener onClickListener) {
        mBuilder.setNegativeButton(text, onClickListener);
        return this;
    }

    public InputTextDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mBuilder.setOnDismissListener(dismissListener);
        return this;
    }

    public EditText getInputEditText() {
        return mInputEditText;
    }

    /**
     * Returns the field's current contents; call it from a button listener to get the final input.
     */
    public String getText() {
        return mInputEditText.getText().toString();
    }

    public void show() {
        // Each call creates and shows a new AlertDialog from the same builder, with the same
        // EditText as its view.
        mBuilder.show();
    }

    public enum TextInputType {
        TEXT, EMAIL, INTEGER
    }
}
