package cc.anr.uiassistant.module.wheelview;

/**
 * One entry of a wheel: the text shown and the object it stands for.
 */
public class WheelViewItemBean {

    /**
     * 显示的文字
     */
    private String itemText;

    /**
     * 对应的数据
     */
    private Object data;

    public WheelViewItemBean(String itemText, Object data) {
        this.itemText = itemText;
        this.data = data;
    }

    public String getItemText() {
        return itemText;
    }

    public Object getData() {
        return data;
    }
}
