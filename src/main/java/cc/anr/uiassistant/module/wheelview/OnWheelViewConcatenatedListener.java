/*
 * Receives the final index and text of both linked wheels.
 */
package cc.anr.uiassistant.module.wheelview;

public interface OnWheelViewConcatenatedListener {
    void onSelected(int fathersSeletedIndex,String fatherSelectedItem
            ,int childSeletedIndex,String childSelectedItem);
}
