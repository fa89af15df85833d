/*
 * Builds the left navigation drawer and turns every tap into a navigation position for the host.
 * onCreateView fills the list from DrawerAdapter, adds the About row outside the list and wires
 * the three social views. All taps go through selectItem, which closes the drawer and then calls
 * NavigationDrawerCallbacks. The host must implement that interface, checked in onAttach, and must
 * call setUp with its DrawerLayout; until then openDrawer and closeDrawer do nothing and
 * isDrawerOpen returns false.
 */
package com.ralbetor.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.ui.HomeActivityParams;
import com.ralbetor.ui.adapter.DrawerAdapter;

/**
 * Left drawer of HomeActivity: the DrawerAdapter rows, an About row and the social links below
 * them. A tap closes the drawer and reports the navigation position (HomeActivityParams) to the
 * host.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * One icon per R.array.views_array entry, in the same order.
     */
    private static final int[] ICONS = {
            android.R.drawable.ic_menu_myplaces,
            android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_lock_lock,
            android.R.drawable.ic_menu_call,
            android.R.drawable.ic_menu_manage,
            android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_menu_info_details
    };

    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Stays null until setUp runs, which is why every drawer method checks it first.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The view that DrawerLayout opens and closes, found by id in the activity during setUp.
     */
    private View mFragmentContainerView;
    private DrawerAdapter mAdapter;
    private ItemHolder mItemHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Views are looked up once here, and onClick tells them apart by comparing references
        // against these same fields.
        mItemHolder = new ItemHolder(view);

        // The adapter gets ICONS so it can pick each row's icon by its position.
        mAdapter = new DrawerAdapter(getActivity(), R.layout.list_item_left_panel, ICONS);
        mItemHolder.list.setAdapter(mAdapter);
        mItemHolder.list.setOnItemClickListener(this);

        // DrawerAdapter never reaches the About entry in getView, so its row is added below the
        // list.
        View about = mAdapter.createNewView(HomeActivityParams.NAVIGATION_POSITION_ABOUT);
        ((TextView) about.findViewById(R.id.text)).setText(mAdapter.getItem(HomeActivityParams.NAVIGATION_POSITION_ABOUT));
        ((ImageView) about.findViewById(R.id.logo_left)).setImageResource(ICONS[HomeActivityParams.NAVIGATION_POSITION_ABOUT]);
        // The About row shares the fragment's click listener and reaches the else branch of
        // onClick.
        about.setOnClickListener(this);
        mItemHolder.aboutContainer.addView(about);

        // The three social views share one listener; onClick maps each to its own navigation
        // position.
        mItemHolder.facebook.setOnClickListener(this);
        mItemHolder.twitter.setOnClickListener(this);
        mItemHolder.google.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throwing at attach time reports a host without the interface at once, instead of at the
        // first tap.
        if (!(activity instanceof NavigationDrawerCallbacks)) {
            throw new RuntimeException("activity isn't implement NavigationDrawerCallbacks interface");
        }
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    /**
     * Binds the drawer to the host's DrawerLayout; fragmentId is the id of this fragment's view,
     * the drawer child of that layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looked up in the activity, not in this fragment's view, so setUp needs the fragment to
        // be attached.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Reports open and close to the host so it can react while the drawer is shown.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The profile row is rebuilt on redraw, so name and avatar are current.
                mAdapter.notifyDataSetChanged();
                mCallbacks.onDrawerOpened(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mCallbacks.onDrawerOpened(false);
            }
        });
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, when there is no DrawerLayout yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter shows the request-keys row, so list positions are navigation positions.
        selectItem(position);
    }

    @Override
    public void onClick(View v) {
        if (v == mItemHolder.facebook) {
            selectItem(HomeActivityParams.NAVIGATION_POSITION_FOLLOW_US_VIA_FACEBOOK);
        } else if (v == mItemHolder.twitter) {
            selectItem(HomeActivityParams.NAVIGATION_POSITION_FOLLOW_US_VIA_TWITTER);
        } else if (v == mItemHolder.google) {
            selectItem(HomeActivityParams.NAVIGATION_POSITION_FOLLOW_US_VIA_GOOGLE);
        } else {
            // Only the About row remains among the views that use this listener.
            selectItem(HomeActivityParams.NAVIGATION_POSITION_ABOUT);
        }
    }

    private void selectItem(int position) {
        // Closed before the callback, so the host handles the choice with the drawer already
        // closing.
        closeDrawer();
        // The callback is checked for null before use, so a tap is simply dropped when no host is
        // set.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Holds the views of a single inflated layout; a new holder is made on each onCreateView.
     */
    private class ItemHolder {
        private final ListView list;
        private final ViewGroup aboutContainer;
        private final View facebook;
        private final View twitter;
        private final View google;

        private ItemHolder(View view) {
            list = (ListView) view.findViewById(R.id.list);
            aboutContainer = (ViewGroup) view.findViewById(R.id.about_container);
            facebook = view.findViewById(R.id.facebook);
            twitter = view.findViewById(R.id.twitter);
            google = view.findViewById(R.id.google);
        }
    }

    /**
     * The host activity implements this; positions are the HomeActivityParams navigation
     * constants.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);

        void onDrawerOpened(boolean open);
    }
}
