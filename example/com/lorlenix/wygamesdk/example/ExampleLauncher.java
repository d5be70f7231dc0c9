/*
 * Drives the example game in a Robolectric test. It points AppConfig.sServerUrl at a local
 * GameServerStandIn, creates ExampleGameActivity, waits for the login dialog, types a name and
 * confirms. It then renders the activity's window to a PNG. The server URL is set before the
 * activity is built because onCreate calls WyGame.init, which posts to the server straight away.
 */
package com.lorlenix.wygamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.server.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the example game under Robolectric against the game server stand-in, signs in as a player
 * would, and writes the game's screen to target/example/game.png.
 * mvn -B test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        GameServerStandIn server = new GameServerStandIn();
        AppConfig.sServerUrl = server.url();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The login dialog appears only after the init request answers, so the main looper is
        // advanced in 20 ms steps, with a short real sleep, until an AlertDialog is the latest
        // dialog.
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(login).getView()).setText("player1");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the click handling, and the float ball shown after login, time to run on the main
        // looper before the screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View screen = game.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Creates target/example and any missing parents; if the directory already exists, nothing
        // changes.
        new File("target/example").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/example/game.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
