/*
 * Builds a CommonDialog with a style found by name, a title, two button labels and a dismiss
 * listener. Its close callback is routed to the confirm or cancel listener, passing the
 * description given at construction. Closing with the back key can be turned off afterwards.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 带确定、取消回调的 CommonDialog，回调带上 description
 */
public class CustomMyDialog extends CommonDialog {
    /**
     * Starts as false, so the back key closes the dialog until setCanotBackPress is called.
     */
    private boolean mCanotBackPress = false;

    public CustomMyDialog(int type, Context context, String title, String content, final ConfirmListioner confirmListioner,
                          final CancelListioner cancelListioner, DialogInterface.OnDismissListener dismissListener,
                          String confirmText, String cancelText, final String description) {
        // CommonDialog's confirm flag picks which listener runs. Both listeners are called
        // directly, so both must be non-null.
        super(context, true, Utils.getIdentifier("my_dialog", "style"), content, new OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    confirmListioner.ConfirmEvent(description);
                } else {
                    cancelListioner.CancelEvent(description);
                }
            }
        });
        setTitle(title);
        setPositiveButton(confirmText);
        setNegativeButton(cancelText);
        setOnDismissListener(dismissListener);
    }

    /**
     * 禁用返回键关闭
     */
    public void setCanotBackPress() {
        mCanotBackPress = true;
    }

    @Override
    public void onBackPressed() {
        // Once the flag is set, the back key is ignored and the dialog stays open. Before that, it
        // behaves as CommonDialog does.
        if (!mCanotBackPress) {
            super.onBackPressed();
        }
    }

    public interface ConfirmListioner {
        void ConfirmEvent(String description);
    }

    public interface CancelListioner {
        void CancelEvent(String description);
    }
}
