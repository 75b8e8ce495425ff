/*
 * Agreement screen whose return area starts RegisterActivity again with the same extras this
 * screen received, then finishes. Whatever the register screen passed in is handed back to it.
 */
package com.torlafen.register.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.view.imp.BaseActivity;

/**
 * 用户协议: its return opens the register screen again with the extras it was given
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
                Intent intent = new Intent(RegisterAgreementActivity.this, RegisterActivity.class);
                // Copies every extra of the incoming intent onto the new one.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
                finish();
            }
        });
    }
}
