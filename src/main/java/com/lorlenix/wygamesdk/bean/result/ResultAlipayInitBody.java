package com.lorlenix.wygamesdk.bean.result;

/**
 * 支付宝下单应答
 */
public class ResultAlipayInitBody {
}
