package com.torlafen.register.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.view.imp.BaseActivity;

/**
 * 用户协议. RegisterActivity finishes when it opens this page, so going back opens a new
 * (phone) registration page with the extras that LoginActivity gives it.
 */
public class RegisterAgreementActivity extends BaseActivity {
    private RelativeLayout register_agreement_return_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        register_agreement_return_rl = (RelativeLayout) findViewById(R.id.register_agreement_return_rl);
        register_agreement_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("openId", "");
        bundle.putString("accessToken", "");
        bundle.putString("refreshToken", "");
        bundle.putString("type", "");
        bundle.putString("nickName", "");
        bundle.putString("pf", "");
        bundle.putBoolean("isThirdRegister", false);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
