/*
 * Lists an offer's options in a RecyclerView. Each row shows the option name, the pay-now price,
 * and the original price struck through when it is not zero. Prices are prefixed with the offer's
 * short currency.
 */
package com.ralbetor.ui.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Option;
import com.ralbetor.ui.widget.CustomTextView;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ViewHolder> {
	
	private Offer mOffer;
	
	public OptionsAdapter(Offer offer){
		this.mOffer = offer;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_option, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Option option = mOffer.getArrayOfOption().get(position);
		holder.name.setText(option.getOptionName());
		// A zero original price hides the old price. INVISIBLE keeps its space, so names and new
		// prices stay aligned across rows.
		if(option.getOriginalPrice().floatValue() != 0){
			holder.oldPrice.setVisibility(View.VISIBLE);
			// With a short currency of "$" and a price that prints as 12.5, the text is "$12.5".
			holder.oldPrice.setText(mOffer.getShortCurrency() + option.getOriginalPrice());
			// The strike flag is added to the existing paint flags with OR, so the other text
			// paint settings are kept.
			holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.oldPrice.setVisibility(View.INVISIBLE);
		}
		holder.newPrice.setText(mOffer.getShortCurrency() + option.getPaynowPrice());
	}

	@Override
	public int getItemCount() {
		return mOffer.getOptions().size();
	}
	
	/**
	 * Looks up the three text views once per inflated row, so binding does not search the layout
	 * again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		private CustomTextView name;
		private CustomTextView oldPrice;
		private CustomTextView newPrice;
		
		public ViewHolder(View itemView) {
			super(itemView);
			name = (CustomTextView) itemView.findViewById(R.id.name);
			oldPrice = (CustomTextView) itemView.findViewById(R.id.old_price);
			newPrice = (CustomTextView) itemView.findViewById(R.id.new_price);
		}
	}
	
}
