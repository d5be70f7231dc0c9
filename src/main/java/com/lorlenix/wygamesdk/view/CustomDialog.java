/*
 * Builds four prompt dialogs that inflate the same layout with the same style and differ in their
 * texts and in what confirm does. Confirm either exits through the exit listener, hides the float
 * ball, switches account, or runs a fuller game exit. Each static helper binds views by resource
 * name, sets texts and theme colors, wires both buttons and shows the dialog. Each dialog is made
 * non-cancelable, so back press doesn't close it, and cancel only dismisses. The constructor sets
 * the content view and centers the window.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCommon;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ViewMagageUtils;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only gravity is changed here; the style passed to super decides the rest of the window's
        // look.
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * The caller supplies all four texts. On confirm, when an exit listener is registered, it is
     * notified, SDK state is released and the process is killed. With no listener, confirm just
     * closes the dialog.
     */
    public static void customDialogUtils(final Activity activity, String title, String content, String cancel, String confirm){
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(Utils.getIdentifier("wy_fragment_ask_hide_ball","layout"), null);

        //初始化控件
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, inflate, Utils.getIdentifier("my_dialog","style"));
        dialog.setCancelable(false);

        // Every id looked up here has to exist in wy_fragment_ask_hide_ball. Otherwise
        // findViewById returns null and the setText calls below fail.
        RelativeLayout hideRl=(RelativeLayout)inflate.findViewById(Utils.getIdentifier("hide_float_ball_rl","id"));
        TextView hideTitle=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_title","id"));
        TextView hideContext=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_context","id"));
        TextView hideCancel=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_cancel","id"));
        TextView hideConfirm=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_confirm","id"));

        //赋值
        hideTitle.setText(title);
        hideContext.setText(content);
        hideCancel.setText(cancel);
        hideConfirm.setText(confirm);
        //按钮颜色
        ViewMagageUtils.themeBackGroundColor(hideRl);
        ViewMagageUtils.themeColor(hideCancel);
        ViewMagageUtils.themeColor(hideConfirm);
        //确定
        hideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The listener runs before SdkCommon.release and the kill, because no code after
                // killProcess executes.
                if(WyGame.sOnExitListener!=null){
                    WyGame.sOnExitListener.onExit();
                    SdkCommon.release();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        //取消
        hideCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; nothing else changes.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void customDialogHideFloatBallUtils(final Activity activity){
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(Utils.getIdentifier("wy_fragment_ask_hide_ball","layout"), null);

        //初始化控件
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, inflate, Utils.getIdentifier("my_dialog","style"));
        dialog.setCancelable(false);

        RelativeLayout hideRl=(RelativeLayout)inflate.findViewById(Utils.getIdentifier("hide_float_ball_rl","id"));
        TextView hideTitle=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_title","id"));
        TextView hideContext=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_context","id"));
        ImageView hideShark=(ImageView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_shark_iv","id"));
        TextView hideCancel=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_cancel","id"));
        View hideLine=inflate.findViewById(Utils.getIdentifier("hide_float_ball_line","id"));
        TextView hideConfirm=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_confirm","id"));

        //赋值
        hideTitle.setText(Utils.getString(Utils.getIdentifier("wy_warm_prompt","string")));
        hideContext.setText(Utils.getString(Utils.getIdentifier("wy_shark_phone_show_float","string")));
        // Turns the shared layout into a one-button notice by hiding cancel and its line and
        // showing the image, so confirm is the only way out.
        hideCancel.setVisibility(View.GONE);
        hideLine.setVisibility(View.GONE);
        hideShark.setVisibility(View.VISIBLE);
        hideConfirm.setText(Utils.getString(Utils.getIdentifier("wy_game_confirm","string")));
        //按钮颜色
        ViewMagageUtils.themeBackGroundColor(hideRl);
        ViewMagageUtils.themeColor(hideCancel);
        ViewMagageUtils.themeColor(hideConfirm);
        ViewMagageUtils.themeColor(hideShark);

        //确定
        hideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before hiding the ball. The game's activity stays open.
                InitUtil.isShowFloatBall=false;
                WyGameHandler.hideFloatBall();
                dialog.dismiss();
            }
        });
        //取消
        hideCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void customDialogSwitchAccountUtils(final Activity activity){
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(Utils.getIdentifier("wy_fragment_ask_hide_ball","layout"), null);

        //初始化控件
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, inflate, Utils.getIdentifier("my_dialog","style"));
        dialog.setCancelable(false);

        RelativeLayout switchRl=(RelativeLayout)inflate.findViewById(Utils.getIdentifier("hide_float_ball_rl","id"));
        TextView switchTitle=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_title","id"));
        TextView switchContext=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_context","id"));
        TextView switchCancel=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_cancel","id"));
        TextView switchConfirm=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_confirm","id"));

        //赋值
        switchTitle.setText(Utils.getString(Utils.getIdentifier("wy_is_switch_account","string")));
        switchContext.setText(Utils.getString(Utils.getIdentifier("wy_switch_account_hint","string")));
        // The size is in scaled pixels, so it follows the user's font-size setting.
        switchContext.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        //按钮颜色
        ViewMagageUtils.themeBackGroundColor(switchRl);
        ViewMagageUtils.themeColor(switchCancel);
        ViewMagageUtils.themeColor(switchConfirm);

        //确定
        switchConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the switch work starts.
                dialog.dismiss();
                // The float ball is always cleared and switchAccount always runs. onLogout and the
                // web game logout happen only when a switch listener is set. The web logout also
                // requires a non-empty JumpLink and isH5Game.
                FloatingMagnetView.clearFloatBall();
                if(WyGame.sSwitchAccountListener!=null){
                    WyGame.sSwitchAccountListener.onLogout();
                    if(!TextUtils.isEmpty(AppConfig.JumpLink)&&AppConfig.isH5Game){
                        WebGameActivity.switchAccountNotify();
                    }
                }
                WyGame.switchAccount();
            }
        });
        //取消
        switchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses fixed string resources instead of caller texts. Its confirm does more teardown than
     * customDialogUtils does.
     */
    public static void customDialogExitGameUtils(final Activity activity){
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(Utils.getIdentifier("wy_fragment_ask_hide_ball","layout"), null);

        //初始化控件
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, inflate, Utils.getIdentifier("my_dialog","style"));
        dialog.setCancelable(false);

        RelativeLayout hideRl=(RelativeLayout)inflate.findViewById(Utils.getIdentifier("hide_float_ball_rl","id"));
        TextView hideTitle=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_title","id"));
        TextView hideContext=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_context","id"));
        TextView hideCancel=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_cancel","id"));
        TextView hideConfirm=(TextView)inflate.findViewById(Utils.getIdentifier("hide_float_ball_confirm","id"));

        //赋值
        hideTitle.setText(Utils.getString(Utils.getIdentifier("wy_warm_prompt","string")));
        hideContext.setText(Utils.getString(Utils.getIdentifier("are_you_sure_quit_game","string")));
        hideCancel.setText(Utils.getString(Utils.getIdentifier("wy_game_cancel","string")));
        hideConfirm.setText(Utils.getString(Utils.getIdentifier("wy_game_confirm","string")));
        //按钮颜色
        ViewMagageUtils.themeBackGroundColor(hideRl);
        ViewMagageUtils.themeColor(hideCancel);
        ViewMagageUtils.themeColor(hideConfirm);
        //确定
        hideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the current time in milliseconds when confirm is tapped.
                LogUtils.log("", String.valueOf(System.currentTimeMillis()));
                dialog.dismiss();
                // Without an exit listener, confirm only dismisses. With one, the steps run in
                // this order: notify the game, release SDK state, disconnect the WyMqttService
                // instance, call appExit, then kill the process. killProcess must stay last,
                // because nothing after it runs.
                if(WyGame.sOnExitListener!=null){
                    WyGame.sOnExitListener.onExit();
                    SdkCommon.release();
                    WyMqttService.getInstance().disconnect();
                    WyActivityManager.getInstance().appExit(Utils.getContext());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        //取消
        hideCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
