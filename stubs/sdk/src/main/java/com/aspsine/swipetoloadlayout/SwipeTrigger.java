// Stands in for com.aspsine.swipetoloadlayout.SwipeTrigger (SwipeToLoadLayout library, not served):
// the drag callbacks SwipeToLoadLayout sends to its header and footer views.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
