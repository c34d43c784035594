/*
 * Feeds a grid with WinkImage models, reusing row views through a tagged ViewHolder. Each cell
 * hands its ImageView to the model's setWinkImage, so loading the image is up to the model.
 * setWinkList replaces the list and refreshes the grid.
 */
package com.melbevik.winkaway.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melbevik.winkaway.R;
import com.melbevik.winkaway.models.WinkImage;

import java.util.List;

public class HomeScreenWinkAdapter extends BaseAdapter {

	private List<WinkImage> allWinks 			= null;
	private LayoutInflater inflater 			= null;
	private ViewHolder viewHolder 				= null;

	@Override
	public int getCount() {
		// setWinkList must be called before the grid asks for its count.
		return allWinks.size();
	}

	@Override
	public WinkImage getItem(int position) {
		return allWinks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		WinkImage wink = allWinks.get(position);
		
		if(inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if(converView == null) {
			converView = inflater.inflate(R.layout.grid_item_of_home_screen_winks, null);
			viewHolder = new ViewHolder(converView);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}

		// A null entry leaves the cell's image as it was, which may be the image from a recycled
		// row.
		if (wink != null) {
			wink.setWinkImage(viewHolder.winkGridItem);
		}
		
		return converView;
	}

	public void setWinkList(List<WinkImage> allWniks) {
		this.allWinks = allWniks;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView winkGridItem = null;

		public ViewHolder(View view) {
			winkGridItem  = (ImageView) view.findViewById(R.id.winkGridItem);
		}
	}
}
