// Stand-in for the MaterialTabs library's MaterialTab: one tab of a MaterialTabHost, shown as a
// TextView with the tab's text. It knows its position and its listener.
package it.neokree.materialtabs;

import android.widget.TextView;

public class MaterialTab {

    final TextView mView;
    private MaterialTabListener mListener;
    private int mPosition;

    MaterialTab(TextView view) {
        mView = view;
    }

    public MaterialTab setText(CharSequence text) {
        mView.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        mListener = listener;
        return this;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    MaterialTabListener getTabListener() {
        return mListener;
    }
}
