package cc.anr.uiassistant.module.wheelview;

/**
 * level is the wheel, 1 to 3. itemData is null when no data matches.
 */
public interface WheelViewOnSelectdChangeListener {

    /**
     * 滚轮发生变化的回调
     *
     * @param level
     * @param itemIndex
     * @param itemData
     */
    void onSelectedChange(int level, int itemIndex, Object itemData);

    /**
     * 三个滚轮最终选中的回调
     *
     * @param itemData1
     * @param itemData2
     * @param itemData3
     */
    void onSelected(Object itemData1, Object itemData2, Object itemData3);

}
