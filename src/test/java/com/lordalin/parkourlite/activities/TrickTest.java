/*
 * Checks the trick gallery opened either from the level menu or from a running game. open() builds
 * TrickActivity from an intent and keeps its gallery. image() reads which drawable resource a
 * gallery item was made from, and select() moves the selection and reads the name and detail texts
 * it fills in. Trick state comes from the globalScore preference, the intent's currentLevelPoints
 * and the discovered flags written with TrickUtil.
 */
package com.lordalin.parkourlite.activities;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalin.parkourlite.AppTest;
import com.lordalin.parkourlite.enums.DescriptionTrick;
import com.lordalin.parkourlite.utils.TrickUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrickTest extends AppTest {

    private TrickActivity tricks;
    private Gallery gallery;

    private void open(Intent intent) {
        tricks = Robolectric.buildActivity(TrickActivity.class, intent).setup().get();
        gallery = (Gallery) tricks.findViewById(R.id.tricksGallery);
    }

    private int image(int position) {
        ImageView view = (ImageView) gallery.getAdapter().getView(position, null, gallery);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String[] select(int position) {
        gallery.setSelection(position);
        // Idling lets the selection listener update the name and detail texts.
        idle();
        return new String[] { ((TextView) tricks.findViewById(R.id.tricksName)).getText().toString(),
                ((TextView) tricks.findViewById(R.id.tricksDetail)).getText().toString() };
    }

    @Test
    public void fromTheLevelMenuSixTricksShowTheirStateNameAndDetail() {
        prefs.edit().putInt("globalScore", 700).commit();
        open(new Intent(context, TrickActivity.class));
        assertEquals("Tricks", ((TextView) tricks.findViewById(R.id.tricksTitle)).getText().toString());
        assertEquals(6, gallery.getAdapter().getCount());
        int[] images = { R.drawable.trick_monkeyvault, R.drawable.trick_sideflip, R.drawable.trick_lock, R.drawable.trick_lock,
                R.drawable.trick_blocked, R.drawable.trick_blocked };
        String monkeyVault = tricks.getString(R.string.monkey_vault);
        String blocked = tricks.getString(R.string.trick_blocked);
        // The two flips still to be found name the points they need, 20000 and 50000, and the 700
        // held so far; Side Flip has no detail text.
        String[][] shown = { { "Monkey Vault", monkeyVault }, { "Side Flip", "" }, { "Front Flip", tricks.getString(R.string.discover_flip, 20000, 700) },
                { "Back Flip", tricks.getString(R.string.discover_flip, 50000, 700) }, { "Butterfly Twist", blocked }, { "Double Leg", blocked } };
        for (int i = 5; i >= 0; i--) {
            assertEquals(images[i], image(i));
            assertEquals(shown[i][0], select(i)[0]);
            assertEquals(shown[i][1], select(i)[1]);
        }
    }

    @Test
    public void fromAGameThePointsOfTheRunningGameCount() {
        prefs.edit().putInt("globalScore", 700).commit();
        open(new Intent(context, TrickActivity.class).putExtra("currentLevelPoints", 1234.6f));
        // The game's 1234.6 points are added to the stored 700 and shown whole, so 1934.6 becomes
        // 1934.
        assertEquals(tricks.getString(R.string.discover_flip, 20000, 1934), select(2)[1]);
    }

    @Test
    public void aDiscoveredFlipShowsItsImageAndNoDiscoverText() {
        TrickUtil.setTrickDiscovered(prefs, DescriptionTrick.FRONT_FLIP, true);
        open(new Intent(context, TrickActivity.class));
        // Only Front Flip is marked discovered, so Back Flip keeps the lock image.
        assertEquals(R.drawable.trick_frontflip, image(2));
        assertEquals("", select(2)[1]);
        assertEquals(R.drawable.trick_lock, image(3));
    }
}
