/*
 * Builds the search field and list, starts the countries loader, and connects the two to it.
 * Loader results fill the adapter, each edit of the search text goes to the loader's search
 * method, and a tap reads the adapter row at the tapped position. onAttach stores the host, so
 * onItemClick relies on onAttach having run first. The loader reference is kept both from
 * initLoader's return and from onCreateLoader, and searching is skipped while it is still null.
 */
package com.ralbetor.ui.fragment.signin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.data.loader.CountriesLoader;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.CountriesResult;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.adapter.CountriesAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.GoogleAnalyticsHelper;

/**
 * Country picker: the list from CountriesLoader, filtered by the search field. A tap hands the
 * country to the host.
 */
public class CountryListFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<BaseLoaderResult>,
        AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Host activity, set in onAttach; onItemClick calls it with no null check.
     */
    private Listener mListener;
    private ItemHolder mItemHolder;
    private CountriesAdapter mAdapter;
    /**
     * Loader that the text watcher drives through search; onCreateLoader sets it during
     * initLoader, and initLoader's return value overwrites it.
     */
    private CountriesLoader mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_list, container, false);
        // Looks up the toolbar, search field and list once, so the later callbacks reuse these
        // references.
        mItemHolder = new ItemHolder(view);
        handleToolbar(mItemHolder.toolbar);

        // The adapter is created before the loader is started below, because onLoadFinished writes
        // into it.
        mAdapter = new CountriesAdapter(getActivity());
        mItemHolder.list.setAdapter(mAdapter);
        mItemHolder.list.setOnItemClickListener(this);
        mItemHolder.search.addTextChangedListener(this);

        // initLoader returns the existing loader for this id when there is one, as after a
        // configuration change, and only otherwise calls onCreateLoader; the cast assumes this id
        // always maps to a CountriesLoader.
        mLoader = (CountriesLoader) getLoaderManager().initLoader(LoaderParams.ID_COUNTRY_LOADER, new Bundle(), this);
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        }
        mListener = (Listener) activity;
    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {
        // The loader does not start itself, so the first load is forced here.
        mLoader = new CountriesLoader(getActivity());
        mLoader.forceLoad();
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult result) {
        // A result of another type, or one with isSuccess false, is ignored and the list keeps its
        // old rows, so a failed first load leaves the list empty.
        if (result instanceof CountriesResult && result.isSuccess) {
            mAdapter.setCountryList(((CountriesResult) result).getCountries());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item at the tapped position is ignored, so neither the analytics event nor the
        // host callback fires.
        Country country = mAdapter.getItem(position);
        if (country != null) {
            GoogleAnalyticsHelper.getInstance().sendSelectCountryAction(GoogleAnalyticsHelper.Action.SELECT_COUNTRY);
            mListener.onCountrySelect(country);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit, deletions included, and sends the trimmed text, so surrounding spaces
     * do not change the query; an emptied field sends an empty string.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mLoader != null) {
            mLoader.search(s.toString().trim());
        }
    }

    /**
     * Views looked up once in onCreateView; they belong to the view created in that call only.
     */
    private class ItemHolder {
        private final Toolbar toolbar;
        private final EditText search;
        private final ListView list;

        private ItemHolder(View view) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            search = (EditText) view.findViewById(R.id.search);
            list = (ListView) view.findViewById(R.id.list);
        }
    }

    /**
     * Must be implemented by the host activity; onAttach enforces it.
     */
    public interface Listener {
        void onCountrySelect(Country country);
    }
}
