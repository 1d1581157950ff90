// Stands in for com.anbetter.danmuku.view.OnDanMuParentViewTouchCallBackListener (DanMu library, not
// served): DanMuView calls callBack() when the view is tapped.
package com.anbetter.danmuku.view;

public interface OnDanMuParentViewTouchCallBackListener {
    void callBack();

    void hideControlPanel();

    void release();
}
