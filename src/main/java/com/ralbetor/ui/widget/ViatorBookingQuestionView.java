/*
 * Form row for one booking question: it inflates a title, a subtitle, a hint and an answer field,
 * and holds the question entity being answered. setBookingQuestion only stores the entity, so
 * showInfo must follow to fill the labels. isAnswered and hasQuestionId read that entity. Every
 * edit of the answer field is passed to the Listener with the full current text.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorBookingQuestionEntity;

public class ViatorBookingQuestionView extends LinearLayout {

    private CustomTextView title;
    private CustomTextView subtitle;
    private CustomTextView hint;
    private EditText answer;

    private Listener mListener;

    private ViatorBookingQuestionEntity bookingQuestionEntity;

    public ViatorBookingQuestionView(Context context) {
        super(context);
        init(context, null);
    }

    public ViatorBookingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_viator_booking_question, this, true);

        title = (CustomTextView)findViewById(R.id.title);
        subtitle = (CustomTextView)findViewById(R.id.subtitle);
        hint = (CustomTextView)findViewById(R.id.hint);
        answer = (EditText)findViewById(R.id.answer);

        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including setAnswer, since setText on an EditText
                // triggers its text watchers; with no listener set, edits are not reported.
                if (mListener != null) {
                    mListener.onAnswerChanged(ViatorBookingQuestionView.this,
                            ViatorBookingQuestionView.this.answer.getText().toString());
                }
            }
        });
    }

    public void setBookingQuestion(@NonNull ViatorBookingQuestionEntity bookingQuestion) {
        this.bookingQuestionEntity = bookingQuestion;
    }

    public ViatorBookingQuestionEntity getBookingQuestionEntity() {
        return bookingQuestionEntity;
    }

    /**
     * Returns false when no question is set, so an unset view never matches an id.
     */
    public boolean hasQuestionId(int id) {
        if (bookingQuestionEntity == null) return false;
        return bookingQuestionEntity.questionId == id;
    }

    public String getAnswer() {
        return answer.getText().toString();
    }

    public void setAnswer(String text) {
        answer.setText(text);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * No question gives false and an optional question gives true even when empty. A required
     * question counts as answered once the answer has at least one character, so a lone space
     * passes.
     */
    public boolean isAnswered() {
        if (bookingQuestionEntity == null) return false;

        if (!bookingQuestionEntity.required) return true;

        return !TextUtils.isEmpty(getAnswer());
    }

    public void showInfo() {
        // Does nothing until a question is set; the subtitle view gets the entity's message and
        // the hint view gets its subTitle.
        if (bookingQuestionEntity == null) return;

        title.setText(bookingQuestionEntity.title);
        subtitle.setText(bookingQuestionEntity.message);
        hint.setText(bookingQuestionEntity.subTitle);
    }


    public interface Listener {
        void onAnswerChanged(ViatorBookingQuestionView view, String text);
    }
}
