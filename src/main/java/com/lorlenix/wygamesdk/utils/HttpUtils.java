/*
 * Posts JSON to the game server. post serialises the body with Gson, builds a request to
 * AppConfig.sServerUrl plus the path, runs the blocking call on the RxJava io scheduler, and
 * delivers the result to the observer through a main-looper Handler. One shared OkHttp client
 * serves every call.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.wygamesdk.config.AppConfig;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求游戏服务器（AppConfig.sServerUrl）：后台线程发送，主线程回调
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * This scheduler is backed by a Handler on the main looper, so observeOn moves onNext, onError
     * and onComplete onto the Android main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    /**
     * 以 JSON 提交 body，网络或 HTTP 错误走 onError
     */
    public static void post(final String path, final Object body, Observer<ResponseBody> observer) {
        // fromCallable defers the request until subscribe, and each subscription sends it once.
        Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                Request request = new Request.Builder()
                        .url(AppConfig.sServerUrl + path)
                        .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), JsonUtils.objectToJson(body)))
                        .build();
                // try-with-resources closes the response. The body bytes are therefore copied into
                // a new ResponseBody that stays readable after the connection is released.
                try (Response response = CLIENT.newCall(request).execute()) {
                    // A response outside the 2xx range becomes an IOException such as "HTTP 500",
                    // which reaches the observer's onError just like a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    return ResponseBody.create(response.body().contentType(), response.body().bytes());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribe(observer);
    }
}
