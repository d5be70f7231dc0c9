/*
 * Holds a lazily created singleton. getInstance is synchronized, so concurrent first calls share
 * one instance.
 */
package com.lorlenix.wygamesdk.subscribe;

/**
 * 消息推送服务
 */
public class WyMqttService {
    private static WyMqttService sInstance;

    public static synchronized WyMqttService getInstance() {
        if (sInstance == null) {
            sInstance = new WyMqttService();
        }
        return sInstance;
    }

    /**
     * 断开推送连接。本 SDK 当前不建立连接，所以没有要关闭的。
     */
    public void disconnect() {
    }
}
