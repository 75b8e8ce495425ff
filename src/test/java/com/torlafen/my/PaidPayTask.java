/*
 * Stands in for the Alipay PayTask during tests. pay splits the order string into URL-decoded
 * key/value pairs, then posts a TRADE_SUCCESS notify for out_trade_no to the order's notify_url.
 * Because this happens before returning, the server has already credited the order when the app
 * sees the result.
 */
package com.torlafen.my;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Test-only shadow of the Alipay PayTask: the user pays, and the provider posts its notify for the order, as Alipay would. */
@Implements(PayTask.class)
public class PaidPayTask {
    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) throws Exception {
        Map<String, String> order = new HashMap<>();
        for (String kv : orderInfo.split("&")) {
            // Each pair is split at its first '=', so values that themselves contain '=' stay
            // whole; only the value is URL-decoded.
            order.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("out_trade_no=" + order.get("out_trade_no") + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response waits for the server to finish handling the notify.
        c.getInputStream().readAllBytes();
        // resultStatus 9000 is Alipay's success status; after it, the tests expect the 支付成功!
        // toast.
        return "resultStatus={9000};memo={};result={}";
    }
}
