package com.bralavan.draw.guka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GukaDetailActivityTest {

    @Test
    public void aWorkShowsItsPictureAndLikesIsSavedToTheGalleryAndOnlyItsAuthorDeletesIt() throws Exception {
        String author = Calls.login("13800000301"), fan = Calls.login("13800000302");
        GukaListActivityTest.publish(author, Color.BLUE);
        // Tab 2 lists the author's own works, and the only one is the work just published.
        int id = Calls.post(author, "guka/list", new JSONObject().put("tab", 2).put("page", 1))
                .getJSONObject("data").getJSONArray("myGuka").getJSONObject(0).getInt("ID");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GukaDetailActivity.class);
        intent.putExtra("id", id);

        // another user: the picture, two likes, the download; no delete
        config.setToken(fan);
        GukaDetailActivity screen = Robolectric.buildActivity(GukaDetailActivity.class, intent).setup().get();
        ImageView image = screen.findViewById(R.id.image);
        TextView likes = screen.findViewById(R.id.like_num);
        Calls.waitFor(() -> "0".equals(likes.getText().toString()) && image.getDrawable() != null);
        assertEquals(Color.BLUE, Calls.centre(image));
        assertEquals(View.GONE, screen.findViewById(R.id.delete_btn).getVisibility());
        screen.findViewById(R.id.like_btn).performClick();
        screen.findViewById(R.id.like_btn).performClick();
        // Likes go out a second after the last tap, so idling one second sends them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both taps reach the server as one count of two.
        Calls.waitFor(() -> "2".equals(likes.getText().toString()));

        // Gallery writes are caught only if this is set up before the download tap.
        ByteArrayOutputStream gallery = Calls.gallery(screen);
        screen.findViewById(R.id.download_btn).performClick();
        Calls.waitFor(() -> gallery.size() > 0);
        byte[] saved = gallery.toByteArray();
        // (4, 4) lies inside the solid blue picture.
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(saved, 0, saved.length).getPixel(4, 4));

        // the author: likes refused, delete
        config.setToken(author);
        GukaDetailActivity own = Robolectric.buildActivity(GukaDetailActivity.class, intent).setup().get();
        Calls.waitFor(() -> own.findViewById(R.id.delete_btn).getVisibility() == View.VISIBLE);
        own.findViewById(R.id.like_btn).performClick();
        assertEquals("不能给自己送爱心哦", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.delete_btn).performClick();
        Calls.waitFor(own::isFinishing);
        // Status 1 is what the server gives once the work is deleted.
        assertEquals(1, Calls.post(author, "guka/detail", new JSONObject().put("id", id)).getInt("status"));
        // opened again, the deleted work's refusal is told
        Robolectric.buildActivity(GukaDetailActivity.class, intent).setup();
        Calls.waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
