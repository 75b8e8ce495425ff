// Stand-in for the Agora signalling SDK (io.agora.NativeAgoraAPI): an in-process signalling service that keeps the login state and the channels and answers through the installed CallBack on the main thread.
package io.agora;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAgoraAPI {
    /** getStatus: 0 not logged in, 1 logged in. */
    private int status = 0;
    private String account;
    private CallBack callBack = new CallBack();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** channel name -> accounts in it (this user and the peers that a test puts there) */
    private final Map<String, Set<String>> channels = new HashMap<String, Set<String>>();
    /** what was sent to peers: {method, args...} */
    private final List<String[]> sent = new ArrayList<String[]>();

    public void callbackSet(CallBack callBack) {
        this.callBack = callBack;
    }

    /** The installed CallBack, through which a test delivers what a peer sends. */
    public CallBack getCallBack() {
        return callBack;
    }

    /** Invites, answers and messages sent to peers, oldest first. */
    public List<String[]> getSent() {
        return sent;
    }

    /** The accounts in a channel; a test adds a peer's account to put the peer there. */
    public Set<String> getChannelUsers(String channelID) {
        if (!channels.containsKey(channelID)) {
            channels.put(channelID, new HashSet<String>());
        }
        return channels.get(channelID);
    }

    public int getStatus() {
        return status;
    }

    public void login2(String appId, String account, String token, int uid, String deviceID, int retry_time_in_s, int retry_count) {
        this.account = account;
        status = 1;
        handler.post(() -> callBack.onLoginSuccess(uid, 0));
    }

    public void logout() {
        for (Set<String> users : channels.values()) {
            users.remove(account);
        }
        status = 0;
        handler.post(() -> callBack.onLogout(101));
    }

    public void channelJoin(String channelID) {
        if (status == 0) {
            handler.post(() -> callBack.onChannelJoinFailed(channelID, 1));
            return;
        }
        getChannelUsers(channelID).add(account);
        handler.post(() -> callBack.onChannelJoined(channelID));
    }

    public void channelLeave(String channelID) {
        getChannelUsers(channelID).remove(account);
        handler.post(() -> callBack.onChannelLeaved(channelID, 0));
    }

    public void channelQueryUserNum(String channelID) {
        int num = getChannelUsers(channelID).size();
        handler.post(() -> callBack.onChannelQueryUserNumResult(channelID, 0, num));
    }

    public void queryUserStatus(String peerID) {
        boolean online = status != 0 && peerID.equals(account);
        for (Set<String> users : channels.values()) {
            online = online || users.contains(peerID);
        }
        String result = online ? "1" : "0";
        handler.post(() -> callBack.onQueryUserStatusResult(peerID, result));
    }

    public void channelInviteUser2(String channelID, String peer, String extra) {
        if (status == 0) {
            handler.post(() -> callBack.onInviteFailed(channelID, peer, 0, 1, extra));
            return;
        }
        sent.add(new String[]{"channelInviteUser2", channelID, peer, extra});
    }

    public void channelInviteAccept(String channelID, String peer, int uid) {
        sent.add(new String[]{"channelInviteAccept", channelID, peer});
    }

    public void channelInviteRefuse(String channelID, String peer, int uid, String extra) {
        sent.add(new String[]{"channelInviteRefuse", channelID, peer, extra});
    }

    public void channelInviteEnd(String channelID, String peer, int uid) {
        sent.add(new String[]{"channelInviteEnd", channelID, peer});
    }

    public void messageInstantSend(String peer, int uid, String msg, String msgID) {
        sent.add(new String[]{"messageInstantSend", peer, msg});
    }

    /** The events of the signalling service; each does nothing until overridden. */
    public static class CallBack {
        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLogout(int ecode) {
        }

        public void onError(String name, int ecode, String desc) {
        }

        public void onLog(String txt) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
        }

        public void onQueryUserStatusResult(String name, String status) {
        }

        public void onInviteReceived(String channelID, String account, int uid, String extra) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onMessageInstantReceive(String account, int uid, String msg) {
        }
    }
}
