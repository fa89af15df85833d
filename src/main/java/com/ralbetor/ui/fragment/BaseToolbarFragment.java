/*
 * Shared base for fragments with a toolbar: it puts a back icon on the toolbar and wires the
 * navigation click, which by default finishes the host activity. A null toolbar is ignored.
 */
package com.ralbetor.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralbetor.R;

public class BaseToolbarFragment extends Fragment {

    /**
     * The default back action closes the whole host activity rather than popping a single
     * fragment.
     */
    protected void handleToolbar(final Toolbar toolbar) {
        handleToolbar(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    protected void handleToolbar(final Toolbar toolbar, final View.OnClickListener onClickListener) {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(onClickListener);
    }

}
