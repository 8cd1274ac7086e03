/*
 * Plays the City and Construction levels frame by frame through GameHarness, sharing its renderer,
 * GPU driver and gestures. play(pieces, rolls, check) acts as a player would: it measures the
 * distance to the edge of the floor under the runner with toEdge() and draws a long jump near each
 * edge. When rolls is set, it also draws a roll before each demolition ball. It restarts the level
 * after each game over and calls check after every step. The tests count ended runs, follow the
 * boxes the plane throws, watch platforms and beams move, and check which textures Build and
 * Platform bind on a screen 480 wide.
 */
package com.lordalin.parkourlite.views;

import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.enums.ParkouristAction;
import com.lordalin.parkourlite.model.AnnoyingObject;
import com.lordalin.parkourlite.model.Beam;
import com.lordalin.parkourlite.model.Build;
import com.lordalin.parkourlite.model.DemolitionBall;
import com.lordalin.parkourlite.model.Platform;
import com.lordalin.parkourlite.utils.Tools;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The city and the construction site. */
public class CityAndSiteTest extends GameHarness {

    /** The distance from the runner's front foot to the edge of the floor piece under it, or -1. */
    private float toEdge() {
        // The front foot is taken at 70% of the runner's width: at runnerX 100 with width 50 it
        // lies at 135, and a floor piece from 0 to 200 gives 65.
        float front = renderer.runnerX + renderer.runner.getWidth() * 0.7f;
        for (int i = 0; i < renderer.floorCount(); i++) {
            if (renderer.floorLeft(i) <= front && front <= renderer.floorRight(i)) {
                return renderer.floorRight(i) - front;
            }
        }
        return -1;
    }

    @Test
    public void theCityRunnerJumpsGapsBetweenRoofsAndNoPlaneFliesAtAStartOrATryAgain() throws Exception {
        play(Level.CITY, false);
        for (int i = 0; i < 40; i++) {
            assertNull(renderer.airplane);
            // Each initLevel starts the level again, so 40 fresh starts are checked for a plane.
            renderer.initLevel();
        }
        // Jumping five edges without rolling must end no run.
        assertEquals(0, play(5, false, () -> { }));
    }

    /**
     * Game overs that play() counts as caused by a ball; the count is not reset between play()
     * calls in one test.
     */
    private int ballEnds;

    /**
     * Plays over that many roofs or platforms as a player does: a long jump at each edge and, if it
     * rolls, a roll as each ball comes; after each move, check looks at the game. Returns how many
     * runs ended, each tried again; ballEnds counts those that a ball ended.
     */
    private int play(int pieces, boolean rolls, Runnable check) {
        int passed = 0;
        int ended = 0;
        for (int i = 0; i < 20000 && passed < pieces; i++) {
            if (renderer.gameState == GameState.GAME_OVER) {
                ended++;
                // A game over counts as a ball's when runnerY plus the runner's height is zero or
                // more.
                ballEnds += renderer.runnerY + renderer.runner.getHeight() >= 0 ? 1 : 0;
                renderer.initLevel();
            }
            float toEdge = toEdge();
            boolean ballComing = false;
            // Without rolls the loop goes over an empty list, so the renderer is cast to
            // StructureRenderer only when rolls is set.
            for (DemolitionBall ball : rolls ? ((StructureRenderer) renderer).balls : new ArrayList<DemolitionBall>()) {
                float ahead = ball.canvasDemolitionBall.x - renderer.runnerX;
                // A visible ball counts as coming when it lies between one runner width behind and
                // 6 speed steps plus 100 ahead; at speed 10 that is up to 160 ahead.
                ballComing |= ball.show && ahead > -renderer.runner.getWidth() && ahead < 6 * renderer.speed + 100;
            }
            // A jump is drawn within 8 speed steps of an edge, 80 at speed 10, but a roll only
            // when the edge is more than 13 steps away, 130, so a roll is not started close to an
            // edge.
            if (!renderer.airborne && toEdge >= 0 && toEdge <= renderer.speed * 8) {
                draw("long_jump", 6);
                passed++;
            } else if (ballComing && !renderer.airborne && renderer.action != ParkouristAction.ROLLING && toEdge > renderer.speed * 13) {
                draw("roll", 5);
            } else {
                gpu.frames(1);
            }
            check.run();
        }
        // Each long jump counts as one piece, so this fails if 20000 steps were not enough.
        assertEquals(pieces, passed);
        return ended;
    }

