/*
 * Tests two puzzle building blocks on a bare Activity with a plain Application, with no backend
 * involved. DraggableImage should snap into its right place when dropped near it, grow to its real
 * size and report its slot only once, and should otherwise return to the tray.
 * InfiniteScrollListener should ask for more only once near the end of a grid until the adapter
 * grows.
 */
package com.bralavan.draw.puzzle;

import static backend.Calls.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-mdpi")
public class PuzzleTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity and page.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RelativeLayout page = new RelativeLayout(activity);

    /**
     * Each piece sits in the tray at (1049, 100) with a size of 150×88, so its centre is (1124,
     * 144). Its right place is at (200, 150) with a real size of 300×260, so that centre is (350,
     * 280). The listener records every slot the piece reports.
     */
    private DraggableImage piece(List<Integer> reported) {
        DraggableImage piece = new DraggableImage(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 88);
        params.setMargins(1049, 100, 0, 0);
        piece.setLayoutParams(params);
        piece.setRealSize(300, 260);
        // The last argument is the slot later reported, as the List.of(2) checks show; 1280 and
        // 800 equal the configured screen size.
        piece.setRightPosition(200, 150, 1280, 800, 2);
        piece.setListener(reported::add);
        page.addView(piece);
        return piece;
    }

    @Test
    public void pieceSnapsNearItsPlaceAndReportsItsSlotOnceElseGoesBack() {
        activity.setContentView(page);
        List<Integer> reported = new ArrayList<>();
        DraggableImage near = piece(reported);
        DraggableImage far = piece(reported);
        // Running the main looper lays the page out, so the drags start from real positions.
        shadowOf(Looper.getMainLooper()).idle();

        // tray centre (1124, 144); the right place's centre is (350, 280): dropped 20 px off, it snaps
        drag(near, 1124, 144, 370, 260);
        assertEquals(List.of(2), reported);
        int[] loc = new int[2];
        near.getLocationOnScreen(loc);
        // A snapped piece takes its right position and its real size.
        assertEquals(200, loc[0]);
        assertEquals(150, loc[1]);
        assertEquals(300, near.getWidth());
        assertEquals(260, near.getHeight());
        // Dragging a piece that is already placed reports nothing more.
        drag(near, 350, 280, 360, 290);
        assertEquals(List.of(2), reported);

        // Dropped at (600, 500), the piece is 250 px right of and 220 px below (350, 280), too far
        // to snap, so it returns to its tray place at its tray size.
        drag(far, 1124, 144, 600, 500);
        assertEquals(List.of(2), reported);
        far.getLocationOnScreen(loc);
        assertEquals(1049, loc[0]);
        assertEquals(100, loc[1]);
        assertEquals(150, far.getWidth());
    }

    /**
     * Each item is a plain View 100 px high, and count can be changed to make the list grow.
     */
    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(v) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void gridAsksForMoreOnceNearTheEndUntilItGrows() {
        RecyclerView list = new RecyclerView(activity);
        // Four columns of 40 items make 10 rows of 100 px, so there are 1000 px of content in a
        // 300 px viewport.
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        Items items = new Items();
        items.count = 40;
        list.setAdapter(items);
        int[] calls = new int[2];
        // calls[0] counts the first callback, which asks for more, and calls[1] counts the second
        // callback.
        list.addOnScrollListener(new InfiniteScrollListener(() -> calls[0]++, () -> calls[1]++));
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 300));
        shadowOf(Looper.getMainLooper()).idle();

        // 200 px is far from the end, so nothing is asked for, but the second callback still fires
        // once.
        list.scrollBy(0, 200);
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
        // After reaching the end, scrolling back and forth near it must not ask again while the
        // count stays at 40.
        list.scrollBy(0, 10000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        assertEquals(1, calls[0]);

        // Growing to 60 items (15 rows) and scrolling to the new end allows one more request, for
        // 2 in all.
        items.count = 60;
        items.notifyItemRangeInserted(40, 20);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 10000);
        assertEquals(2, calls[0]);
    }
}
