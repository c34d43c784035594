/*
 * Shows a list of colour ints as circular swatches and marks one position as selected with an
 * overlay image. The colours come from setColorsList, and the selection from
 * setSelectedColorPositon; both refresh the list. Row views are reused through a ViewHolder kept
 * in each view's tag.
 */
package com.melbevik.winkaway.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melbevik.winkaway.R;
import com.melbevik.winkaway.utils.Utils;

import java.util.List;

public class ColorAdapter extends BaseAdapter {

	private List<Integer> allColors = null;
	private LayoutInflater inflater = null;
	private ViewHolder viewHolder = null;
	/**
	 * Selected position until setSelectedColorPositon changes it; if no row has this position, no
	 * marker is shown.
	 */
	private int selectedColorPositon = 17;
	private float density = 0;

	public ColorAdapter(Context context) {
		// Screen density used to scale the 50-unit circle into pixels.
		density = Utils.getDensity(context);
	}

	public void setSelectedColorPositon(int selectedColorPositon) {
		this.selectedColorPositon = selectedColorPositon;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// setColorsList must have been called before the list asks for its count, since the list
		// is read directly.
		return allColors.size();
	}

	@Override
	public Integer getItem(int position) {
		return allColors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Integer colorInt = allColors.get(position);

		if (inflater == null) {
			// The inflater is fetched lazily from the parent's context because the constructor
			// does not keep a context.
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (converView == null) {
			converView = inflater.inflate(R.layout.list_item_of_colors, null);
			viewHolder = new ViewHolder(converView);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}

		// A colour value of 0 gets no swatch drawn.
		if (colorInt != 0) {
			ShapeDrawable circleShape = new ShapeDrawable(new OvalShape());
			// For example, a density of 2.0 gives a 100 by 100 pixel circle.
			circleShape.setIntrinsicHeight((int)(50.0f * density));
			circleShape.setIntrinsicWidth((int)(50.0f * density));
			circleShape.setBounds(new Rect(0, 0, (int)(50.0f * density), (int)(50.0f * density)));
			circleShape.getPaint().setColor(colorInt);
			viewHolder.colorItem.setBackgroundDrawable(circleShape);
		} 
		
		// Recycled views must be hidden explicitly, or a reused row could keep the marker from its
		// earlier position.
		if (selectedColorPositon == position) {
			viewHolder.selectedColor.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedColor.setVisibility(View.GONE);
		}
		
		return converView;
	}

	public void setColorsList(List<Integer> allColors) {
		this.allColors = allColors;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView colorItem 		= null;
		ImageView selectedColor 	= null;

		public ViewHolder(View view) {
			colorItem 		= (ImageView) view.findViewById(R.id.color);
			selectedColor 	= (ImageView)view.findViewById(R.id.selectedColor);
		}
	}
}
