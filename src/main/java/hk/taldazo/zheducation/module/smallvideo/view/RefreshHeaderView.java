/*
 * Text header for a swipe-to-load layout. The layout calls onRefresh when loading starts and
 * onComplete when it ends, and the view sets its own text at those two points. The prepare, move,
 * release and reset callbacks are left empty, so the text never changes while the user drags.
 */
package hk.taldazo.zheducation.module.smallvideo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class RefreshHeaderView extends AppCompatTextView implements SwipeRefreshTrigger, SwipeTrigger {

    public RefreshHeaderView(Context context) {
        super(context);

    }

    public RefreshHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context,  attrs);

    }

    public RefreshHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,  attrs, defStyleAttr);

    }

    @Override
    public void onRefresh() {
        // Shows "Refreshing..."; this text stays until onComplete replaces it, because no other
        // callback sets it.
        setText("正在刷新...");
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        setText("刷新完成");
    }

    @Override
    public void onReset() {

    }
}
