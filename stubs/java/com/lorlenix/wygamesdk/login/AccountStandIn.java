package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.UUID;

/**
 * Stand-in for the platform's sign-in service, which is not part of this SDK and is not rebuilt here.
 * Sign-in is a small dialog that asks for an account name and makes it the current user with a new
 * token; the account screens (bind phone, change password, real name) are plain dialogs of the same kind.
 */
public class AccountStandIn {
    private static Dialog sLoginDialog;

    public static void showLogin(Activity activity, final Runnable onLogin) {
        removeLogin();
        sLoginDialog = showDialog(activity, "登录", false, new InputListener() {
            @Override
            public boolean onInput(String account) {
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showShort("请输入账号");
                    return false;
                }
                AppConfig.sCurrentUid = account;
                AppConfig.sCurrentToken = UUID.randomUUID().toString();
                onLogin.run();
                return true;
            }
        });
    }

    public static void removeLogin() {
        if (sLoginDialog != null) {
            sLoginDialog.dismiss();
            sLoginDialog = null;
        }
    }

    public interface InputListener {
        /**
         * @return whether the input is taken, which closes the dialog
         */
        boolean onInput(String text);
    }

    /**
     * A dialog with one input; confirm closes it when onConfirm accepts the input, a cancelable one
     * also has a close button.
     */
    public static Dialog showDialog(Activity activity, String title, boolean cancelable, final InputListener onConfirm) {
        final EditText input = new EditText(activity);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton("确定", null)
                .setNegativeButton(cancelable ? "关闭" : null, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirm.onInput(input.getText().toString().trim())) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }
}