    @Test
    public void aRunnerThatRollsAsEachBallComesIsNeverEndedByABallAndOneThatDoesNotIs() throws Exception {
        play(Level.CONSTRUCTION, false);
        play(100, true, () -> { });
        assertEquals(0, ballEnds);
        play(30, false, () -> { });
        // The run without rolls follows on from the first run, and a ball must end it at least
        // once.
        assertTrue(ballEnds > 0);
    }

    @Test
    public void eachPlaneThrowsItsBoxesApartOntoTheRoofsUnderThem() throws Exception {
        play(Level.CONSTRUCTION, false);
        List<AnnoyingObject> boxes = new ArrayList<>();
        List<Float> apart = new ArrayList<>();
        Object[] planeAndBox = new Object[2];
        play(60, true, () -> {
            for (AnnoyingObject box : renderer.annoyingObjects) {
                if (!boxes.contains(box)) {
                    boxes.add(box);
                    // A distance is recorded only between two boxes first seen one after the other
                    // while the same plane is in the air.
                    if (renderer.airplane != null && planeAndBox[0] == renderer.airplane) {
                        apart.add(((AnnoyingObject) planeAndBox[1]).canvas.x - box.canvas.x);
                    }
                    planeAndBox[0] = renderer.airplane;
                    planeAndBox[1] = box;
                }
                // A box passes while its y is greater than its limitFloor or its limitFloor is
                // negative; otherwise some floor piece must have that top and span the box's x.
                boolean onARoof = box.canvas.y > box.limitFloor || box.limitFloor < 0;
                for (int i = 0; i < renderer.floorCount(); i++) {
                    onARoof |= renderer.floorTop(i) == box.limitFloor && renderer.floorLeft(i) <= box.canvas.x && renderer.floorRight(i) >= box.canvas.x;
                }
                assertTrue(onARoof);
            }
        });
        assertTrue(apart.size() > 2);
        for (float distance : apart) {
            assertTrue(distance >= renderer.canvas(R.drawable.box).getWidth());
        }
    }

    @Test
    public void platformsShakeUnderTheRunnerAndBeamsSwing() throws Exception {
        play(Level.CONSTRUCTION, false);
        StructureRenderer site = (StructureRenderer) renderer;
        play(1, false, () -> { });
        land();
        Platform under = site.platforms.get(0);
        for (Platform platform : site.platforms) {
            // The loop keeps the last platform in list order whose x is left of the runner's
            // centre.
            under = platform.getX() < renderer.runnerX + renderer.runner.getWidth() / 2f ? platform : under;
        }
        gpu.frames(1);
        assertTrue(under.xShake != 0 || under.yShake != 0);
        gpu.frames(10);
        // Ten frames later the side-to-side shake has died out.
        assertEquals(0, under.xShake, 0);

        Beam beam = site.addBeam(renderer.runnerX + 100);
        // The beam's swing is its drawn x minus its own x; ten frames later it must differ by more
        // than 0.5.
        float swing = beam.canvasBeam.x - beam.x;
        gpu.frames(10);
        assertNotEquals(swing, beam.canvasBeam.x - beam.x, 0.5f);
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
            // The third argument is what glBindTexture receives, so the recorded ids 1 to 6 name
            // the canvases.
            canvases[i] = new GL2DCanvas(128, 100, i + 1);
        }
        Build build = new Build(100, canvases[0], canvases[1], canvases[2]);
        build.setX(-200);
        build.draw(gl);
        // At x -200 the first of the build's three canvases is not drawn; at x 300 the platform's
        // third canvas is not drawn.
        assertEquals(List.of(2, 3), drawn);
        drawn.clear();
        Platform platform = new Platform(100, canvases[3], canvases[4], canvases[5]);
        platform.setX(300);
        platform.draw(gl);
        assertEquals(List.of(4, 5), drawn);
    }
}
