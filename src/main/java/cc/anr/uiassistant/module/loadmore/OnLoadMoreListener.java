package cc.anr.uiassistant.module.loadmore;

/**
 * Called when a list has been scrolled to its end and should load the next page.
 */
public interface OnLoadMoreListener {

    /**
     * 加载更多
     */
    void onLoadMore();
}
