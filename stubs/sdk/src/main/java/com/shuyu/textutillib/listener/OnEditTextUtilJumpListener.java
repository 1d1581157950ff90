// Stands in for com.shuyu.textutillib.listener.OnEditTextUtilJumpListener (RichEditText library, not
// served): told when the user types "@" or "#" in a RichEditText, to open a user or topic picker.
package com.shuyu.textutillib.listener;

public interface OnEditTextUtilJumpListener {
    void notifyAt();

    void notifyTopic();
}
