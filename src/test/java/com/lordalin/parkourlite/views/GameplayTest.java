/*
 * Plays the street level and checks the rules that every level shares: each drawn stroke starts
 * its own move, and a flip scores once it lands; passing the unlock score unlocks the next level
 * only once; falling opens a rank dialog whose buttons restart the level or save and send the
 * score; the local table refuses a score that twenty stored scores match or beat; and a key, a tap
 * and the options menu pause, resume and steer the game. Each test calls play(...) to start the
 * level, moves time only in whole frames through gpu, and checks the renderer's public fields and
 * the shared preferences.
 */
package com.lordalin.parkourlite.views;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordalin.parkourlite.activities.InstructionsTabActivity;
import com.lordalin.parkourlite.activities.LevelActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.activities.TrickActivity;
import com.lordalin.parkourlite.adapters.ScoreDBAdapter;
import com.lordalin.parkourlite.enums.AnnoyingObjectType;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.enums.ParkouristAction;
import com.lordalin.parkourlite.host.ScoreServerStandIn;
import com.lordalin.parkourlite.model.AnnoyingObject;
import com.lordalin.parkourlite.model.PlayerScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a game on every level shares, played on the street. */
public class GameplayTest extends GameHarness {

    /** A line upwards and at once a flip's shape: the runner turns a whole turn before it lands, for the flip's points. */
    private void jumpThenFlip(String flip, ParkouristAction expected) {
        // The flip is drawn while the runner is still in the air from this jump; a flip drawn from
        // the ground is checked separately in the main test.
        draw("long_jump", 6);
        assertEquals(ParkouristAction.JUMPING, renderer.action);
        draw(flip, 13);
        assertEquals(flip, expected, renderer.action);
        // The score is read before land() so that the check covers what the landing adds; it uses
        // >= rather than == because running keeps adding points during the frames in the air.
        float score = renderer.score;
        land();
        assertTrue(flip, renderer.score >= score + expected.score);
    }

    @Test
    public void eachStrokeIsAMoveOfItsOwnAndEveryFlipLandsWholeForItsPointsAndToastsOnceWhenFirstDiscovered() throws Exception {
        // With false the level starts without the first-launch FPS test and instructions, which
        // StreetTest checks with true.
        play(Level.STREET, false);
        draw("front_jump", 6);
        assertEquals(ParkouristAction.FRONT_JUMPING, renderer.action);
        land();
        draw("roll", 6);
        assertEquals(ParkouristAction.ROLLING, renderer.action);
        // These frames give the roll time to play before the long jump is drawn.
        gpu.frames(5);
        draw("long_jump", 6);
        assertEquals(ParkouristAction.JUMPING, renderer.action);
        land();

        jumpThenFlip("front_flip", ParkouristAction.FRONT_FLIP);
        // Only the first flip of a kind shows a toast naming the trick; the count adds up over the
        // whole test because ShadowToast keeps every toast shown.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("New trick discovered: Front Flip!", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());
        renderer.initLevel();
        jumpThenFlip("back_flip", ParkouristAction.BACK_FLIP);
        assertEquals(2, ShadowToast.shownToastCount());
        jumpThenFlip("side_flip", ParkouristAction.SIDE_FLIP);
        renderer.initLevel();
        float score = renderer.score;
        // Here the flip is drawn straight after initLevel, with no long jump first; the test still
        // expects FRONT_FLIP and its full points once it lands.
        draw("front_flip", 13);
        assertEquals(ParkouristAction.FRONT_FLIP, renderer.action);
        land();
        assertTrue(renderer.score >= score + ParkouristAction.FRONT_FLIP.score);
        // The repeated front flip adds no toast, because a trick is announced only when first
        // discovered.
        assertEquals(2, ShadowToast.shownToastCount());

        // The trash can's offset is the runner's width plus 30, near enough that the vault drawn
        // next meets it; hit stays false only if the vault carried the runner over it.
        AnnoyingObject trash = obstacle(AnnoyingObjectType.TRASH, renderer.runner.getWidth() + 30);
        score = renderer.score;
        draw("monkey_vault", 6);
        assertEquals(ParkouristAction.MONKEY_VAULT, renderer.action);
        land();
        assertFalse(trash.hit);
        assertTrue(renderer.score >= score + ParkouristAction.MONKEY_VAULT.score);
    }

