/*
 * Keeps only the resultStatus entry of a raw payment result map; a null map, or a map without that
 * key, leaves it null.
 */
package com.lorlenix.wygamesdk.bean.result;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class ResultAliPay {
    private String resultStatus;

    public ResultAliPay(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
