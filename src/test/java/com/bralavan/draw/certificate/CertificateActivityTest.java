/*
 * Checks the certificate screen against the test backend in `Calls`. With no entry yet, the empty
 * box opens the picture album. After a red drawing is saved and entered into a competition, the
 * grid holds one certificate labelled with the competition number that `JoinCompetition` returned.
 * Tapping it opens the detail screen, which shows the matching title and the red painting, and
 * back finishes it.
 */
package com.bralavan.draw.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.pictureAlbum.MyPictureAlbumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateActivityTest {

    @Test
    public void aPaintingEnteredInTheCompetitionShowsAsACertificateWithItsDetail() throws Exception {
        String token = Calls.login("13800000201");
        // The token goes into config before any activity is built, so both screens built below run
        // as this user.
        config.setToken(token);

        // none yet: the empty box leads to the album
        CertificateActivity empty = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        // The screen fills itself in after a server reply, so the test waits for the empty box
        // instead of checking it right after setup.
        Calls.waitFor(() -> empty.findViewById(R.id.empty_box).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.empty_box).performClick();
        assertEquals(MyPictureAlbumActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        int id = Calls.saveDrawing(token, Color.RED);
        // The number `JoinCompetition` returns is the one both labels must carry; for example, 7
        // gives the grid label 第7期.
        int n = Calls.click(Calls.ENDPOINT, token, "JoinCompetition", new JSONObject().put("id", id)).getInt("competition");

        CertificateActivity screen = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        // The adapter is set only once the list has arrived, so a null adapter means "not loaded
        // yet".
        Calls.waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.picture_album).getVisibility());
        // The first item's view is built straight from the adapter, so reading its label does not
        // depend on the grid having laid out children.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("第" + n + "期", ((TextView) item.findViewById(R.id.competition_num)).getText().toString());

        item.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CertificateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the exact intent the grid item started, so it gets the
        // same extras the app would pass.
        CertificateDetailActivity shown = Robolectric.buildActivity(CertificateDetailActivity.class, detail).setup().get();
        assertEquals("第" + n + "期画画比赛 优秀作品奖", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        ImageView painting = shown.findViewById(R.id.painting), frame = shown.findViewById(R.id.certificate_box);
        // Both images load asynchronously, and the painting's colour is read only after the
        // painting and the frame both have a drawable.
        Calls.waitFor(() -> painting.getDrawable() != null && frame.getDrawable() != null);
        // The painting must show the colour the drawing was saved with.
        assertEquals(Color.RED, Calls.centre(painting));

        shown.findViewById(R.id.backBtn).performClick();
        assertTrue(shown.isFinishing());
    }
}
