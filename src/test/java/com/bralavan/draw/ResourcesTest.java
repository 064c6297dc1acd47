/*
 * Inflates the loading dialog's layout and reads the app name in a bare `Application`, checking
 * that the generated ids and string resources match the checked-in layout and values.
 */
package com.bralavan.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Using a plain `Application` keeps the app's own start-up code out of a test that only needs
 * resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void layoutInflatesWithTheCheckedInIds() {
        Application app = RuntimeEnvironment.getApplication();
        // With a null parent, `inflate` returns the layout's root view itself, so `getId` is the
        // root's id.
        View root = LayoutInflater.from(app).inflate(R.layout.dialog_loading, null);
        assertEquals(R.id.dialog_loading_view, root.getId());
        assertTrue(root.findViewById(R.id.tipTextView) instanceof TextView);
        assertEquals("画画", app.getString(R.string.app_name));
    }
}
