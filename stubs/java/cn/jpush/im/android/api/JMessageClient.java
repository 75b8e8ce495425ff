// Stand-in for the JMessage IM SDK client (cn.jpush.im.android.api.JMessageClient): register and login succeed, getUserInfo answers with the user of that name, and the conversations are kept in process; answers come on the main thread.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.BasicCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

public class JMessageClient {
    private static final List<UserInfo> conversations = new ArrayList<UserInfo>();
    private static UserInfo myInfo;

    public static void register(String userName, String password, BasicCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success"));
    }

    public static void login(String userName, String password, BasicCallback callback) {
        myInfo = new UserInfo(userName, "");
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success"));
    }

    /** The user logged in, or null. */
    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success", new UserInfo(userName, "")));
    }

    /** The users this one has a conversation with (ChatActivity adds one; a test may add a peer's). */
    public static List<UserInfo> getConversationList() {
        return conversations;
    }
}
