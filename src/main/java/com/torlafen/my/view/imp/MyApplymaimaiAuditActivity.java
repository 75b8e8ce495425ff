/*
 * Shows a checklist of five application steps (personal data, document upload, ability, selfie
 * check, real-person check) and lets the user submit once all five are done. Each row shows either
 * a finished or a to-finish icon. onCreate wires every row to open the screen for that step and
 * then finishes itself, so coming back means starting this activity anew. loadData asks the
 * presenter for the current state. callback copies the five flags and the personal-data count into
 * fields on operator code 0, then calls reShow to redraw the icons. The submit button reads those
 * same fields, so until a successful load they stay false and a tap only shows a toast.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyApplymaimaiAuditImpP;
import com.torlafen.my.view.MyApplymaimaiAuditView;

import java.util.Map;

public class MyApplymaimaiAuditActivity extends BaseActivity implements MyApplymaimaiAuditView {

    private Button myApplymaimaiAuditSubmitBtn;
    private RelativeLayout my_applymaimai_audit_return_rl;
    private MyApplymaimaiAuditImpP myApplymaimaiAuditImpP;
    private RelativeLayout my_applymaimai_ws_personal_data_rl;
    private ImageView my_applymaimai_ws_personal_data_finished_iv;
    private ImageView my_applymaimai_ws_personal_data_to_finished_iv;
    private TextView my_applymaimai_ws_personal_data_title_tv;
    private RelativeLayout my_applymaimai_upload_imgs_rl;
    private ImageView my_applymaimai_upload_imgs_finished_iv;
    private ImageView my_applymaimai_upload_imgs_to_finished_iv;
    private RelativeLayout my_applymaimai_ability_rl;
    private ImageView my_applymaimai_ability_finished_iv;
    private ImageView my_applymaimai_ability_to_finished_iv;
    /**
     * Completion flags start false and are replaced only by a successful operator-0 result. A
     * missing map key falls back to false instead of null, so the submit check never unboxes a
     * null.
     */
    private Boolean isWsPersonalData = false;
    private Boolean isUploadImgs = false;
    private Boolean isAbility = false;
    private Boolean isSelfieAuth = false;
    private Boolean isRealLifeAuth = false;
    /**
     * Count of filled personal-data items, shown as N/5 in the row title. A missing key falls back
     * to 0.
     */
    private Integer wsPersonalDataNum = 0;
    private RelativeLayout my_applymaimai_selfie_auth_rl;
    private ImageView my_applymaimai_selfie_auth_finished_iv;
    private ImageView my_applymaimai_selfie_auth_to_finished_iv;
    private RelativeLayout my_applymaimai_real_life_auth_rl;
    private ImageView my_applymaimai_real_life_auth_finished_iv;
    private ImageView my_applymaimai_real_life_auth_to_finished_iv;
    /**
     * Main-thread handler used for every delayed step in this screen: the initial load, the submit
     * check and result handling.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_applymaimai_audit);

        my_applymaimai_audit_return_rl = (RelativeLayout) this.findViewById(R.id.my_applymaimai_audit_return_rl);
        // Final local so the anonymous listeners below can reach the activity; inside them 'this'
        // is the listener itself.
        final MyApplymaimaiAuditActivity activity = this;
        my_applymaimai_audit_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes explicitly to MyApplymaimaiActivity and finishes this screen, so it
                // does not rely on the back stack.
                Intent intent = new Intent(activity, MyApplymaimaiActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //完善资料：
        my_applymaimai_ws_personal_data_rl = (RelativeLayout) this.findViewById(R.id.my_applymaimai_ws_personal_data_rl);
        my_applymaimai_ws_personal_data_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like every row below, this opens the step's screen and finishes the checklist,
                // which is rebuilt and reloaded when started again.
                Intent intent = new Intent(activity, MyApplymaimaiWsPersonalDataActivity.class);
                startActivity(intent);
                finish();
            }
        });
        my_applymaimai_ws_personal_data_title_tv = (TextView) this.findViewById(R.id.my_applymaimai_ws_personal_data_title_tv);
        my_applymaimai_ws_personal_data_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_ws_personal_data_finished_iv);
        my_applymaimai_ws_personal_data_to_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_ws_personal_data_to_finished_iv);
        //上传证件：
        my_applymaimai_upload_imgs_rl = (RelativeLayout) this.findViewById(R.id.my_applymaimai_upload_imgs_rl);
        my_applymaimai_upload_imgs_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyEditUserInfoActivity.class);
                // opr_flag carries this screen's name as a string extra; the real-person row sends
                // the same tag.
                intent.putExtra("opr_flag", "MyApplymaimaiAuditActivity");
                startActivity(intent);
                finish();
            }
        });
        my_applymaimai_upload_imgs_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_upload_imgs_finished_iv);
        my_applymaimai_upload_imgs_to_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_upload_imgs_to_finished_iv);
        //变现能力：
        my_applymaimai_ability_rl = (RelativeLayout) this.findViewById(R.id.my_applymaimai_ability_rl);
        my_applymaimai_ability_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyApplymaimaiAbilityActivity.class);
                Bundle bundle = new Bundle();
                // The ability screen is opened with isEditUserInfo set to false, passed through a
                // Bundle rather than a direct extra.
                bundle.putBoolean("isEditUserInfo", false);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        my_applymaimai_ability_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_ability_finished_iv);
        my_applymaimai_ability_to_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_ability_to_finished_iv);
        //拍照认证：
        my_applymaimai_selfie_auth_rl = (RelativeLayout) this.findViewById(R.id.my_applymaimai_selfie_auth_rl);
        my_applymaimai_selfie_auth_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyApplymaimaiSelfieAuthActivity.class);
                startActivity(intent);
                finish();
            }
        });
        my_applymaimai_selfie_auth_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_selfie_auth_finished_iv);
        my_applymaimai_selfie_auth_to_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_selfie_auth_to_finished_iv);
        //真人认证：
        my_applymaimai_real_life_auth_rl = (RelativeLayout) this.findViewById(R.id.my_applymaimai_real_life_auth_rl);
        my_applymaimai_real_life_auth_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyRealLifeAuthActivity.class);
                intent.putExtra("opr_flag", "MyApplymaimaiAuditActivity");
                startActivity(intent);
                finish();
            }
        });
        my_applymaimai_real_life_auth_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_real_life_auth_finished_iv);
        my_applymaimai_real_life_auth_to_finished_iv = (ImageView) this.findViewById(R.id.my_applymaimai_real_life_auth_to_finished_iv);
        // The presenter is created after all views are bound and before loadData posts a call to
        // it.
        myApplymaimaiAuditImpP = new MyApplymaimaiAuditImpP(this);


        myApplymaimaiAuditSubmitBtn = (Button) this.findViewById(R.id.my_applymaimai_audit_submit_btn);
        myApplymaimaiAuditSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap binds a new presenter to this activity before the check runs.
                myApplymaimaiAuditImpP = new MyApplymaimaiAuditImpP(activity);
                // The check runs 100 ms later on the handler and reads the flags at that moment.
                // All five must be true: with isAbility false, for example, the toast appears and
                // nothing is submitted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isWsPersonalData && isUploadImgs && isAbility && isSelfieAuth && isRealLifeAuth) {
                            //显示等待框
                            ProgressDialogUtil.show(activity);
                            myApplymaimaiAuditImpP.submitApply(activity.getBaseContext());
                        } else {
                            CommToastUtil.show(activity, "您还有考核材料未提交！");
                        }
                    }
                }, 100);
            }
        });
        // Called last, once every view and the presenter exist.
        loadData();
    }


    /**
     * Defers the presenter's loadData by 10 ms on the handler, so it runs after onCreate has
     * returned, and passes this activity as the view.
     */
    private void loadData() {
        final MyApplymaimaiAuditActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myApplymaimaiAuditImpP.loadData(activity);
            }
        }, 10);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final MyApplymaimaiAuditActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭等待框
                ProgressDialogUtil.dismiss();
                // 操作代码
                Integer operatorCode = resultVo.getOperatorCode();
                // 返回代码
                Integer code = resultVo.getCode();
                // Nothing further happens unless checkIsLoginByOther returns true for the result
                // code.
                boolean isOk = activity.checkIsLoginByOther(code);
                if(isOk) {
                    // Operator 0 is the checklist load and operator 1 the submit. Any other
                    // operator code is ignored once the dialog closes.
                    if (operatorCode == ResultVo.OPERATOR_0) {
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> resultMap = resultVo.getData();
                            // Each flag is cast from the map and then defaulted. A result without
                            // isAbility, for example, leaves it false and keeps submit blocked.
                            isWsPersonalData = (Boolean) resultMap.get("isWsPersonalData");
                            isWsPersonalData = isWsPersonalData != null ? isWsPersonalData : false;
                            isUploadImgs = (Boolean) resultMap.get("isUploadImgs");
                            isUploadImgs = isUploadImgs != null ? isUploadImgs : false;
                            isAbility = (Boolean) resultMap.get("isAbility");
                            isAbility = isAbility != null ? isAbility : false;

                            isSelfieAuth = (Boolean) resultMap.get("isSelfieAuth");
                            isSelfieAuth = isSelfieAuth != null ? isSelfieAuth : false;

                            isRealLifeAuth = (Boolean) resultMap.get("isRealLifeAuth");
                            isRealLifeAuth = isRealLifeAuth != null ? isRealLifeAuth : false;

                            // Defaults to 0 when absent, which gives the title 完善个人资料(0/5).
                            wsPersonalDataNum = (Integer) resultMap.get("wsPersonalDataNum");
                            wsPersonalDataNum = wsPersonalDataNum != null ? wsPersonalDataNum : 0;

                            // The icons are redrawn only after all six fields are set.
                            reShow();
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_1) {
                        if (ResultVo.SUCCESS == code) {
                            // A successful submit simply closes this screen.
                            activity.finish();
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }
                }
            }
        }, 500);

    }

    /**
     * Each row shows exactly one of its two icons: finished when its flag is true, to-finish
     * otherwise. Every call therefore fully resets all five rows from the current fields.
     */
    private void reShow(){
        if(isWsPersonalData){
            my_applymaimai_ws_personal_data_finished_iv.setVisibility(View.VISIBLE);
            my_applymaimai_ws_personal_data_to_finished_iv.setVisibility(View.GONE);
        }else{
            my_applymaimai_ws_personal_data_finished_iv.setVisibility(View.GONE);
            my_applymaimai_ws_personal_data_to_finished_iv.setVisibility(View.VISIBLE);
        }
        // For example, wsPersonalDataNum 3 gives 完善个人资料(3/5). The denominator is fixed at 5 here.
        my_applymaimai_ws_personal_data_title_tv.setText("完善个人资料(" +wsPersonalDataNum + "/5)");

        if(isUploadImgs){
            my_applymaimai_upload_imgs_finished_iv.setVisibility(View.VISIBLE);
            my_applymaimai_upload_imgs_to_finished_iv.setVisibility(View.GONE);
        }else{
            my_applymaimai_upload_imgs_finished_iv.setVisibility(View.GONE);
            my_applymaimai_upload_imgs_to_finished_iv.setVisibility(View.VISIBLE);
        }

        if(isAbility){
            my_applymaimai_ability_finished_iv.setVisibility(View.VISIBLE);
            my_applymaimai_ability_to_finished_iv.setVisibility(View.GONE);
        }else{
            my_applymaimai_ability_finished_iv.setVisibility(View.GONE);
            my_applymaimai_ability_to_finished_iv.setVisibility(View.VISIBLE);
        }

        if(isSelfieAuth){
            my_applymaimai_selfie_auth_finished_iv.setVisibility(View.VISIBLE);
            my_applymaimai_selfie_auth_to_finished_iv.setVisibility(View.GONE);
        }else{
            my_applymaimai_selfie_auth_finished_iv.setVisibility(View.GONE);
            my_applymaimai_selfie_auth_to_finished_iv.setVisibility(View.VISIBLE);
        }

        if(isRealLifeAuth){
            my_applymaimai_real_life_auth_finished_iv.setVisibility(View.VISIBLE);
            my_applymaimai_real_life_auth_to_finished_iv.setVisibility(View.GONE);
        }else{
            my_applymaimai_real_life_auth_finished_iv.setVisibility(View.GONE);
            my_applymaimai_real_life_auth_to_finished_iv.setVisibility(View.VISIBLE);
        }
    }
}
