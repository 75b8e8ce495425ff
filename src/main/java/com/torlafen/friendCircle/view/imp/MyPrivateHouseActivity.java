/*
 * Lists one user's private-house posts, using the uid and isManage read from the intent extras,
 * and pages through them and handles like, comment and delete. Every request and every result goes
 * through one Handler with a 500 ms delay. The presenter answers through callback, which routes
 * each result by its operator code. isFriendCircleLoad guards page loads: reloadPrivateHouseData
 * and loadFriendCircleNextPageData set it, and a handled load result clears it. A successful like,
 * comment or delete reloads from page 0.
 */
package com.torlafen.friendCircle.view.imp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.friendCircle.model.imp.FriendCircleImpM;
import com.torlafen.friendCircle.presenter.imp.FriendCircleImpP;
import com.torlafen.friendCircle.view.FriendCircleView;

import java.util.List;
import java.util.Map;

public class MyPrivateHouseActivity extends BaseActivity implements FriendCircleView {
    private MyPrivateHouseListView myPrivateHouseListView;
    private Handler handler;

    /**
     * True while a reload or next-page request is outstanding; further reload or next-page calls
     * are ignored until callback clears it. The first load in onCreate does not set it.
     */
    private boolean isFriendCircleLoad = false;
    private FriendCircleImpP friendCircleImpP;
    /**
     * Zero-based page index, read when the delayed request actually runs rather than when it was
     * posted.
     */
    private Integer pageNoFriendCircle = 0;
    private Integer pageSizeFriendCircle = 10;
    /**
     * Page count from the latest load result; 0 until one arrives.
     */
    private Integer totalPageCountFriendCircle = 0;
    private RelativeLayout private_house_no_data_msg_rl;
    private RelativeLayout private_house_return_rl;
    private ImageView private_house_add_iv;
    private Integer uid;
    private MyFriendCircleDialog myFriendCircleDialog;
    private Boolean isManage = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_private_house);
        private_house_return_rl = (RelativeLayout) findViewById(R.id.private_house_return_rl);

        private_house_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        private_house_add_iv = (ImageView) findViewById(R.id.private_house_add_iv);
        private_house_add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFriendCircleDialog.show();
            }
        });
        // Created after the add button's listener is set; clicks only arrive after onCreate
        // returns, so the field is set by then.
        myFriendCircleDialog = new MyFriendCircleDialog(MyPrivateHouseActivity.this, FriendCircleImpM.TYPE_SF);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myPrivateHouseListView = new MyPrivateHouseListView(inflater, this);

        private_house_no_data_msg_rl = (RelativeLayout) this.findViewById(R.id.private_house_no_data_msg_rl);

        //设置页面参数
        Bundle bundle = this.getIntent().getExtras();
        // Bundle getters give 0 and false when a key is absent.
        uid = bundle.getInt("uid");
        isManage = bundle.getBoolean("isManage");
        myPrivateHouseListView.setIsManage(isManage);
        // Only managers see the add button.
        if(!isManage){
            private_house_add_iv.setVisibility(ImageView.GONE);
        }
        friendCircleImpP = new FriendCircleImpP(this);
        // One handler for every request and result, so onDestroy can drop what is pending.
        handler = new Handler();
        loadPrivateHouseData();
    }

    /**
     * 加载私宅数据
     */
    private void loadPrivateHouseData() {
        final MyPrivateHouseActivity activity = this;
        // The request starts 500 ms after this call.
        handler.postDelayed(new Runnable() {
            public void run() {

                // Shown inside the delayed runnable and dismissed when callback runs.
                ProgressDialogUtil.show(activity);
                friendCircleImpP.loadFriendCircleData(activity,pageNoFriendCircle,pageSizeFriendCircle,uid, FriendCircleImpM.TYPE_SF,ResultVo.OPERATOR_0);
            }
        }, 500);
    }

    /**
     * 重新加载私宅数据
     */
    public void reloadPrivateHouseData() {
        if(!isFriendCircleLoad){
            isFriendCircleLoad = true;
            // Resetting to page 0 makes callback clear the list, so the result replaces the rows
            // instead of appending to them.
            pageNoFriendCircle = 0;
            loadPrivateHouseData();
        }
    }

    /**
     * 加载私宅数据下页
     */
    public void loadFriendCircleNextPageData(){
        if(!isFriendCircleLoad){
            isFriendCircleLoad = true;
            pageNoFriendCircle++;
            // Example with totalPageCount 3: from page 1 the index becomes 2 and page 2 loads;
            // from page 2 it becomes 3, which is not below 3, so the index is clamped to 3 and the
            // flag is cleared without a request.
            if(pageNoFriendCircle < totalPageCountFriendCircle){
                loadPrivateHouseData();
            }else{
                pageNoFriendCircle = totalPageCountFriendCircle;
                isFriendCircleLoad = false;
            }
        }
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final MyPrivateHouseActivity activity = this;
        // Results are also handled after a 500 ms delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Dismissed for every result, before it is checked.
                ProgressDialogUtil.dismiss();

                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                //检查是否被其他设备登录
                if(MyPrivateHouseActivity.this.checkIsLoginByOther(code) == true){
                    if(operatorCode == ResultVo.OPERATOR_0){
                        //朋友圈或私宅数据加载回调处理
                        MyPrivateHouseActivity.this.isFriendCircleLoad = false;
                        if(ResultVo.SUCCESS == code){
                            Map<String,Object> dataMap = resultVo.getData();
                            // Numbers in the data map are read as Double and truncated with
                            // intValue; a missing map or key gives 0.
                            Double totalDb = dataMap != null ? (Double)dataMap.get("total") : null;
                            Integer total = totalDb != null ? totalDb.intValue():0;
                            Double totalPageCountDb = dataMap != null ? (Double)dataMap.get("totalPageCount") : null;
                            MyPrivateHouseActivity.this.totalPageCountFriendCircle = totalPageCountDb != null ? totalPageCountDb.intValue():0;

                            List<Map<String,Object>> dataList = dataMap != null ? (List<Map<String,Object>>)dataMap.get("dataList") : null;
                            // On page 0 the old rows go before new ones are added, so a reload
                            // replaces the list.
                            if(MyPrivateHouseActivity.this.pageNoFriendCircle == 0){
                                MyPrivateHouseActivity.this.myPrivateHouseListView.clearData();
                            }
                            if(dataList != null && dataList.size() > 0){
                                MyPrivateHouseActivity.this.private_house_no_data_msg_rl.setVisibility(RelativeLayout.GONE);
                                if(MyPrivateHouseActivity.this.pageNoFriendCircle == 0){
                                    MyPrivateHouseActivity.this.myPrivateHouseListView.clearData();
                                }
                                MyPrivateHouseActivity.this.myPrivateHouseListView.addListViewDatas(dataList);
                            }else if(myPrivateHouseListView.isNoData()){
                                MyPrivateHouseActivity.this.private_house_no_data_msg_rl.setVisibility(RelativeLayout.VISIBLE);
                            }else{
                                MyPrivateHouseActivity.this.private_house_no_data_msg_rl.setVisibility(RelativeLayout.GONE);
                            }
                        }else{
                            CommToastUtil.show(activity,resultVo != null ? resultVo.getMsg() : "");
                        }
                    }else if( operatorCode == ResultVo.OPERATOR_1){
                        //点赞回调处理
                        if(ResultVo.SUCCESS == code){
                            CommToastUtil.show(activity,"点赞成功!");
                            // Skipped if a page load is already outstanding.
                            MyPrivateHouseActivity.this.reloadPrivateHouseData();
                        }else{
                            CommToastUtil.show(activity,resultVo != null ? resultVo.getMsg() : "");
                        }
                    }else if( operatorCode == ResultVo.OPERATOR_2){
                        //删除回调处理
                        if(ResultVo.SUCCESS == code){
                            CommToastUtil.show(activity,"删除成功!");
                            MyPrivateHouseActivity.this.reloadPrivateHouseData();
                        }else{
                            CommToastUtil.show(activity,resultVo != null ? resultVo.getMsg() : "");
                        }
                    }else if( operatorCode == ResultVo.OPERATOR_3){
                        //评论回调处理
                        if(ResultVo.SUCCESS == code){
                            CommToastUtil.show(activity,"评论成功!");
                            MyPrivateHouseActivity.this.reloadPrivateHouseData();
                        }else{
                            CommToastUtil.show(activity,resultVo != null ? resultVo.getMsg() : "");
                        }
                    }

                }
            }
        }, 500);
    }


    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    /**
     * Like, comment and delete each post through the shared handler and fire after 500 ms with their own
     * operator code. callback uses that code to route the result.
     */
    public void doLike(final Integer id) {
        final MyPrivateHouseActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doLike(activity,id,ResultVo.OPERATOR_1);
            }
        }, 500);
    }

    public void doComment(final Integer id,final String content) {
        final MyPrivateHouseActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doComment(activity,id,content,ResultVo.OPERATOR_3);
            }
        }, 500);
    }

    public void doDelete(final Integer id) {
        final MyPrivateHouseActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doDelete(activity,id,ResultVo.OPERATOR_2);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request or result code, including a cancelled pick.
        this.reloadPrivateHouseData();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so no delayed request or result runs on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
