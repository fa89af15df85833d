// Stand-in for the AndroidSwipeLayout library's RecyclerSwipeAdapter: a RecyclerView adapter whose
// rows hold a SwipeLayout. The rows' SwipeLayouts show their actions by themselves, so this only
// asks the subclass for the SwipeLayout's id.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getSwipeLayoutResourceId(int position);
}
