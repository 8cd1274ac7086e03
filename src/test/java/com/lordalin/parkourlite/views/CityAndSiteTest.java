package com.lordalin.parkourlite.views;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.AnnoyingObjectType;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.enums.ParkouristAction;
import com.lordalin.parkourlite.model.AnnoyingObject;
import com.lordalin.parkourlite.model.Beam;
import com.lordalin.parkourlite.model.Build;
import com.lordalin.parkourlite.model.Platform;
import com.lordalin.parkourlite.utils.Tools;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city and the construction site. */
public class CityAndSiteTest extends GameHarness {

    /** Runs to the end of the piece under the runner and long-jumps; true if it lands on the next piece. */
    private boolean jumpTheNextGap(List<?> pieces) {
        Object next = null;
        while (next == null) {
            float front = renderer.runnerX + renderer.runner.getWidth() * 0.7f;
            for (int i = 0; i + 1 < pieces.size(); i++) {
                float toEdge = renderer.floorRight(i) - front;
                if (!renderer.airborne && toEdge >= 0 && toEdge <= renderer.speed * 2) {
                    next = pieces.get(i + 1);
                }
            }
            if (next == null) {
                gpu.frames(1);
            }
        }
        gesture("long_jump");
        do {
            gpu.frames(1);
        } while (renderer.airborne && renderer.gameState == GameState.PLAYING);
        return renderer.gameState == GameState.PLAYING && !renderer.knocked && renderer.runnerY == renderer.floorTop(pieces.indexOf(next));
    }

    /** The shared jobs: game over and the rank dialog, try again, pause and resume, quit. */
    private void sharedJobs() {
        framesUntilGameOver(3000);
        idle();
        AlertDialog rank = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your score: " + (int) renderer.score, shadowOf(rank).getTitle());
        rank.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GameState.PLAYING, renderer.gameState);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(GameState.PAUSED, renderer.gameState);
        tap();
        assertEquals(GameState.PLAYING, renderer.gameState);
        shadowOf(activity).clickMenuItem(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCityRunnerJumpsGapsBetweenRoofsAndFallsIntoOneItDoesNotJump() throws Exception {
        prefs.edit().putInt("levelAchieved", 1).commit();
        play(Level.CITY, false);
        for (int i = 0; i < 3; i++) {
            assertTrue(jumpTheNextGap(((CityRenderer) renderer).builds));
        }
        renderer.score = 3999.9f;
        gpu.frames(2);
        assertEquals(2, prefs.getInt("levelAchieved", 0));
        sharedJobs();
    }

    @Test
    public void aPlanesBoxFallsOntoTheRoofUnderItAndSlowsTheRunner() throws Exception {
        play(Level.CITY, false);
        AnnoyingObject box = null;
        while (box == null) {
            renderer.annoyingObjects.clear();
            renderer.airplane = null;
            while (renderer.airplane == null) {
                renderer.maybeLaunchAirplane();
            }
            while (renderer.annoyingObjects.isEmpty()) {
                gpu.frames(1);
            }
            if (renderer.annoyingObjects.get(0).limitFloor > 0) {
                box = renderer.annoyingObjects.get(0);
            }
        }
        assertEquals(AnnoyingObjectType.BOX, box.type);
        assertTrue(box.canvas.y > box.limitFloor);
        while (box.canvas.y > box.limitFloor) {
            gpu.frames(1);
        }
        boolean onARoof = false;
        for (Build build : ((CityRenderer) renderer).builds) {
            onARoof |= build.roof == box.limitFloor && build.getX() <= box.canvas.x && build.getX() + build.getWidth() >= box.canvas.x;
        }
        assertTrue(onARoof);

        renderer.speed = 5;
        box.canvas.x = renderer.runnerX + renderer.runner.getWidth() / 2f;
        box.canvas.y = renderer.runnerY;
        gpu.frames(1);
        assertTrue(box.hit);
        assertTrue(renderer.speed < 5 - Tools.dipFloatToPixel(0.9f));
    }

    @Test
    public void platformsCarryAndShakeUnderTheRunnerBallsEndARunUnlessItRollsAndBeamsSwing() throws Exception {
        play(Level.CONSTRUCTION, false);
        StructureRenderer site = (StructureRenderer) renderer;
        assertTrue(jumpTheNextGap(site.platforms));
        Platform under = site.platforms.get(site.platforms.size() - 1);
        for (Platform platform : site.platforms) {
            if (platform.roof == renderer.runnerY && platform.getX() < renderer.runnerX + renderer.runner.getWidth() / 2f) {
                under = platform;
            }
        }
        gpu.frames(1);
        assertTrue(under.xShake != 0 || under.yShake != 0);
        gpu.frames(10);
        assertEquals(0, under.xShake, 0);

        Beam beam = site.addBeam(renderer.runnerX + 100);
        float swing = beam.canvasBeam.x - beam.x;
        gpu.frames(10);
        assertNotEquals(swing, beam.canvasBeam.x - beam.x, 0.5f);

        renderer.roll(true);
        site.addBall(renderer.runnerX + renderer.runner.getWidth() / 2f, renderer.runnerY);
        gpu.frames(15);
        assertEquals(ParkouristAction.ROLLING, renderer.action);
        assertEquals(GameState.PLAYING, renderer.gameState);
        site.balls.clear();
        site.addBall(renderer.runnerX + renderer.runner.getWidth() / 2f, renderer.runnerY);
        gpu.frames(1);
        renderer.roll(false);
        assertTrue(framesUntilGameOver(60) < 60);
        assertTrue(renderer.runnerY >= 0);
        sharedJobs();
    }

    @Test
    public void buildsAndPlatformsDrawEveryCanvasOnScreenAndNoneOff() {
        Tools.sWidth = 480;
        List<Integer> drawn = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
            if (method.getName().equals("glBindTexture")) {
                drawn.add((Integer) args[1]);
            }
            return null;
        });
        GL2DCanvas[] canvases = new GL2DCanvas[6];
        for (int i = 0; i < canvases.length; i++) {
            canvases[i] = new GL2DCanvas(128, 100, i + 1);
        }
        Build build = new Build(100, canvases[0], canvases[1], canvases[2]);
        build.setX(-200);
        build.draw(gl);
        assertEquals(List.of(2, 3), drawn);
        drawn.clear();
        Platform platform = new Platform(100, canvases[3], canvases[4], canvases[5]);
        platform.setX(300);
        platform.draw(gl);
        assertEquals(List.of(4, 5), drawn);
    }
}
