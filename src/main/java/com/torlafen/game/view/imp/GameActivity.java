/*
 * Activity that loads a room's game page in a WebView. onCreate sets up the return button, the
 * presenter, the handler and the WebView. It then reads "roomid" from the extras and asks the
 * presenter for the address through a post delayed by 10 ms. The result returns through callback,
 * which after another 500 ms either loads the address or shows the failure message as a toast. The
 * back key first steps back through the WebView history before it leaves the activity.
 */
package com.torlafen.game.view.imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.game.presenter.imp.GameImpP;
import com.torlafen.game.view.GameView;

public class GameActivity extends AppCompatActivity implements GameView {
    private WebView webView;
    private RelativeLayout game_return_rl;

    private GameImpP gameImpP;
    private Handler handler;
    private Activity activity;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        game_return_rl = (RelativeLayout) findViewById(R.id.game_return_rl);
        game_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GameActivity.this.finish();
            }
        });

        // The presenter and handler must exist before getGameUrl posts its request, because the
        // runnable uses both.
        gameImpP = new GameImpP(this);
        handler = new Handler();
        context = this;
        activity = this;

        initView();

        String roomId = getIntent().getExtras().getString("roomid");
        getGameUrl(roomId);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        initWebView();
    }

    /**
     * 初始化webView
     */
    @SuppressLint("NewApi")
    private void initWebView() {
        // On API 19 and above this cache mode is replaced a few lines later by LOAD_NO_CACHE, so
        // pages load without the cache on every version.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The title reads "Loading..." during every progress update and returns to the app
                // name at 100.
                activity.setTitle("Loading...");
                // WebView reports progress as 0–100, and Activity.setProgress takes 0–10000, so 50
                // becomes 5000.
                activity.setProgress(newProgress * 100);
                if (newProgress == 100) {
                    activity.setTitle(R.string.app_name);
                }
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
        final Context context = GameActivity.this;
        // Posting defers the request until after onCreate returns. The model replies
        // synchronously, so callback runs inside this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameImpP.getGameUrlDzp(context, roomId);
            }
        }, 10);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final Context context = GameActivity.this;
        // Result handling is deferred a further 500 ms on the same handler, so it runs on the
        // thread that created the handler in onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                if (ResultVo.SUCCESS == code) {
                    // Reads the address that GameImpM stored under "url" in its data map.
                    String url = (String) resultVo.getData().get("url");
                    webView.loadUrl(url);
                } else {
                    CommToastUtil.show(GameActivity.this, resultVo != null ? resultVo.getMsg() : "");
                }
            }
        }, 500);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Consumes the back key while the WebView has history; otherwise the default handling
        // applies.
        if ((keyCoder == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    class GameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url_Turntable) {
            view.loadUrl(url_Turntable);
            return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() stops loading a page whose certificate check fails.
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
