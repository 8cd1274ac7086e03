/*
 * Gives every Robolectric test the same app setup before it runs, plus helpers for touches, the
 * next started activity and the text a view draws. host runs before each test, and the helpers
 * depend on what it sets: tap converts dp through Tools, so Tools.density must be set first.
 */
package com.lordalin.parkourlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordalin.parkourlite.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for every test, and what tests share: preferences, touches, drawn text. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;
    protected SharedPreferences prefs;

    @Before
    public void host() {
        // Every media source reports a duration of 3,600,000 ms and no preparation delay, so media
        // players in the activities can prepare without real sound files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        context = RuntimeEnvironment.getApplication();
        // As MenuActivity.onCreate sets it, the way the app always starts.
        Tools.density = context.getResources().getDisplayMetrics().density;
        // Mode 0 is MODE_PRIVATE; tests read and write the app's own preferences through this.
        prefs = context.getSharedPreferences("Parkour Lite", 0);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, so work posted by a click or touch is done
        // before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at (x, y) dp. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 50 ms after the down; tap takes dp, so
        // both coordinates are converted to pixels.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Tools.dipToPixel(x), Tools.dipToPixel(y), 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, Tools.dipToPixel(x), Tools.dipToPixel(y), 0));
        idle();
    }

    /** The activity that activity started last, started in its turn. */
    protected static <T extends Activity> T next(Activity activity, Class<T> expected) {
        // Each call takes the next queued intent off the activity's record, so a second call
        // returns the intent started after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the activity from the same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts that view draws. */
    protected static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view not laid out yet has zero width or height, and createBitmap rejects zero, so each
        // side is at least 1 px.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }
}
