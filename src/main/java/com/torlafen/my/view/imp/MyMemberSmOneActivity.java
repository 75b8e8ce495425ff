/*
 * Shows one of five member explanation images, chosen by the "indexFlag" extra that
 * MyMemberListView sets to the one-based row number. The return area finishes the screen.
 */
package com.torlafen.my.view.imp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;

public class MyMemberSmOneActivity extends BaseActivity implements BaseCallback {
    private RelativeLayout my_return_rl;
    private ImageView my_member_sm_bg_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member_sm_one);
        my_return_rl = (RelativeLayout) findViewById(R.id.my_return_rl);
        my_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_member_sm_bg_one = (ImageView) findViewById(R.id.my_member_sm_bg_one);
        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced directly, so this screen expects to be started with extras; a
        // missing key reads as 0, which shows no image.
        Integer indexFlag = bundle.getInt("indexFlag");
        showImg(indexFlag);
    }

    /**
     * Values 1 to 5 map to the five mipmap images; any other value, for example 6 from a sixth
     * row, leaves resourceId at -1 and the image view unchanged.
     */
    private void showImg(Integer indexFlag) {
        Integer resourceId = -1;
        if(1 ==indexFlag){
            resourceId= R.mipmap.my_member_sm_bg_one1;
        }else if(2 ==indexFlag){
            resourceId = R.mipmap.my_member_sm_bg_one2;
        }else if(3 ==indexFlag){
            resourceId =R.mipmap.my_member_sm_bg_one3;
        }else if(4 ==indexFlag){
            resourceId = R.mipmap.my_member_sm_bg_one4;
        }else if(5 ==indexFlag){
            resourceId = R.mipmap.my_member_sm_bg_one5;
        }
        if(resourceId!=-1){
            Glide.with(this)
                    .load(resourceId)
                    .into(my_member_sm_bg_one);
        }

    }

    /**
     * Results are ignored; this screen issues no requests of its own.
     */
    @Override
    public void callback(ResultVo resultVo) {

    }
}
