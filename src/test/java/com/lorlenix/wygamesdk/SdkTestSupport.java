/*
 * Shared test helpers. serverUrl lazily starts one GameServerStandIn that is reused by every test
 * in the process, and reset clears the static SDK and AppConfig state an earlier test may have
 * left. waitFor and idle drive Robolectric's main looper, so replies posted from the io thread get
 * delivered. startGame combines them: it resets, builds an activity, calls WyGame.init, waits for
 * the sign-in dialog and submits the given account.
 */
package com.lorlenix.wygamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.AccountStandIn;
import com.lorlenix.wygamesdk.server.GameServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared set-up: the server stand-in, a signed-in game, and the SDK statics that outlive a test. */
public final class SdkTestSupport {
    /**
     * The field is static, so the server outlives a single test and is created only once.
     */
    private static GameServerStandIn server;

    public static String serverUrl() throws IOException {
        if (server == null) {
            server = new GameServerStandIn();
        }
        return server.url();
    }

    public static void reset() throws IOException {
        FloatingMagnetView.clearFloatBall();
        WyGameHandler.removePopup(false);
        AccountStandIn.removeLogin();
        // The SDK is pointed back at the test server each time, because a test may have changed
        // sServerUrl.
        AppConfig.sServerUrl = serverUrl();
        AppConfig.sCurrentUid = "";
        AppConfig.sCurrentToken = "";
        AppConfig.sFloatH5Url = "";
        AppConfig.sFloatH5Width = "";
        AppConfig.JumpLink = "";
        AppConfig.isH5Game = false;
        AppConfig.sRealNameCoerce = "";
        InitUtil.isShowFloatBall = true;
        WyGame.sOnExitListener = null;
        WyGame.sSwitchAccountListener = null;
        WyGameHandler.sICallbackPay = null;
        FloatBallSidebarFrameLayout.isShowBingPhone = false;
        FloatBallSidebarFrameLayout.isShowBingPhoneSuccess = false;
        FloatBallSidebarFrameLayout.mqttOpenUrl = "";
    }

    /** Runs the main looper until the condition holds: server answers arrive from another thread. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round idles the looper for 20 ms of virtual time and sleeps 5 ms of real time, so
        // the io thread can finish; after 10 seconds the wait fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the main-thread work, including observer callbacks posted through
            // HttpUtils's main-looper Handler.
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs any follow-up work that the last callback
        // posted.
        idle();
    }

    /** Runs what the main looper has due in the next frames (layout passes included). */
    public static void idle() {
        // idleFor advances the paused main looper's clock by 20 ms and runs everything due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A game activity that called WyGame.init and signed in as `account` through the sign-in stand-in. */
    public static Activity startGame(String account) throws IOException {
        reset();
        // setup drives the activity through create, start and resume, so it is ready for init.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WyGame.init(game);
        // The sign-in dialog may appear asynchronously, so the helper waits for it instead of
        // reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(login).getView()).setText(account);
        // The positive button submits the account typed into the dialog's EditText.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return game;
    }
}
