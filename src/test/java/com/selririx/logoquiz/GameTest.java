/*
 * Exercises the start and game screens under Robolectric through what a player sees: choice texts
 * per question, button colours after a tap, the saved question number, the hint video and the
 * end-of-questions toast. Each test seeds or reads the qnumber preferences, builds an activity,
 * then idles the main looper via waitFor until asynchronous work such as the logo load, the
 * delayed choices or the posted video load has landed.
 */
package com.selririx.logoquiz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Four choice buttons in screen order, then the hint button; assertChoices pairs choices[i]
     * with BUTTONS[i], so the hint is waited on but never text-checked.
     */
    private static final int[] BUTTONS = {R.id.button, R.id.button2, R.id.button3, R.id.button4, R.id.imageButton};

    @Before
    public void setUp() {
        // Registers Picasso's provider under its authority so Picasso has a context before an
        // activity loads a logo.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selririx.logoquiz.com.squareup.picasso");
    }

    @Test
    public void playOpensTheGameScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.play).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(activity_game.class.getName(), started.getComponent().getClassName());

        activity_game game = Robolectric.buildActivity(activity_game.class, started).setup().get();
        assertNotNull(game.findViewById(R.id.imageView));
        for (int id : BUTTONS) {
            assertNotNull(game.findViewById(id));
        }
        // The AdView here reports loading once loadAd has received a request, so this checks the
        // banner asked for an ad.
        assertTrue(((AdView) game.findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void firstStartShowsTheLogoThenTheChoicesAndHint() throws Exception {
        activity_game game = Robolectric.buildActivity(activity_game.class).setup().get();
        ImageView logo = game.findViewById(R.id.imageView);
        // The logo arrives asynchronously, so poll until the ImageView holds a drawable.
        waitFor(() -> logo.getDrawable() != null);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertChoices(game, "Square Works", "Blue Circle", "Purple Peak", "Orange Box");
    }

    @Test
    public void answerMarksTheTapSavesTheNumberAndLoadsTheNext() throws Exception {
        activity_game game = Robolectric.buildActivity(activity_game.class).setup().get();
        Button but1 = game.findViewById(R.id.button), but2 = game.findViewById(R.id.button2);
        assertChoices(game, "Square Works", "Blue Circle", "Purple Peak", "Orange Box");

        but1.performClick();
        but2.performClick(); // a second tap in the pause moves on no further
        assertEquals(Color.RED, ((ColorDrawable) but1.getBackground()).getColor());
        assertEquals(Color.GREEN, ((ColorDrawable) but2.getBackground()).getColor());
        // Only one answer is counted: num goes from 0 to 1, not 2.
        assertEquals(1, qnumber().getInt("num", 0));

        // The next logo may already be on its way back; its choices wait 3 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One simulated second after the taps, all five views are hidden while the next choices
        // are held back.
        for (int id : BUTTONS) {
            assertEquals(View.INVISIBLE, game.findViewById(id).getVisibility());
        }
        // Both recoloured buttons are back on the but drawable before the next question shows.
        assertEquals(R.drawable.but, shadowOf(but1.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.but, shadowOf(but2.getBackground()).getCreatedFromResId());

        // Question 1's order; assertChoices keeps idling past the 3 s delay until the views
        // reappear.
        assertChoices(game, "Orange Box", "Blue Circle", "Purple Peak", "Square Works");
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageView).getVisibility());
        but1.performClick();
        assertEquals(Color.GREEN, ((ColorDrawable) but1.getBackground()).getColor());
        // Only the tapped button is recoloured this time, so but2 keeps its drawable.
        assertFalse(but2.getBackground() instanceof ColorDrawable);
        assertEquals(2, qnumber().getInt("num", 0));
    }

    @Test
    public void newStartContinuesAtTheSavedNumber() throws Exception {
        // commit() writes synchronously, so the activity built next reads 2 and starts at the
        // third question.
        qnumber().edit().putInt("num", 2).commit();
        activity_game game = Robolectric.buildActivity(activity_game.class).setup().get();
        assertChoices(game, "Blue Circle", "Orange Box", "Square Works", "Purple Peak");
    }

    @Test
    public void hintPlaysTheVideoAndHidesOneWrongChoice() throws Exception {
        qnumber().edit().putInt("num", 1).commit();
        activity_game game = Robolectric.buildActivity(activity_game.class).setup().get();
        Button hint = game.findViewById(R.id.imageButton);
        // Question 1 puts Orange Box on the first button, the one the earlier test shows turning
        // green.
        assertChoices(game, "Orange Box");

        hint.performClick();
        // The hint hides one wrong choice, here Blue Circle on button2, and leaves the other
        // three.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.button2).getVisibility());
        for (int id : new int[] {R.id.button, R.id.button3, R.id.button4}) {
            assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, hint.getVisibility());

        // The next video is still loading: a tap does nothing until it has.
        hint.setVisibility(View.VISIBLE);
        // The previous show() cleared loaded and the next load is still only posted, so this tap
        // is ignored.
        hint.performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Runs the posted load, which marks the video loaded and calls onRewardedVideoAdLoaded.
        shadowOf(getMainLooper()).idle();
        hint.performClick();
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void destroyedGameScreenPlaysNoVideo() {
        ActivityController<activity_game> controller = Robolectric.buildActivity(activity_game.class).setup();
        Button hint = controller.get().findViewById(R.id.imageButton);
        hint.setVisibility(View.VISIBLE);
        controller.pause().stop().destroy();
        hint.performClick();
        // After destroy a tap must not play a video, so the hint stays visible.
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void outOfQuestionsToastsAndStartsMainActivity() throws Exception {
        qnumber().edit().putInt("num", 3).commit();
        activity_game game = Robolectric.buildActivity(activity_game.class).setup().get();
        // The toast may come only after asynchronous work, so poll for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We are out of questions, come back later for more!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private static SharedPreferences qnumber() {
        // The tests seed and read the saved question number through this preferences file and its
        // num key.
        return RuntimeEnvironment.getApplication().getSharedPreferences("qnumber", Context.MODE_PRIVATE);
    }

    /** Waits for the four choices and the hint button, then checks the choices' texts. */
    private static void assertChoices(activity_game game, String... choices) throws Exception {
        for (int id : BUTTONS) {
            View view = game.findViewById(id);
            waitFor(() -> view.getVisibility() == View.VISIBLE);
        }
        // Fewer strings check only a prefix of BUTTONS; one string checks R.id.button alone.
        for (int i = 0; i < choices.length; i++) {
            assertEquals(choices[i], ((Button) game.findViewById(BUTTONS[i])).getText().toString());
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 20000 ms; the loop asserts before each retry, so a condition that
        // never holds fails with timed out.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the main looper's simulated clock 100 ms so posted and delayed messages
            // run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep gives work on other threads time to finish.
            Thread.sleep(20);
        }
    }
}
