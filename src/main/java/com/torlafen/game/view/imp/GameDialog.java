/*
 * Shows the same game page as GameActivity, but inside a full-screen dialog over a given activity.
 * show tears down any earlier dialog and WebView, inflates a fresh layout, creates a new presenter
 * and handler, and requests the address after 10 ms. It then sizes the dialog to the display. The
 * result returns through callback, which after 500 ms loads the address or toasts the message.
 * dismiss closes the dialog, drops pending posted work and destroys the WebView. It runs from the
 * back control and at the start of each show.
 */
package com.torlafen.game.view.imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyDialog;
import com.torlafen.game.presenter.imp.GameImpP;
import com.torlafen.game.view.GameView;

public class GameDialog implements GameView {
    private Dialog sDialog;
    private Activity sActivity;
    private View dialog_game;
    private WebView webView;
    private LinearLayout game_back_ll;

    private GameImpP gameImpP;
    private Handler handler;
    private Context context;

    /**
     * Only stores the activity and creates a presenter and handler; nothing is inflated or shown
     * until show is called.
     */
    public GameDialog(Activity activity) {
        this.sActivity = activity;
        gameImpP = new GameImpP(this);
        handler = new Handler();
    }

    public void dismiss() {
        // Closes the dialog only while it is showing and the host activity is not finishing.
        if (sDialog != null && sDialog.isShowing() && sActivity != null && !sActivity.isFinishing()) {
            sDialog.dismiss();
        }
        // Clearing the handler means a queued request or result runnable does not run after
        // dismissal.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // The destroyed WebView is not reused, because show inflates a new layout and looks up
            // a new WebView.
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        webView = (WebView) dialog_game.findViewById(R.id.webView);
        initWebView();
    }

    /**
     * 初始化webView
     */
    @SuppressLint("NewApi")
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new GameWebViewClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.clearHistory();

    }

    /**
     * 获取游戏地址
     *
     * @param roomId
     */
    private void getGameUrl(final String roomId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameImpP.getGameUrlDzp(sActivity, roomId);
            }
        }, 10);
    }

    public void show(String roomId) {
        handler = new Handler();
        dismiss();
        dialog_game = sActivity.getLayoutInflater().inflate(R.layout.dialog_game, null);
        game_back_ll = (LinearLayout) dialog_game.findViewById(R.id.game_back_ll);
        game_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        gameImpP = new GameImpP(this);
        // The request and result posts use this handler, which a later dismiss clears.
        handler = new Handler();

        // initView must run before getGameUrl, because the result runnable loads into webView.
        initView();
        getGameUrl(roomId);

        sDialog = new MyDialog(sActivity, R.style.progressLoding, dialog_game);
        // The final setCanceledOnTouchOutside(false) overrides this call, and setCancelable(false)
        // ignores the back key, so the dialog closes only through dismiss.
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();


        sActivity.getWindowManager();// 获得屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // Display metrics give the full screen width and height in pixels, and these are copied
        // into the dialog window's size.
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels; // 宽度
        lp.height = dm.heightPixels; // 高度
        sDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        // The model replies synchronously inside the 10 ms runnable, so this post adds another 500
        // ms before the result is handled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                if (ResultVo.SUCCESS == code) {
                    String url = (String) resultVo.getData().get("url");
                    // Reads the address that GameImpM stored under "url" in its data map.
                    webView.loadUrl(url);
                } else {
                    CommToastUtil.show(sActivity, resultVo != null ? resultVo.getMsg() : "");
                }
            }
        }, 500);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    /**
     * Same WebView client behaviour as in GameActivity: navigations stay in this WebView, and
     * pages whose certificate check fails are cancelled.
     */
    class GameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url_Turntable) {
            view.loadUrl(url_Turntable);
            return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
