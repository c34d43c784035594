/*
 * Contract for list entries: whether an entry is a header, and its title text.
 */
package com.melbevik.winkaway.dataholders;

public interface Item {
    public boolean isHeader();
    public String getTitle();
}
