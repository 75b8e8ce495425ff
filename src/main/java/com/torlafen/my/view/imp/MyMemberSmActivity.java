/*
 * Shows the static member explanation screen, which is opened from MyMemberActivity and finishes
 * when its return area is tapped.
 */
package com.torlafen.my.view.imp;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;

public class MyMemberSmActivity extends BaseActivity implements BaseCallback {
    private RelativeLayout my_return_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member_sm);
        my_return_rl = (RelativeLayout) findViewById(R.id.my_return_rl);
        my_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Results are ignored; this screen issues no requests of its own.
     */
    @Override
    public void callback(ResultVo resultVo) {

    }
}
