// Stands in for com.aspsine.swipetoloadlayout.OnLoadMoreListener (SwipeToLoadLayout library, not served).
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
