/*
 * Base for list adapters: it keeps the context and a layout inflater built from it. Each subclass
 * supplies createNewView for one position.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CustomBaseAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	
	public CustomBaseAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public abstract View createNewView(ViewGroup parent, int position);
	
	/**
	 * Inflates without attaching, so the parent only supplies layout parameters and the ListView
	 * adds the row itself.
	 */
	protected View inflate(int resourceId, ViewGroup parent){
		return mInflater.inflate(resourceId,parent, false);
	}
	
	public Context getContext() {
		return mContext;
	}
}
