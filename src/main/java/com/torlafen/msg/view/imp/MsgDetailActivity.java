/*
 * Message detail screen that fills a title and a body text from the launching intent's string
 * extras and closes when its return area is tapped.
 */
package com.torlafen.msg.view.imp;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.view.imp.BaseActivity;

/**
 * 系统消息详情: the "title" and "content" extras of the clicked message.
 */
public class MsgDetailActivity extends BaseActivity {
    private RelativeLayout msg_detail_return_rl;
    private TextView msg_detail_title_tv;
    private TextView msg_detail_content_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        msg_detail_return_rl = (RelativeLayout) findViewById(R.id.msg_detail_return_rl);
        // Return simply finishes, going back to the screen beneath.
        msg_detail_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        msg_detail_title_tv = (TextView) findViewById(R.id.msg_detail_title_tv);
        // getStringExtra gives null for a missing key, and TextView shows null text as empty.
        msg_detail_title_tv.setText(getIntent().getStringExtra("title"));
        msg_detail_content_tv = (TextView) findViewById(R.id.msg_detail_content_tv);
        msg_detail_content_tv.setText(getIntent().getStringExtra("content"));
    }
}
