// Small working replacement for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (SwipeToLoadLayout
// library, not served). A ViewGroup holding the children with the app's ids swipe_refresh_header
// (optional), swipe_target and swipe_load_more_footer (optional). Pulling down when the target is at
// its top starts a refresh, pulling up when it is at its bottom starts a load-more; the matching
// listener is called, and setRefreshing(false) / setLoadingMore(false) end them. Header and footer
// views get the SwipeTrigger / SwipeRefreshTrigger callbacks when they implement them. Without a
// header or footer view the gesture still works, with a trigger distance of 64dp.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int IDLE = 0, DRAG_REFRESH = 1, DRAG_LOAD_MORE = 2, REFRESHING = 3, LOADING_MORE = 4;

    private View header, target, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int status = IDLE;
    /** Vertical offset of the target: positive shows the header, negative shows the footer. */
    private int offset;
    private float downY;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && status == IDLE) {
            startRefresh();
        } else if (!refreshing && status == REFRESHING) {
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onComplete();
            reset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && status == IDLE) {
            startLoadMore();
        } else if (!loadingMore && status == LOADING_MORE) {
            if (footer instanceof SwipeTrigger) ((SwipeTrigger) footer).onComplete();
            reset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(id("swipe_refresh_header"));
        target = findViewById(id("swipe_target"));
        footer = findViewById(id("swipe_load_more_footer"));
        if (target == null) {
            throw new IllegalStateException("SwipeToLoadLayout needs a child with id swipe_target");
        }
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        if (header != null) measureChild(header, widthMeasureSpec, heightMeasureSpec);
        if (footer != null) measureChild(footer, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        if (target == null) return;
        int bottom = top + target.getMeasuredHeight();
        target.layout(left, top, left + target.getMeasuredWidth(), bottom);
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (status == DRAG_REFRESH || status == DRAG_LOAD_MORE || startDrag(dy)) {
                    drag(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag when the target cannot scroll further in the pull's direction. */
    private boolean startDrag(float dy) {
        if (status == DRAG_REFRESH || status == DRAG_LOAD_MORE) return true;
        if (status != IDLE || target == null) return false;
        if (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)) {
            status = DRAG_REFRESH;
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onPrepare();
        } else if (dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1)) {
            status = DRAG_LOAD_MORE;
            if (footer instanceof SwipeTrigger) ((SwipeTrigger) footer).onPrepare();
        } else {
            return false;
        }
        return true;
    }

    private void drag(float dy) {
        // Half of the finger's travel, so the pull feels damped.
        if (status == DRAG_REFRESH) {
            setOffset((int) Math.max(0, dy / 2));
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onMove(offset, false, false);
        } else {
            setOffset((int) Math.min(0, dy / 2));
            if (footer instanceof SwipeTrigger) ((SwipeTrigger) footer).onMove(offset, false, false);
        }
    }

    private void release() {
        if (status == DRAG_REFRESH) {
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onRelease();
            if (offset >= triggerDistance(header)) startRefresh(); else reset();
        } else if (status == DRAG_LOAD_MORE) {
            if (footer instanceof SwipeTrigger) ((SwipeTrigger) footer).onRelease();
            if (-offset >= triggerDistance(footer)) startLoadMore(); else reset();
        }
    }

    private void startRefresh() {
        status = REFRESHING;
        setOffset(triggerDistance(header));
        if (header instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) header).onRefresh();
        if (refreshListener != null) refreshListener.onRefresh();
    }

    private void startLoadMore() {
        status = LOADING_MORE;
        setOffset(-triggerDistance(footer));
        // The footer gets no load-more call here, unlike the library, which calls onLoadMore() on
        // a footer that implements SwipeLoadMoreTrigger.
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    private void reset() {
        status = IDLE;
        setOffset(0);
        if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onReset();
        if (footer instanceof SwipeTrigger) ((SwipeTrigger) footer).onReset();
    }

    private int triggerDistance(View v) {
        if (v != null && v.getMeasuredHeight() > 0) return v.getMeasuredHeight();
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    private void setOffset(int value) {
        offset = value;
        // The header, target and footer jump straight to the new offset on the next layout; the
        // library instead scrolls them there with an animation.
        requestLayout();
    }
}
