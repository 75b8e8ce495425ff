/*
 * Keeps an Agora signaling login alive while a fragment is showing and turns incoming signaling
 * events into screens. Each onResume registers a callback on the application-wide Agora API,
 * creates the presenter and handler, and starts a token request if the API reports status 0. The
 * token result comes back through callbackForBase, which logs in with it after a delay. An
 * incoming invite stores the sender uid and channel key in fields and asks for the channel's user
 * count, and the count result then opens the receive-call activity using those stored values.
 */
package com.torlafen.common.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.agora.utils.AgoraUtils;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.imp.IndexAnchorDetailSendGiftShowMsgDialog;
import com.torlafen.index.view.imp.IndexReceiveVideoChatActivity;
import com.torlafen.login.view.imp.LoginActivity;

import io.agora.NativeAgoraAPI;

import java.util.HashMap;

public class BaseFragment extends Fragment implements BaseCallback {
    /**
     * Created with this fragment as its callback, so results for OPERATOR_4 come back through
     * callbackForBase.
     */
    private IndexToVideoChatImpP indexToVideoChatImpP;
    private Handler handler;
    private IndexAnchorDetailSendGiftShowMsgDialog indexAnchorDetailSendGiftShowMsgDialog;

    /**
     * Written by onInviteReceived and read later by onChannelQueryUserNumResult and
     * onInviteFailed; it becomes null when the invite's extra has no string "tchannelKey".
     */
    String tchannelKey = "";

    /**
     * Sender uid from the last invite's "name" field, or -1 when that field is missing or not
     * numeric.
     */
    Integer uidInt = -1;

    @Override
    public void onResume() {
        super.onResume();
        addCallback();
        // Presenter and handler are rebuilt on every resume; reLoadAgoraForBase and
        // callbackForBase post to this handler, so both depend on onResume having run.
        this.indexToVideoChatImpP = new IndexToVideoChatImpP(this);
        this.handler = new Handler();
        checkIsLoginAgora();
    }

    // 重新登录Agora
    public void reLoadAgoraForBase() {
        Fragment fragment = this;
        // The token request is posted to the handler created in onResume, 10 ms later, rather than
        // being sent directly.
        handler.postDelayed(new Runnable() {
            public void run() {
                indexToVideoChatImpP.getAgoraToken(ResultVo.OPERATOR_4, fragment.getContext());
            }
        }, 10);
    }

