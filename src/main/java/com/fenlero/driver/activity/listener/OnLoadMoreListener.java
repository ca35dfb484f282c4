package com.fenlero.driver.activity.listener;

/**
 * Asked by a paged list when it is scrolled near its last row, so the owner appends the next page.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
