// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): keeps the alias that pushes would be addressed to.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setAlias(Context context, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context) {
        alias = null;
    }

    /** The alias set, or null. */
    public static String getAlias() {
        return alias;
    }
}
