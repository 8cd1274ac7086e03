/*
 * Tests the street level's own play: the first launch that measures frame speed and opens the
 * instructions once, running that speeds up and scores, jumping a hole or falling into it,
 * obstacles that slow the runner, long jumps over trash cans and cats at two speeds, and a flip
 * that lands before it has turned whole.
 */
package com.lordalin.parkourlite.views;

import android.view.View;

import com.lordalin.parkourlite.activities.InstructionsTabActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.AnnoyingObjectType;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.enums.ParkouristAction;
import com.lordalin.parkourlite.model.AnnoyingObject;
import com.lordalin.parkourlite.model.LevelConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StreetTest extends GameHarness {

    @Test
    public void theLevelLoadsTestingTheFpsTheFirstTimeAndOpensTheInstructionsOnce() throws Exception {
        // With true the FPS test runs and the loading view shows until the test ends.
        play(Level.STREET, true);
        assertTrue(renderer.fpsTest);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LoadingView).getVisibility());
        // gpu moves the clock exactly 30 ms per frame, so after 70 frames the measured FPSfactor
        // is expected to be 1, within 0.05.
        gpu.frames(70);
        assertFalse(renderer.fpsTest);
        assertEquals(1f, prefs.getFloat("FPSfactor", 0), 0.05f);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.LoadingView).getVisibility());
        // The instructions open once, showNewHelp is cleared so that they do not open again, and
        // the game waits, paused.
        next(activity, InstructionsTabActivity.class);
        assertFalse(prefs.getBoolean("showNewHelp", true));
        assertEquals(GameState.PAUSED, renderer.gameState);

        // A second play with false skips both: loading is already finished, no activity is
        // started, and play begins at once.
        play(Level.STREET, false);
        assertFalse(renderer.fpsTest);
        assertTrue(renderer.finishLoading);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(GameState.PLAYING, renderer.gameState);
    }

    @Test
    public void theRunnerRunsSpeedsUpAndScores() throws Exception {
        play(Level.STREET, false);
        float speed = renderer.speed;
        gpu.frames(30);
        assertEquals(ParkouristAction.RUNNING, renderer.action);
        assertTrue(renderer.speed > speed);
        assertTrue(renderer.score > 0);
    }

    /** Runs until a hole is just ahead of the runner's front foot; returns it. */
    private GL2DCanvas runToHole() {
        StreetRenderer street = (StreetRenderer) renderer;
        for (int i = 0; i < 3000; i++) {
            // The front foot is taken as 70% of the runner's width past runnerX, the same point
            // later used to check that the hole was cleared.
            float front = renderer.runnerX + renderer.runner.getWidth() * 0.7f;
            for (GL2DCanvas piece : street.road) {
                // A hole counts as just ahead when its left edge lies past the front foot by no
                // more than twice the current speed, so a tap now takes off right before it.
                if (street.isHole(piece) && piece.x > front && piece.x - front <= renderer.speed * 2) {
                    return piece;
                }
            }
            gpu.frames(1);
        }
        // If 3000 frames pass without such a hole, the test fails.
        throw new AssertionError("no hole");
    }

    @Test
    public void aTapJumpsTheRunnerOverAHoleAndWithoutItTheRunnerFallsIn() throws Exception {
        play(Level.STREET, false);
        GL2DCanvas hole = runToHole();
        tap();
        assertEquals(ParkouristAction.JUMPING, renderer.action);
        land();
        assertEquals(GameState.PLAYING, renderer.gameState);
        assertTrue(hole.x + hole.getWidth() < renderer.runnerX + renderer.runner.getWidth() * 0.7f);

        // At the next hole there is no tap, so the runner falls: game over, with the whole runner
        // below y = 0.
        runToHole();
        framesUntilGameOver(200);
        assertEquals(GameState.GAME_OVER, renderer.gameState);
        assertTrue(renderer.runnerY + renderer.runner.getHeight() < 0);
    }

    @Test
    public void anObstacleSlowsTheRunnerByItsHitPowOnce() throws Exception {
        play(Level.STREET, false);
        // At top speed, a cat one runner width ahead is hit within three frames and takes 2 off
        // the speed; the speed then climbs again, so the hit costs speed only once.
        renderer.speed = LevelConfig.getByLevel(Level.STREET).maxSpeed;
        AnnoyingObject cat = obstacle(AnnoyingObjectType.CAT, renderer.runner.getWidth());
        gpu.frames(3);
        assertTrue(cat.hit);
        float slowed = renderer.speed;
        assertEquals(LevelConfig.getByLevel(Level.STREET).maxSpeed - 2, slowed, 0.05f);
        gpu.frames(3);
        assertTrue(renderer.speed > slowed);
    }

    @Test
    public void aLongJumpCarriesTheRunnerOverTrashBinsAndCatsAtTheStartSpeedAndAtTopSpeed() throws Exception {
        play(Level.STREET, false);
        float top = LevelConfig.getByLevel(Level.STREET).maxSpeed;
        for (int i = 0; i < 4; i++) {
            renderer.initLevel();
            // Four runs: trash at half speed, trash at top speed, cat at half speed, cat at top
            // speed (an even i means half speed).
            AnnoyingObject o = obstacle(i < 2 ? AnnoyingObjectType.TRASH : AnnoyingObjectType.CAT, 400);
            float speed = i % 2 == 0 ? top / 2 : top;
            // The speed is pinned every frame while the obstacle closes in, until the gap is at
            // most 16 times the speed plus 25, or 200 frames pass; at speed 10, for example, the
            // jump starts 185 ahead.
            for (int n = 0; n < 200 && o.canvas.x - renderer.runnerX > 16 * speed + 25; n++) {
                renderer.speed = speed;
                gpu.frames(1);
            }
            draw("long_jump", 6);
            land();
            gpu.frames(10);
            // Cleared means the obstacle's right edge is behind runnerX, it was not hit, and the
            // jump cost no speed.
            assertTrue(o.canvas.x + o.canvas.getWidth() < renderer.runnerX);
            assertFalse(o.type.toString(), o.hit);
            assertTrue(renderer.speed >= speed);
        }
    }

    @Test
    public void aFlipNotTurnedWholeByTheLandingGivesNoPointsAndSlowsTheRunner() throws Exception {
        play(Level.STREET, false);
        // Clearing the obstacles leaves the bad landing as the only thing that can slow the
        // runner.
        renderer.annoyingObjects.clear();
        // A jump of 35 and 16 frames before the flip leave the flip too little time to turn whole
        // before the landing.
        renderer.jump(35);
        gpu.frames(16);
        renderer.frontFlip();
        float score = renderer.score;
        land();
        // The score grows by less than 40, and the speed drops to a quarter of the street's top
        // speed.
        assertTrue(renderer.score < score + 40);
        assertEquals(LevelConfig.getByLevel(Level.STREET).maxSpeed / 4, renderer.speed, 0.1f);
    }
}
