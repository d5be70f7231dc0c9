/*
 * Covers the SDK's dialogs and notifications on the game activity from SdkTestSupport.startGame.
 * Each test opens a dialog through CustomDialog, CommonDialog or NotificationUtils, finds views by
 * resource name in the latest dialog Robolectric tracked, then clicks and drains the looper.
 * Several tests run the same dialog twice, first with no WyGame listeners and then after listen
 * sets them, to show what each listener adds.
 */
package com.lorlenix.wygamesdk.view;

import static com.lorlenix.wygamesdk.SdkTestSupport.idle;
import static com.lorlenix.wygamesdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCommon;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.utils.NotificationUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final List<String> calls = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = startGame("player1");
        // Clears recorded kills so that killed() reflects only this test.
        ShadowProcess.clearKilledProcesses();
    }

    private void listen() {
        WyGame.sOnExitListener = () -> calls.add("exit");
        WyGame.sSwitchAccountListener = () -> calls.add("logout");
    }

    private Dialog dialog() {
        // Robolectric's most recent dialog, so every helper acts on the dialog opened last, even
        // one already dismissed.
        return ShadowDialog.getLatestDialog();
    }

    private <T extends View> T view(String id) {
        return dialog().findViewById(Utils.getIdentifier(id, "id"));
    }

    private void click(String id) {
        view(id).performClick();
        idle();
    }

    private boolean ballShown() {
        ViewGroup content = game.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // A ball that is no longer the top content child and one that is attached but not VISIBLE
        // both count as hidden.
        return last instanceof FloatingMagnetView && last.getVisibility() == View.VISIBLE;
    }

    private boolean killed() {
        // ShadowProcess records killProcess calls by pid instead of ending the test JVM.
        return ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void gameTextDialogExitsOnlyWithExitListener() {
        CustomDialog.customDialogUtils(game, "标题", "内容", "否", "是");
        assertEquals("是", ((TextView) view("hide_float_ball_confirm")).getText().toString());
        // Without an exit listener the confirm button is expected only to close the dialog,
        // keeping the process and the ball.
        click("hide_float_ball_confirm");
        assertFalse(dialog().isShowing());
        assertFalse(killed());
        assertTrue(ballShown());

        listen();
        CustomDialog.customDialogUtils(game, "标题", "内容", "否", "是");
        // With a listener set, the same button calls it, removes the ball and kills the process.
        click("hide_float_ball_confirm");
        assertEquals("[exit]", calls.toString());
        assertFalse(ballShown());
        assertTrue(killed());
    }

    @Test
    public void hideFloatBallDialogHidesBallAndKeepsGame() {
        CustomDialog.customDialogHideFloatBallUtils(game);
        // This dialog is expected to offer only the confirm button.
        assertEquals(View.GONE, view("hide_float_ball_cancel").getVisibility());
        click("hide_float_ball_confirm");
        // Confirming clears the static InitUtil.isShowFloatBall flag and hides the ball, but the
        // game activity stays open.
        assertFalse(InitUtil.isShowFloatBall);
        assertFalse(ballShown());
        assertFalse(game.isFinishing());
    }

    @Test
    public void switchAccountDialogLogsOutTellsH5GameAndSignsInAgain() {
        CustomDialog.customDialogSwitchAccountUtils(game);
        click("hide_float_ball_confirm");
        // No callback fires without a listener, yet the user is signed out all the same: the
        // current uid becomes empty.
        assertEquals("[]", calls.toString());
        assertEquals("", AppConfig.sCurrentUid);

        listen();
        AppConfig.JumpLink = AppConfig.sServerUrl + "/game";
        // The H5 flags are set before WebGameActivity is built, so it starts as the H5 game page
        // that later receives the switch notice.
        AppConfig.isH5Game = true;
        WebGameActivity h5 = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        CustomDialog.customDialogSwitchAccountUtils(game);
        click("hide_float_ball_confirm");
        assertEquals("[logout]", calls.toString());
        assertFalse(ballShown());
        WebView page = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        // The notice reaches the page as a javascript: URL, which the WebView shadow keeps as the
        // last load.
        assertEquals("javascript:switchAccountNotify()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void exitDialogFinishesTrackedActivitiesWithExitListener() {
        CustomDialog.customDialogExitGameUtils(game);
        click("hide_float_ball_cancel");
        CustomDialog.customDialogExitGameUtils(game);
        click("hide_float_ball_confirm");
        // Cancelling, and then confirming with no listener, both leave the game activity running.
        assertFalse(game.isFinishing());

        listen();
        CustomDialog.customDialogExitGameUtils(game);
        click("hide_float_ball_confirm");
        assertEquals("[exit]", calls.toString());
        // With a listener, confirm also finishes the game activity and kills the process.
        assertTrue(game.isFinishing());
        assertTrue(killed());
    }

    @Test
    public void commonDialogTitleAndCancelBranches() {
        new CommonDialog(game, true, Utils.getIdentifier("my_dialog", "style"), "只有确定", (d, confirm) -> calls.add("confirm=" + confirm))
                .setPositiveButton("好").show();
        // With no title and no negative text, the title, the cancel button and
        // wy_common_dialog_view are all expected hidden.
        assertEquals(View.GONE, view("wy_common_dialog_title").getVisibility());
        assertEquals(View.GONE, view("wy_common_dialog_cancel").getVisibility());
        assertEquals(View.GONE, view("wy_common_dialog_view").getVisibility());
        click("wy_common_dialog_sure");
        // Confirm only reports true to the listener and leaves this dialog open, while cancel
        // below reports false and dismisses it.
        assertTrue(dialog().isShowing());

        new CommonDialog(game, true, Utils.getIdentifier("my_dialog", "style"), "内容", (d, confirm) -> calls.add("confirm=" + confirm))
                .setTitle("标题").setNegativeButton("算了").show();
        assertEquals("标题", ((TextView) view("wy_common_dialog_title")).getText().toString());
        click("wy_common_dialog_cancel");
        assertFalse(dialog().isShowing());
        assertEquals("[confirm=true, confirm=false]", calls.toString());
    }

    @Test
    public void permissionPromptWhenNotificationsOffOpensAppSettings() {
        // NotificationUtils asks the hidden per-package query of the notification service, which
        // Robolectric's service answers with false: notifications count as off here.
        NotificationUtils.showPermissionDialog(game);
        assertEquals("是否开启通知权限?", ((TextView) view("wy_common_dialog_msg")).getText().toString());
        // A back press is expected to leave the prompt open.
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        click("wy_common_dialog_sure");
        assertFalse(dialog().isShowing());
        Intent settings = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());

        // Android 5.0 to 7.1 open the notification page; from the application context it needs NEW_TASK.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced only for this call and restored in finally, so later tests see the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            NotificationUtils.openAppNotificationSettings(Utils.getContext());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        settings = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void showNotificationPostsOneNotification() {
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        new NotificationUtils(game).showNotification("活动", "今晚八点开服", null);
        new NotificationUtils(game).showNotification("活动", "明早十点开服", null);
        // Both posts share one id, so the second replaces the first, and getNotification(1) reads
        // the newer text.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("活动", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明早十点开服", notification.extras.getString(Notification.EXTRA_TEXT));

        // With the tracked game activity cleared, posting is still expected to work through the
        // given context.
        SdkCommon.gameActivity = null;
        new NotificationUtils(game).showNotification("活动", "没有游戏界面时也通知", null);
        assertEquals("没有游戏界面时也通知", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }
}
