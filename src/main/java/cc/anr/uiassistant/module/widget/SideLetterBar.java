/*
 * Draws the letters A to Z in equal slices of the view's height and maps a touch's y to one slice.
 * A down or move into a new slice updates chosenIndex, calls the listener, shows the overlay with
 * the letter and redraws with that letter highlighted. Any other action clears the choice and
 * hides the overlay.
 */
package cc.anr.uiassistant.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z index bar. Touching or dragging over a letter reports it once per change and shows
 * it in the overlay TextView, which is hidden again when the finger lifts.
 */
public class SideLetterBar extends View {

    /**
     * The array index is the slice index used by both onDraw and onTouchEvent.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * -1 means no letter is held. Keeping the last index stops repeated callbacks while the finger
     * stays in one slice.
     */
    private int chosenIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Centred text lets onDraw pass the view's horizontal middle as x.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置显示当前字母的悬浮TextView
     */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 520 px tall bar gives 20 px per letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosenIndex ? Color.parseColor("#FF7A00") : Color.parseColor("#666666"));
            // The ascent is negative, so subtracting half of descent plus ascent lowers the
            // baseline until the glyph is centred in its slice; for C with 20 px slices that
            // centre is at 50.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast truncates toward zero. With height 520, y = 45 gives 2.25, so 2 (C); y = -10
        // gives -0.5, so 0 (A); y = 530 gives 26, which the range check rejects.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Out-of-range indexes are ignored, so a drag past either end keeps the last
                // letter.
                if (index != chosenIndex && index >= 0 && index < LETTERS.length) {
                    chosenIndex = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            // Also reached by any action other than down or move.
            default:
                // ACTION_UP / ACTION_CANCEL
                chosenIndex = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Returning true claims the gesture, so the view keeps receiving the move and up events.
        return true;
    }

    /**
     * 字母变化回调
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
