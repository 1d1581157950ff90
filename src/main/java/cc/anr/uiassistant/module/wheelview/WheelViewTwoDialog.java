/*
 * Shows two linked wheels in a dialog. The first lists the map's keys in insertion order; choosing
 * one reloads the second wheel with that key's list and resets it to its first entry. A click on
 * the second wheel closes the dialog, and dismiss reports the index and text of both wheels.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WheelViewTwoDialog extends Dialog {
    Context context;

    /**
     * 数据Map内容
     * Key 为第一个滚轮的数据，对应的List data为第二个滚轮对应Key的数据
     */
    private LinkedHashMap<String, List<String>> dataMap;
    List<String> fatherDataList;


    WheelView wv1, wv2;
    OnWheelViewConcatenatedListener onWheelViewListener;

    public WheelViewTwoDialog(@NonNull Context context, LinkedHashMap<String, List<String>> dataMap) {
        super(context);
        this.context = context;
        this.dataMap = dataMap;

        //设置第一个滚轮的数据
        fatherDataList = new ArrayList<>();
        // Walks dataMap in LinkedHashMap order, so fatherDataList position i holds the i-th
        // inserted key. A null map throws here.
        for (Map.Entry<String, List<String>> entry : this.dataMap.entrySet()) {
            fatherDataList.add(entry.getKey());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_view_tow, null);

        wv1 = view.findViewById(R.id.wheel_view_wv1);
        wv1.setItems(fatherDataList);
        wv1.setOffset(1);

        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectdIndex, String item) {
                // The selected text is used as a map key. For example, with {A:[a1,a2], B:[b1]},
                // choosing B gives wv2 the list [b1] at its first entry.
                wv2.setItems(dataMap.get(item));
                wv2.setSeletion(0);
            }
        });

        wv2 = view.findViewById(R.id.wheel_view_wv2);
        wv2.setOffset(1);
        // Starts wheel 2 with the first key's list. An empty map makes get(0) throw.
        wv2.setItems(dataMap.get(fatherDataList.get(0)));
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(view);
    }

    @Override
    public void dismiss() {
        // Both wheels are read after closing, so the values are the ones displayed at close.
        super.dismiss();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(wv1.getSeletedIndex(), wv1.getSeletedItem(), wv2.getSeletedIndex(), wv2.getSeletedItem());
        }
    }

    public void setOnWheelViewListener(OnWheelViewConcatenatedListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }
}
