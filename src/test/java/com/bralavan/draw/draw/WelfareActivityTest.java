/*
 * Checks WelfareActivity against the welfare data the backend returns to the same login. The first
 * test waits for the images to load, then compares the texts, the image layout and the ExoPlayer
 * that loops the video. It also checks that pausing stops the player and resuming starts it. The
 * second test destroys the screen before the data arrives and checks that no player gets attached
 * afterwards.
 */
package com.bralavan.draw.draw;

import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.locks.LockSupport;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {

    @Test
    public void showsTheWelfareWithItsCodeImagesAndLoopingVideo() throws Exception {
        String token = Calls.login("13800001501");
        // The token is stored in config before the screen is built, so the screen's own request
        // uses this login.
        config.setToken(token);
        // The same GetWelfareData request gives the values the screen should show.
        JSONObject welfare = Calls.click(Calls.ENDPOINT, token, "GetWelfareData", new JSONObject());
        // as the membership screen's welfare button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class);
        ActivityController<WelfareActivity> controller = Robolectric.buildActivity(WelfareActivity.class, intent).setup();
        WelfareActivity screen = controller.get();
        ImageView code = screen.findViewById(R.id.code1), third = screen.findViewById(R.id.little_image3);
        // The images load asynchronously, so the test waits until the code and the last little
        // image have drawables.
        Calls.waitFor(() -> code.getDrawable() != null && third.getDrawable() != null);

        assertEquals(welfare.getString("title"), text(screen, R.id.title));
        assertEquals(welfare.getString("gain_title"), text(screen, R.id.gain_title));
        assertEquals(welfare.getString("gain_desc"), text(screen, R.id.gain_desc));
        // no big image: the three little ones
        assertEquals(View.GONE, screen.findViewById(R.id.big_image).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.little_image_box).getVisibility());
        Player player = ((PlayerView) screen.findViewById(R.id.video)).getPlayer();
        // REPEAT_MODE_ONE replays the single video endlessly.
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());
        // The playing item's URI must be the video address from the data.
        assertEquals(welfare.getString("video"), player.getCurrentMediaItem().localConfiguration.uri.toString());
        // stopped while away, playing again once back
        controller.pause();
        // Pausing the screen puts the player back to idle rather than just holding it.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        controller.resume();
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());

        screen.findViewById(R.id.backBtn).performClick();
        // The back button finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingBeforeTheWelfareArrivesStartsNoVideo() throws Exception {
        config.setToken(Calls.login("13800001511"));
        ActivityController<WelfareActivity> controller = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class)).create().start().resume();
        WelfareActivity screen = controller.get();
        // The screen is destroyed while the request may still be outstanding.
        controller.pause().stop().destroy();
        // the answer has come (the screen logs it) and what it posted has run
        Calls.waitFor(() -> !ShadowLog.getLogsForTag("MyWelfareActivity").isEmpty());
        // The 100 ms wait gives the answer's handler time to post its work to the main looper.
        LockSupport.parkNanos(100_000_000);
        shadowOf(Looper.getMainLooper()).idle();
        // The posted work ran on a destroyed screen and must not have attached a player.
        assertNull(((PlayerView) screen.findViewById(R.id.video)).getPlayer());
    }
}
