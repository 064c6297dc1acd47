/*
 * Builds a ChatableActivity subclass whose field initializer calls getDrawBrush, which runs when
 * the activity is constructed and before any onCreate. It checks that the list has more than four
 * brushes and that each brush's drawId and showId decode as images.
 */
package com.bralavan.draw.draw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.bralavan.draw.ChatableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawBrushTest {

    public static class Screen extends ChatableActivity {
        // as DrawActivity, AiDrawActivity and ColoringActivity do, before onCreate
        final List<DrawBrush> brushes = getDrawBrush();
    }

    @Test
    public void brushesAreBuiltBeforeOnCreateAndTheirImagesDecode() {
        // get() without setup only constructs the activity, so the list comes from the field
        // initializer alone.
        List<DrawBrush> brushes = Robolectric.buildActivity(Screen.class).get().brushes;
        // More than four brushes means some lie past the four free ones.
        assertTrue(brushes.size() > 4);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (DrawBrush brush : brushes) {
            // Both resources of every brush must decode to a bitmap; a null means the id is not an
            // image.
            assertNotNull(BitmapFactory.decodeResource(res, brush.drawId));
            assertNotNull(BitmapFactory.decodeResource(res, brush.showId));
        }
    }
}
