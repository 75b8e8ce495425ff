/*
 * Asks the user to recharge. Cancel closes the screen, and confirm opens MyMemberActivity and
 * closes this one. An optional "title" extra replaces the prompt text.
 */
package com.torlafen.index.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.view.imp.MyMemberActivity;

import jiguang.chat.pickerimage.utils.StringUtil;

/**
 * 去充值
 */
public class IndexRechargeRemaindActivity extends BaseActivity implements BaseCallback {
    private Button index_recharge_remaind_canel_btn;
    private Button index_recharge_remaind_ok_btn;
    private TextView index_receive_video_chat_connect_iv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_recharge_remaind);
        index_recharge_remaind_canel_btn = (Button) findViewById(R.id.index_recharge_remaind_canel_btn);
        index_recharge_remaind_canel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final IndexRechargeRemaindActivity activity = this;
        index_recharge_remaind_ok_btn = (Button) findViewById(R.id.index_recharge_remaind_ok_btn);
        index_recharge_remaind_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyMemberActivity.class);
                startActivity(intent);
                // Finishing after the start means going back from the membership screen skips this
                // prompt.
                finish();
            }
        });

        index_receive_video_chat_connect_iv1 = (TextView) findViewById(R.id.index_receive_video_chat_connect_iv1);
        // Callers must start this screen with an extras bundle, since getExtras returns null when
        // there is none; a missing or empty title keeps the layout's text.
        String title = getIntent().getExtras().getString("title");
        if(!StringUtil.isEmpty(title)) {
            index_receive_video_chat_connect_iv1.setText(title);
        }
    }

    @Override
    public void callback(ResultVo resultVo) {

    }
}