    @Test
    public void passingTheUnlockScoreUnlocksTheCityOnce() throws Exception {
        play(Level.STREET, false);
        // The score starts just below the unlock score so that five frames of running pass it;
        // levelAchieved is then expected to become 1, with one toast.
        renderer.score = 3499;
        gpu.frames(5);
        assertEquals(1, prefs.getInt("levelAchieved", 0));
        assertEquals(1, ShadowToast.shownToastCount());
        // Five more frames, still past the unlock score, must not toast again.
        gpu.frames(5);
        assertEquals(1, ShadowToast.shownToastCount());

        // A new LevelActivity reads levelAchieved from the same preferences, so City shows
        // unlocked; a tap at 245,280, where City is expected to be drawn, starts a game with level
        // extra 1.
        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class).setup().get();
        LevelView view = (LevelView) levels.findViewById(R.id.DifficultyView);
        List<String> texts = drawnTexts(view);
        assertTrue(texts.contains("City"));
        assertFalse(texts.contains("This level is locked."));
        tap(view, 245, 280);
        assertEquals(1, shadowOf(levels).getNextStartedActivity().getIntExtra("level", -1));
    }

    /**
     * Lets the runner play with no input until the game is over, then runs pending main-looper
     * work so that the rank dialog is showing before it is read.
     */
    private AlertDialog fall() {
        framesUntilGameOver(5000);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Opens the database anew on each call and reads the scores of every level ("ALL"), so each
     * call sees the rows as they are now.
     */
    private List<PlayerScore> localScores() {
        ScoreDBAdapter db = new ScoreDBAdapter(context).open();
        List<PlayerScore> scores = db.fetchAllPlayersScore("ALL");
        db.close();
        return scores;
    }

    @Test
    public void fallingShowsTheRankDialogWhoseTryAgainRestartsAndSaveAndLeaveStoresAndSends() throws Exception {
        // The server starts before play so that the app has somewhere to send the score when it is
        // saved online.
        ScoreServerStandIn server = new ScoreServerStandIn();
        play(Level.STREET, false);
        AlertDialog rank = fall();
        int score = (int) renderer.score;
        assertTrue(score > 0);
        assertEquals("Your score: " + score, shadowOf(rank).getTitle());
        // globalScore in preferences is expected to equal this single game's score.
        assertEquals(score, prefs.getInt("globalScore", 0));
        ((EditText) rank.findViewById(R.id.nameInput)).setText("");
        // With an empty name, the positive button restarts the level at score 0 and stores nothing
        // locally.
        rank.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GameState.PLAYING, renderer.gameState);
        assertEquals(0, renderer.score, 0.5f);
        assertEquals(0, localScores().size());

        rank = fall();
        ((EditText) rank.findViewById(R.id.nameInput)).setText("Ann");
        ((CheckBox) rank.findViewById(R.id.scoresOnlineCheckbox)).setChecked(true);
        // The negative button finishes the activity and stores "Ann" locally; with the online box
        // checked, it also sends the score.
        rank.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The send completes asynchronously, so this polls up to 100 times, 20 ms apart (about 2
        // s), until the stored row is marked as saved online.
        for (int i = 0; i < 100 && !localScores().get(0).isSavedOnline(); i++) {
            Thread.sleep(20);
        }
        assertEquals("Ann", localScores().get(0).getName());
        assertTrue(localScores().get(0).isSavedOnline());
        // The server received the name as field n and the level's name as field sce.
        assertEquals("Ann", server.scores.get(0).get("n"));
        assertEquals("STREET", server.scores.get(0).get("sce"));
        server.stop();
    }

    @Test
    public void aScoreIsStoredOnlyWhenFewerThanTwentyStoredScoresAreAsGood() throws Exception {
        // Twenty scores of 1000000 fill the table with entries at least as good as any street run
        // can reach.
        ScoreDBAdapter db = new ScoreDBAdapter(context).open();
        for (int i = 0; i < 20; i++) {
            PlayerScore best = new PlayerScore();
            best.setName("Best");
            best.setScore(1000000);
            best.setLevel("CITY");
            db.addPlayerScore(best);
        }
        db.close();
        play(Level.STREET, false);
        AlertDialog rank = fall();
        ((CheckBox) rank.findViewById(R.id.scoresOnlineCheckbox)).setChecked(false);
        rank.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Still 20 rows: the new score is kept out even though it was submitted with the positive
        // button.
        assertEquals(20, localScores().size());
    }

    @Test
    public void aKeyPausesATouchResumesAndTheOptionsMenuWorks() throws Exception {
        // Threads alive before play are recorded so that only the new thread named "Timer-…"
        // (java.util.Timer's naming) is counted, and exactly one is expected.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        play(Level.STREET, false);
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> before.contains(thread) || !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        // The menu key pauses the game: the state becomes PAUSED, the music stops, and ten frames
        // add no points.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(GameState.PAUSED, renderer.gameState);
        assertFalse(renderer.isMusicPlaying());
        float score = renderer.score;
        gpu.frames(10);
        assertEquals(score, renderer.score, 0);
        tap();
        assertEquals(GameState.PLAYING, renderer.gameState);
        assertTrue(renderer.isMusicPlaying());

        // Menu item 0 opens a list: item 0 toggles music, which is stored and applied at once, and
        // item 1 toggles effects; clicking item 0 again turns music back on.
        shadowOf(activity).clickMenuItem(0);
        idle();
        AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sounds).clickOnItem(0);
        idle();
        assertFalse(prefs.getBoolean("withMusic", true));
        assertFalse(renderer.isMusicPlaying());
        shadowOf(sounds).clickOnItem(1);
        assertFalse(prefs.getBoolean("withEffects", true));
        shadowOf(sounds).clickOnItem(0);
        assertTrue(prefs.getBoolean("withMusic", false));
        assertTrue(renderer.isMusicPlaying());

        // Item 1 opens the instructions; item 2 opens the trick list with the current score passed
        // as currentLevelPoints; item 3 finishes the activity.
        shadowOf(activity).clickMenuItem(1);
        next(activity, InstructionsTabActivity.class);
        renderer.score = 1234;
        shadowOf(activity).clickMenuItem(2);
        Intent tricks = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrickActivity.class.getName(), tricks.getComponent().getClassName());
        assertEquals(1234f, tricks.getFloatExtra("currentLevelPoints", 0), 0);
        shadowOf(activity).clickMenuItem(3);
        assertTrue(activity.isFinishing());
        // Pausing, stopping and destroying the activity must end the timer thread within one
        // second.
        controller.pause().stop().destroy();
        timers.get(0).join(1000);
        assertFalse(timers.get(0).isAlive());
    }
}
