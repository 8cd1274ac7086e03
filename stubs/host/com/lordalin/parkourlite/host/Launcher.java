/*
 * The start of the app in its host (Robolectric): does the host's part (media for MediaPlayer,
 * the score server's stand-in on 127.0.0.1), starts InitActivity, lets its 3 s splash hand over, writes a PNG of the screen on top to
 * target/screen.png and prints which activity is on top. Run by the README's start command.
 */
package com.lordalin.parkourlite.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lordalin.parkourlite.activities.InitActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ScoreServerStandIn server = new ScoreServerStandIn();
        Activity top = Robolectric.buildActivity(InitActivity.class).setup().get();
        System.out.println("Started: " + top.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(top).getNextStartedActivity();
        top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Lets the menu ask the score server for the device's rank before the picture.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On top: " + top.getClass().getSimpleName() + " (screen in target/screen.png)");
        server.stop();
    }
}
