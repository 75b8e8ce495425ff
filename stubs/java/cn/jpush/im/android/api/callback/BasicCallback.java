// Stand-in for the JMessage IM SDK callback of register and login (BasicCallback): the result code (0 = success) and message.
package cn.jpush.im.android.api.callback;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
