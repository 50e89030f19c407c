/*
 * Mutable implementation of SearchBase that holds the paging values, starting at offset 0 with a
 * page size of 20.
 */
package com.example.search;

public class SearchBaseParam implements SearchBase {

    private int start = 0;

    private int limit = 20;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
