/*
 * Base for activities that show one fragment inside the layout given by getContentViewResId. On a
 * fresh start, onCreatePane builds the fragment, intentToFragmentArguments turns the launching
 * intent into its arguments, and it is added under FRAGMENT_TAG. After recreation the existing
 * fragment is found by that tag instead, so it is never added twice. Subclasses only supply
 * onCreatePane, and any layout they override must contain root_welcome_container.
 */
package com.ralbetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralbetor.R;

/**
 * Universal class for create activity with one visible fragment
 * @param <T> - class of fragment that will opened in activity
 */
public abstract class SingleFragmentActivity<T extends Fragment> extends BaseFragmentActivity {
    protected static final String FRAGMENT_TAG = "single_pane";
    protected T mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentViewResId());
        // The enter slide set here is reversed in onBackPressed.
        overridePendingTransition(R.anim.fragm_slide_in_left, R.anim.fragm_slide_out_right);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        if (getIntent().hasExtra(Intent.EXTRA_TITLE)) {
            setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        }

        // The title extra wins again here; without it, the current title is kept.
        CharSequence title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        setTitle((title != null) ? title : getTitle());

        // savedInstanceState is null only on a fresh start. Adding the fragment again after
        // recreation would create a duplicate next to the restored one.
        if (savedInstanceState == null) {
            mFragment = onCreatePane();
            mFragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_welcome_container, mFragment, FRAGMENT_TAG)
                    .commit();
        } else {
            // This cast is unchecked. The result is null if nothing was stored under the tag.
            mFragment = (T) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fragm_back_slide_out_right, R.anim.fragm_back_slide_in_left);
    }

    public T getFragment() {
            return mFragment;
    }

    /**
     * Layout set in onCreate()
     */
    protected int getContentViewResId() {
           return R.layout.activity_singlepane_empty;
    }

    protected abstract T onCreatePane();

}
