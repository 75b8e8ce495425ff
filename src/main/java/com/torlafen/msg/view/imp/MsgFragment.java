/*
 * Extends the chat library's conversation list fragment with a three-tab header. The huihua tab
 * shows the inherited conversation list in conv_list_view_fl, while the message and call tabs show
 * pages of a ViewPager built by initPage. Tab clicks and pager swipes both set currentPage and
 * then call showLine, which moves the underline and, for the message and call tabs, starts a
 * reload. Loads go through a delayed Handler post into msgImpP, and callback routes each ResultVo
 * by operator code into the matching list view, updating that list's page counters and clearing
 * its load flag. A before-click listener registered with the parent class decides from the user's
 * flags, and its toCallback opens the recharge reminder screen.
 */
package com.torlafen.msg.view.imp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BasePagerAdapter;
import com.torlafen.index.view.imp.IndexRechargeRemaindActivity;
import com.torlafen.msg.presenter.imp.MsgImpP;
import com.torlafen.msg.view.MsgView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jiguang.chat.activity.fragment.ConversationListFragment;
import jiguang.chat.controller.OnBeforeItemClickListener;

/**
 * 消息中心
 */
public class MsgFragment extends ConversationListFragment implements MsgView, ViewPager.OnPageChangeListener
{
    private FragmentActivity activity; // 当前activity
    private LayoutInflater inflater;
    private View contentView;

    private BasePagerAdapter msgPagerAdapter;
    /**
     * Holds the two pager pages in position order: the message page at index 0 and the call page
     * at index 1.
     */
    private List<View> pageList;

    private Handler handler; // 异步任务管理者

    private MsgImpP msgImpP;

    private View msgPage;// 1、消息
    private View callPage; // 2、通话
    private View huihuaPage; // 3、会话

    /**
     * The message and call values equal their ViewPager indices, so they can be passed straight to
     * setCurrentItem; the huihua value 2 is not a pager index, because that tab shows the frame
     * layout instead of the pager.
     */
    private final int pageMsgHuihua = 2;
    private final int pageMsgMsg = 0;
    private final int pageMsgCall = 1;

    /**
     * Starts at -1, which matches no tab, so the first click on any tab passes its inequality
     * check, and showLine does nothing until a tab is chosen.
     */
    private int currentPage = -1;

    private FrameLayout conv_list_view_fl;
    private ViewPager msgViewPager;
    private MsgMsgListView msgMsgListView;
    private MsgCallListView msgCallListView;

    private TextView msg_tab_huihua_line_tv;
    private TextView msg_tab_msg_line_tv;
    private TextView msg_tab_call_line_tv;
    private RelativeLayout msg_tab_huihua_rl;
    private RelativeLayout msg_tab_msg_rl;
    private RelativeLayout msg_tab_call_rl;
    private RelativeLayout msg_huihua_no_data_msg_rl;
    private RelativeLayout msg_msg_no_data_msg_rl;
    private RelativeLayout msg_call_no_data_msg_rl;

    private Integer pageNoHuihua =0;
    private Integer pageSizeHuihua =10;
    private Integer totalPageCountHuihua =0;

    /**
     * pageNoMsg is zero-based; totalPageCountMsg is taken from the last successful response and
     * bounds loadMsgNextPageData.
     */
    private Integer pageNoMsg =0;
    private Integer pageSizeMsg =10;
    private Integer totalPageCountMsg =0;

    private Integer pageNoCall =0;
    private Integer pageSizeCall =10;
    private Integer totalPageCountCall =0;

    /**
     * Each flag is set when a load for its list starts and cleared only in callback, or when a
     * next-page request is refused, so at most one request per list is in flight.
     */
    private boolean isMsgLoad = false;
    private boolean isCallLoad = false;
    private boolean isHuihuaLoad = false;

    public MsgFragment()
    {
    }

