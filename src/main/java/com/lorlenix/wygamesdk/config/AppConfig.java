/*
 * Process-wide static settings that SDK classes read and write directly. They cover the server
 * address set by the game, the session uid and token, the /sdk/init config, and four
 * payment-method slots. Every field starts as an empty string or false.
 */
package com.lorlenix.wygamesdk.config;

/**
 * SDK 运行时配置
 */
public class AppConfig {
    /**
     * 游戏服务器地址（如 http://host:port），游戏在 WyGame.init 之前设置
     */
    public static String sServerUrl = "";

    // 当前登录用户
    public static String sCurrentUid = "";
    /**
     * Cleared together with sCurrentUid by WyGame.switchAccount.
     */
    public static String sCurrentToken = "";

    // 服务器下发的初始化配置
    public static String sFloatH5Url = "";
    public static String sFloatH5Width = "";
    public static String sCustomerServerPhone = "";
    /**
     * WyGame.onInitFinish opens WebGameActivity only when isH5Game is true and this value is
     * non-empty.
     */
    public static String JumpLink = "";
    public static boolean isH5Game = false;
    public static String wxAppId = "";
    /**
     * WyGameHandler.showRealNameFragment makes its dialog non-cancelable only when this equals
     * "1".
     */
    public static String sRealNameCoerce = "";

    // 下单返回的支付方式，按位置分到四个槽
    public static String sWxPayImageUrl = "";
    public static String sWxPayText = "";
    public static String sWxPayH5Url = "";
    public static String sWxPayType = "";
    public static String sAliPayImageUrl = "";
    public static String sAliPayText = "";
    public static String sAliPayH5Url = "";
    public static String sAliPayType = "";
    public static String sPlatfromCurrencyPayImageUrl = "";
    public static String sPlatfromCurrencyPayText = "";
    public static String sPlatfromCurrencyPayH5Url = "";
    public static String sPlatfromCurrencyPayType = "";
    public static String sOtherPayImageUrl = "";
    public static String sOtherPayText = "";
    public static String sOtherPayH5Url = "";
    public static String sOtherPayType = "";
}
