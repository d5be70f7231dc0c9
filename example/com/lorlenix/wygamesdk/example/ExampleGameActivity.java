/*
 * Builds a column of buttons, one for each SDK call the game makes: pay, the exit and
 * switch-account dialogs, hiding the float ball, and notification permission. It then registers
 * exit and switch-account listeners and starts the SDK. The listeners are static fields on WyGame
 * and are assigned before WyGame.init runs. pay builds a fixed PaymentInfo and hands it to
 * WyGame.pay, whose success or failure text is shown as a toast.
 */
package com.lorlenix.wygamesdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.NotificationUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

/**
 * A game's screen that links the SDK in: it starts the SDK, listens for exit and switch account,
 * and has a button for each thing that the game asks of the SDK.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "购买月卡 30元", this::pay);
        addButton(buttons, "退出游戏", () -> CustomDialog.customDialogExitGameUtils(this));
        addButton(buttons, "切换账号", () -> CustomDialog.customDialogSwitchAccountUtils(this));
        addButton(buttons, "隐藏悬浮球", () -> CustomDialog.customDialogHideFloatBallUtils(this));
        addButton(buttons, "通知权限", () -> NotificationUtils.showPermissionDialog(this));
        setContentView(buttons);

        // Both listeners live in static fields on WyGame, so any later assignment from another
        // screen replaces these.
        WyGame.sOnExitListener = () -> Toast.makeText(this, "游戏已保存", Toast.LENGTH_SHORT).show();
        WyGame.sSwitchAccountListener = () -> Toast.makeText(this, "回到游戏标题", Toast.LENGTH_SHORT).show();
        // Called after setContentView; init records this activity as SdkCommon.gameActivity, which
        // the login dialog and float ball are later shown on.
        WyGame.init(this);
    }

    /**
     * Wraps the Runnable in a click listener and appends the button, so buttons appear top to
     * bottom in the order addButton is called.
     */
    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    private void pay() {
        PaymentInfo info = new PaymentInfo();
        info.setServerId("1");
        info.setSubject("月卡");
        info.setSubjectId("card_30");
        info.setRoleId("10001");
        info.setRoleLevel("12");
        info.setRoleName("勇者");
        // The prefix cp followed by the millisecond clock gives a new bill number on each tap.
        info.setCpBillNo("cp" + System.currentTimeMillis());
        info.setOrderAmount("30");
        // The uid is read from AppConfig.sCurrentUid at tap time; that field starts as an empty
        // string.
        info.setUid(AppConfig.sCurrentUid);
        // WyGame.pay keeps this callback in a static field and opens PayActivity, whose payFail
        // reports through onFail before closing.
        WyGame.pay(this, info, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                Toast.makeText(ExampleGameActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(ExampleGameActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
