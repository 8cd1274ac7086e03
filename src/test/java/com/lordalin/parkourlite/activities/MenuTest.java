/*
 * Checks the splash screen and the main menu under Robolectric. The splash test advances the main
 * looper by a fixed time so the delayed hand-over to the menu can happen. The menu tests tap
 * points on MenuView and read the intent or dialog that follows. The sound test reads the menu's
 * private mediaPlayer by reflection while driving the activity through a leave-and-return
 * lifecycle.
 */
package com.lordalin.parkourlite.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lordalin.parkourlite.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    @Test
    public void splashPlaysThunderThenOpensTheMenu() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertTrue(init.mp.isPlaying());
        assertEquals(null, shadowOf(init).getNextStartedActivity());
        // Nothing has been started before this point; three seconds of looper time let the splash
        // move on, after which its player is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(init, MenuActivity.class);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(init.mp).getState());
    }

    @Test
    public void splashIsSilentWithMenuMusicOffOrTheRingerSilent() {
        prefs.edit().putBoolean("menuMusic", false).commit();
        assertFalse(Robolectric.buildActivity(InitActivity.class).setup().get().mp.isPlaying());
        // menuMusic is set back to true so that in the second case only the silent ringer can keep
        // the splash quiet.
        prefs.edit().putBoolean("menuMusic", true).commit();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse(Robolectric.buildActivity(InitActivity.class).setup().get().mp.isPlaying());
    }

    private MenuActivity menu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @Test
    public void playAndAboutOpenTheirScreens() {
        MenuActivity menu = menu();
        View view = menu.findViewById(R.id.MenuView);
        tap(view, 145, 230);
        next(menu, LevelActivity.class);
        // The same view stays usable after the first tap, since the menu activity is not left in
        // this test.
        tap(view, 355, 285);
        next(menu, AboutActivity.class);
    }

    @Test
    public void buyShowsTheFullVersionDialogWhoseBuyButtonOpensTheMarket() {
        MenuActivity menu = menu();
        tap(menu.findViewById(R.id.MenuView), 145, 285);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.full_version), shadowOf(dialog).getTitle());
        // Pressing buy must start a view intent for a market search of the full version's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://search?q=pname:com.lordalin.parkour.activities"), market.getData());
    }

    @Test
    public void soundButtonTurnsTheMusicOffAndOnAndSavesItAndItPlaysAfterTheMenuWasLeft() throws Exception {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        View view = menu.findViewById(R.id.MenuView);
        MediaPlayer player = ReflectionHelpers.getField(menu, "mediaPlayer");
        // The point at (40, 35) toggles the sound, and the choice is written to menuMusic.
        tap(view, 40, 35);
        assertFalse(menu.isSoundOn());
        assertFalse(prefs.getBoolean("menuMusic", true));
        // The player may stop after the tap returns, so this polls up to 1000 times at 10 ms, that
        // is for at most 10 s.
        for (int i = 0; i < 1000 && player.isPlaying(); i++) {
            Thread.sleep(10);
        }
        assertFalse(player.isPlaying());
        // Pause through resume copies leaving the menu and coming back before the sound is turned
        // on again.
        controller.pause().stop().restart().start().resume();
        // As on a device, a player in a state that can't start refuses to.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        tap(view, 40, 35);
        assertTrue(menu.isSoundOn());
        assertTrue(prefs.getBoolean("menuMusic", false));
        // The field is read again rather than reusing player, since the menu may hold a different
        // player after coming back.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(menu, "mediaPlayer")).isPlaying());
    }
}
