/*
 * Single-method callback that receives the clicked view and the selected object.
 */
package cc.anr.uiassistant.basic;

import android.view.View;

public interface OnSelectedCallBack {

    /**
     * 点击回调方法
     */
    void OnSelectedCall(View view, Object selectedObect);
}
