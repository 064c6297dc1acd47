/*
 * Watches grid scroll events: it asks once for more items when the last visible position reaches
 * the final row, and calls onScrollDown on every downward scroll. The one-request rule resets
 * whenever the item count changes, so a new page re-arms it. Subclasses swap lastVisible and
 * spanCount for other layout managers.
 */
package com.bralavan.draw.puzzle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// 网格列表的无限滚动：最后一行出现时请求下一页(每次数据变化后只请求一次)，向下滚动时回调
public class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final Runnable onLoadMore;
    private final Runnable onScrollDown;
    private int lastTotal = -1;
    private boolean asked = false;

    public InfiniteScrollListener(Runnable onLoadMore, Runnable onScrollDown) {
        this.onLoadMore = onLoadMore;
        this.onScrollDown = onScrollDown;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int total = layoutManager.getItemCount();
        // A changed count means new data arrived, so a further request is allowed.
        if (total != lastTotal) {
            lastTotal = total;
            asked = false;
        }
        // The final row is taken as the last spanCount positions; e.g. total 20 with 4 columns
        // fires once position 16 or later is visible.
        if (!asked && total > 0 && lastVisible(layoutManager) >= total - spanCount(layoutManager)) {
            asked = true;
            onLoadMore.run();
        }
        if (dy > 0) {
            onScrollDown.run();
        }
    }

    protected int lastVisible(RecyclerView.LayoutManager layoutManager) {
        return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    protected int spanCount(RecyclerView.LayoutManager layoutManager) {
        return ((GridLayoutManager) layoutManager).getSpanCount();
    }
}
