/*
 * Reuses the grid listener's paging rule for a staggered grid, where each column reports its own
 * last visible position.
 */
package com.bralavan.draw.togetherDraw;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralavan.draw.puzzle.InfiniteScrollListener;

// 瀑布流列表的无限滚动：最后一行出现时请求下一页(每次数据变化后只请求一次)，向下滚动时回调
public class StaggeredInfiniteScrollListener extends InfiniteScrollListener {

    public StaggeredInfiniteScrollListener(Runnable onLoadMore, Runnable onScrollDown) {
        super(onLoadMore, onScrollDown);
    }

    @Override
    protected int lastVisible(RecyclerView.LayoutManager layoutManager) {
        int last = -1;
        // Passing null lets the manager allocate the array; the largest entry is the furthest item
        // shown, e.g. columns at 17 and 19 give 19, and entries of -1 never raise the maximum.
        for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        return last;
    }

    @Override
    protected int spanCount(RecyclerView.LayoutManager layoutManager) {
        return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
}
