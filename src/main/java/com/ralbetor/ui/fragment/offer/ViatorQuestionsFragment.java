/*
 * Collects answers to a tour's booking questions before the guests info step. The questions come
 * from the cached offer view in ViatorCollection for the intent's code; if none is cached, a
 * GET_OFFER_VIEW request goes over the Bus and onGetOfferView picks up the result. showQuestions
 * adds one view per question id, pre-filled from BuyOfferInfo. Each answer change rechecks all
 * views and enables Continue only when every question is answered. Continue copies the answers
 * into BuyOfferInfo and opens guests info.
 */
package com.ralbetor.ui.fragment.offer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorBookingQuestionEntity;
import com.ralbetor.api.entities.viator.ViatorViewEntity;
import com.ralbetor.config.Settings;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.ViatorBookingQuestionView;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViatorQuestionsFragment extends BaseToolbarFragment
    implements View.OnClickListener, BusResultReceiver, ViatorBookingQuestionView.Listener {

  private static final String TAG = "ViatorQuestionsFragment";
  private ViewHolder mViewHolder;
  private String mCode;
  private ViatorViewEntity mViatorViewEntity;
  private BuyOfferInfo mBuyOfferInfo;
  /**
   * Keyed by questionId; holds one view per question and is the set that checkAnswers tests and
   * onClick saves.
   */
  private HashMap<Integer, ViatorBookingQuestionView> mQuestionViews;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_viator_questions, container, false);
    mViewHolder = new ViewHolder(root);
    handleToolbar(mViewHolder.toolbar, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Up returns to the count selection step with the current order, then closes this
        // activity.
        IntentWrapper.openSelectCount(getActivity(), getBuyOfferInfo());
        getActivity().supportFinishAfterTransition();
      }
    });
    mQuestionViews = new HashMap<>();
    // Continue starts dimmed with no listener. onAnswerChanged turns it on, also once the questions
    // are shown, so a tour with none can go on at once.
    mViewHolder.continueContainer.setAlpha(0.5f);

    mCode = getActivity().getIntent().getStringExtra("code");
    mBuyOfferInfo = getActivity().getIntent().getParcelableExtra("buy_offer_info");

    // A null result means the offer view is not cached yet, so it is requested instead.
    mViatorViewEntity = ViatorCollection.getInstance().getViatorOfferView(mCode);
    if (mViatorViewEntity != null) {
      showQuestions(mViatorViewEntity.bookingQuestions);
      // Passes nulls because onAnswerChanged only rechecks all views. With no questions the map is
      // empty and Continue is enabled at once.
      onAnswerChanged(null, null);
    } else {
      // Subscribed before sending, so a quick result is not missed; onStart keeps it.
      Bus.subscribe(this);
      BusEventWrapper.sendEventGetViatorViews(mCode);
    }

    return root;
  }

  @Override public void onStart() {
    super.onStart();
    Bus.subscribe(this);
  }

  @Override public void onStop() {
    super.onStop();
    Bus.unSubscribe(this);
  }

  private class ViewHolder {
    public final Toolbar toolbar;
    public final View continueContainer;
    public final LinearLayout questionsContainer;

    public ViewHolder(View root) {
      toolbar = (Toolbar) root.findViewById(R.id.toolbar);
      continueContainer = root.findViewById(R.id.continue_container);
      questionsContainer = (LinearLayout) root.findViewById(R.id.questions_container);
    }
  }

  @Override public void onClick(View v) {

    if (v.getId() == mViewHolder.continueContainer.getId()) {
      // Reachable only when every view is answered, since the listener is set only then; each
      // view's current answer is stored under its question id.
      for (Map.Entry<Integer, ViatorBookingQuestionView> entry : mQuestionViews.entrySet()) {
        mBuyOfferInfo.addQuestionAnswer(entry.getKey(), entry.getValue().getAnswer());
      }
      IntentWrapper.openViatorGuestsInfo(getActivity(), mCode, mBuyOfferInfo);
      getActivity().supportFinishAfterTransition();
    }
  }

  public void showQuestions(List<ViatorBookingQuestionEntity> questions) {

    // A null or empty list leaves the container unchanged.
    if (questions == null) {
      return;
    }
    if (questions.size() == 0) {
      return;
    }

    if (Settings.LOG) {
      Logger.d(TAG, "showQuestions questions=" + questions.size());
    }
    for (ViatorBookingQuestionEntity question : questions) {

      // Ids already shown are skipped, so a second call with the same questions adds no duplicate
      // views.
      if (mQuestionViews.containsKey(question.questionId)) {
        continue;
      }

      ViatorBookingQuestionView questionView = new ViatorBookingQuestionView(getActivity());
      questionView.setBookingQuestion(question);
      questionView.setListener(this);
      // Pre-fills any answer already stored in BuyOfferInfo, for example when the user comes back
      // to this step.
      questionView.setAnswer(mBuyOfferInfo.getAnswerOfQuestion(question.questionId));
      questionView.showInfo();
      mViewHolder.questionsContainer.addView(questionView);
      mQuestionViews.put(question.questionId, questionView);
    }
  }

  @BusEvent.EventTakerResult("GET_OFFER_VIEW") public void onGetOfferView(
      BusEvent busEvent) {
    // Takes the offer view from ViatorCollection rather than from the event, then shows it and
    // rechecks Continue as in onCreateView.
    mViatorViewEntity = ViatorCollection.getInstance().getViatorOfferView(mCode);
    showQuestions(mViatorViewEntity.bookingQuestions);
    onAnswerChanged(null, null);
  }

  @Override public void onAnswerChanged(ViatorBookingQuestionView view, String answer) {
    boolean isAnswered = checkAnswers();

    if (isAnswered) {
      mViewHolder.continueContainer.setAlpha(1.0f);
      mViewHolder.continueContainer.setOnClickListener(this);
    } else {
      mViewHolder.continueContainer.setAlpha(0.5f);
      mViewHolder.continueContainer.setOnClickListener(null);
    }
  }

  /**
   * Returns true for an empty map and stops at the first unanswered view.
   */
  private boolean checkAnswers() {
    boolean isAnswered = true;
    for (Map.Entry<Integer, ViatorBookingQuestionView> entry : mQuestionViews.entrySet()) {
      if (!entry.getValue().isAnswered()) {
        isAnswered = false;
        break;
      }
    }
    return isAnswered;
  }

  public BuyOfferInfo getBuyOfferInfo() {
    return mBuyOfferInfo;
  }
}
