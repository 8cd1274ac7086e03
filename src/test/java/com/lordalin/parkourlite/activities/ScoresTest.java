/*
 * Tests the local and online score tabs against a local HTTP score server that each test starts
 * and stops. Local scores are written straight into the ScoreDBAdapter database with store(), and
 * online ones are posted over HTTP with post(). The tabs are then rebuilt and read row by row
 * through rows(). Work done off the main thread is awaited with until(), which polls while idling
 * the main looper. The level filter is picked through the tab activity's menu with filter() and
 * applies to the score activities built after it.
 */
package com.lordalin.parkourlite.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalin.parkourlite.AppTest;
import com.lordalin.parkourlite.adapters.ScoreDBAdapter;
import com.lordalin.parkourlite.host.ScoreServerStandIn;
import com.lordalin.parkourlite.model.PlayerScore;
import com.lordalin.parkourlite.views.MenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScoresTest extends AppTest {

    private ScoreServerStandIn server;

    @Before
    public void serve() throws Exception {
        server = new ScoreServerStandIn();
        // The device id is set to device-1, so posts made with that aid count as this device's own
        // scores.
        Settings.System.putString(context.getContentResolver(), Settings.System.ANDROID_ID, "device-1");
    }

    @After
    public void stopServing() {
        server.stop();
    }

    /** Runs the main looper until done, while other threads work, for at most 5 s. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps before idling, so results that other threads post to the main looper
        // get run; the final assert fails the test if done never turns true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private long store(String name, int score, String level) {
        // Each call opens and closes its own database connection, so rows are stored before the
        // activity that reads them is built.
        ScoreDBAdapter db = new ScoreDBAdapter(context).open();
        PlayerScore row = new PlayerScore();
        row.setName(name);
        row.setScore(score);
        row.setLevel(level);
        long id = db.addPlayerScore(row);
        db.close();
        return id;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Builds each row view through the adapter and joins its rank, name, score and level texts
        // with spaces; with no adapter the list stays empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.rankText)).getText() + " " + ((TextView) row.findViewById(R.id.nameText)).getText() + " "
                    + ((TextView) row.findViewById(R.id.scoreText)).getText() + " " + ((TextView) row.findViewById(R.id.levelText)).getText());
        }
        return rows;
    }

    private void filter(int choice) {
        ScoresTabActivity tabs = Robolectric.buildActivity(ScoresTabActivity.class).setup().get();
        // Menu item 0 opens the level filter dialog; in these tests choice 0 means all levels.
        shadowOf(tabs).clickMenuItem(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tabs.getString(R.string.level_filter), shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(choice);
        idle();
    }

    @Test
    public void theLocalTabListsStoredScoresBestFirstAndTheFilterNarrowsThem() {
        ScoresActivity local = Robolectric.buildActivity(ScoresActivity.class).setup().get();
        // With no stored scores, the local tab opens with a tip dialog and shows the
        // no_local_scores text as its empty view.
        assertEquals(local.getString(R.string.local_scores_tip_subject), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(0, local.getListAdapter().getCount());
        assertEquals(local.getString(R.string.no_local_scores), ((TextView) local.getListView().getEmptyView()).getText().toString());
        store("Ann", 300, "STREET");
        store("Bob", 900, "CITY");
        store("Cid", 500, "STREET");
        // Dialogs are reset so that the check below sees only what the reopened tab shows.
        ShadowAlertDialog.reset();
        local = Robolectric.buildActivity(ScoresActivity.class).setup().get();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Rows are ranked by score, best first, and the stored level STREET is shown as Street.
        assertEquals(List.of("1 Bob 900 City", "2 Cid 500 Street", "3 Ann 300 Street"), rows(local.getListView()));
        filter(1);
        // Choice 1 keeps only the two Street scores, renumbered from 1.
        assertEquals(List.of("1 Cid 500 Street", "2 Ann 300 Street"), rows(Robolectric.buildActivity(ScoresActivity.class).setup().get().getListView()));
        filter(0);
        assertEquals(3, Robolectric.buildActivity(ScoresActivity.class).setup().get().getListAdapter().getCount());
    }

    private boolean tapToSend(ScoresActivity local, int position) throws InterruptedException {
        // Tapping a row asks whether to send it. After OK, until() waits for the list to be
        // reloaded with a new adapter, and then the row at the same position reports whether it is
        // saved online.
        local.getListView().performItemClick(null, position, position);
        idle();
        Object shown = local.getListAdapter();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> local.getListAdapter() != shown);
        return ((PlayerScore) local.getListAdapter().getItem(position)).isSavedOnline();
    }

    @Test
    public void aLocalScoreIsSentOnceAndStaysUnsentWhenTheServerRefusesOrIsDown() throws Exception {
        // The nameless score of 100 ranks below Ann's 300, so it sits at position 1 and Ann at
        // position 0.
        store("", 100, "STREET");
        store("Ann", 300, "STREET");
        ScoresActivity local = Robolectric.buildActivity(ScoresActivity.class).setup().get();
        assertFalse(tapToSend(local, 1));
        assertTrue(tapToSend(local, 0));
        // The first score the server holds is Ann's, sent with her name and raw level under the
        // fields n and sce.
        assertEquals("Ann", server.scores.get(0).get("n"));
        assertEquals("STREET", server.scores.get(0).get("sce"));
        local.getListView().performItemClick(null, 0, 0);
        // A second tap on a score already sent only shows a toast.
        assertEquals(local.getString(R.string.score_already_saved), ShadowToast.getTextOfLatestToast());
        server.stop();
        store("Cid", 500, "CITY");
        local.loadScores();
        // Cid's 500 now ranks first; with the server stopped, sending it leaves it unsent.
        assertFalse(tapToSend(local, 0));
    }

    private void post(String aid, String name, int score, String level) throws Exception {
        // Posts a score straight to the score server as a form body, as another device would, and
        // expects the reply ok.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18765/insert_score.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("n=" + name + "&s=" + score + "&sce=" + level + "&aid=" + aid).getBytes());
        assertEquals("ok", new String(c.getInputStream().readAllBytes()));
    }

    @Test
    public void theOnlineTabListsTheServersBestScoresAndTheDevicesRankOrSaysTheServerIsDown() throws Exception {
        post("other", "Zed", 800, "CITY");
        // Only Ann's score uses device-1, so the device's rank is hers among all three.
        post("device-1", "Ann", 300, "STREET");
        post("other", "Bob", 500, "STREET");
        ScoresOnlineActivity online = Robolectric.buildActivity(ScoresOnlineActivity.class).setup().get();
        TextView best = (TextView) online.findViewById(R.id.userBestScore);
        until(() -> best.getText().length() > 0);
        assertEquals(List.of("1 Zed 800 City", "2 Bob 500 Street", "3 Ann 300 Street"), rows(online.getListView()));
        assertEquals("Your best rank: 3", best.getText().toString());
        filter(1);
        ScoresOnlineActivity street = Robolectric.buildActivity(ScoresOnlineActivity.class).setup().get();
        TextView streetBest = (TextView) street.findViewById(R.id.userBestScore);
        until(() -> streetBest.getText().length() > 0);
        // Among the Street scores Bob's 500 is first and Ann's 300 second, so the rank becomes 2.
        assertEquals("Your best rank: 2", streetBest.getText().toString());
        // Choice 5 picks a level with no scores, so the tab shows no rank and an empty list.
        filter(5);
        ScoresOnlineActivity none = Robolectric.buildActivity(ScoresOnlineActivity.class).setup().get();
        TextView noneBest = (TextView) none.findViewById(R.id.userBestScore);
        until(() -> noneBest.getText().length() > 0);
        assertEquals(none.getString(R.string.no_score_yet), noneBest.getText().toString());
        assertEquals(none.getString(R.string.no_local_scores), ((TextView) none.getListView().getEmptyView()).getText().toString());

        server.stop();
        ScoresOnlineActivity down = Robolectric.buildActivity(ScoresOnlineActivity.class).setup().get();
        // With the server down, the online tab shows a no_network dialog, which the test waits
        // for.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(down.getString(R.string.no_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theMenusStarShowsTheOnlineRankOnceThereIsOneAndOpensTheOnlineTab() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        MenuView view = (MenuView) menu.findViewById(R.id.MenuView);
        // The menu stores bestScore once it has asked the server; before any post the device has
        // no rank, so no 1 is drawn and tapping the star opens nothing.
        until(() -> prefs.contains("bestScore"));
        assertFalse(drawnTexts(view).contains("1"));
        tap(view, 438, 36);
        assertEquals(null, shadowOf(menu).getNextStartedActivity());

        post("device-1", "Ann", 300, "STREET");
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        MenuView ranked = (MenuView) menu.findViewById(R.id.MenuView);
        // After the device's first post it ranks 1, and the star then opens the score tabs on tab
        // 1, whose tag is online.
        until(() -> drawnTexts(ranked).contains("1"));
        tap(ranked, 438, 36);
        Intent scores = shadowOf(menu).getNextStartedActivity();
        assertEquals(ScoresTabActivity.class.getName(), scores.getComponent().getClassName());
        assertEquals(1, scores.getIntExtra("tabToShow", 0));
        assertEquals("online", Robolectric.buildActivity(ScoresTabActivity.class, scores).setup().get().getTabHost().getCurrentTabTag());
    }
}
