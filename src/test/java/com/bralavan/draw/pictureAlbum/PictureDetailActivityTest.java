/*
 * Exercises PictureDetailActivity as opened from an album cell. It reuses
 * MyPictureAlbumActivityTest's helpers to sign in, save one painting and open its detail. The
 * first test enters the painting, checks that a second tap is refused without another check, and
 * saves the picture to the gallery. The second checks that an erroring network and a painting
 * deleted elsewhere each give the busy toast and leave the join button in its not-entered image.
 * Native graphics mode lets the test compare real pixel colours of the loaded and saved pictures.
 */
package com.bralavan.draw.pictureAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.draw.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import backend.Calls;

/** A painting's detail as an album cell opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDetailActivityTest {

    @Test
    public void theDetailShowsThePaintingEntersItOnceAndSavesItToTheGallery() throws Exception {
        List<ShadowMediaPlayer> players = MyPictureAlbumActivityTest.clips();
        String token = Calls.member("13800001811", true);
        Calls.saveDrawing(token, Color.BLUE);
        MyPictureAlbumActivity album = MyPictureAlbumActivityTest.open().get();
        PictureDetailActivity screen = MyPictureAlbumActivityTest.detail(album, MyPictureAlbumActivityTest.grid(album, 1).getChildAt(0));
        ImageView painting = screen.findViewById(R.id.painting), join = screen.findViewById(R.id.joinMatch);
        Calls.waitFor(() -> painting.getDrawable() != null);
        // A blue centre pixel shows the detail loaded this painting. The join button starts with
        // its not-entered image.
        assertEquals(Color.BLUE, Calls.centre(painting));
        assertTrue(MyPictureAlbumActivityTest.shows(join, R.drawable.btn_bigjoin));

        join.performClick();
        Calls.waitFor(() -> MyPictureAlbumActivityTest.shows(join, R.drawable.btn_bigjoined));
        assertTrue(Calls.played(players, R.raw.album_11));
        // The backend confirms the entry: the painting now carries a competition number above
        // zero.
        assertTrue(MyPictureAlbumActivityTest.album(1).getJSONArray("list").getJSONObject(0).getInt("competition") > 0);
        // entered now: a second tap is refused here, with no second check
        Dialog checked = ShadowDialog.getLatestDialog();
        join.performClick();
        assertTrue(Calls.played(players, R.raw.album_2));
        assertSame(checked, ShadowDialog.getLatestDialog());

        // The gallery stream is taken before the tap, so the bytes decoded below are those written
        // by this save.
        ByteArrayOutputStream gallery = Calls.gallery(screen);
        screen.findViewById(R.id.save_btn).performClick();
        Calls.waitFor(() -> gallery.size() > 0);
        byte[] saved = gallery.toByteArray();
        // Decoding the saved bytes and reading a pixel near the corner shows the blue painting
        // itself was written.
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(saved, 0, saved.length).getPixel(4, 4));
        assertEquals("保存成功，请到相册查看保存画作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCheckOrEntryIsToldAndNotTakenForAnEntry() throws Exception {
        List<ShadowMediaPlayer> players = MyPictureAlbumActivityTest.clips();
        String token = Calls.member("13800001812", true);
        int id = Calls.saveDrawing(token, Color.BLUE);
        MyPictureAlbumActivity album = MyPictureAlbumActivityTest.open().get();
        PictureDetailActivity screen = MyPictureAlbumActivityTest.detail(album, MyPictureAlbumActivityTest.grid(album, 1).getChildAt(0));
        ImageView join = screen.findViewById(R.id.joinMatch);
        // The flower count fills in once the detail has loaded, so the first join tap goes to a
        // loaded screen.
        Calls.waitFor(() -> ((TextView) screen.findViewById(R.id.flower_number)).length() > 0);

        Calls.network(token, "error");
        MyPictureAlbumActivityTest.toldBusy(join);
        Calls.network(token, "");
        // deleted on another device meanwhile: the entry is refused, not announced
        Calls.click(Calls.ENDPOINT, token, "Delete", new JSONObject().put("id", id));
        MyPictureAlbumActivityTest.toldBusy(join);
        assertFalse(Calls.played(players, R.raw.album_11));
        // After both failures the button still shows the not-entered image, so neither reply was
        // taken for an entry.
        assertTrue(MyPictureAlbumActivityTest.shows(join, R.drawable.btn_bigjoin));
    }
}