    private void addCallback() {
        final Fragment fragment = this;
        // The callback is registered again on every resume, on the API object shared through
        // AGApplication.
        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onError(String name, int ecode, String desc) {
                // getActivity returns null once the fragment is detached, and the error is then
                // dropped without a retry.
                final FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                // Signaling callbacks are moved onto the UI thread before they touch fragment
                // state or post to the handler.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reLoadAgoraForBase();
                    }
                });

            }

            @Override
            public void onInviteReceived(final String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                final FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The invite's extra is expected to be JSON; when parsing yields null the
                        // invite is ignored and no user-count query is sent.
                        HashMap<String, Object> extraMap = JsonUtils.jsonStrToMapOrNull(extra);
                        if (extraMap == null) {
                            return;
                        }

                        // For example, "42" or 42 gives 42, while "abc" or a missing key gives -1.
                        uidInt = parseIntValue(extraMap.get("name"), -1);
                        Object keyObj = extraMap.get("tchannelKey");
                        tchannelKey = keyObj instanceof String ? (String) keyObj : null;
                        // The answer arrives in onChannelQueryUserNumResult, which relies on the
                        // uidInt and tchannelKey stored just above.
                        AGApplication.the().getmAgoraAPI().channelQueryUserNum(channelID);
                    }
                });
            }

            @Override
            public void onChannelQueryUserNumResult(String channelName, int ecode, int num) {
                final FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                // The screen opens only if the channel still has at least one user and
                // AgoraUtils.getIsVideo is false. This handler starts the activity directly on the
                // callback's thread, without runOnUiThread.
                if (num > 0 && !AgoraUtils.getIsVideo(activity)) {
                    Intent intent = new Intent(activity, IndexReceiveVideoChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", uidInt);
                    bundle.putString("tchannelKey", tchannelKey);
                    bundle.putString("channelID", channelName);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onInviteFailed(final String channelID, final String account, final int uid, final int ecode, final String extra) {
                super.onInviteFailed(channelID, account, uid, ecode, extra);
                final FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only error code 700 is retried, by re-inviting with this user's uid as
                        // "name" and the stored key. For example, uid 15 and key "k" give
                        // {"name":"15","_require_peer_online":0,"tchannelKey":"k"}, and a null key
                        // is written as the text null. Any other code is shown as a toast.
                        if (ecode == 700) {
                            UserInfo userInfo = UserInfo.getInstance();
                            Integer selfUid = userInfo.getUid(activity);
                            String extra = "{\"name\":\"" + selfUid + "\",\"_require_peer_online\":0,\"tchannelKey\":\"" + tchannelKey + "\"}";
                            AGApplication.the().getmAgoraAPI().channelInviteUser2(channelID, account, extra);
                        } else {
                            CommToastUtil.show(activity, "出错了," + ecode);
                        }
                    }
                });
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                // Parsing happens on the callback's thread before the activity check. A missing
                // imageUrl becomes null and a missing or non-numeric imageCount becomes 0.
                HashMap<String, Object> extraMap = JsonUtils.jsonStrToMapOrNull(msg);
                if (extraMap == null) {
                    return;
                }
                Object imageUrlObj = extraMap.get("imageUrl");
                final String imageUrl = imageUrlObj instanceof String ? (String) imageUrlObj : null;
                final Integer numbers = parseIntValue(extraMap.get("imageCount"), 0);

                final FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // A new dialog is built for every message received.
                        IndexAnchorDetailSendGiftShowMsgDialog indexAnchorDetailSendGiftShowMsgDialog = new IndexAnchorDetailSendGiftShowMsgDialog(activity);
                        indexAnchorDetailSendGiftShowMsgDialog.show(imageUrl, numbers);
                    }
                });
            }
        });
    }

    /**
     * A Number is truncated, so 3.7 gives 3. A non-empty string goes through Integer.valueOf
     * without trimming, so " 5" fails and returns the default. Null and other types also return
     * the default.
     */
    private static Integer parseIntValue(Object value, Integer defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !StringUtils.isEmpty((String) value)) {
            try {
                return Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    // 检查是否在其他地方登录
    public Boolean checkIsLoginByOther(Integer code) {
        // A null code or any code other than 2000 returns true. Code 2000 shows a toast, opens
        // LoginActivity, finishes the host activity and returns false.
        if (code != null && code == 2000) {
            CommToastUtil.show(getActivity(), "账号已在其他地方登录！");
            if (this != null) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    // 检查Agora是否在线
    public void checkIsLoginAgora() {
        // Only status 0 starts a new token request; any other status leaves the current session
        // unchanged.
        int status = AGApplication.the().getmAgoraAPI().getStatus();
        if (status == 0) {
            reLoadAgoraForBase();
        }
    }

    @Override
    public void callback(ResultVo resultVo) {

    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        final Fragment fragment = this;
        // Runs 500 ms later on the handler, and calls back from other operators are ignored.
        handler.postDelayed(new Runnable() {
            public void run() {
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                if (ResultVo.OPERATOR_4 == operatorCode) {
                    if (ResultVo.SUCCESS == code) {
                        // On success, the token is read from the data map and passed to login2
                        // with the app id resource, using the current uid converted to text as the
                        // account.
                        String agora_token = (String) resultVo.getData().get("agora_token");
                        UserInfo userInfo = UserInfo.getInstance();
                        AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id),
                                "" + userInfo.getUid(fragment.getContext()), agora_token, 0, "",
                                5, 1);
                    } else {
                        // On failure, the result's message is shown as a toast.
                        CommToastUtil.show(fragment.getActivity(), resultVo != null ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500);
    }

}
