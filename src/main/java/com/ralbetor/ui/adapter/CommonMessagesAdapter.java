/*
 * Shows a list of common messages through a binder creator. The creator picks each row's view type
 * from the message alone and builds a matching view, whose tag is then bound to that message. The
 * list is null until updateContainer supplies one, and until then getCount reports no rows.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.ui.adapter.binder.BinderItem;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.message.common.CommonMessageBinderCreator;
import com.ralbetor.ui.adapter.binder.message.common.CommonMessageBinderSettings;

import java.util.List;

public class CommonMessagesAdapter extends CustomBaseAdapter{

	private CommonMessageBinderCreator mBindersCreator;
	private List<CommonMessage> mItems;
	
	public CommonMessagesAdapter(Context context){
		super(context);
		mBindersCreator = new CommonMessageBinderCreator(new CommonMessageBinderSettings());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row gets a
		// binder of its own current type.
		View view = createNewView(parent, position);
		((BinderItem)view.getTag()).bind(getItem(position));
		return view;
	}

	@Override
	public View createNewView(ViewGroup parent, int position) {
		BinderRoot builder = mBindersCreator.createBinder(getContext(), parent, getItemViewType(position));
		return builder.getView();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public CommonMessage getItem(int position) {
		// No bounds check is made; only a null list yields null. Positions are expected to stay
		// below getCount.
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return mBindersCreator.getViewType(getItem(position));
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	public void updateContainer(List<CommonMessage> messages){
		this.mItems = messages;
	}

}
