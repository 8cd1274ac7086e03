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
        play(Level.STREET, true);
        assertTrue(renderer.fpsTest);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LoadingView).getVisibility());
        gpu.frames(70);
        assertFalse(renderer.fpsTest);
        assertEquals(1f, prefs.getFloat("FPSfactor", 0), 0.05f);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.LoadingView).getVisibility());
        next(activity, InstructionsTabActivity.class);
        assertFalse(prefs.getBoolean("showNewHelp", true));
        assertEquals(GameState.PAUSED, renderer.gameState);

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
            float front = renderer.runnerX + renderer.runner.getWidth() * 0.7f;
            for (GL2DCanvas piece : street.road) {
                if (street.isHole(piece) && piece.x > front && piece.x - front <= renderer.speed * 2) {
                    return piece;
                }
            }
            gpu.frames(1);
        }
        throw new AssertionError("no hole");
    }

    @Test
    public void aTapJumpsTheRunnerOverAHoleAndWithoutItTheRunnerFallsIn() throws Exception {
        play(Level.STREET, false);
        GL2DCanvas hole = runToHole();
        tap();
        assertEquals(ParkouristAction.JUMPING, renderer.action);
        while (renderer.airborne) {
            gpu.frames(1);
        }
        assertEquals(GameState.PLAYING, renderer.gameState);
        assertTrue(hole.x + hole.getWidth() < renderer.runnerX + renderer.runner.getWidth() * 0.7f);

        runToHole();
        framesUntilGameOver(200);
        assertEquals(GameState.GAME_OVER, renderer.gameState);
        assertTrue(renderer.runnerY + renderer.runner.getHeight() < 0);
    }

    private AnnoyingObject obstacle(AnnoyingObjectType type, int res) {
        AnnoyingObject o = new AnnoyingObject();
        o.type = type;
        o.canvas = renderer.canvas(res);
        o.canvas.x = renderer.runnerX + renderer.runner.getWidth();
        o.canvas.y = renderer.runnerY;
        renderer.annoyingObjects.clear();
        renderer.annoyingObjects.add(o);
        return o;
    }

    @Test
    public void anObstacleSlowsTheRunnerByItsHitPowOnceAndAMonkeyVaultClearsItForPoints() throws Exception {
        play(Level.STREET, false);
        renderer.speed = LevelConfig.getByLevel(Level.STREET).maxSpeed;
        AnnoyingObject cat = obstacle(AnnoyingObjectType.CAT, R.drawable.cat);
        while (!cat.hit) {
            gpu.frames(1);
        }
        float slowed = renderer.speed;
        assertEquals(LevelConfig.getByLevel(Level.STREET).maxSpeed - 2, slowed, 0.05f);
        gpu.frames(3);
        assertTrue(renderer.speed > slowed);

        AnnoyingObject trash = obstacle(AnnoyingObjectType.TRASH, R.drawable.trash);
        float score = renderer.score;
        renderer.monkeyVault();
        while (renderer.airborne) {
            gpu.frames(1);
        }
        assertFalse(trash.hit);
        assertTrue(renderer.score >= score + 100);
    }

    @Test
    public void aFlipNotTurnedWholeByTheLandingGivesNoPointsAndSlowsTheRunner() throws Exception {
        play(Level.STREET, false);
        renderer.annoyingObjects.clear();
        renderer.jump(35);
        while (renderer.vy > 0) {
            gpu.frames(1);
        }
        gpu.frames(2);
        renderer.frontFlip();
        float score = renderer.score;
        while (renderer.airborne) {
            gpu.frames(1);
        }
        assertTrue(renderer.score < score + 40);
        assertEquals(LevelConfig.getByLevel(Level.STREET).maxSpeed / 4, renderer.speed, 0.1f);
    }
}
