/*
 * Runs WyGame.init for an H5 game under Robolectric, against a local GameServerStandIn set to H5
 * with a jump link on itself. The host activity is expected to start WebGameActivity and show
 * nothing itself. Sign-in then opens on the web activity, and confirming an account puts the float
 * ball there, not on the host.
 */
package com.lorlenix.wygamesdk.init;

import static com.lorlenix.wygamesdk.SdkTestSupport.idle;
import static com.lorlenix.wygamesdk.SdkTestSupport.reset;
import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.server.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebGameTest {

    /**
     * The last child of android.R.id.content is the view added to the window most recently; with
     * no children this asks for index -1, which ViewGroup answers with null.
     */
    private static View lastContentChild(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void h5GameSignsInAndShowsBallOnWebGameActivity() throws Exception {
        reset();
        GameServerStandIn h5Server = new GameServerStandIn();
        try {
            // The settings are edited before init runs, because /sdk/init serializes them afresh
            // on each request.
            h5Server.init().addProperty("is_h5_game", true);
            h5Server.init().addProperty("jump_link", h5Server.url() + "/game");
            AppConfig.sServerUrl = h5Server.url();
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            WyGame.init(game);
            // Init works asynchronously, so the test polls; peek leaves the intent queued for the
            // next line to take.
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(WebGameActivity.class.getName(), started.getComponent().getClassName());
            assertNull(ShadowDialog.getLatestDialog());

            WebGameActivity h5 = Robolectric.buildActivity(WebGameActivity.class, started).setup().get();
            AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
            // AlertDialog wraps its context in a theme wrapper, so the base context is what proves
            // the dialog was opened on the web activity.
            assertSame(h5, ((ContextWrapper) login.getContext()).getBaseContext());
            ((EditText) shadowOf(login).getView()).setText("player1");
            login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(lastContentChild(h5) instanceof FloatingMagnetView);
            assertFalse(lastContentChild(game) instanceof FloatingMagnetView);
        } finally {
            h5Server.stop();
        }
    }
}
