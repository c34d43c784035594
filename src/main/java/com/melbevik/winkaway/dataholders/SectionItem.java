package com.melbevik.winkaway.dataholders;

/**
 * Header row of a list section, such as RECENT, ALL or NEW.
 */
public class SectionItem implements Item {

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    @Override
    public boolean isHeader() {
        // Always true: every SectionItem is a header row and never an entry.
        return true;
    }
    @Override
    public String getTitle() {
        return title;
    }
}
