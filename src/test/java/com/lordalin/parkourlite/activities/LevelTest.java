/*
 * Drives the level-choice screen under Robolectric by tapping fixed points on its LevelView and
 * reading the texts it draws. open() builds a fresh LevelActivity and keeps it and its view in the
 * shared fields that next(), chooseCharacter() and the tests then use. So open() must run first in
 * each test, and again after a preference changes. Results are read from the started-activity
 * intent, from saved preferences such as levelAchieved and selectedCharacterName, and from the
 * latest alert dialog.
 */
package com.lordalin.parkourlite.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Gallery;

import com.lordalin.parkourlite.AppTest;
import com.lordalin.parkourlite.views.LevelView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LevelTest extends AppTest {

    private LevelActivity activity;
    private LevelView view;

    private LevelView open() {
        activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        view = (LevelView) activity.findViewById(R.id.DifficultyView);
        drawnTexts(view);
        return view;
    }

    /**
     * The point that steps one level forward; at the last level the selection stays where it is.
     */
    private void next() {
        tap(view, 415, 117);
    }

    @Test
    public void theLevelScreenTellsTheAppThatItHasStarted() {
        // A dynamic proxy implements every lifecycle callback, records only the activity passed to
        // onActivityStarted, and returns null, which suits these void methods.
        List<Object> started = new ArrayList<>();
        ((Application) context).registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.class.getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
                    if ("onActivityStarted".equals(method.getName())) {
                        started.add(args[0]);
                    }
                    return null;
                }));
        open();
        assertTrue(started.contains(activity));
    }

    @Test
    public void arrowsStepThroughTheFiveLevels() {
        open();
        assertTrue(drawnTexts(view).contains("Street"));
        // Psychodream is listed twice to show that stepping past the last level keeps it; the tap
        // at (65, 117) then steps back from index 4 to 3, Harbour.
        for (String level : new String[] { "City", "Construction", "Harbour", "Psychodream", "Psychodream" }) {
            next();
            assertTrue(level, drawnTexts(view).contains(level));
        }
        tap(view, 65, 117);
        assertEquals(3, view.getSelectedLevelIndex());
    }

    @Test
    public void aLockedLevelNamesThePreviousLevelAndItsUnlockScoreAndDoesNotStart() {
        open();
        next();
        List<String> texts = drawnTexts(view);
        // On a fresh install the second level, City, is locked, so its text names Street and the
        // 3500 points needed there.
        assertTrue(texts.toString(), texts.contains("3500 points") && texts.contains("in the Street level."));
        tap(view, 245, 280);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void harbourAndPsychodreamShowNotAvailableAndDoNotStartEvenWhenReached() {
        open();
        next();
        next();
        next();
        assertTrue(drawnTexts(view).contains("Not available"));
        // With levelAchieved set to 4 the screen is rebuilt so the preference is read anew; one
        // step back from where it now opens shows Harbour.
        prefs.edit().putInt("levelAchieved", 4).commit();
        open();
        tap(view, 65, 117);
        assertTrue(drawnTexts(view).contains("Harbour"));
        // Start is tapped on Harbour, then on Psychodream after a step forward; neither tap may
        // start the game.
        tap(view, 245, 280);
        tap(view, 415, 117);
        tap(view, 245, 280);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startOnAnOpenLevelStartsTheGameWithLevelAndCharacterAndBackCloses() {
        open();
        tap(view, 245, 280);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkourActivity.class.getName(), game.getComponent().getClassName());
        // On a fresh install, level index 0 and the character RYAN are sent to the game.
        assertEquals(0, game.getIntExtra("level", -1));
        assertEquals("RYAN", game.getStringExtra("character"));
        // The lower-left point acts as back and finishes the screen.
        tap(view, 42, 282);
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the character dialog, selects the gallery position and presses OK, idling the main
     * looper after each step so the listeners run. It returns the newest dialog, which after a
     * locked pick is the locked notice rather than the chooser.
     */
    private AlertDialog chooseCharacter(int position) {
        tap(view, 42, 212);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Gallery gallery = (Gallery) dialog.findViewById(R.id.gallery);
        gallery.setSelection(position);
        idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void charactersOkSavesRyanOrDavidButNatashaIsLocked() {
        open();
        chooseCharacter(1);
        assertEquals(1, prefs.getInt("selectedCharacterPos", 0));
        assertEquals("DAVID", prefs.getString("selectedCharacterName", ""));
        // Position 2 is locked: its notice appears and the saved name stays DAVID.
        AlertDialog locked = chooseCharacter(2);
        assertEquals(activity.getString(R.string.character_locked), shadowOf(locked).getTitle());
        assertEquals("DAVID", prefs.getString("selectedCharacterName", ""));
        chooseCharacter(0);
        assertEquals("RYAN", prefs.getString("selectedCharacterName", ""));
    }
}
