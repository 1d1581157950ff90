package cc.anr.uiassistant.module.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.anr.uiassistant.utils.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice scrolling wheel. It shows offset * 2 + 1 rows, the middle one being the selection,
 * and pads the list with offset empty rows at each end so the first and last items can reach the
 * middle. A scroll snaps to the nearest item when it stops; tapping an item selects it, and tapping
 * the selected item is a click.
 * <p>
 * Indexes: setSeletion and getSeletedIndex use the position in the item list, while
 * OnWheelViewListener.onSelected receives that position plus offset (the row index including the
 * padding), so with offset 1 the first item is reported as 1.
 */
public class WheelView extends ScrollView {

    public static final int OFF_SET_DEFAULT = 1;

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int offset = OFF_SET_DEFAULT;
    private int selectedIndex = 0;
    private int itemHeight;
    private int lastScrollY;
    private Paint linePaint;

    private OnWheelViewListener onWheelViewListener;

    /**
     * Polls the scroll position after a drag until the fling has stopped, then snaps to the nearest
     * item and reports it if it changed.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            int index = Math.round((float) y / itemHeight);
            index = Math.max(0, Math.min(index, items.size() - 1));
            smoothScrollTo(0, index * itemHeight);
            if (index != selectedIndex) {
                selectedIndex = index;
                onSeletedCallBack();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = LayoutUtil.dip2px(context, 40);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(LayoutUtil.dip2px(context, 1));
    }

    /**
     * 设置数据, a null list gives an empty wheel
     */
    public void setItems(List<String> list) {
        items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        }
        if (selectedIndex >= items.size()) {
            selectedIndex = Math.max(0, items.size() - 1);
        }
        initData();
    }

    /**
     * 设置选中项上下各显示几项
     */
    public void setOffset(int offset) {
        this.offset = offset;
        initData();
    }

    /**
     * 选中第position项 (position in the item list)
     */
    public void setSeletion(int position) {
        selectedIndex = position;
        refreshItemView(selectedIndex);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    /**
     * @return the selected text, null when the wheel has no items
     */
    public String getSeletedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void initData() {
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView("", -1));
        }
        for (int i = 0; i < items.size(); i++) {
            views.addView(createView(items.get(i), i));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView("", -1));
        }
        refreshItemView(selectedIndex);
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    private TextView createView(String text, final int index) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        if (index >= 0) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != selectedIndex) {
                        selectedIndex = index;
                        smoothScrollTo(0, index * itemHeight);
                        onSeletedCallBack();
                    } else if (onWheelViewListener != null) {
                        onWheelViewListener.onClick(v);
                    }
                }
            });
        }
        return tv;
    }

    /**
     * Highlights the item at the given list position
     */
    private void refreshItemView(int position) {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i - offset == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void onSeletedCallBack() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex + offset, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(Math.round((float) t / itemHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas is in content coordinates, so the lines around the middle row move with scrollY.
        float top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    /**
     * 滚轮回调, a class with empty methods so that callers override only what they need
     */
    public static class OnWheelViewListener {

        /**
         * @param selectedIndex position in the item list plus offset
         * @param item          text of the selected item
         */
        public void onSelected(int selectedIndex, String item) {
        }

        /**
         * A tap on the selected item
         */
        public void onClick(View view) {
        }
    }
}
