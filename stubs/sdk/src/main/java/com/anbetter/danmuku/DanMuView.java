// Small working replacement for com.anbetter.danmuku.DanMuView (DanMu library, not served): a
// transparent View over the player that moves the added bullet comments (DanMuModel) from right to
// left in lanes across the upper half of the view, drawing each one's avatar, text background and
// text in onDraw. A bullet waits until its lane has room; it is dropped once it has left the screen.
// A tap on the view is reported to the OnDanMuParentViewTouchCallBackListener.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.OnDanMuParentViewTouchCallBackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DanMuView extends View {

    private static class Item {
        DanMuModel model;
        float x;
        int lane, top, width, height;
    }

    private final List<Item> moving = new ArrayList<>();
    private final LinkedList<DanMuModel> waiting = new LinkedList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    /** Pixels per millisecond (about 100dp a second). */
    private final float speed;
    private final int laneGap;
    private final int touchSlop;
    private boolean prepared;
    private boolean hidden;
    private long lastFrame;
    private float downX, downY;
    private OnDanMuParentViewTouchCallBackListener touchListener;

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanMuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        speed = 0.1f * density;
        laneGap = (int) (6 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Starts moving the bullets. */
    public void prepare() {
        prepared = true;
        lastFrame = 0;
        invalidate();
    }

    public void add(DanMuModel model) {
        waiting.add(model);
        invalidate();
    }

    /** Hides (true) or shows (false) the bullets; they keep moving while hidden. */
    public void hideAllDanMuView(boolean hide) {
        hidden = hide;
        invalidate();
    }

    public void setOnDanMuParentViewTouchCallBackListener(OnDanMuParentViewTouchCallBackListener listener) {
        touchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || getWidth() == 0) return;
        long now = SystemClock.uptimeMillis();
        float dx = lastFrame == 0 ? 0 : (now - lastFrame) * speed;
        lastFrame = now;
        for (Iterator<Item> it = moving.iterator(); it.hasNext(); ) {
            Item item = it.next();
            item.x -= dx;
            if (item.x + item.width < 0) it.remove();
        }
        for (Iterator<DanMuModel> it = waiting.iterator(); it.hasNext(); ) {
            if (place(it.next())) it.remove();
        }
        if (!hidden) {
            for (Item item : moving) draw(canvas, item);
        }
        if (moving.isEmpty() && waiting.isEmpty()) {
            lastFrame = 0;
        } else {
            postInvalidateOnAnimation();
        }
    }

    /** Puts the bullet at the right edge in the first lane with room for it, if any. */
    private boolean place(DanMuModel model) {
        Item item = new Item();
        item.model = model;
        paint.setTextSize(model.textSize);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int boxHeight = fm.descent - fm.ascent + model.textBackgroundPaddingTop + model.textBackgroundPaddingBottom;
        int avatarWidth = model.avatar != null ? model.avatarWidth : 0;
        String text = model.text == null ? "" : model.text.toString();
        item.height = Math.max(model.avatarHeight, boxHeight);
        item.width = avatarWidth + model.textMarginLeft + (int) paint.measureText(text) + model.textBackgroundPaddingRight;
        int lanes = Math.max(1, getHeight() / 2 / (item.height + laneGap));
        for (int lane = 0; lane < lanes; lane++) {
            boolean free = true;
            for (Item other : moving) {
                if (other.lane == lane && other.x + other.width + model.marginLeft > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                item.lane = lane;
                item.top = lane * (item.height + laneGap);
                item.x = getWidth();
                moving.add(item);
                return true;
            }
        }
        return false;
    }

    private void draw(Canvas canvas, Item item) {
        DanMuModel m = item.model;
        paint.setTextSize(m.textSize);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int x = (int) item.x;
        int boxHeight = fm.descent - fm.ascent + m.textBackgroundPaddingTop + m.textBackgroundPaddingBottom;
        int boxTop = item.top + (item.height - boxHeight) / 2;
        if (m.textBackground != null) {
            m.textBackground.setBounds(x + m.textBackgroundMarginLeft, boxTop, x + item.width, boxTop + boxHeight);
            m.textBackground.draw(canvas);
        }
        int avatarWidth = 0;
        if (m.avatar != null) {
            avatarWidth = m.avatarWidth;
            int avatarTop = item.top + (item.height - m.avatarHeight) / 2;
            rect.set(x, avatarTop, x + m.avatarWidth, avatarTop + m.avatarHeight);
            canvas.drawBitmap(m.avatar, null, rect, paint);
        }
        paint.setColor(m.textColor);
        String text = m.text == null ? "" : m.text.toString();
        canvas.drawText(text, x + avatarWidth + m.textMarginLeft, boxTop + m.textBackgroundPaddingTop - fm.ascent, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                    touchListener.callBack();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
