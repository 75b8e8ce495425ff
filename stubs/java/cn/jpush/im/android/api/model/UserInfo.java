// Stand-in for the JMessage IM SDK user (cn.jpush.im.android.api.model.UserInfo): a user known by its user name only.
package cn.jpush.im.android.api.model;

public class UserInfo {
    private final String userName;
    private final String appKey;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return null;
    }

    public String getNotename() {
        return null;
    }
}
