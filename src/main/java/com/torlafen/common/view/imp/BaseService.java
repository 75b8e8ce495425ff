/*
 * Keeps the Agora signaling login alive in the background through a started Service that cannot be
 * bound. onCreate builds the presenter and handler and then registers the signaling callback, and
 * each start command checks the connection status and asks for a token when that status is 0. The
 * token result arrives in callbackForBase, which logs in only on success and shows nothing on
 * failure. An incoming invite brings the app's launcher activity to the front and then opens the
 * receive-call screen directly, passing the sender uid, channel key and channel id.
 */
package com.torlafen.common.view.imp;

import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.imp.IndexReceiveVideoChatActivity;

import io.agora.NativeAgoraAPI;

import java.util.HashMap;
import java.util.List;

public class BaseService extends Service implements BaseCallback {
    private static final String TAG = "BaseService";

    /**
     * Built with this service as its callback, so OPERATOR_4 results come back through
     * callbackForBase.
     */
    private IndexToVideoChatImpP indexToVideoChatImpP;
    private Handler handler;

    /**
     * Set from the latest invite's extra and passed on to the receive-call screen; it becomes null
     * when "tchannelKey" is missing or is not a string.
     */
    String tchannelKey = "";

    /**
     * Sender uid parsed from the invite's "name" field, or -1 when that field cannot be read.
     */
    Integer uidInt = -1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The presenter and handler are created before the callback is registered, so callbacks
        // and checkIsLoginAgora find both in place.
        indexToVideoChatImpP = new IndexToVideoChatImpP(this);
        handler = new Handler();
        addCallback();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so each startService call made while status is 0 asks for
        // another token.
        checkIsLoginAgora();
        Log.e(TAG, "--------->onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "--------->onDestroy: ");
        super.onDestroy();
    }

    private void addCallback() {
        final BaseService service = this;
        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onError(String s, int i, String s1) {
            }

            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);

                // The app's launcher activity is started first, so the call screen opens over it.
                openApp("com.torlafen");

                // A null map from parsing ends the handler after the app has already been opened.
                HashMap<String, Object> extraMap = JsonUtils.jsonStrToMap(extra);
                if (extraMap == null) {
                    return;
                }

                uidInt = parseIntValue(extraMap.get("name"), -1);
                Object keyObj = extraMap.get("tchannelKey");
                tchannelKey = keyObj instanceof String ? (String) keyObj : null;

                // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, or
                // Android throws an exception. Unlike the fragment, this path opens the screen
                // without first querying the channel's user count.
                Intent intent = new Intent(service, IndexReceiveVideoChatActivity.class);
                intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("uid", uidInt);
                bundle.putString("tchannelKey", tchannelKey);
                bundle.putString("channelID", channelID);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                HashMap<String, Object> extraMap = JsonUtils.jsonStrToMap(msg);
                if (extraMap == null) {
                    return;
                }
                Object imageUrlObj = extraMap.get("imageUrl");
                String imageUrl = imageUrlObj instanceof String ? (String) imageUrlObj : null;
                Integer numbers = parseIntValue(extraMap.get("imageCount"), 0);
            }
        });
    }

    /**
     * Works the same way as BaseFragment.parseIntValue: a Number is truncated, a non-empty numeric
     * string is parsed without trimming, and anything else returns defaultValue.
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

    // 检查登录agora
    public void checkIsLoginAgora() {
        // A status of 0 triggers a token request through the handler; any other status does
        // nothing.
        int status = AGApplication.the().getmAgoraAPI().getStatus();
        if (status == 0) {
            reLoadAgoraForBase();
        }
    }

    // 重新登录Agora
    public void reLoadAgoraForBase() {
        final Service service = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                // The base context is passed to the presenter with the request.
                indexToVideoChatImpP.getAgoraToken(ResultVo.OPERATOR_4, service.getBaseContext());
            }
        }, 10);
    }

    private boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Class names must match exactly,
        // including the package, and a null or empty list gives false.
        List<ActivityManager.RunningServiceInfo> info = manager.getRunningServices(Integer.MAX_VALUE);
        if (info == null || info.size() == 0) return false;
        for (ActivityManager.RunningServiceInfo aInfo : info) {
            if (className.equals(aInfo.service.getClassName())) return true;
        }
        return false;
    }

    @Override
    public void callback(ResultVo resultVo) {

    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        final Service service = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                // The result must be OPERATOR_4 and successful at the same time. Any other result
                // is dropped without a message, because a service has no screen to show one on.
                if (ResultVo.OPERATOR_4 == operatorCode && ResultVo.SUCCESS == code) {
                    String agora_token = (String) resultVo.getData().get("agora_token");
                    UserInfo userInfo = UserInfo.getInstance();
                    AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id),
                            "" + userInfo.getUid(service.getBaseContext()), agora_token, 0, "",
                            5, 1);
                }
            }
        }, 500);
    }

    //是否在前台
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the package of the top activity in the most recent task is compared; an empty
        // package name counts as not in the foreground.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        return StringUtils.isEmpty(currentPackageName) ? false : currentPackageName.equals("com.torlafen");
    }

    /**
     * 打开应用
     *
     * @param packageName 需要启动的应用的包名
     */
    private void openApp(String packageName) {
        // When the package cannot be found, the stack trace is printed and nothing is launched.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resolveIntent.setPackage(pi.packageName);

            // Asks for the package's launcher activities and starts the first one returned as a
            // new task, by naming its component explicitly.
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String activityPackageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ComponentName cn = new ComponentName(activityPackageName, className);
                intent.setComponent(cn);
                startActivity(intent);
            }
        }
    }

    /**
     * 打开应用
     *
     * @param packagename 需要启动的应用的包名
     */
    private void doStartApplicationWithPackageName(String packagename) {
        // Uses the same lookup as openApp but returns early when the package is missing, and
        // starts the activity through the application context instead of the service.
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {

            String packageName = resolveinfo.activityInfo.packageName;

            String className = resolveinfo.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            getApplicationContext().startActivity(intent);

        }
    }
}
