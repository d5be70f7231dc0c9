/*
 * Turns a server response into text by reading the body as a string, Base64-decoding it and
 * gunzipping the bytes as UTF-8.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

/**
 * 服务器数据格式：gzip 压缩后再 Base64 编码的 UTF-8 文本
 */
public class GzipUtils {

    /**
     * 解开服务器应答
     */
    public static String getReqData(ResponseBody responseBody) throws IOException {
        // ResponseBody.string() consumes the body, so each body can be passed here only once.
        return getGzipBaseData(responseBody.string());
    }

    /**
     * Base64 解码后 gzip 解压
     */
    public static String getGzipBaseData(String data) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            L.e("gzip data error");
            return "";
        }
    }
}
