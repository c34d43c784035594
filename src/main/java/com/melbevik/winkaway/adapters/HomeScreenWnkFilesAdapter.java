/*
 * Feeds a grid with image files, reusing row views through a tagged ViewHolder. Each cell loads
 * its picture straight from the file's URI. setWinkList swaps in a new array and refreshes the
 * grid.
 */
package com.melbevik.winkaway.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melbevik.winkaway.R;

import java.io.File;

public class HomeScreenWnkFilesAdapter extends BaseAdapter {
	
	private File[] allWinks 				= null;
	private LayoutInflater inflater 		= null;
	private ViewHolder viewHolder 			= null;

	@Override
	public int getCount() {
		// setWinkList must be called before the grid asks for its count.
		return allWinks.length;
	}

	@Override
	public File getItem(int position) {
		return allWinks[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		File wink = allWinks[position];

		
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

		if(wink != null){
			viewHolder.winkGridItem.setImageURI(Uri.fromFile(wink));
		}
		
		return converView;
	}

	public void setWinkList(File[] allWniks) {
		this.allWinks = allWniks;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView winkGridItem 	= null;

		public ViewHolder(View view) {
			winkGridItem	=(ImageView) view.findViewById(R.id.winkGridItem);
		}
	}

}
