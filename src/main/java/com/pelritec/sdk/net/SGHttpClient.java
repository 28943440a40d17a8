/*
 * Sends a URL-encoded form POST on a newly started thread for each call, and hands the response
 * body to the delegate on that same thread. post builds the form from the Bundle, writes it, and
 * reads the whole body as UTF-8. postAsync turns any exception into an empty body, including
 * connection errors, timeouts, and error statuses that make getInputStream throw. The delegate, if
 * not null, is therefore called exactly once.
 */
package com.pelritec.sdk.net;

import android.os.Bundle;

import com.pelritec.game.interf.SGHttpRequestDelegate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 表单 POST，在后台线程请求并在该线程回调；失败时回调空内容
 */
public class SGHttpClient {

    public void postAsync(final String url, final Bundle params, final SGHttpRequestDelegate delegate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from an empty body means a failure reaches SGFrameDataJson as a parse
                // error, which leaves code at -1.
                String body = "";
                try {
                    body = post(url, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (delegate != null) {
                    delegate.onComplete(new SGResponseJson(body));
                }
            }
        }).start();
    }

    private String post(String url, Bundle params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with & in keySet order, and a null value is sent as an empty string.
        // For example, data {"a":1} and sign ab become data=%7B%22a%22%3A1%7D&sign=ab.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (form.length() > 0) {
                form.append("&");
            }
            form.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 10 s and each read up to 20 s; a timeout throws, and the
        // delegate gets an empty body.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // Output and the method must be set before getOutputStream, which opens the connection and
        // sends the headers.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // With a 4096-byte buffer, read returns -1 only at the end of the stream, which ends
            // the loop.
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return buffer.toString("UTF-8");
        } finally {
            // disconnect runs even when reading throws, so the connection is released before the
            // exception reaches postAsync.
            conn.disconnect();
        }
    }
}
