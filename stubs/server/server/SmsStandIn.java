// Stand-in for the SMS gateway of the app's backend (test replacement): prints each captcha and keeps the last one per phone for tests.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsStandIn {
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    static void send(String phone, String code) {
        System.out.println("[SMS to " + phone + "] 验证码: " + code);
        LAST.put(phone, code);
    }

    public static String lastCode(String phone) { return LAST.get(phone); }
}
