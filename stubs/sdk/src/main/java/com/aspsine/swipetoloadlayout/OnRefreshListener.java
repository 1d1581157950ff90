// Stands in for com.aspsine.swipetoloadlayout.OnRefreshListener (SwipeToLoadLayout library, not served).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
