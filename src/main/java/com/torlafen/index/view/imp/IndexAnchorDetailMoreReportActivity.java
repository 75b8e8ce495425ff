/*
 * Lets the user write a report about another user and submit it through
 * IndexAnchorDetailMoreReportImpP. The target id comes from the launching intent, the submit
 * button sends the trimmed text with that id, and the presenter answers through callback, which
 * toasts the server message and closes the screen on success. A successful result with operator
 * code OPERATOR_4 also logs the current user in through the Agora API using the token from the
 * response.
 */
package com.torlafen.index.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.index.presenter.imp.IndexAnchorDetailMoreReportImpP;
import com.torlafen.index.view.IndexAnchorDetailMoreReportView;

import java.util.Map;

/**
 * 主页主播信息举报
 */
public class IndexAnchorDetailMoreReportActivity extends BaseActivity implements IndexAnchorDetailMoreReportView {

    private Handler handler;

    private IndexAnchorDetailMoreReportImpP indexAnchorDetailMoreReportImpP;
    private RelativeLayout index_anchor_detail_more_report_return_rl;
    private EditText indexAnchorDetailMoreReportContent;
    private Button indexAnchorDetailMoreReportSubmitBtn;

    private Integer uid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.handler = new Handler();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Read before super.onCreate; Bundle.getInt gives 0 when "uid" is absent, and
        // IndexAnchorDetailMoreDialog supplies it when opening this screen.
        this.uid = extras.getInt("uid");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_anchor_detail_more_report);

        this.indexAnchorDetailMoreReportContent = (EditText) this.findViewById(R.id.index_anchor_detail_more_report_edit_text);
        this.index_anchor_detail_more_report_return_rl = (RelativeLayout) findViewById(R.id.index_anchor_detail_more_report_return_rl);
        index_anchor_detail_more_report_return_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        this.indexAnchorDetailMoreReportImpP = new IndexAnchorDetailMoreReportImpP(this);
        final IndexAnchorDetailMoreReportActivity activity = this;
        this.indexAnchorDetailMoreReportSubmitBtn = (Button) this.findViewById(R.id.index_anchor_detail_more_report_submit_btn);
        this.indexAnchorDetailMoreReportSubmitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a fresh presenter bound to this activity, replacing the one
                // created in onCreate.
                indexAnchorDetailMoreReportImpP = new IndexAnchorDetailMoreReportImpP(activity);

                // Posted 10 ms later so the progress dialog opens after the click returns; the
                // text is read at that moment and trimmed, so blank input is sent as "".
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        String content = indexAnchorDetailMoreReportContent.getText().toString().trim();
                        indexAnchorDetailMoreReportImpP.doIndexAnchorDetailMoreReport(activity.getBaseContext(), content, uid);
                    }
                }, 10);
            }
        });

    }

    @Override
    public void callback(final ResultVo resultVo) {
        final IndexAnchorDetailMoreReportActivity activity = this;
        // Runs 500 ms later on the main thread; the progress dialog is closed whatever the
        // outcome, and nothing else happens when checkIsLoginByOther rejects the code.
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                boolean isOk = activity.checkIsLoginByOther(code);
                if (isOk) {
                    // On success the message is toasted and the screen closes; on any other code
                    // only the message is shown, so the user can edit and submit again.
                    if (ResultVo.SUCCESS == code) {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        finish();
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }

                    Integer operatorCode = resultVo.getOperatorCode();
                    if (ResultVo.OPERATOR_4 == operatorCode) {
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> respData = resultVo.getData();
                            // The response data must carry an "agora_token" string for the login
                            // below.
                            String agora_token = (String) respData.get("agora_token");

                            UserInfo userInfo = UserInfo.getInstance();
                            // Logs in with the Agora app id from resources, the current user's uid
                            // as text (uid 42 becomes "42") and the returned token.
                            AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id), "" + userInfo.getUid(activity.getBaseContext()), agora_token, 0, "", 5, 1);
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }
                }
            }
        }, 500);
    }
}
