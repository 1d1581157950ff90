/*
 * Shows three chained wheels in a dialog. Wheel 1 comes from the constructor list, and the caller
 * fills wheels 2 and 3 later through setTwoWheelViewItems and setThreeWheelViewItems. Each wheel's
 * selection is mapped back to its WheelViewItemBean, and the bean's data is kept in itemData1 to
 * itemData3. Every change event and the final onSelected on dismiss report these stored values. A
 * click on wheel 2 or 3 closes the dialog.
 */
package cc.anr.uiassistant.module.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cc.anr.uiassistant.R;

import java.util.ArrayList;
import java.util.List;

public class WheelViewThreeDialog extends Dialog {
    Context context;
    WheelView wv1;
    WheelView wv2;
    WheelView wv3;

    /**
     * Bean lists backing each wheel. Position i in a list is entry i on that wheel, because
     * convertDataList keeps list order.
     */
    List<WheelViewItemBean> dataList1;
    List<WheelViewItemBean> dataList2;
    List<WheelViewItemBean> dataList3;

    /**
     * 选中回调监听
     */
    WheelViewOnSelectdChangeListener wheelViewOnSelectdChangeListener;

    /**
     * 每级item 选中时的数据项
     */
    Object itemData1 = null, itemData2 = null, itemData3 = null;

    /**
     * 初始化对话框
     *
     * @param context
     * @param itemList 一级列表数据
     */
    public WheelViewThreeDialog(@NonNull Context context, List<WheelViewItemBean> itemList) {
        super(context);
        this.context = context;
        this.dataList1 = itemList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_view_three, null);
        wv1 = view.findViewById(R.id.wheel_view_wv1);
        // Wheel 1's items are set only here, from the constructor list.
        wv1.setItems(convertDataList(dataList1));
        wv1.setOffset(1);
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectdIndex, String item) {

                if (wheelViewOnSelectdChangeListener != null) {
                    if (dataList1 != null) {
                        // The reported index is one above the list position, matching offset 1.
                        // With three beans, index 1 maps to position 0 (the first bean), and index
                        // 4 maps to position 3, which lies outside the list.
                        int dataIndex = selectdIndex - 1;
                        if (dataIndex >= 0 && dataIndex < dataList1.size()) {
                            // Unlike wheels 2 and 3, itemData1 is not cleared first, so an index
                            // outside the list keeps the earlier wheel-1 data.
                            itemData1 = dataList1.get(dataIndex).getData();
                        }
                    }
                    wheelViewOnSelectdChangeListener.onSelectedChange(1, selectdIndex, itemData1);
                }
            }
        });
        wv1.setSeletion(0);


        // Wheel 2 gets items only from setTwoWheelViewItems; until then none are given.
        wv2 = view.findViewById(R.id.wheel_view_wv2);
        wv2.setOffset(1);
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectdIndex, String item) {
                if (wheelViewOnSelectdChangeListener != null) {
                    // Cleared first, so an index outside dataList2, or a null list, reports null.
                    itemData2 = null;
                    if (dataList2 != null) {
                        int dataIndex = selectdIndex - 1;
                        if (dataIndex >= 0 && dataIndex < dataList2.size()) {
                            itemData2 = dataList2.get(dataIndex).getData();
                        }
                    }
                    wheelViewOnSelectdChangeListener.onSelectedChange(2, selectdIndex, itemData2);
                }
            }

            @Override
            public void onClick(View view) {
                // Clicking wheel 2 or 3 closes the dialog, and dismiss then sends the three stored
                // data items.
                dismiss();
            }
        });

        wv2.setSeletion(0);

        wv3 = view.findViewById(R.id.wheel_view_wv3);
        wv3.setOffset(1);
        wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectdIndex, String item) {
                if (wheelViewOnSelectdChangeListener != null) {
                    itemData3 = null;
                    if (dataList3 != null) {
                        int dataIndex = selectdIndex - 1;
                        if (dataIndex >= 0 && dataIndex < dataList3.size()) {
                            itemData3 = dataList3.get(dataIndex).getData();
                        }
                    }
                    wheelViewOnSelectdChangeListener.onSelectedChange(3, selectdIndex, itemData3);
                }
            }

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        wv3.setSeletion(0);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();

        if (wheelViewOnSelectdChangeListener != null) {
            // Reports wheel 1 once the dialog is visible. It passes the data item wheel 1 shows
            // (the first one at the first show), or null when dataList1 is null or empty.
            int index = wv1.getSeletedIndex();
            itemData1 = dataList1 != null && dataList1.size() > index ? dataList1.get(index).getData() : null;
            wheelViewOnSelectdChangeListener.onSelectedChange(1, index, itemData1);
        }
    }

    /**
     * 设置第二个 item的数据
     *
     * @param itemList
     */
    public void setTwoWheelViewItems(List<WheelViewItemBean> itemList) {
        // wv2 is assigned only in onCreate, so this must run after the dialog has been created,
        // for example after show().
        dataList2 = itemList;

        wv2.setItems(convertDataList(dataList2));
        wv2.setSeletion(0);
        // Position 0 is read directly, without the minus-one mapping the wheel listener uses, and
        // the change is reported with index 0. A null or empty list gives null.
        itemData2 = dataList2 != null && dataList2.size() > 0 ? dataList2.get(0).getData() : null;
        if (wheelViewOnSelectdChangeListener != null) {
            wheelViewOnSelectdChangeListener.onSelectedChange(2, 0, itemData2);
        }
    }

    /**
     * 设置第三个 item的数据
     *
     * @param itemList
     */
    public void setThreeWheelViewItems(List<WheelViewItemBean> itemList) {
        // Same order and precondition as setTwoWheelViewItems, applied to wheel 3.
        dataList3 = itemList;
        wv3.setItems(convertDataList(dataList3));
        wv3.setSeletion(0);
        itemData3 = dataList3 != null && dataList3.size() > 0 ? dataList3.get(0).getData() : null;
        if (wheelViewOnSelectdChangeListener != null) {
            wheelViewOnSelectdChangeListener.onSelectedChange(3, 0, itemData3);
        }
    }


    /**
     * 转换item数据
     *
     * @param list
     * @return
     */
    public List<String> convertDataList(List<WheelViewItemBean> list) {
        // Keeps list order, so text i belongs to bean i. A null list yields one placeholder entry,
        // and an empty list yields an empty result.
        List<String> dataList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                dataList.add(list.get(i).getItemText());
            }

        } else {
            dataList.add("无选项");
        }

        return dataList;
    }

    /**
     * 选中回调监听
     *
     * @param wheelViewOnSelectdChangeListener
     */
    public void setWheelViewOnSelectdChangeListener(WheelViewOnSelectdChangeListener wheelViewOnSelectdChangeListener) {
        // Set this before show(). The report in show and the updates to the stored data in the
        // wheel listeners only happen while it is non-null.
        this.wheelViewOnSelectdChangeListener = wheelViewOnSelectdChangeListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports the stored data rather than the wheels' current state, so the values are the
        // ones recorded by the last change events and setters.
        if (wheelViewOnSelectdChangeListener != null) {
            wheelViewOnSelectdChangeListener.onSelected(itemData1, itemData2, itemData3);
        }
    }
}
