/*
 * Drives `ShareActivity` against the test backend. The first test fetches the user's invitation
 * straight from the server, so the expected text and QR code come from the same source the screen
 * uses. It then checks each way out: one listed app, the system chooser with text, and the chooser
 * with a PNG written to the cache and exposed through the app's provider. The second test feeds a
 * token the server rejects and expects the network-error toast.
 */
package com.bralavan.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralavan.draw.config.config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Calls;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void showsTheUsersInvitationAndSharesItAsTextImageOrToAnApp() throws Exception {
        String token = Calls.login("13800000101");
        config.setToken(token);
        // The invitation's `text` and `qrcode` fields become the expected values for every share
        // path below.
        JSONObject invitation = Calls.post(token, "share-app", new JSONObject()).getJSONObject("data");
        String text = invitation.getString("text");
        // an app that takes shared text
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        // Registering one activity with an `ACTION_SEND` "text/plain" filter lets the screen's app
        // list find exactly one target, hence the wait for a child count of 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(chat, new IntentFilter(Intent.ACTION_SEND, "text/plain"));

        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RelativeLayout apps = screen.findViewById(R.id.apks_list);
        ImageView code = screen.findViewById(R.id.code_img);
        // The list and the QR image fill in after setup returns, so both are awaited together.
        Calls.waitFor(() -> apps.getChildCount() == 1 && code.getDrawable() != null);

        apps.getChildAt(0).performClick();
        // Clicking a listed app sends the text straight to that component, with no chooser.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.share_btn).performClick();
        // The share button wraps the `SEND` intent in `ACTION_CHOOSER`; the inner intent travels
        // in `EXTRA_INTENT`.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // the server's QR code of the link goes out as a picture file
        screen.findViewById(R.id.shareimg_btn).performClick();
        // The image share starts only after the picture is produced, so the test waits for the
        // started activity rather than taking the next one at once.
        Intent image = Calls.waitForStarted(screen);
        Uri stream = ((Intent) image.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI carries the app's provider authority, which lets other apps read the
        // cached file.
        assertEquals("com.bralavan.draw.provider", stream.getAuthority());
        byte[] shared = Files.readAllBytes(new File(screen.getCacheDir(), "share_image_cache/share_code.png").toPath());
        // The decoded cache file must match the server's QR picture pixel for pixel.
        assertTrue(BitmapFactory.decodeByteArray(shared, 0, shared.length).sameAs(Calls.picture(invitation.getString("qrcode"))));

        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReplyWithoutTheInvitationIsTold() throws Exception {
        // The backend is started here because this test never calls `Calls.login`.
        Backend.start();
        // a sign-in the server no longer knows: its reply carries no invitation
        config.setToken("no-such-token");
        Robolectric.buildActivity(ShareActivity.class).setup();
        // The toast appears after the failed reply arrives, so the test polls for its exact text.
        Calls.waitFor(() -> "当前网络不好，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
