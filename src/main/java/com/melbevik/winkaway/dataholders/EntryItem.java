/*
 * Wraps one Categories object as a non-header list Item whose title comes from the category's
 * CategoryName field.
 */
package com.melbevik.winkaway.dataholders;

import com.melbevik.winkaway.models.Categories;

public class EntryItem implements Item {

    public final Categories category;

    public EntryItem(Categories category) {
        this.category = category;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
    @Override
    public String getTitle() {
        // Throws NullPointerException if the item was built with a null category.
        return category.CategoryName;
    }

	public Categories getCategory() {
		return category;
	}
}
