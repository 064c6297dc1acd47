/*
 * Checks how application start treats a saved sign-in by its age. `start` writes the prefs an
 * earlier sign-in would leave, clears the in-memory token and reruns `onCreate`, so anything in
 * `config.token` afterwards was derived from those prefs. The single test runs in order: a
 * 25-hour-old token must be replaced by a fresh one the server accepts, and then that fresh token,
 * aged 30 days, must be dropped while the privacy consent survives.
 */
package com.bralavan.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.bralavan.draw.config.config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Calls;

/** Token upkeep as the app starts: MainApplication.onCreate run with the prefs an earlier sign-in left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainApplicationTest {

    /**
     * `age` is subtracted from the current time, so the saved timestamp lies `age` milliseconds in
     * the past; 25L * 3600 * 1000 = 90,000,000 ms is 25 hours.
     */
    private static SharedPreferences start(String token, long age) {
        SharedPreferences prefs = Calls.prefs();
        prefs.edit().putString("token", token).putLong("timestamp", System.currentTimeMillis() - age)
                .putInt("versionCode", 1).putBoolean("agreePrivacy", true).commit();
        // Emptying the token before `onCreate` means a token seen afterwards can only have come
        // from the prefs.
        config.setToken("");
        RuntimeEnvironment.getApplication().onCreate();
        return prefs;
    }

    @Test
    public void aDayOldTokenIsRefreshedAndOneOlderThan29DaysIsDroppedKeepingTheConsent() throws Exception {
        String token = Calls.login("13800000910");
        SharedPreferences prefs = start(token, 25L * 3600 * 1000);
        assertEquals(token, config.token);
        // The refresh finishes after `onCreate` returns, so the test waits for the token to change
        // instead of checking it at once.
        Calls.waitFor(() -> !config.token.equals(token));
        String fresh = config.token;
        assertEquals(fresh, prefs.getString("token", ""));
        assertTrue(System.currentTimeMillis() - prefs.getLong("timestamp", 0) < 60_000);
        assertNotNull(Calls.click(Calls.ENDPOINT, fresh, "HomeData", new JSONObject()).optJSONObject("memberInfo"));

        // 30L * 86400 * 1000 = 2,592,000,000 ms; the `L` keeps this in long arithmetic, since as
        // an int it would exceed 2,147,483,647.
        start(fresh, 30L * 86400 * 1000);
        assertEquals("", config.token);
        assertFalse(prefs.contains("token"));
        assertTrue(prefs.getBoolean("agreePrivacy", false));
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent kept in prefs is what keeps the privacy popup hidden on the next home
        // screen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.privacy_popup).getVisibility());
    }
}
