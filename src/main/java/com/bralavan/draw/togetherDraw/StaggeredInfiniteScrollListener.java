package com.bralavan.draw.togetherDraw;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

// 瀑布流列表的无限滚动：最后一行出现时请求下一页(每次数据变化后只请求一次)，向下滚动时回调
public class StaggeredInfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final Runnable onLoadMore;
    private final Runnable onScrollDown;
    private int lastTotal = -1;
    private boolean asked = false;

    public StaggeredInfiniteScrollListener(Runnable onLoadMore, Runnable onScrollDown) {
        this.onLoadMore = onLoadMore;
        this.onScrollDown = onScrollDown;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int total = layoutManager.getItemCount();
        if (total != lastTotal) {
            lastTotal = total;
            asked = false;
        }
        int last = -1;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        if (!asked && total > 0 && last >= total - layoutManager.getSpanCount()) {
            asked = true;
            onLoadMore.run();
        }
        if (dy > 0) {
            onScrollDown.run();
        }
    }
}
