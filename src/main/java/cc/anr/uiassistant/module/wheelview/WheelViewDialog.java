/*
 * Shows a single wheel of strings in a dialog and reports the chosen index and text when the
 * dialog closes. onCreate builds the wheel from itemArray, a click on the wheel dismisses the
 * dialog, and dismiss forwards the wheel's current selection to the listener given through
 * setOnWheelViewListener.
 */
package cc.anr.uiassistant.module.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cc.anr.uiassistant.R;

import java.util.Arrays;

public class WheelViewDialog extends Dialog {
    Context context;
    WheelView wv;
    WheelView.OnWheelViewListener onWheelViewListener;

    private String[] itemArray;

    private String mItem;
    private int mSelectedIndex;

    public WheelViewDialog(@NonNull Context context, String[] itemArray) {
        super(context);
        this.context = context;
        this.itemArray = itemArray;
        if (itemArray != null && itemArray.length > 0) {
            mSelectedIndex = 0;
            mItem = itemArray[mSelectedIndex];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_view, null);
        wv = view.findViewById(R.id.wheel_view_wv);
        // itemArray must be non-null by now, because Arrays.asList throws on a null array.
        wv.setItems(Arrays.asList(itemArray));
        wv.setOffset(1);

        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onClick(View view) {
                // Clicking the wheel closes the dialog, which runs the overridden dismiss below
                // and so reports the selection.
                dismiss();
            }
        });

        setContentView(view);
    }

    @Override
    public void dismiss() {
        // The wheel is read after the base dismiss, so the listener gets whatever the wheel showed
        // when the dialog closed.
        super.dismiss();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(wv.getSeletedIndex(), wv.getSeletedItem());
        }
    }

    public void setOnWheelViewListener(WheelView.OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }
}
