/*
 * Opens WebViewActivity for each of config's privacy and membership URLs and checks that the web
 * view loaded the URL passed in the "url" extra. It fetches the same URL over OkHttp to check the
 * local backend answers 200 with HTML, and checks that the back button finishes the screen.
 */
package com.bralavan.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bralavan.draw.config.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsThePrivacyAndMembershipPagesTheServerServesAndGoesBack() throws Exception {
        // The backend has to be up before the pages are fetched.
        Backend.start();
        for (String url : new String[]{config.privacyUrl, config.memberExplainUrl}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
            intent.putExtra("url", url);
            WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
            // The try block closes the response.
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, page.code());
                assertTrue(page.header("Content-Type").startsWith("text/html"));
            }
            screen.findViewById(R.id.backBtn).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
