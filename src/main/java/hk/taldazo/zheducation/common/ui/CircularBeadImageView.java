/*
 * Clips the image view's drawing to a rounded rectangle the size of the view, with a corner radius
 * set to 5dp in the constructor. The path and rectangle fields are reused on each frame, so onDraw
 * creates no new objects.
 */
package hk.taldazo.zheducation.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.anr.uiassistant.utils.LayoutUtil;

/**
 * 圆角ImageView: clips the image to a rectangle with 5dp rounded corners.
 */
public class CircularBeadImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CircularBeadImageView(Context context) {
        this(context, null);
    }

    public CircularBeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularBeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted to pixels once, so the radius follows screen density, e.g. 5dp becomes 10px on
        // a density-2 screen.
        radius = LayoutUtil.dip2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring after super.onDraw keeps the rounded clip from
        // staying on the canvas for whatever is drawn on it later.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
