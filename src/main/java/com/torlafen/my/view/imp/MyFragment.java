/*
 * Builds the personal-profile screen hosted by IndexActivity. onCreateView inflates the layout and
 * fills the avatar, nickname, counts, ID and VIP name from the UserInfo singleton. It wires each
 * row either to start another activity or to post a request to the MyImpP presenter. Requests run
 * from a Handler after 10 ms with a progress dialog showing; the presenter reports back through
 * callback, which posts again after 500 ms, closes the dialog and toasts the message. initShow
 * hides the master-only rows unless the stored master flag is set. Results from the edit-profile
 * and member screens come back through onActivityResult and refresh only the fields they affect.
 */
package com.torlafen.my.view.imp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseFragment;
import com.torlafen.friendCircle.view.imp.MyFriendCircleActivity;
import com.torlafen.friendCircle.view.imp.MyPrivateHouseActivity;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorForFansActivity;
import com.torlafen.index.view.imp.IndexAnchorForFollowActivity;
import com.torlafen.index.view.imp.IndexAnchorForFriendsActivity;
import com.torlafen.my.presenter.imp.MyImpP;
import com.torlafen.my.view.MyView;
import com.torlafen.shortVideo.view.imp.MyShortVideoActivity;

/**
 * The framework re-creates fragments through the public no-arg constructor, so keep it; after such
 * a re-creation onCreateView takes the activity field from getActivity().
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment implements MyView{
	/**
	 * Created in onCreateView on the main thread; the click handlers and callback use it to post
	 * work onto that thread's queue.
	 */
	private Handler handler;
	/**
	 * Presenter built with this fragment as its view; its results arrive in callback.
	 */
	private MyImpP myImpP;
	/**
	 * Host used as the Intent context and, after an online-status change, for reShowOnLine. Set by
	 * the one-argument constructor or, failing that, in onCreateView.
	 */
	private IndexActivity activity;
	
	private RelativeLayout my_wallet_rl;
	private ImageView indexMySetIV;
    private RelativeLayout my_real_life_auth_rl;
    private RelativeLayout my_recommend_rl;
    private RelativeLayout my_gift_rl;
    private RelativeLayout my_gift_line_rl;
    private RelativeLayout my_short_video_rl;
    private RelativeLayout my_short_video_line_rl;
    private RelativeLayout my_applymaimai_rl;
    private RelativeLayout my_applymaimai_line_rl;
    private TextView my_edit_apply_state_tv;
    private RelativeLayout my_one_key_line_rl;
    private RelativeLayout my_one_key_line_line_rl;
    private ToggleButton my_one_key_line_tb;
    private TextView my_edit_user_info_id_tv;
    private TextView my_edit_user_info_tv;
    private ImageView my_head_img_rv;
    private TextView my_user_info_nickname_tv;
    private TextView my_followNum_tv;
    private TextView my_beFollowNum_tv;
    private TextView my_friendNum_tv;
    private RelativeLayout my_follow_rl;
    private RelativeLayout my_fans_rl;
    private RelativeLayout my_friends_rl;
    private RelativeLayout my_to_top_rl;
    private RelativeLayout my_to_top_line_rl;
    private RelativeLayout my_to_recommend_rl;
    private RelativeLayout my_to_recommend_line_rl;

    private RelativeLayout my_private_house_rl;
    private RelativeLayout my_private_house_line_rl;

    private RelativeLayout my_friend_circle_rl;
    private RelativeLayout my_friend_circle_line_rl;

    /**
     * Singleton holding the signed-in user's stored profile; each getter used here takes a
     * Context.
     */
    private UserInfo userInfo;

    /**
     * Value of the "key" extra that makes onActivityResult reload the avatar and nickname.
     */
    private final  String key_edit_user_info = "edit_user_info";
    /**
     * Value of the "key" extra that makes onActivityResult reload the VIP name.
     */
    private final  String key_member_vip = "key_member_vip";
	private RelativeLayout my_member_rl;
	private RelativeLayout my_member_line_rl;
	private TextView my_member_vipname_tv;
    public MyFragment(){}
	/**
	 * Stores the host so onCreateView can skip the getActivity() lookup.
	 */
	public MyFragment (IndexActivity activity){
		this.activity = activity;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_my, null);
        // Only null when the no-arg constructor was used, as happens after the framework
        // re-creates the fragment.
        if (activity == null) {
            activity = (IndexActivity) getActivity();
        }
        // Captured so the anonymous listeners and Runnables can call this fragment's getActivity()
        // and getContext().
        final MyFragment fragment = this;
        userInfo = UserInfo.getInstance();
        handler = new Handler();
        // Must exist before any row listener runs, because the toggle, top and recommend handlers
        // call it.
        myImpP = new MyImpP(this);

        my_wallet_rl = (RelativeLayout)contentView.findViewById(R.id.my_wallet_rl);
        my_wallet_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, MyWalletActivity.class);
            startActivity(intent);
		}});
        
        indexMySetIV = (ImageView)contentView.findViewById(R.id.index_my_set_iv);
        indexMySetIV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MySetActivity.class);
                startActivity(intent);
            }
        });
        
        // 头像
        my_head_img_rv = (ImageView)contentView.findViewById(R.id.my_head_img_rv);
        // An empty path leaves the layout's default image in place; see setHeadImg.
        setHeadImg(userInfo.getAvatorImg(getContext()));
        
        // 昵称 
        my_user_info_nickname_tv = (TextView)contentView.findViewById(R.id.my_user_info_nickname_tv);
        my_user_info_nickname_tv.setText(userInfo.getNickname(getContext()));

        // +关注数量
        my_followNum_tv = (TextView)contentView.findViewById(R.id.my_followNum_tv);
        // Concatenating with "" turns the count into text, so setText does not read a numeric
        // value as a resource ID.
        my_followNum_tv.setText(userInfo.getFollowNum(getContext())+"");
        // +被关注数量
        my_beFollowNum_tv = (TextView)contentView.findViewById(R.id.my_beFollowNum_tv);
        my_beFollowNum_tv.setText(userInfo.getBeFollowNum(getContext())+"");
        
        //+我的好友数量
        my_friendNum_tv = (TextView)contentView.findViewById(R.id.my_friendNum_tv);
        my_friendNum_tv.setText(userInfo.getFriendNum(getContext())+"");
        
        //+编辑用户资料
        my_edit_user_info_tv = (TextView)contentView.findViewById(R.id.my_edit_user_info_tv);
        my_edit_user_info_tv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// 编辑用户资料
                Intent intent = new Intent(activity, MyEditUserInfoActivity.class);
                // Request code 1. onActivityResult tells results apart by the "key" extra, not by
                // this code.
                startActivityForResult(intent,1);
            }
        });
        
        // +申请麦麦
        my_applymaimai_rl = (RelativeLayout)contentView.findViewById(R.id.my_applymaimai_rl);
        my_applymaimai_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_applymaimai_line_rl);
        
        // +在线一键开关
        my_one_key_line_tb = (ToggleButton)contentView.findViewById(R.id.my_one_key_line_tb);
        // Sets the toggle from the stored online state before its listener is attached.
        reShowOnLine();
        
        my_one_key_line_tb.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// ToggleButton flips its state before onClick runs, so isChecked is already the
				// new state: checked sends 1 and unchecked sends 0.
				final Integer status = my_one_key_line_tb.isChecked()?1:0;
				// Posting after 10 ms lets the click return before the progress dialog opens and
				// the presenter call starts.
				handler.postDelayed(new Runnable() {@Override public void run() {
					ProgressDialogUtil.show(fragment.getActivity());
					// OPERATOR_0 tags this request so callback handles its result as an
					// online-status change.
					myImpP.updateOnlineStatus(fragment.getContext(), status, ResultVo.OPERATOR_0);
				}},10);
			}
		});
    	
        // 在线一键上线
        my_one_key_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_one_key_line_rl);
        my_one_key_line_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_one_key_line_line_rl);
        
        // 实名认证
        my_real_life_auth_rl = (RelativeLayout)contentView.findViewById(R.id.my_real_life_auth_rl);
        my_real_life_auth_rl.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				UserInfo userInfo = UserInfo.getInstance();
				Integer certificationStatus = userInfo.getCertificationStatus(getContext());
				// A missing status counts as 0 in the comparisons below.
				certificationStatus = certificationStatus!=null?certificationStatus:0;
				
				// Never-applied or failed opens the auth screen. In-review or approved only shows
				// a toast. Any other value does nothing.
				if(certificationStatus == UserInfo.certificationStatus_never || certificationStatus == UserInfo.certificationStatus_fail) {
					Intent intent = new Intent(activity, MyRealLifeAuthActivity.class);
	                startActivity(intent);
				} else if(certificationStatus == UserInfo.certificationStatus_ing) {
					CommToastUtil.show(fragment.getActivity(), "审核中！");
				} else if(certificationStatus == UserInfo.certificationStatus_success) {
					CommToastUtil.show(fragment.getActivity(), "审核成功！");
				}
			}
		});
        
        // 置顶
        my_to_top_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_to_top_line_rl);
        my_to_top_rl = (RelativeLayout)contentView.findViewById(R.id.my_to_top_rl);
        my_to_top_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follows the same pattern as the online toggle: a 10 ms post, then the progress
				// dialog, then the presenter call.
				handler.postDelayed(new Runnable() {@Override public void run() {
					ProgressDialogUtil.show(fragment.getActivity());
					myImpP.toTop(fragment.getContext());
				}},10);
			}
        	
		});
        
        // 推荐
        my_to_recommend_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_to_recommend_line_rl);
        my_to_recommend_rl = (RelativeLayout)contentView.findViewById(R.id.my_to_recommend_rl);
        my_to_recommend_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follows the same pattern as the online toggle: a 10 ms post, then the progress
				// dialog, then the presenter call.
				handler.postDelayed(new Runnable() {@Override public void run() {
					ProgressDialogUtil.show(fragment.getActivity());
					myImpP.toRecommend(fragment.getContext());
				}},10);
			}
        	
		});
        
        my_follow_rl = (RelativeLayout)contentView.findViewById(R.id.my_follow_rl);
        my_follow_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, IndexAnchorForFollowActivity.class);
            startActivity(intent);
		}});
        
        my_fans_rl = (RelativeLayout)contentView.findViewById(R.id.my_fans_rl);
        my_fans_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, IndexAnchorForFansActivity.class);
            startActivity(intent);
		}});
        
        
        my_friends_rl = (RelativeLayout)contentView.findViewById(R.id.my_friends_rl);
        my_friends_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, IndexAnchorForFriendsActivity.class);
            startActivity(intent);
		}});
        
        my_edit_user_info_id_tv = (TextView)contentView.findViewById(R.id.my_edit_user_info_id_tv);
        
        my_recommend_rl = (RelativeLayout)contentView.findViewById(R.id.my_recommend_rl);
        my_recommend_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, MyRecommendActivity.class);
            startActivity(intent);
		}});
        
        my_edit_apply_state_tv = (TextView)contentView.findViewById(R.id.my_edit_apply_state_tv);
        
        my_gift_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_gift_line_rl);
        my_gift_rl = (RelativeLayout)contentView.findViewById(R.id.my_gift_rl);
        my_gift_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, MyGiftActivity.class);
            startActivity(intent);
		}});

        my_member_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_member_line_rl);
        my_member_rl = (RelativeLayout)contentView.findViewById(R.id.my_member_rl);
        my_member_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, MyMemberActivity.class);
            // Request code 8. The member screen's "key" extra decides whether onActivityResult
            // refreshes the VIP name.
            startActivityForResult(intent,8);
		}});
        my_member_vipname_tv = (TextView)contentView.findViewById(R.id.my_member_vipname_tv);

        my_short_video_rl = (RelativeLayout)contentView.findViewById(R.id.my_short_video_rl);
        my_short_video_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_short_video_line_rl);
        my_short_video_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, MyShortVideoActivity.class);
            startActivity(intent);
		}});

        my_friend_circle_rl = (RelativeLayout)contentView.findViewById(R.id.my_friend_circle_rl);
        my_friend_circle_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_friend_circle_line_rl);
        my_friend_circle_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, MyFriendCircleActivity.class);
            startActivity(intent);
		}});

        my_private_house_rl = (RelativeLayout)contentView.findViewById(R.id.my_private_house_rl);
        my_private_house_line_rl = (RelativeLayout)contentView.findViewById(R.id.my_private_house_line_rl);
        my_private_house_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(activity, MyPrivateHouseActivity.class);
			// Opens the private-house screen for the current user's own uid, with isManage set to
			// true.
			UserInfo userInfo = UserInfo.getInstance();
			Integer uid = userInfo.getUid(getContext());
			intent.putExtra("isManage",true);
			intent.putExtra("uid",uid);
            startActivity(intent);
		}});

        Glide.with(this);
        // Must run after every view is found, since it sets their visibility and text.
        initShow();
        return contentView;
    }
    
    
    /**
     * Applies the master flag. Non-masters lose the master-only rows and get the apply row with a
     * status label; masters lose the apply row and its divider. The ID and VIP name are set in
     * both cases.
     */
    private void initShow() {
    	final MyFragment fragment = this;
		Boolean masterFlag = userInfo.getMasterFlag(getContext());
		if(!masterFlag) {
			hideMasterView();
			// Only the never-applied and failed statuses open the apply screen; clicks in any
			// other status have no effect.
			my_applymaimai_rl.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
				// Read again on each click, so a status that changed after the screen was built is
				// used.
				Integer masterStat = userInfo.getMasterStat(fragment.getContext());
				masterStat = masterStat!=null?masterStat:0;
				if(masterStat == UserInfo.masterStat_never) {
					Intent intent = new Intent(activity, MyApplymaimaiActivity.class);
			        startActivity(intent);
				} else if(masterStat == UserInfo.masterStat_fail) {
					Intent intent = new Intent(activity, MyApplymaimaiActivity.class);
			        startActivity(intent);
				}
			}});


			Integer masterStat = userInfo.getMasterStat(getContext());
			masterStat = masterStat!=null?masterStat:0;
	        // An approved status, or any value not matched here, sets no text and leaves the label
	        // as the layout defines it.
	        if(masterStat == UserInfo.masterStat_never) {
	        	my_edit_apply_state_tv.setText("未申请");
	        	my_edit_apply_state_tv.setVisibility(View.VISIBLE);
	        } else if(masterStat == UserInfo.masterStat_ing){
	        	my_edit_apply_state_tv.setText("审核中");
	        	my_edit_apply_state_tv.setVisibility(View.VISIBLE);
	        } else if(masterStat == UserInfo.masterStat_fail){
	        	my_edit_apply_state_tv.setText("申请失败");
	        	my_edit_apply_state_tv.setVisibility(View.VISIBLE);
	        }
		} else {
			my_applymaimai_rl.setVisibility(View.GONE);
	        my_applymaimai_line_rl.setVisibility(View.GONE);
		}
        
        String zbId = userInfo.getZbId(getContext());
    	// Shows the stored ID after an "ID:" prefix.
    	my_edit_user_info_id_tv.setText("ID:"+zbId);


		UserInfo userInfo = UserInfo.getInstance();
		String vipName = userInfo.getVipName(getContext());
		// An empty VIP name shows as "普通会员", as the refresh in onActivityResult does.
		vipName = StringUtils.isEmpty(vipName)?"普通会员":vipName;
		my_member_vipname_tv.setText(vipName);
    }
    /**
     * Hides the master-only rows and their divider lines. Called from initShow when the master
     * flag is false.
     */
    public void hideMasterView() {
    	my_one_key_line_rl.setVisibility(View.GONE);
    	my_one_key_line_line_rl.setVisibility(View.GONE);
    	my_gift_rl.setVisibility(View.GONE);
        my_gift_line_rl.setVisibility(View.GONE);
        my_to_top_rl.setVisibility(View.GONE);
        my_to_top_line_rl.setVisibility(View.GONE);
        my_to_recommend_rl.setVisibility(View.GONE);
        my_to_recommend_line_rl.setVisibility(View.GONE);
        my_private_house_rl.setVisibility(View.GONE);
        my_friend_circle_line_rl.setVisibility(View.GONE);
    }
    
    /** 重新显示是否在线 */
    public void reShowOnLine() {
    	UserInfo userInfo = UserInfo.getInstance();
		Integer online = userInfo.getOnline(getContext());
		// Stored values 1 and 2 both show as online; null or any other value shows as offline.
		if((online!=null && online == 1) || (online!=null && online == 2)) {
			my_one_key_line_tb.setChecked(true);
		} else {
			my_one_key_line_tb.setChecked(false);
		}
    }

    /** 头像 */
	private void setHeadImg(String filepath) {
		// An empty path keeps whatever image is already shown.
		if(!StringUtils.isEmpty(filepath)) {
			GlideUtils.loadImgToImageViewCircular(getContext(), filepath, my_head_img_rv);
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Without data, key is "", so neither branch matches and nothing is refreshed.
    	String key = data!=null?data.getStringExtra("key"):"";
    	if(key_edit_user_info.equals(key)) {
    		// The avatar comes from the returned path, while the nickname is read again from
    		// UserInfo.
    		String avatorImgPath = data!=null?data.getStringExtra("avatorImgPath"):"";
    		setHeadImg(avatorImgPath);
        	// 昵称 
            my_user_info_nickname_tv.setText(userInfo.getNickname(getContext()));
    	} else if(key_member_vip.equals(key)){
			UserInfo userInfo = UserInfo.getInstance();
			String vipName = userInfo.getVipName(getContext());
			vipName = StringUtils.isEmpty(vipName)?"普通会员":vipName;
			my_member_vipname_tv.setText(vipName);
		}
    }

	/**
	 * Left empty; this fragment reacts only through callback.
	 */
	@Override
	public void callbackForBase(ResultVo resultVo) {
		
	}
	/**
	 * The result is handled 500 ms later through the handler, so views are updated on the main
	 * thread and the progress dialog closes first.
	 */
	@Override
	public void callback(final ResultVo resultVo) {
		final MyFragment fragment = MyFragment.this;
		handler.postDelayed(new Runnable() {@Override public void run() {
			ProgressDialogUtil.dismiss();
			Integer operatorCode = resultVo.getOperatorCode();
			Integer code = resultVo.getCode();
			// OPERATOR_0 is the online toggle: on success the host activity refreshes its online
			// display. OPERATOR_1 on success sets the recommend-changed flag. Both toast the
			// server message; other operator codes only close the dialog.
			if(ResultVo.OPERATOR_0 == operatorCode) {
				if(ResultVo.SUCCESS == code) {
					activity.reShowOnLine();
					CommToastUtil.show(fragment.getActivity(), resultVo!=null?resultVo.getMsg():"");
				} else {
					CommToastUtil.show(fragment.getActivity(), resultVo!=null?resultVo.getMsg():"");
				}
			} else if(ResultVo.OPERATOR_1 == operatorCode) {
				if(ResultVo.SUCCESS == code) {
					userInfo.setIsRecommendChange(getContext(),true);
					CommToastUtil.show(fragment.getActivity(), resultVo!=null?resultVo.getMsg():"");
				} else {
					CommToastUtil.show(fragment.getActivity(), resultVo!=null?resultVo.getMsg():"");
				}
			}
		}},500);
		
	}
}
