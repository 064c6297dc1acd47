/*
 * Plays a whole puzzle on a fixed 1280 x 800 mdpi screen. It opens puzzle 7 from
 * PuzzleListActivity and drags all sixteen pieces from the tray onto the board. It then compares
 * the assembled picture with the original pixel by pixel and checks the result popup and the again
 * and next buttons. Finally it checks that the list shows the finished puzzle under the tab for
 * its stars. A rival's slower finish is posted first, so the result can report one player beaten.
 */
package com.bralavan.draw.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.media.Sound;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.Calls;

/**
 * The fixed mdpi size keeps the hard-coded pixel positions valid: the tray bound and the 195 x 130
 * cells checked below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleDetailActivityTest {
    /**
     * The track is registered with ShadowMediaPlayer below with a 600 000 ms duration, so the
     * background music can be prepared.
     */
    static final String MUSIC = "https://dbp-resource.cdn.bcebos.com/21958a28-c22c-15bf-4c0d-96899a76388a/A%20Day%20to%20Remember%20-%20FiftySounds.mp3";
    /** Pieces left of this are on the board; the tray is at 1030..1219. */
    static final int TRAY = 1000;

    /** The pieces waiting in the tray, top slot first. */
    static List<DraggableImage> tray(RelativeLayout page) {
        // Tray pieces are told apart from board pieces only by a left edge at or beyond TRAY.
        List<DraggableImage> pieces = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            if (v instanceof DraggableImage && v.getLeft() >= TRAY) pieces.add((DraggableImage) v);
        }
        // Sorting by top puts the top slot at index 0.
        pieces.sort(Comparator.comparingInt(View::getTop));
        return pieces;
    }

    /** Drags a piece from the tray onto the middle of a cell of the board; true when it snapped there. */
    static boolean dropOn(DraggableImage piece, View board, int across, int down, int cell) {
        // Converts a cell index into the screen centre of that cell. The column is cell % across
        // and the row is cell / across. For example, cell 5 on a 4 x 4 board 780 px wide gives
        // column 1 and x = left + 3 * 780 / 4 / 2 = left + 292.
        int[] p = new int[2], b = new int[2];
        piece.getLocationOnScreen(p);
        board.getLocationOnScreen(b);
        Calls.drag(piece, p[0] + piece.getWidth() / 2, p[1] + piece.getHeight() / 2,
                b[0] + (cell % across * 2 + 1) * board.getWidth() / across / 2,
                b[1] + (cell / across * 2 + 1) * board.getHeight() / down / 2);
        // A snapped piece now sits on the board, left of TRAY. A piece that did not fit is still
        // at or beyond it.
        return piece.getLeft() < TRAY;
    }

    static Bitmap picture(ImageView origin) {
        // The original is shown as a RoundedDrawable. Its source bitmap is the unrounded picture
        // used as the reference.
        return ((RoundedDrawable) origin.getDrawable()).getSourceBitmap();
    }

    @Test
    public void aPuzzleDraggedIntoPlaceGetsItsStarsAndTheListShowsItUnderThatStarTab() throws Exception {
        String rival = Calls.login("13800000721"), token = Calls.login("13800000722");
        // The rival finishes puzzle 7 in 900 seconds before this player starts, which the result
        // later counts as one player beaten.
        Calls.post(rival, "puzzle-finish", new JSONObject().put("puzzle_id", 7).put("seconds", 900));
        config.setToken(token);
        config.isVip = false;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC), new ShadowMediaPlayer.MediaInfo(600_000, 0));

        // puzzle 7 in the list (4 x 4 pieces) opens the game
        ActivityController<PuzzleListActivity> list = Robolectric.buildActivity(PuzzleListActivity.class).setup();
        // Cell index 6 is the seventh puzzle, and the intent check confirms it has id 7.
        PuzzleListActivityTest.cell(list.get(), 6).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("id", 0));
        ActivityController<PuzzleDetailActivity> game = Robolectric.buildActivity(PuzzleDetailActivity.class, intent).setup();
        PuzzleDetailActivity screen = game.get();
        RelativeLayout page = screen.findViewById(R.id.page);
        View board = screen.findViewById(R.id.white_bg), popup = screen.findViewById(R.id.result_popup);
        ImageView origin = screen.findViewById(R.id.origin_image);
        // The tray holds four pieces at a time; as each is placed, the next one takes its slot.
        Calls.waitFor(() -> tray(page).size() == 4);

        // the original first, then the board; the eye button shows it again
        assertEquals(View.VISIBLE, origin.getVisibility());
        // After 1500 ms of main-looper time the original has been hidden and the board is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, origin.getVisibility());
        screen.findViewById(R.id.show_btn).performClick();
        assertEquals(View.VISIBLE, origin.getVisibility());
        screen.findViewById(R.id.show_btn).performClick();
        assertEquals(View.GONE, origin.getVisibility());
        // Waits until the music is cached under audio_cache with the name Sound.cacheFileName
        // gives.
        Calls.waitFor(() -> new File(screen.getCacheDir(), "audio_cache/" + Sound.cacheFileName(MUSIC)).length() > 0);

        // each piece from the tray tried on the cells until it snaps; the next piece takes its slot
        for (int placed = 0; placed < 16; placed++) {
            DraggableImage piece = tray(page).get(0);
            int cell = 0;
            while (cell < 16 && !dropOn(piece, board, 4, 4, cell)) cell++;
            assertTrue("a piece fits no cell", cell < 16);
        }
        assertEquals(0, tray(page).size());
        // the placed pieces, knobs in holes, make up the picture: across the middle of every inner edge
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (!(page.getChildAt(i) instanceof DraggableImage)) continue;
            canvas.save();
            canvas.translate(page.getChildAt(i).getLeft(), page.getChildAt(i).getTop());
            page.getChildAt(i).draw(canvas);
            canvas.restore();
        }
        // Subtracting the page's screen position from the board's turns board coordinates into
        // positions in the page bitmap.
        int[] b = new int[2], o = new int[2];
        board.getLocationOnScreen(b);
        page.getLocationOnScreen(o);
        for (int k = 0; k < 4; k++) {
            for (int edge = 1; edge < 4; edge++) {
                for (int d : new int[]{-15, 15}) {
                    // Cells are 195 x 130 px. The checks sample 15 px on each side of every inner
                    // edge, along the middle of a row or column. For edge 1, k 0 and d -15 the
                    // points are (180, 65) and (97, 115).
                    int[][] points = {{edge * 195 + d, k * 130 + 65}, {k * 195 + 97, edge * 130 + d}};
                    for (int[] xy : points) {
                        assertEquals(picture(origin).getPixel(xy[0], xy[1]), shot.getPixel(b[0] - o[0] + xy[0], b[1] - o[1] + xy[1]));
                    }
                }
            }
        }

        // the finish: the stars the replacement gave, the time, the one slower player beaten
        Calls.waitFor(() -> popup.getVisibility() == View.VISIBLE);
        // Finds which result image is shown and takes its index plus one as the star count. If
        // none matches, the count stays 0.
        int stars = 0;
        ImageView starImage = screen.findViewById(R.id.starImage);
        int[] pops = {R.drawable.puzzle_result_pop1, R.drawable.puzzle_result_pop2, R.drawable.puzzle_result_pop3};
        for (int s = 0; s < 3; s++) {
            if (starImage.getDrawable().getConstantState() == screen.getDrawable(pops[s]).getConstantState()) stars = s + 1;
        }
        assertTrue(stars > 0);
        assertTrue(((TextView) screen.findViewById(R.id.use_time_text)).getText().toString().matches("\\d+秒"));
        // The rival's 900-second finish is the one result this run beats.
        assertEquals("成功超过1人", ((TextView) screen.findViewById(R.id.over_number_text)).getText().toString());

        // again: the same picture, newly cut, its pieces shuffled into the tray
        Bitmap played = picture(origin);
        screen.findViewById(R.id.again_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, popup.getVisibility());
        List<DraggableImage> again = tray(page);
        int inOrder = 0;
        // Drops the first four tray pieces on cells 0 to 3. If all four snapped, the shuffle would
        // have handed them out in solved order.
        for (int i = 0; i < 4; i++) if (dropOn(again.get(i), board, 4, 4, i)) inOrder++;
        assertTrue("pieces come in solved order", inOrder < 4);

        // next: the puzzle after it
        screen.findViewById(R.id.next_btn).performClick();
        Calls.waitFor(() -> picture(origin) != played);
        // Asks the backend for the puzzle after 7 and compares a pixel of its big image with the
        // picture now shown.
        String next = Calls.post(token, "puzzle", new JSONObject().put("id", 7).put("next", true))
                .getJSONObject("data").getJSONObject("puzzle").getString("image_big");
        assertEquals(Calls.picture(next).getPixel(5, 5), picture(origin).getPixel(5, 5));

        // back in the list: the puzzle under its star tab
        game.pause().stop().destroy();
        list.pause().stop().restart().resume();
        String tab = stars + "颗星";
        Calls.waitFor(() -> PuzzleListActivityTest.tabs(list.get()).contains(tab));
        LinearLayout tabs = list.get().findViewById(R.id.tabs);
        tabs.getChildAt(PuzzleListActivityTest.tabs(list.get()).indexOf(tab)).performClick();
        // Only this one puzzle has been finished, so that tab lists one item, lit with the same
        // number of stars.
        Calls.waitFor(() -> ((RecyclerView) list.get().findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        View done = PuzzleListActivityTest.cell(list.get(), 0);
        assertEquals(stars, PuzzleListActivityTest.litStars(done));
        done.performClick();
        assertEquals(7, shadowOf(list.get()).getNextStartedActivity().getIntExtra("id", 0));
    }
}
