/*
 * Renders a mixed list of section headers and category entries from a list of Items, picking a
 * layout from isHeader. The ViewHolder is stored under the R.string.view_holder tag key, leaving
 * the plain tag free to carry the row's Categories. Because the list reuses views of either kind,
 * each row checks the holder's kind and inflates a fresh view on a mismatch. Entries show the
 * category's name, icon and status image, plus an arrow whose visibility depends on the download
 * state and pending sub-category updates.
 */
package com.melbevik.winkaway.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.winkaway.R;
import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.dataholders.EntryItem;
import com.melbevik.winkaway.dataholders.Item;
import com.melbevik.winkaway.dataholders.SectionItem;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.models.Categories;

import java.util.List;

public class RecentScreenCategoryAdapter extends BaseAdapter {

	private List<Item> allCategoriesList = null;
	private LayoutInflater inflater = null;
	private ViewHolder viewHolder = null;

	@Override
	public int getCount() {
		// setCategoriesList must be called before the list asks for its count.
		return allCategoriesList.size();
	}

	@Override
	public Item getItem(int position) {
		return allCategoriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Item item = allCategoriesList.get(position);

		if (inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (converView == null) {
			if (item.isHeader()) {
				converView = inflater.inflate(R.layout.list_header_item, null);
				viewHolder = new ViewHolder(converView, true);
				// A keyed tag is used so the plain tag can hold the Categories object set further
				// down.
				converView.setTag(R.string.view_holder, viewHolder);
			} else {
				converView = inflater.inflate(R.layout.list_item_of_recent_screen, null);
				viewHolder = new ViewHolder(converView, false);
				converView.setTag(R.string.view_holder, viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) converView.getTag(R.string.view_holder);
		}

		// A recycled view of the other kind (header vs. entry) is replaced by a fresh one
		if (item.isHeader()) {
			if (!viewHolder.isHeader) {
				converView = inflater.inflate(R.layout.list_header_item, null);
				viewHolder = new ViewHolder(converView, true);
				converView.setTag(R.string.view_holder, viewHolder);
			}
			// Header items are assumed to be SectionItems, and entries below to be EntryItems.
			viewHolder.header.setText(((SectionItem) item).getTitle());
		} else {
			if (viewHolder.isHeader) {
				converView = inflater.inflate(R.layout.list_item_of_recent_screen, null);
				viewHolder = new ViewHolder(converView, false);
				converView.setTag(R.string.view_holder, viewHolder);
			}
			Categories category = ((EntryItem)item).getCategory();
			// The plain tag carries the row's category for whoever reads the view later.
			converView.setTag(category);

			viewHolder.categoryName.setText(category.CategoryName);

			category.setCategoryIcon(viewHolder.categoryIcon);
			category.setCategoryStatusImage(viewHolder.categoryStatus);
			
			// The arrow is shown only for a downloaded category with no sub-category update
			// pending; for example, a downloaded category with an updated sub-category hides it,
			// and so does any category not yet downloaded.
			if (category.CategoryStatus == DownloadStatus.IS_DOWNLOADED.getStatusCode()) {
				if (WinkBoxManager.subCategoriesHasUpdate(category.getId())) {
					viewHolder.arrow.setVisibility(View.GONE);
				} else {
					viewHolder.arrow.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.arrow.setVisibility(View.GONE);	
			}
		}
		return converView;
	}

	public void setCategoriesList(List<Item> allWniks) {
		allCategoriesList = allWniks;
		notifyDataSetChanged();
	}

	/**
	 * Records which layout it was built for; only the views of that kind are looked up, and the
	 * others stay null.
	 */
	static class ViewHolder {
		boolean isHeader = false;

		TextView header 			= null;
		TextView categoryName 		= null;

		ImageView categoryIcon 		= null;
		ImageView categoryStatus 	= null;
		ImageView arrow 			= null;

		public ViewHolder(View view, boolean isHeader) {
			if (isHeader) {
				header 		= (TextView) view.findViewById(R.id.header);
				this.isHeader = isHeader;
			} else {
				this.isHeader = isHeader;
				categoryIcon 	= (ImageView) view.findViewById(R.id.categoryIcon);
				categoryStatus 	= (ImageView) view.findViewById(R.id.categoryStatus);
				categoryName 	= (TextView) view.findViewById(R.id.categoryName);
				arrow 			= (ImageView) view.findViewById(R.id.ArrowIcon);
			}
		}
	}
}
