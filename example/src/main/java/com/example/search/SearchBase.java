/*
 * Paging contract for search requests: a start offset and a page limit.
 */
package com.example.search;

public interface SearchBase {

    int getStart();

    int getLimit();
}
