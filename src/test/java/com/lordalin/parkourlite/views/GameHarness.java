package com.lordalin.parkourlite.views;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordalin.parkourlite.AppTest;
import com.lordalin.parkourlite.Gestures;
import com.lordalin.parkourlite.activities.ParkourActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.host.GpuStandIn;

import java.util.Random;

import org.robolectric.Robolectric;

/** A game started as LevelView starts it, drawn through the GPU's stand-in. */
public abstract class GameHarness extends AppTest {

    protected ParkourActivity activity;
    protected ParkourRenderer renderer;
    protected GpuStandIn gpu;
    protected GestureOverlayView overlay;

    /** Opens level; unless firstTime, the FPS test and the instructions were done before. */
    protected ParkourRenderer play(Level level, boolean firstTime) throws Exception {
        if (!firstTime) {
            prefs.edit().putFloat("FPSfactor", 1).putBoolean("showNewHelp", false).commit();
        }
        Intent intent = new Intent(context, ParkourActivity.class).putExtra("level", level.getIndex()).putExtra("character", "RYAN");
        activity = Robolectric.buildActivity(ParkourActivity.class, intent).setup().get();
        overlay = (GestureOverlayView) activity.findViewById(R.id.gestures);
        gpu = new GpuStandIn(activity.findViewById(R.id.GLSurfaceView));
        renderer = (ParkourRenderer) gpu.renderer;
        renderer.random = new Random(7);
        gpu.start(480, 320);
        gpu.frames(1);
        return renderer;
    }

    /** Draws a move's gesture over the game, as the player does. */
    protected void gesture(String name) {
        float[] at = Gestures.startAndEnd(name);
        long now = SystemClock.uptimeMillis();
        overlay.setGesture(Gestures.of(name));
        activity.onGestureStarted(overlay, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        activity.onGestureEnded(overlay, MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, at[2], at[3], 0));
    }

    /** A short tap, which jumps. */
    protected void tap() {
        long now = SystemClock.uptimeMillis();
        activity.onGestureStarted(overlay, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.onGestureEnded(overlay, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 101, 101, 0));
    }

    /** Draws frames until the game is over, at most max; returns how many. */
    protected int framesUntilGameOver(int max) {
        int n = 0;
        while (renderer.gameState != GameState.GAME_OVER && n < max) {
            gpu.frames(1);
            n++;
        }
        return n;
    }
}
