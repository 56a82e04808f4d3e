package com.selririx.logoquiz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selririx.logoquiz.com.squareup.picasso");
    }

    @Test
    public void playOpensTheGameScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.play).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(activity_game.class.getName(), started.getComponent().getClassName());

        activity_game game = Robolectric.buildActivity(activity_game.class, started).setup().get();
        for (int id : new int[] {R.id.imageView, R.id.button, R.id.button2, R.id.button3, R.id.button4, R.id.imageButton}) {
            assertNotNull(game.findViewById(id));
        }
        assertTrue(((AdView) game.findViewById(R.id.adView)).isLoading());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
