// Stand-in for the JChat UI module's string helper (jiguang.chat.pickerimage.utils.StringUtil).
package jiguang.chat.pickerimage.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
