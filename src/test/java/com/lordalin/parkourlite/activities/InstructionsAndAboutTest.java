/*
 * Checks the instructions tabs and the About screen in Robolectric. Each tab's label and layout
 * are compared with a table, and that tab's page is started from its own intent. The test then
 * clicks a button and checks what follows. On the About screen, the ImageButtons are clicked in
 * layout order and the intent each one starts is checked.
 */
package com.lordalin.parkourlite.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordalin.parkourlite.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstructionsAndAboutTest extends AppTest {

    /**
     * Collects views depth-first, the root before its children, so the list follows layout order;
     * the tests pick buttons by index in that order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void instructionsTabsShowTheirLayoutsCloseAndOpenTheTricks() {
        InstructionsTabActivity tabs = Robolectric.buildActivity(InstructionsTabActivity.class).setup().get();
        ShadowTabHost host = shadowOf(tabs.getTabHost());
        // Each row lists a tab tag, its label, and the name of the layout resource that the tab's
        // intent passes in the "instructionsTabLayout" extra.
        String[][] expected = { { "local", "Basic", "instructions_basic" }, { "street", "Street", "instructions_street" },
                { "city", "City", "instructions_city" }, { "construction", "Construction", "instructions_construction" },
                { "harbour", "Harbour", "instructions_harbour" }, { "psychedelic", "Psychodream", "instructions_psychedelic" } };
        for (String[] tab : expected) {
            TabHost.TabSpec spec = host.getSpecByTag(tab[0]);
            assertEquals(tab[1], shadowOf(spec).getIndicatorLabel());
            Intent intent = shadowOf(spec).getContentAsIntent();
            // If the extra is missing, the id falls back to 0, and getResourceEntryName throws, so
            // the test fails.
            assertEquals(tab[2], tabs.getResources().getResourceEntryName(intent.getIntExtra("instructionsTabLayout", 0)));
            InstructionsActivity page = Robolectric.buildActivity(InstructionsActivity.class, intent).setup().get();
            List<Button> buttons = views(page.getWindow().getDecorView(), Button.class);
            // Button extends TextView, so buttons are counted here too; the page must hold at
            // least one text view that is not a button.
            assertTrue(views(page.getWindow().getDecorView(), TextView.class).size() > buttons.size());
            // On the basic tab, the first button opens TrickActivity and closes the page. On the
            // other tabs, the last button only closes the page.
            if (tab[0].equals("local")) {
                buttons.get(0).performClick();
                next(page, TrickActivity.class);
                assertTrue(page.isFinishing());
            } else {
                buttons.get(buttons.size() - 1).performClick();
                assertTrue(page.isFinishing());
            }
        }
    }

    @Test
    public void aboutShowsTheVersionAndItsButtonsSendTheirIntents() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Parkour Lite, version 1.0", ((TextView) about.findViewById(R.id.about_1)).getText().toString());
        // The first ImageButton sends mail; the next four open web pages in the order listed
        // below.
        List<ImageButton> buttons = views(about.getWindow().getDecorView(), ImageButton.class);
        buttons.get(0).performClick();
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("info@gamestudio.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String[] pages = { "http://gamestudio.example/parkour", "http://www.facebook.com/examplegame", "http://twitter.com/examplegame",
                "http://americanparkour.com/" };
        for (int i = 0; i < pages.length; i++) {
            buttons.get(i + 1).performClick();
            // The intent is read right after each click, so each button is matched with the intent
            // it started.
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(Uri.parse(pages[i]), page.getData());
        }
    }
}