    /**
     * This constructor sets activity; after the no-argument one, onCreateView takes it from
     * getActivity(). The list views, loads and click gate all read it.
     */
    @SuppressLint("ValidFragment")
    public MsgFragment(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Runs the parent's view setup; the inherited mRootView is taken as this fragment's root
        // right after, so this call must come first.
        super.onCreateView(inflater, container, savedInstanceState);

        // Resolves the activity here when the no-argument constructor was used, before initPage
        // hands it to the list views.
        if(activity == null)
        {
            activity = (FragmentActivity) getActivity();
        }

        this.inflater = inflater;
        contentView = mRootView;
        conv_list_view_fl = (FrameLayout)contentView.findViewById(R.id.conv_list_view_fl);
        msgViewPager = (ViewPager) contentView.findViewById(R.id.msg_view_pager);
        // With only two pages, a limit of 2 keeps both the message and call pages alive while
        // switching.
        msgViewPager.setOffscreenPageLimit(2);

        // Must run after inflater and msgViewPager are assigned, because initPage inflates with
        // the former and sets the adapter on the latter.
        initPage();

        msg_tab_huihua_line_tv = (TextView)contentView.findViewById(R.id.msg_tab_huihua_line_tv);
        msg_tab_msg_line_tv = (TextView)contentView.findViewById(R.id.msg_tab_msg_line_tv);
        msg_tab_call_line_tv = (TextView)contentView.findViewById(R.id.msg_tab_call_line_tv);
        msg_tab_huihua_rl = (RelativeLayout)contentView.findViewById(R.id.msg_tab_huihua_rl);
        msg_tab_huihua_rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hides the pager and shows the inherited conversation list; no data load is
                // started for this tab.
                if(pageMsgHuihua != currentPage)
                {
                    currentPage = pageMsgHuihua;
                    msgViewPager.setVisibility(View.GONE);
                    conv_list_view_fl.setVisibility(View.VISIBLE);
                    showLine();
                }
            }
        });

        msg_tab_msg_rl = (RelativeLayout)contentView.findViewById(R.id.msg_tab_msg_rl);
        msg_tab_msg_rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(pageMsgMsg != currentPage)
                {

                    currentPage = pageMsgMsg;
                    msgViewPager.setVisibility(View.VISIBLE);
                    // setCurrentItem will fire onPageSelected, but currentPage already equals the
                    // position by then, so showLine runs only once per click.
                    msgViewPager.setCurrentItem(currentPage);
                    conv_list_view_fl.setVisibility(View.GONE);
                    showLine();
                }
            }
        });

        msg_tab_call_rl = (RelativeLayout)contentView.findViewById(R.id.msg_tab_call_rl);
        msg_tab_call_rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(pageMsgCall != currentPage)
                {
                    currentPage = pageMsgCall;
                    msgViewPager.setVisibility(View.VISIBLE);
                    msgViewPager.setCurrentItem(currentPage);
                    conv_list_view_fl.setVisibility(View.GONE);
                    showLine();
                }
            }
        });

        msgImpP = new MsgImpP(this);

        setOnBeforeItemClickListener(new OnBeforeItemClickListener()
        {
            @Override
            public boolean onBeforeClick()
            {
                // Returns false only when both the private-letter flag and the master flag are
                // false; if either is true, for example a user without the private-letter right
                // whose master flag is true, the click is allowed.
                boolean result = false;

                UserInfo userInfo = UserInfo.getInstance();
                Boolean canPrivateLetter = userInfo.getCanPrivateLetter(activity);
                if(canPrivateLetter == false)
                {
                    Boolean masterFlag = userInfo.getMasterFlag(activity);
                    if(masterFlag == false)
                    {
                        result = false;
                    }
                    else
                    {
                        result = true;
                    }

                }
                else
                {
                    result = true;
                }
                return result;
            }
            @Override
            public void toCallback()
            {
                // Opens the recharge reminder screen with a title extra asking the user to upgrade
                // membership.
                Intent intent = new Intent(activity, IndexRechargeRemaindActivity.class);
                intent.putExtra("title", "请升级会员才能进行私信!");
                startActivity(intent);
            }
        });

        return contentView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(final int position)
    {
        // Ignores pager events while the huihua tab hides the pager, and skips positions that a
        // tab click has already applied, which avoids a second reload.
        if(position != currentPage && msgViewPager.getVisibility() == View.VISIBLE)
        {
            currentPage = position;
            showLine();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    private void initPage()
    {
        // Pages are inflated without a parent; the pager adapter attaches them, and each list view
        // wires its own ListView inside the page it is given.
        msgPage = inflater.inflate(R.layout.fragment_msg_msg_page, null);
        callPage = inflater.inflate(R.layout.fragment_msg_call_page, null);
        msgMsgListView = new MsgMsgListView(msgPage, inflater, activity, this);
        msgCallListView = new MsgCallListView(callPage, inflater, activity, this);


        // The no-data overlays are looked up inside the inflated pages and toggled by callback.
        msg_msg_no_data_msg_rl = (RelativeLayout)msgPage.findViewById(R.id.msg_msg_no_data_msg_rl);
        msg_call_no_data_msg_rl = (RelativeLayout)callPage.findViewById(R.id.msg_call_no_data_msg_rl);


        pageList = new ArrayList<View>();
        pageList.add(msgPage);
        pageList.add(callPage);

        msgPagerAdapter = new BasePagerAdapter(pageList);

        msgViewPager.setAdapter(msgPagerAdapter);
        msgViewPager.addOnPageChangeListener(this);
    }

    private void loadMsgData()
    {
        // Creates a fresh Handler on the calling thread's looper each time; callback posts its
        // work to this same field, so a load must have started before a result is handled. After
        // 500 ms it shows the progress dialog and requests the page at the current pageNoMsg.
        handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                ProgressDialogUtil.show(activity);
                msgImpP.loadMsgData(activity,pageNoMsg,pageSizeMsg);
            }
        }, 500);
    }

    public void reloadMsg()
    {
        // Resets to page 0 so that callback clears the list before adding rows, which makes a
        // reload replace the list instead of appending to it.
        if(isMsgLoad == false)
        {
            isMsgLoad = true;
            pageNoMsg = 0;
            loadMsgData();
        }
    }

    public void loadMsgNextPageData()
    {
        // Advances the page and loads it only while it stays below the known total. For example,
        // with totalPageCountMsg 3, page 1 becomes 2 and is loaded; a later call makes it 3, which
        // is clamped to 3 and releases the flag without a request.
        if(isMsgLoad == false)
        {
            isMsgLoad = true;
            pageNoMsg = pageNoMsg+1;
            if(pageNoMsg < totalPageCountMsg)
            {
                loadMsgData();
            }
            else
            {
                pageNoMsg = totalPageCountMsg;
                isMsgLoad = false;
            }
        }
    }

    private void loadCallData()
    {
        // Mirrors loadMsgData for the call list, using pageNoCall and pageSizeCall.
        handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                ProgressDialogUtil.show(activity);
                msgImpP.loadCallData(activity,pageNoCall,pageSizeCall);
            }
        }, 500);
    }

    public void reloadCall()
    {
        // Same guard and page reset as reloadMsg, for the call list.
        if(isCallLoad == false)
        {
            isCallLoad = true;
            pageNoCall = 0;
            loadCallData();
        }
    }

    public void loadCallNextPageData()
    {
        // Same bounds as loadMsgNextPageData: with totalPageCountCall 0 before any successful
        // load, each call clamps pageNoCall to 0 and sends nothing.
        if(isCallLoad == false)
        {
            isCallLoad = true;
            pageNoCall = pageNoCall+1;
            if(pageNoCall < totalPageCountCall)
            {
                loadCallData();
            }
            else
            {
                pageNoCall = totalPageCountCall;
                isCallLoad = false;
            }
        }
    }


    private void showLine()
    {
        // Exactly one underline is visible at a time; selecting the message or call tab reloads
        // that list from page 0, subject to its load flag.
        if(currentPage == pageMsgMsg)
        {
            msg_tab_huihua_line_tv.setVisibility(View.GONE);
            msg_tab_msg_line_tv.setVisibility(View.VISIBLE);
            msg_tab_call_line_tv.setVisibility(View.GONE);
            reloadMsg();
        }
        else if(currentPage == pageMsgCall)
        {
            msg_tab_huihua_line_tv.setVisibility(View.GONE);
            msg_tab_msg_line_tv.setVisibility(View.GONE);
            msg_tab_call_line_tv.setVisibility(View.VISIBLE);
            reloadCall();
        }
        else if(currentPage == pageMsgHuihua)
        {
            msg_tab_huihua_line_tv.setVisibility(View.VISIBLE);
            msg_tab_msg_line_tv.setVisibility(View.GONE);
            msg_tab_call_line_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void callback(final  ResultVo resultVo)
    {
        // Handled on the Handler created by the last load, after another 500 ms; the progress
        // dialog is dismissed before the result is routed.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();

                // Operator code 0 is the message list and 1 is the call list; the matching load
                // flag is cleared whether the result succeeded or failed.
                if(operatorCode == ResultVo.OPERATOR_0)
                {
                    isMsgLoad = false;

                    if(ResultVo.SUCCESS == code)
                    {
                        Map<String, Object> dataMap = resultVo.getData();

                        // Numbers in dataMap are read as Double and truncated, so a totalPageCount
                        // of 3.0 becomes 3; a missing map or key gives 0.
                        Double totalDb =  dataMap!=null?(Double)dataMap.get("total"):null;
                        Integer total = totalDb!=null?totalDb.intValue():0;

                        Double totalPageCountDb =  dataMap!=null?(Double)dataMap.get("totalPageCount"):null;
                        totalPageCountMsg = totalPageCountDb!=null?totalPageCountDb.intValue():0;

                        List<Map<String, Object>> dataList = dataMap!=null?(List<Map<String, Object>>)dataMap.get("dataList"):null;

                        // A page-0 result replaces the list contents; later pages append to them.
                        if(pageNoMsg == 0)
                        {
                            msgMsgListView.clearData();
                        }

                        if(dataList != null && dataList.size()>0)
                        {
                            msg_msg_no_data_msg_rl.setVisibility(View.GONE);
                            msgMsgListView.addListViewDatas(dataList);
                        }
                        else
                        {
                            // An empty page shows the no-data overlay only if the list is still
                            // empty, so an empty later page keeps the rows already loaded.
                            if(msgMsgListView.isNoData())
                            {
                                msg_msg_no_data_msg_rl.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                msg_msg_no_data_msg_rl.setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        // Steps the page back so the same page is requested again: if page 2
                        // fails, pageNoMsg returns to 1 and the next call asks for 2 again. Page 0
                        // stays 0.
                        if(pageNoMsg > 0)
                        {
                            pageNoMsg = pageNoMsg - 1;
                        }
                        CommToastUtil.show(getActivity(), resultVo!=null?resultVo.getMsg():"");
                    }
                }
                else if(operatorCode == ResultVo.OPERATOR_1)
                {
                    isCallLoad = false;

                    if(ResultVo.SUCCESS == code)
                    {
                        Map<String, Object> dataMap = resultVo.getData();

                        Double totalDb =  dataMap!=null?(Double)dataMap.get("total"):null;
                        Integer total = totalDb!=null?totalDb.intValue():0;

                        Double totalPageCountDb =  dataMap!=null?(Double)dataMap.get("totalPageCount"):null;
                        totalPageCountCall = totalPageCountDb!=null?totalPageCountDb.intValue():0;

                        List<Map<String, Object>> dataList = dataMap!=null?(List<Map<String, Object>>)dataMap.get("dataList"):null;

                        // Same replace-on-page-0 rule as the message branch, for the call list.
                        if(pageNoCall == 0)
                        {
                            msgCallListView.clearData();
                        }

                        if(dataList != null && dataList.size()>0)
                        {
                            msg_call_no_data_msg_rl.setVisibility(View.GONE);
                            msgCallListView.addListViewDatas(dataList);
                        }
                        else
                        {
                            if(msgCallListView.isNoData())
                            {
                                msg_call_no_data_msg_rl.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                msg_call_no_data_msg_rl.setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        // Same step-back on failure as the message branch, so a failed call page
                        // is retried on the next request.
                        if(pageNoCall > 0)
                        {
                            pageNoCall = pageNoCall - 1;
                        }
                        CommToastUtil.show(getActivity(), resultVo!=null?resultVo.getMsg():"");
                    }
                }
            }
        }, 500);
    }

    @Override
    public void callbackForBase(ResultVo resultVo)
    {

    }


}
