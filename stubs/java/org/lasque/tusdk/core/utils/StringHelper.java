// Stand-in for the TuSDK string helper (org.lasque.tusdk.core.utils.StringHelper).
package org.lasque.tusdk.core.utils;

public class StringHelper {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
