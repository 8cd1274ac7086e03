package com.lordalin.parkourlite.views;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordalin.parkourlite.AppTest;
import com.lordalin.parkourlite.Gestures;
import com.lordalin.parkourlite.activities.ParkourActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.AnnoyingObjectType;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.host.GpuStandIn;
import com.lordalin.parkourlite.model.AnnoyingObject;

import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;

/** A game started as LevelView starts it, drawn through the GPU's stand-in. */
public abstract class GameHarness extends AppTest {

    protected ActivityController<ParkourActivity> controller;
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
        controller = Robolectric.buildActivity(ParkourActivity.class, intent).setup();
        activity = controller.get();
        overlay = (GestureOverlayView) activity.findViewById(R.id.gestures);
        gpu = new GpuStandIn(activity.findViewById(R.id.GLSurfaceView));
        renderer = (ParkourRenderer) gpu.renderer;
        renderer.random = new Random(7);
        gpu.start(480, 320);
        gpu.frames(1);
        return renderer;
    }

    /** A finger on the game: the event goes to the GestureOverlayView, as on a device. */
    private void touch(int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        overlay.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws a move's shape with a finger, as a hand does it, over that many frames. */
    protected void draw(String name, int frames) {
        float[] points = Gestures.of(name, 1).getStrokes().get(0).points;
        int n = points.length / 2;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, points[0], points[1]);
        for (int i = 1; i < n; i++) {
            gpu.frames(i * frames / (n - 1) - (i - 1) * frames / (n - 1));
            touch(i < n - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, down, points[2 * i], points[2 * i + 1]);
        }
    }

    /** A short tap, which jumps. */
    protected void tap() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 100, 100);
        touch(MotionEvent.ACTION_UP, down, 101, 101);
    }

    /** Draws frames until the runner stands again, at most 100. */
    protected void land() {
        for (int i = 0; i < 100 && renderer.airborne; i++) {
            gpu.frames(1);
        }
        assertFalse(renderer.airborne);
    }

    /** An obstacle of that type on the floor at distance ahead of the runner. */
    protected AnnoyingObject obstacle(AnnoyingObjectType type, float ahead) {
        AnnoyingObject o = new AnnoyingObject();
        o.type = type;
        o.canvas = renderer.canvas(type == AnnoyingObjectType.CAT ? R.drawable.cat : R.drawable.trash);
        o.canvas.x = renderer.runnerX + ahead;
        o.canvas.y = renderer.runnerY;
        o.limitFloor = renderer.runnerY;
        renderer.annoyingObjects.add(o);
        return o;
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
