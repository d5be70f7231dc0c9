/*
 * Entry point the game calls. init records the activity, posts the package name to /sdk/init, and
 * copies the returned config into AppConfig and SharedPrefUtils. Whether the request succeeds or
 * fails, it then goes to onInitFinish. An H5 game with a jump link opens WebGameActivity, which
 * calls login itself; any other game runs login on the game activity. login shows the float ball
 * at once when a uid is set and otherwise shows the sign-in dialog first. pay and switchAccount
 * hand off through static state in WyGameHandler and AppConfig.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.login.AccountStandIn;
import com.lorlenix.wygamesdk.pay.PayActivity;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.HttpUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

import java.util.Collections;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

/**
 * 游戏调用 SDK 的入口
 */
public class WyGame {
    /**
     * Set by the game; nothing in this class invokes them.
     */
    public static OnExitListener sOnExitListener;
    public static SwitchAccountListener sSwitchAccountListener;

    public interface OnExitListener {
        void onExit();
    }

    public interface SwitchAccountListener {
        void onLogout();
    }

    /**
     * 在游戏 Activity 的 onCreate 中调用：拉取 SDK 配置，登录，显示悬浮球
     */
    public static void init(final Activity activity) {
        Utils.init(activity);
        // Set before the request, so login and the float ball, which use SdkCommon.gameActivity,
        // have an activity even when init fails.
        SdkCommon.gameActivity = activity;
        WyActivityManager.getInstance().addActivity(activity);
        HttpUtils.post("/sdk/init", Collections.singletonMap("package_name", activity.getPackageName()), new DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // An exception anywhere in this block stops the remaining assignments. Fields
                    // copied before it keep their new values, and the rest keep their old ones.
                    InitConfig config = JsonUtils.jsonToObject(GzipUtils.getReqData(responseBody), InitConfig.class);
                    AppConfig.sFloatH5Url = config.float_h5_url;
                    AppConfig.sFloatH5Width = config.float_h5_width;
                    AppConfig.sCustomerServerPhone = config.customer_service_phone;
                    AppConfig.JumpLink = config.jump_link;
                    AppConfig.isH5Game = config.is_h5_game;
                    // Only the float URL and width are also written to SharedPrefUtils; the other
                    // values are held only in AppConfig.
                    SharedPrefUtils.getInstance().putString("sFloatH5Url", config.float_h5_url);
                    SharedPrefUtils.getInstance().putString("sFloatH5Width", config.float_h5_width);
                } catch (Exception e) {
                    L.e("init config error");
                }
                // Called from both onNext and onError, so a failed init still goes on to login or
                // the H5 page.
                onInitFinish(activity);
            }

            @Override
            public void onError(Throwable e) {
                L.e("init request fail");
                onInitFinish(activity);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void onInitFinish(Activity activity) {
        // Both conditions are needed: for example, is_h5_game true with an empty jump_link falls
        // back to native login.
        if (AppConfig.isH5Game && !TextUtils.isEmpty(AppConfig.JumpLink)) {
            activity.startActivity(new Intent(activity, WebGameActivity.class));
        } else {
            login();
        }
    }

    /**
     * 没有登录用户时显示登录，登录后显示悬浮球；H5 游戏由 WebGameActivity 调用
     */
    public static void login() {
        // A stored uid means a session already exists, so the dialog is skipped.
        if (!TextUtils.isEmpty(AppConfig.sCurrentUid)) {
            FloatingMagnetView.showFloatBall(SdkCommon.gameActivity);
            return;
        }
        // The float ball is shown only from the completion callback, after sign-in finishes.
        AccountStandIn.showLogin(SdkCommon.gameActivity, new Runnable() {
            @Override
            public void run() {
                FloatingMagnetView.showFloatBall(SdkCommon.gameActivity);
            }
        });
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> callback) {
        // Only one payment callback is held, so a second pay before the first finishes replaces
        // it.
        WyGameHandler.sICallbackPay = callback;
        Intent intent = new Intent(activity, PayActivity.class);
        // The PaymentInfo travels as a Parcelable extra under the key that
        // PayActivity.getPaymentInfo reads.
        intent.putExtra("paymentInfo", paymentInfo);
        activity.startActivity(intent);
    }

    /**
     * 结束当前会话并重新登录
     */
    public static void switchAccount() {
        // Clearing both fields sends login down the sign-in branch instead of reusing the session.
        AppConfig.sCurrentUid = "";
        AppConfig.sCurrentToken = "";
        login();
    }

    /**
     * The field names are the JSON keys of the /sdk/init reply that init copies into AppConfig.
     */
    private static class InitConfig {
        String float_h5_url;
        String float_h5_width;
        String customer_service_phone;
        String jump_link;
        boolean is_h5_game;
    }
}
