/*
 * Shows an adapter's items side by side in one row and scrolls them with a horizontal finger drag.
 * The adapter's observer calls populate, which rebuilds all children and requests a layout.
 * onMeasure adds up the children's natural widths into contentWidth, and onLayout places them one
 * after another from the left padding and then clamps the scroll. The touch methods move the
 * scroll by each drag step. Scrolling is bounded by contentWidth, so its limits are only correct
 * after a measure pass.
 */
package hk.taldazo.zheducation.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表: lays every adapter item out in one row, left to right, and scrolls it horizontally by
 * dragging. Items are rebuilt on every data change, the current views being handed back to the
 * adapter as convertViews. Meant for short lists; items handle their own clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Sum of the children's measured widths from the last onMeasure, padding excluded;
     * scrollHorizontallyTo clamps against it.
     */
    private int contentWidth;
    /**
     * X of the touch-down, compared with each move to decide whether the gesture has become a
     * drag.
     */
    private float downX;
    /**
     * X of the previous touch event; each move scrolls by the distance from it.
     */
    private float lastX;
    /**
     * Distance in pixels a finger must move before a gesture counts as a drag, taken from the
     * system configuration.
     */
    private final int touchSlop;

    /**
     * A data change and an invalidation both rebuild the whole row in the same way.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the previous adapter first stops its data changes from rebuilding this
        // view after the swap.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Old children are dropped before populate, so views made by the previous adapter are not
        // offered to the new one as convertViews, and the row scrolls back to its start.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        populate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void populate() {
        // Children are copied out before removal so that item i can reuse the view that held
        // position i. For example, with 3 old views and 5 items, items 3 and 4 get a null
        // convertView.
        List<View> oldViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < oldViews.size() ? oldViews.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A view without layout params gets wrap_content for both sizes, because onMeasure
            // reads the child's height from its params.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Passing true skips a layout request for each child; a single requestLayout follows
            // the loop.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED width lets each child take its natural width, however long the row
            // grows. The height follows the parent's spec minus the vertical padding.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, child.getLayoutParams().height));
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the result within the spec. For example, 500px of content under
        // AT_MOST 300 gives a view 300px wide, and the rest is reached by scrolling.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        // Re-clamps the current scroll after a layout, for example when removed items have
        // shortened contentWidth.
        scrollHorizontallyTo(getScrollX());
    }

    /**
     * Scrolls, kept between the first item and the end of the last
     */
    private void scrollHorizontallyTo(int x) {
        // With contentWidth 500, no padding and a width of 300, maxScroll is 200. Content narrower
        // than the view gives 0, so the row cannot scroll.
        int maxScroll = Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    // A horizontal drag: the row takes the gesture from the item under the finger.
                    lastX = ev.getX();
                    // Keeps ancestors from taking the rest of this gesture once the row has
                    // claimed it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left scrolls the content forward. For example, lastX 100 and x
                // 80 add 20px to the scroll, and the result is clamped.
                scrollHorizontallyTo(getScrollX() + (int) (lastX - ev.getX()));
                lastX = ev.getX();
                break;
            default:
                break;
        }
        // Returning true keeps the move events coming, both for gestures taken from a child and
        // for gestures that start on the row itself.
        return true;
    }
}
