/*
 * Abstract callback with three empty click hooks that differ only in their arguments, so a
 * subclass overrides just the variant its caller invokes.
 */
package cc.anr.uiassistant.basic;

import android.view.View;

public abstract class OnClickCallBack {

    /**
     * 点击回调方法
     */
    public void OnClickCall(View view, int position, Object data) {

    }

    /**
     * 带文本的点击回调方法
     */
    public void OnClickCall(View view, String message, Object data) {

    }

    /**
     * 简单点击回调方法
     */
    public void OnClickCall(View view, Object data) {

    }
}
