/*
 * Shows the user's bookings in a pull-to-refresh list, plus a search mode that swaps in a second
 * adapter for results. Normal data comes from a ReservationsLoader started two seconds after the
 * view is built. Reservation bus events and explicit reloads call forceLoad on it, and
 * onLoadFinished fills the main adapter unless the fragment is hidden or searching. Searches go
 * out as a SEARCH_RESERVATION bus event, and the reply comes back to onSearchReservation, which
 * fills the search adapter. mInSearchMode decides which adapter is shown and where refresh and
 * back go, and bus events arrive only between onStart and onStop.
 */
package com.ralbetor.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.exception.NoInternetConnectionException;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.ReservationsLoader;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.ReservationsResult;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.adapter.BookingAdapter;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.util.BookingSectionsParam;
import com.ralbetor.ui.widget.EmptyView;
import com.ralbetor.utils.FindReservationInputFilter;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.ralbetor.utils.manager.ReservationUpdateManager;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

public class BookingsFragment extends BaseToolbarFragment
        implements View.OnClickListener, BusResultReceiver, BookingAdapter.Listener,
        LoaderManager.LoaderCallbacks<BaseLoaderResult>, PullToRefreshListView.OnRefreshListener,
        TextView.OnEditorActionListener, TextWatcher {

    private static final String TAG = BookingsFragment.class.getSimpleName();
    private static final boolean LOG = Settings.LOG;

    /**
     * True while the search adapter is on the list. The back button, onRefresh and onLoadFinished
     * all read it.
     */
    private boolean mInSearchMode = false;
    /**
     * A request to enter search mode the next time the fragment is shown. It is cleared only after
     * search mode is actually entered.
     */
    private boolean mEnableSearchModeOnStart = false;
    private Container mContainer;

    private ItemHolder mItemHolder;

    private BookingAdapter mAdapter;

    private ReservationsLoader mLoader;

    private BookingAdapter mSearchAdapter;
    /**
     * The same object is handed to the main adapter and the loader, and the show-more handlers set
     * flags on it before reloading.
     */
    private BookingSectionsParam mSectionsParam;
    /**
     * Search results are shown without section headers.
     */
    private BookingSectionsParam mSearchSectionsParam;

    private ProgressDialogFragment mProgressDlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_booking, container, false);
        mItemHolder = new ItemHolder(v);

        // Blank labels make the pull-to-refresh header show no text in any of its states.
        mItemHolder.list.setTextPullToRefresh("");
        mItemHolder.list.setTextReleaseToRefresh("");
        mItemHolder.list.setTextRefreshing("");
        mItemHolder.list.setOnRefreshListener(this);

        // When searching, back leaves search mode and reloads the normal list; otherwise it hands
        // control to the host's goToMainScreen.
        handleToolbar(mItemHolder.toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyBoard(getActivity());
                if (mInSearchMode) {
                    disableSearchMode();
                    reloadData();
                } else {
                    mContainer.goToMainScreen();
                }
            }
        });

        mItemHolder.findBooking.setOnClickListener(this);

        mSectionsParam = new BookingSectionsParam();
        mSectionsParam.showSections = true;
        mAdapter = new BookingAdapter(getActivity(), this, mSectionsParam);
        mSearchSectionsParam = new BookingSectionsParam();
        mSearchSectionsParam.showSections = false;
        mSearchAdapter = new BookingAdapter(getActivity(), this, mSearchSectionsParam);
        mItemHolder.list.setAdapter(mAdapter);

        mItemHolder.title.setText(getString(R.string.bookings_header));

        // Typed queries pass through FindReservationInputFilter before they reach the field and
        // onTextChanged.
        mItemHolder.searchText.setFilters(new FindReservationInputFilter[]{new FindReservationInputFilter()});
        mItemHolder.searchText.setOnEditorActionListener(this);
        mItemHolder.searchText.addTextChangedListener(this);
        mItemHolder.searchClear.setOnClickListener(this);

        mItemHolder.emptyView.setText(R.string.no_bookings);
        mItemHolder.emptyView.setImage(R.drawable.no_connection_icon);
        // Hidden until a load or a search decides there is nothing to show.
        mItemHolder.emptyView.setVisibility(View.GONE);

        // One progress dialog is reused for every search: onEditorAction shows it and
        // onSearchReservation dismisses it.
        mProgressDlg = new ProgressDialogFragment();

        // The loader starts two seconds after the view is created, and only if the fragment is
        // still attached. Until then mLoader is null and reloadData does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().getSupportLoaderManager().restartLoader(LoaderParams.ID_RESERVATIONS_LOADER, new Bundle(), BookingsFragment.this);
                }
            }
        }, 2000);

        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement Container, which the toolbar back
        // button needs.
        if (activity instanceof Container) {
            this.mContainer = (Container) activity;
        } else {
            throw new RuntimeException("activity isn't implement Listener interface");
        }
    }

    @Override
    public void onRefresh() {
        if (LOG) Logger.d(TAG, "onRefresh");
        if (mInSearchMode) {
            BusEventWrapper.sendEventSearchReservation(mItemHolder.searchText.getText().toString());
        } else {
            if (NetworkUtils.isHasConnection()) {
                ReservationUpdateManager.getInstance().restart();
            } else {
                Toast.makeText(getActivity(), R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
                mItemHolder.list.onRefreshComplete();
            }
        }
    }

    /**
     * With an unconfirmed account this only shows a dialog and leaves mEnableSearchModeOnStart
     * set, so the next showing tries again. Otherwise it swaps in an emptied search adapter, shows
     * the search box in place of the title and find button, and opens the keyboard after 200 ms.
     * It also shows the empty view until results arrive.
     */
    private void enableSearchMode() {
        if(!MainPreferences.isAccountConfirmed()) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(getString(R.string.reservation_find_account_not_confirmed_title));
            dialog.setMessage(getString(R.string.reservation_find_account_not_confirmed_message, MainPreferences.getEmail()));
            dialog.setPositiveButton(getString(R.string.ok), null);
            dialog.show(getFragmentManager(), null);
            return;
        }

        mInSearchMode = true;

        mItemHolder.list.setAdapter(mSearchAdapter);
        mSearchAdapter.updateContainer(new ArrayList<Reservation>());

        mItemHolder.searchBox.setVisibility(View.VISIBLE);
        mItemHolder.findBooking.setVisibility(View.INVISIBLE);

        mItemHolder.title.setVisibility(View.GONE);

        KeyboardUtils.showKeyboardWithDelay(mItemHolder.searchText, 200);

        showEmptyView();

        mEnableSearchModeOnStart = false;
    }

    /**
     * Lets the host ask for search mode before this fragment is shown; onHiddenChanged acts on the
     * request.
     */
    public void enableSearchModeOnStart() {
        mEnableSearchModeOnStart = true;
    }

    /**
     * Restores the main adapter and header and clears the query, and clearing also resets the
     * search icons through onTextChanged. The empty view is hidden only if the main list has rows.
     * Its text is restored here because a failed search replaces it.
     */
    private void disableSearchMode() {
        mInSearchMode = false;

        mItemHolder.list.setAdapter(mAdapter);

        mItemHolder.searchText.setText("");
        mItemHolder.searchBox.setVisibility(View.GONE);
        mItemHolder.findBooking.setVisibility(View.VISIBLE);

        mItemHolder.title.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyBoard(getActivity());
        if(mAdapter.getCount() > 0) {
            hideEmptyView();
        }

        mItemHolder.emptyView.setText(R.string.no_bookings);
    }

    /**
     * The keyboard is hidden for any editor action. Only the search action on the query field
     * sends a search, shows the progress dialog and consumes the event.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        KeyboardUtils.hideKeyBoard(getActivity());
        if (v == mItemHolder.searchText) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BusEventWrapper.sendEventSearchReservation(mItemHolder.searchText.getText().toString());
                mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(mItemHolder.searchText.getText())) {
            mItemHolder.searchIcon.setVisibility(View.VISIBLE);
            mItemHolder.searchClear.setVisibility(View.INVISIBLE);
            mItemHolder.searchStatusLine.setBackgroundColor(getResources().getColor(R.color.find_bookings_status_inactive));
        } else {
            mItemHolder.searchIcon.setVisibility(View.INVISIBLE);
            mItemHolder.searchClear.setVisibility(View.VISIBLE);
            mItemHolder.searchStatusLine.setBackgroundColor(getResources().getColor(R.color.find_bookings_status_active));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus handlers below receive events only while the fragment is started.
        Bus.subscribe(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, which does nothing until the loader exists.
        reloadData();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the views exist are ignored.
        if (mItemHolder == null) {
            return;
        }
        // Views are matched by id here, unlike the reference checks in the about screen.
        if (v.getId() == mItemHolder.findBooking.getId()) {
            GoogleAnalyticsHelper.getInstance().sendReservationAction("open_find_reservation", null);
            enableSearchMode();
        } else if (v.getId() == mItemHolder.searchClear.getId()) {
            mItemHolder.searchText.setText("");
        }
    }

    @Override
    public void onReservationClick(Reservation reservation) {
        GoogleAnalyticsHelper.getInstance().sendReservationAction("open_item", reservation);
        IntentWrapper.openReservationPreview(getActivity(), reservation);
    }

    /**
     * Each show-more action sets its flag on the shared section param and then forces a reload of
     * the main list.
     */
    @Override
    public void onShowMoreCurrent() {
        mSectionsParam.isMoreCurrentShown = true;
        mLoader.forceLoad();
    }

    @Override
    public void onShowMorePrevious() {
        mSectionsParam.isMorePreviousShown = true;
        mLoader.forceLoad();
    }

    @Override
    public void onShowMoreUpcoming() {
        mSectionsParam.isMoreUpcomingShown = true;
        mLoader.forceLoad();
    }

    /**
     * Skipped while hidden, and onHiddenChanged reloads when the fragment is shown again.
     */
    private void reloadData() {
        if (isHidden()) {
            return;
        }
        if (mLoader != null) {
            mLoader.forceLoad();
        }
    }


    @BusEvent.EventTakerResult("SEARCH_RESERVATION")
    public void onSearchReservation(BusEvent event) {
        mItemHolder.list.onRefreshComplete();
        mProgressDlg.dismiss();
        if (event.resultCode == Activity.RESULT_OK) {
            ArrayList<Reservation> reservations = event.bundleOutput.getParcelableArrayList("array");
            mSearchAdapter.updateContainer(reservations);
            mSearchAdapter.notifyDataSetChanged();
            hideEmptyView();
        } else {
            Exception exception = (Exception) event.bundleOutput.getSerializable("exception");
            if (exception instanceof NoInternetConnectionException) {
                DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(),
                        event, getResources().getString(R.string.nothing_found), null);
            } else {
                Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_LONG).show();
            }

            mItemHolder.emptyView.setText(R.string.no_search_bookings);
            showEmptyView();
        }
    }

    @BusEvent.EventTakerResult("GET_DETAILS")
    public void onGetDetailsReceived(BusEvent event) {
        if (LOG) Logger.d(TAG, "onGetDetailsReceived mLoader=" + mLoader);

        // The spinner stops only when no reservation load is still in progress and the list is
        // actually refreshing.
        if (!RuntimeStateManager.getInstance().isReservationLoading() && mItemHolder.list.isRefreshing()) {
            mItemHolder.list.onRefreshComplete();
        }
        reloadData();
    }

    @BusEvent.EventTakerResult("GET_RESERVATIONS_LIST")
    public void onGetReservationList(BusEvent event) {
        if (!RuntimeStateManager.getInstance().isReservationLoading() && mItemHolder.list.isRefreshing()) {
            mItemHolder.list.onRefreshComplete();
        }
        reloadData();
    }

    @BusEvent.EventTakerResult("RESERVATIONS_CHANGED")
    public void onReservationsChanged(BusEvent event) {
        // Unlike the two handlers above, this one does not check isRefreshing before completing
        // the refresh.
        if (!RuntimeStateManager.getInstance().isReservationLoading()) {
            mItemHolder.list.onRefreshComplete();
        }
        reloadData();
    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {
        if (LOG) Logger.d(TAG, "onCreateLoader");
        if (id == LoaderParams.ID_RESERVATIONS_LOADER) {
            // The loader is built with mSectionsParam and started at once, and any other id gets
            // null.
            mLoader = new ReservationsLoader(getActivity(), mSectionsParam);
            mLoader.forceLoad();
            return mLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult data) {
        if (LOG) Logger.d(TAG, "onLoadFinished mInSearchMode=" + mInSearchMode);
        // Results are dropped while searching or hidden so they never replace search results. The
        // next reload refills the list.
        if(mInSearchMode) {
            return;
        }
        if (isHidden()) {
            return;
        }
        if (data instanceof ReservationsResult) {
            ReservationsResult result = (ReservationsResult) data;
            if (LOG) Logger.d(TAG, "onLoadFinished result.isSuccess=" + result.isSuccess);
            if (result.isSuccess) {
                mAdapter.updateContainer(result.getReservations());
                mAdapter.notifyDataSetChanged();
                // An empty success shows the empty view, while a failed load hides it and keeps
                // whatever the list already shows.
                if(result.getReservations().size() > 0) {
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {
    }

    private void showEmptyView() {
        mItemHolder.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the empty view also makes the list visible again.
     */
    private void hideEmptyView() {
        mItemHolder.emptyView.setVisibility(View.GONE);
        mItemHolder.list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (LOG) Logger.d(TAG, "onHiddenChanged hidden=" + hidden);
        if (hidden) {
            return;
        }
        if (mEnableSearchModeOnStart) {
            enableSearchMode();
        } else {
            if (mLoader != null) {
                mLoader.forceLoad();
            }
            disableSearchMode();
        }
    }

    /**
     * Looks up the views of fragment_booking once per inflation. The root field holds the
     * root_view child, not the inflated view itself.
     */
    public class ItemHolder {
        public final View root;
        public final PullToRefreshListView list;
        public final TextView title;
        public final View findBooking;

        public final View searchBox;
        public final View searchIcon;
        public final EditText searchText;
        public final View searchClear;
        public final View searchStatusLine;
        public final EmptyView emptyView;

        public final Toolbar toolbar;

        private ItemHolder(View root) {
            this.root = root.findViewById(R.id.root_view);
            this.list = (PullToRefreshListView) root.findViewById(R.id.list);
            this.title = (TextView) root.findViewById(R.id.title);
            this.findBooking = root.findViewById(R.id.find);
            this.searchBox = root.findViewById(R.id.search_box);
            this.searchIcon = root.findViewById(R.id.search_icon);
            this.searchText = (EditText) root.findViewById(R.id.search_text);
            this.searchClear = root.findViewById(R.id.search_clear);
            this.searchStatusLine = root.findViewById(R.id.status_line);
            this.emptyView = (EmptyView) root.findViewById(R.id.empty);
            this.toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        }
    }

    /**
     * This is the contract the host activity must implement, and the toolbar back button calls
     * goToMainScreen outside search mode.
     */
    public interface Container {
        void goToMainScreen();
    }
}
