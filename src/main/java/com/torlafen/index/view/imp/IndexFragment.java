/*
 * Builds a five-page home screen (hot, recommend, new, follow, member) inside a ViewPager and
 * loads each page's anchor list, plus a banner on the hot and new pages. A click on a tab header
 * switches the page and calls showLine, which moves the underline and starts that tab's load.
 * Every request and every response body is posted through one Handler with a 10 ms delay.
 * Presenter results come back through callback, which dispatches on the operator code to fill
 * lists, update paging counters, clear loading flags and dismiss the progress dialog. The
 * recommend, new, follow and member tabs share one paging scheme: reload restarts at page 0,
 * next-page moves forward only while below the last reported total, and a failed response steps
 * the page back.
 */
package com.torlafen.index.view.imp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseFragment;
import com.torlafen.common.view.imp.BasePagerAdapter;
import com.torlafen.common.widget.MyListView;
import com.torlafen.common.widget.NoScrollViewPager;
import com.torlafen.common.widget.convenientbanner.ConvenientBanner;
import com.torlafen.common.widget.convenientbanner.holder.CBViewHolderCreator;
import com.torlafen.common.widget.convenientbanner.listener.OnItemClickListener;
import com.torlafen.common.widget.convenientbanner.model.Banner;
import com.torlafen.common.widget.convenientbanner.view.NetworkImageHolderView;
import com.torlafen.index.model.utils.ChannelUtils;
import com.torlafen.index.presenter.imp.IndexAnchorByConditionImpP;
import com.torlafen.index.presenter.imp.IndexAnchorForFollowImpP;
import com.torlafen.index.presenter.imp.IndexAnchorForMemberImpP;
import com.torlafen.index.presenter.imp.IndexImpP;
import com.torlafen.index.view.IndexAnchorByConditionView;
import com.torlafen.index.view.IndexAnchorForFollowView;
import com.torlafen.index.view.IndexAnchorForMemberView;
import com.torlafen.index.view.IndexView;
import com.torlafen.jpush.ExampleUtil;
import com.torlafen.my.presenter.imp.MyImpP;
import com.torlafen.my.view.MyView;
import com.torlafen.my.view.imp.MyApplymaimaiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IndexView, MyView, IndexAnchorByConditionView, IndexAnchorForFollowView, IndexAnchorForMemberView {
    /**
     * Host activity from the second constructor, or from getActivity when the system recreates the
     * fragment. It is the context for every dialog, toast, intent
     * and presenter request below.
     */
    private IndexActivity activity;
    /**
     * Obtained in onCreateView; the number of child channels it returns for "hot" decides how many
     * hot-list requests go out in each round.
     */
    ChannelUtils channelUtils;
    /**
     * Kept from onCreateView so that initFragment, which runs after it is set, can inflate the
     * five page layouts and hand the inflater to each list helper.
     */
    private LayoutInflater inflater;
    /**
     * Holds the five pages in pageList order; only the tab click handlers move it, through
     * setCurrentItem.
     */
    private NoScrollViewPager indexViewPager;
    private BasePagerAdapter indexPagerAdapter;

    /**
     * Each presenter is built in onCreateView with this fragment as its view, so results come back
     * through callback. Requests made here pass ResultVo operator codes such as OPERATOR_2, 3, 4,
     * 6 and 7, and callback branches on the code it receives.
     */
    private IndexImpP indexImpP;
    private MyImpP myImpP;
    private IndexAnchorByConditionImpP indexAnchorByConditionImpP;
    private IndexAnchorForFollowImpP indexAnchorForFollowImpP;
    private IndexAnchorForMemberImpP indexAnchorForMemberImpP;


    /**
     * Created in onCreateView, so it posts to that thread's Looper. Requests and callback bodies
     * both go through it with a 10 ms delay, which keeps list and dialog updates on that thread.
     */
    private Handler handler;

    /**
     * Each page has one online toggle, and all five show the same state; reShowOnLine sets them
     * together so that every page agrees.
     */
    private ToggleButton index_remen_one_key_line_tb;
    private ToggleButton index_tuijian_one_key_line_tb;
    private ToggleButton index_xinren_one_key_line_tb;
    private ToggleButton index_follow_one_key_line_tb;
    private ToggleButton index_member_one_key_line_tb;

    /**
     * Header rows for the five tabs; a click switches the pager only when that tab is not already
     * current.
     */
    private RelativeLayout index_tab_remen_rl;
    private RelativeLayout index_tab_tuijian_rl;
    private RelativeLayout index_tab_xinren_rl;
    private RelativeLayout index_tab_follow_rl;
    private RelativeLayout index_tab_member_rl;
    /**
     * Underlines for the tabs; showLine makes the current tab's underline visible and hides the
     * other four.
     */
    private TextView index_tab_remen_line_tv;
    private TextView index_tab_xinren_line_tv;
    private TextView index_tab_tuijian_line_tv;
    private TextView index_tab_follow_line_tv;
    private TextView index_tab_member_line_tv;

    private RelativeLayout index_search_rl;    //搜索
    private RelativeLayout index_apply_rl;     //申请成为霞客

    /**
     * Filled by setBannerData and set to rotate every 3000 ms in onResume.
     */
    public ConvenientBanner index_remen_convenientBanner;
    public ConvenientBanner index_xinren_convenientBanner;

    /**
     * Each helper is built in initFragment from its page (the hot one from a list inside its page)
     * together with this fragment.
     */
    private IndexAnchorListView index_anchor_remen_list_view;  //热门列表
    private IndexAnchorTuijianListView index_anchor_tuijian_list_view;  //推荐列表
    private IndexAnchorXinrenListView index_anchor_xinren_list_view;    //新任列表
    private IndexAnchorFollowListView index_anchor_follow_list_view;    //关注列表
    private IndexAnchorMemberListView index_anchor_member_list_view;   //先走会员列表

    /**
     * A panel becomes visible only after a successful response with no rows, and only when the
     * list helper then reports isNoData.
     */
    private RelativeLayout index_tuijian_no_data_msg_rl;    //推荐没有信息
    private RelativeLayout index_xinren_no_data_msg_rl;     //新任没有数据
    private RelativeLayout index_follow_no_data_msg_rl;     //关注没有数据
    private RelativeLayout index_member_no_data_msg_rl;     //先走会员没有数据

    /**
     * Shown at most from the first-run branch of initShow.
     */
    private IndexHomeMaskDialog indexHomeMaskDialog;

    /**
     * These indices must match the order in which initFragment adds pages to pageList; tab clicks
     * pass them to setCurrentItem and showLine uses them to choose what to load.
     */
    private final int pageIndexRemen = 0;
    private final int pageIndexTuijian = 1;
    private final int pageIndexXinren = 2;
    private final int pageIndexFollow = 3;
    private final int pageIndexMember = 4;
    /**
     * Starts at 0, which matches the pager's first page. A click on the hot header right after
     * creation therefore does nothing, and initData performs the hot tab's first load instead.
     */
    private int currentPage = 0;

    /**
     * Page order is hot, recommend, new, follow, member, in line with the pageIndex constants.
     */
    private List<View> pageList;

    private View remenPage;
    private View tuijianPage;
    private View xinrenPage;
    private View followPage;
    private View memberPage;

    /**
     * Set before a request for that tab is queued, and cleared in callback when its response
     * arrives or when there is no next page. While set, reload and next-page calls for the tab do nothing.
     */
    private boolean isLoadingDataTuijian = false;    //加载推荐分页的标识
    private boolean isLoadingDataXinren = false; //加载新任分页的标识
    private boolean isLoadingDataFollow = false; //加载关注分页的标识
    private boolean isLoadingDataMember = false; //加载会员分页的标识

    /**
     * Passed to loadBanner as the banner type and compared again in setBannerData. The matching
     * IsLoad flag turns true only after a non-null banner list has been applied. A failed or empty
     * load leaves it false, so the next visit to that tab retries.
     */
    private final Integer bannerTypeRemen = ResultVo.OPERATOR_0; //热门banner标识
    private Boolean bannerTypeRemenIsLoad = false;
    private final Integer bannerTypeXinren = ResultVo.OPERATOR_1; //新任banner标识
    private Boolean bannerTypeXinrenIsLoad = false;
    private Boolean bannerTypeTuijianIsLoad = false;

    private Boolean anchorListTypeRemenIsLoad = false;
    private Boolean anchorListTypeXinrenIsLoad = false;
    private Boolean anchorListTypeTuijianIsLoad = false;
    private Boolean anchorListTypeFollowIsLoad = false;
    private Boolean anchorListTypeMemberIsLoad = false;

    /**
     * Reset to the number of hot child channels each time the hot list reloads; callback compares
     * tempLoadCount against it to decide when to dismiss the dialog.
     */
    private Integer loadCount = 0;          //热门需要请求多少请求
    /**
     * Hot-list responses counted so far in this round. It goes back to 0 once it
     * reaches loadCount.
     */
    private Integer tempLoadCount = 0;      //热门当前获取到这么多请求了

    /**
     * Zero-based page number, page size 5, and the total page count from the last successful
     * response, which is -1 when the response lacks it. Next-page works like this: with a total of
     * 3 and page 2, the page becomes 3, which is not below 3, so it is clamped to 3 and no request
     * is sent. The same rules apply to the follow, member and recommend fields below.
     */
    private Integer pageNoXinRen = 0;
    private Integer pageSizeXinRen = 5;
    private Integer totalPageCountXinRen = 0;

    private Integer pageNoFollow = 0;
    private Integer pageSizeFollow = 5;
    private Integer totalPageCountFollow = 0;

    private Integer pageNoMember = 0;
    private Integer pageSizeMember = 5;
    private Integer totalPageCountMember = 0;

    private Integer pageNoTuiJian = 0;
    private Integer pageSizeTuiJian = 5;
    private Integer totalPageCountTuiJian = 0;

    public IndexFragment() {
    }

    @SuppressLint("ValidFragment")
    public IndexFragment(IndexActivity activity) {
        this.activity = activity;
    }

    /**
     * The order matters here. Presenters, the handler and the mask dialog must exist before
     * initFragment, initShow and initData run, and initFragment needs the inflater set just above.
     * initData relies on channelUtils and on the list helpers that initFragment creates.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // This fallback covers the no-argument constructor, where no activity was passed in.
        if (activity == null) {
            activity = (IndexActivity) getActivity();
        }
        // With a null root the inflater does not apply the layout's root layout_ attributes
        // against a parent.
        View contentView = inflater.inflate(R.layout.fragment_index, null);
        this.inflater = inflater;

        indexViewPager = (NoScrollViewPager) contentView.findViewById(R.id.index_view_pager);
        // The pager keeps up to three pages attached on each side of the current one. With five
        // pages, only the page four steps away (hot versus member) falls outside that range.
        indexViewPager.setOffscreenPageLimit(3);

        indexImpP = new IndexImpP(this);
        myImpP = new MyImpP(this);
        indexAnchorByConditionImpP = new IndexAnchorByConditionImpP(this);
        indexAnchorForFollowImpP = new IndexAnchorForFollowImpP(this);
        indexAnchorForMemberImpP = new IndexAnchorForMemberImpP(this);

        handler = new Handler();
        index_tab_remen_line_tv = (TextView) contentView.findViewById(R.id.index_tab_remen_line_tv);
        index_tab_tuijian_line_tv = (TextView) contentView.findViewById(R.id.index_tab_tuijian_line_tv);
        index_tab_xinren_line_tv = (TextView) contentView.findViewById(R.id.index_tab_xinren_line_tv);
        index_tab_follow_line_tv = (TextView) contentView.findViewById(R.id.index_tab_follow_line_tv);
        index_tab_member_line_tv = (TextView) contentView.findViewById(R.id.index_tab_member_line_tv);

        index_tab_remen_rl = (RelativeLayout) contentView.findViewById(R.id.index_tab_remen_rl);
        // Clicking the current tab does nothing, so a repeated click does not call showLine again
        // or trigger another reload. The four handlers below follow the same pattern with their
        // own page index.
        index_tab_remen_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPage != pageIndexRemen) {
                    currentPage = pageIndexRemen;
                    indexViewPager.setCurrentItem(currentPage);
                    showLine();
                }
            }
        });
        index_tab_tuijian_rl = (RelativeLayout) contentView.findViewById(R.id.index_tab_tuijian_rl);
        index_tab_tuijian_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageIndexTuijian != currentPage) {
                    currentPage = pageIndexTuijian;
                    indexViewPager.setCurrentItem(currentPage);
                    showLine();
                }
            }
        });

        index_tab_xinren_rl = (RelativeLayout) contentView.findViewById(R.id.index_tab_xinren_rl);
        index_tab_xinren_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageIndexXinren != currentPage) {
                    currentPage = pageIndexXinren;
                    indexViewPager.setCurrentItem(currentPage);
                    showLine();
                }
            }
        });

        index_tab_follow_rl = (RelativeLayout) contentView.findViewById(R.id.index_tab_follow_rl);
        index_tab_follow_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageIndexFollow != currentPage) {
                    currentPage = pageIndexFollow;
                    indexViewPager.setCurrentItem(currentPage);
                    showLine();
                }
            }
        });

        index_tab_member_rl = (RelativeLayout) contentView.findViewById(R.id.index_tab_member_rl);
        index_tab_member_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageIndexMember != currentPage) {
                    currentPage = pageIndexMember;
                    indexViewPager.setCurrentItem(currentPage);
                    showLine();
                }
            }
        });

        //申请成为霞客
        index_apply_rl = (RelativeLayout) contentView.findViewById(R.id.index_apply_rl);
        // Opens MyApplymaimaiActivity with the host activity as the context.
        index_apply_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyApplymaimaiActivity.class);
                startActivity(intent);
            }
        });
        //搜索
        index_search_rl = (RelativeLayout) contentView.findViewById(R.id.index_search_rl);
        // Opens IndexAnchorConditionActivity, again with the host activity as the context.
        index_search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, IndexAnchorConditionActivity.class);
                startActivity(intent);
            }
        });

        indexHomeMaskDialog = new IndexHomeMaskDialog(activity);

        channelUtils = ChannelUtils.getInstance(activity);

        // initFragment must come first because it creates the page views, toggles and list helpers
        // that initShow and initData touch.
        initFragment();
        initShow();
        initData();
        return contentView;
    }

    /**
     * 首次进来的时候，判断是否已经是 霞客身份了
     */
    private void initShow() {
        // A missing masterStat is treated as 0 before it is compared with the UserInfo constants.
        UserInfo userInfo = UserInfo.getInstance();
        Integer masterStat = userInfo.getMasterStat(activity);
        masterStat = (masterStat != null ? masterStat : 0);

        // The flag defaults to true and is written false right away, so this branch runs only
        // while the preference is absent. On later runs the dialog is not shown and the apply row
        // is not hidden by this method.
        Boolean is_first_show_sq_maimai = SharedPrefUtil.getBoolean(activity, "is_first_show_sq_maimai", true);
        if (is_first_show_sq_maimai) {
            SharedPrefUtil.saveBoolean(activity, "is_first_show_sq_maimai", false);
            // The never-applied and failed states both show the mask dialog. Any other state hides
            // the apply row and shows no dialog.
            if (masterStat == UserInfo.masterStat_never) {  //从来没有申请过成为霞客
                indexHomeMaskDialog.show();
            } else if (masterStat == UserInfo.masterStat_fail) {  //申请失败
                indexHomeMaskDialog.show();
            } else {
                index_apply_rl.setVisibility(View.INVISIBLE);
            }
        }
        //设置推送别名
        ExampleUtil.setAlias(activity, userInfo.getUid(activity));
    }

    /**
     * 初始化容器
     */
    public void initFragment() {
        // Each page is inflated with a null root; the order in which they are added below sets the
        // page indices.
        remenPage = inflater.inflate(R.layout.fragment_index_remen, null);
        tuijianPage = inflater.inflate(R.layout.fragment_index_tuijian, null);
        xinrenPage = inflater.inflate(R.layout.fragment_index_xinren, null);
        followPage = inflater.inflate(R.layout.fragment_index_follow, null);
        memberPage = inflater.inflate(R.layout.fragment_index_member, null);

        pageList = new ArrayList<View>();
        pageList.add(remenPage);
        pageList.add(tuijianPage);
        pageList.add(xinrenPage);
        pageList.add(followPage);
        pageList.add(memberPage);

        indexPagerAdapter = new BasePagerAdapter(pageList);
        indexViewPager.setAdapter(indexPagerAdapter);

        // The hot page has no no-data panel; only the other four pages get one.
        index_tuijian_no_data_msg_rl = (RelativeLayout) tuijianPage.findViewById(R.id.index_tuijian_no_data_msg_rl);
        index_xinren_no_data_msg_rl = (RelativeLayout) xinrenPage.findViewById(R.id.index_xinren_no_data_msg_rl);
        index_follow_no_data_msg_rl = (RelativeLayout) followPage.findViewById(R.id.index_follow_no_data_msg_rl);
        index_member_no_data_msg_rl = (RelativeLayout) memberPage.findViewById(R.id.index_member_no_data_msg_rl);

        // The hot helper receives the list found inside the page, while the other four helpers
        // receive the whole page view.
        MyListView remenListView = (MyListView) remenPage.findViewById(R.id.index_anchor_remen_list_view);
        index_anchor_remen_list_view = new IndexAnchorListView(activity, inflater, remenListView, this);
        index_anchor_tuijian_list_view = new IndexAnchorTuijianListView(tuijianPage, inflater, activity, this);
        index_anchor_xinren_list_view = new IndexAnchorXinrenListView(xinrenPage, inflater, activity, this);
        index_anchor_follow_list_view = new IndexAnchorFollowListView(followPage, inflater, activity, this);
        index_anchor_member_list_view = new IndexAnchorMemberListView(memberPage, inflater, activity, this);

        // Must run after the pages are inflated, because it looks the toggles up inside them and
        // ends by syncing them through reShowOnLine.
        initOnline();

        index_remen_convenientBanner = (ConvenientBanner) remenPage.findViewById(R.id.index_remen_convenientBanner);
        index_remen_convenientBanner.setPageIndicator(new int[]{R.mipmap.icon_point, R.mipmap.icon_point_pre});

        index_xinren_convenientBanner = (ConvenientBanner) xinrenPage.findViewById(R.id.index_xinren_convenientBanner);
        index_xinren_convenientBanner.setPageIndicator(new int[]{R.mipmap.icon_point, R.mipmap.icon_point_pre});
    }


    /**
     * 初始化在线
     */
    private void initOnline() {
        // A ToggleButton flips its checked state before its click listener runs, so status is the
        // new state: 1 when checked, 0 when unchecked. It is captured before posting, so the
        // delayed runnable sends the value the user chose. The reply arrives in callback under
        // OPERATOR_2.
        index_remen_one_key_line_tb = (ToggleButton) remenPage.findViewById(R.id.index_remen_one_key_line_tb);
        index_remen_one_key_line_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer status = (index_remen_one_key_line_tb.isChecked() ? 1 : 0); //记录最新的状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        myImpP.updateOnlineStatus(activity, status, ResultVo.OPERATOR_2);
                    }
                }, 10);
            }
        });

        // The same toggle handler as on the hot page, repeated for the recommend, new, follow and
        // member pages.
        index_tuijian_one_key_line_tb = (ToggleButton) tuijianPage.findViewById(R.id.index_tuijian_one_key_line_tb);
        index_tuijian_one_key_line_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer status = (index_tuijian_one_key_line_tb.isChecked() ? 1 : 0); //记录最新的状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        myImpP.updateOnlineStatus(activity, status, ResultVo.OPERATOR_2);
                    }
                }, 10);
            }
        });
        index_xinren_one_key_line_tb = (ToggleButton) xinrenPage.findViewById(R.id.index_xinren_one_key_line_tb);
        index_xinren_one_key_line_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer status = (index_xinren_one_key_line_tb.isChecked() ? 1 : 0); //记录最新的状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        myImpP.updateOnlineStatus(activity, status, ResultVo.OPERATOR_2);
                    }
                }, 10);
            }
        });
        index_follow_one_key_line_tb = (ToggleButton) followPage.findViewById(R.id.index_follow_one_key_line_tb);
        index_follow_one_key_line_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer status = (index_follow_one_key_line_tb.isChecked() ? 1 : 0); //记录最新的状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        myImpP.updateOnlineStatus(activity, status, ResultVo.OPERATOR_2);
                    }
                }, 10);
            }
        });
        index_member_one_key_line_tb = (ToggleButton) memberPage.findViewById(R.id.index_member_one_key_line_tb);
        index_member_one_key_line_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer status = (index_member_one_key_line_tb.isChecked() ? 1 : 0); //记录最新的状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        myImpP.updateOnlineStatus(activity, status, ResultVo.OPERATOR_2);
                    }
                }, 10);
            }
        });
        // Brings all five toggles in line with the stored user state when the fragment is first
        // built.
        reShowOnLine();
    }

    /**
     * 显示在线的开关
     */
    public void reShowOnLine() {
        // Users whose master flag is false get every toggle hidden. Otherwise the toggles stay as
        // they are and only their checked state is set.
        UserInfo userInfo = UserInfo.getInstance();
        Boolean masterFlag = userInfo.getMasterFlag(activity);
        if (!masterFlag) {
            index_remen_one_key_line_tb.setVisibility(View.GONE);
            index_tuijian_one_key_line_tb.setVisibility(View.GONE);
            index_xinren_one_key_line_tb.setVisibility(View.GONE);
            index_follow_one_key_line_tb.setVisibility(View.GONE);
            index_member_one_key_line_tb.setVisibility(View.GONE);
        } else {
            Integer online = userInfo.getOnline(activity);
            // An online value of 1 or 2 checks all five toggles. Null or any other value unchecks
            // them; for example, 0 leads to unchecked.
            if ((online != null && online == 1) || (online != null && online == 2)) {
                index_remen_one_key_line_tb.setChecked(true);
                index_tuijian_one_key_line_tb.setChecked(true);
                index_xinren_one_key_line_tb.setChecked(true);
                index_follow_one_key_line_tb.setChecked(true);
                index_member_one_key_line_tb.setChecked(true);
            } else {
                index_remen_one_key_line_tb.setChecked(false);
                index_tuijian_one_key_line_tb.setChecked(false);
                index_xinren_one_key_line_tb.setChecked(false);
                index_follow_one_key_line_tb.setChecked(false);
                index_member_one_key_line_tb.setChecked(false);
            }
        }
    }

    /**
     * 数据
     */
    public void initData() {
        // Runs once during creation. The hot tab is current from the start, and clicking its
        // header does nothing, so its first banner and list load happen here.
        loadBannerData(bannerTypeRemen); //加载banner的数据
        loadAnchorListDataReMen();        //加载热门列表
    }

    /**
     * 加载banner的数据
     */
    private void loadBannerData(final Integer bannerType) {
        // Only the hot and new banner types can load. A type that has already loaded, or any other
        // type, sends no request.
        boolean isToLoad = false;
        if (bannerType == bannerTypeRemen && !bannerTypeRemenIsLoad) {
            isToLoad = true;
        } else if (bannerType == bannerTypeXinren && !bannerTypeXinrenIsLoad) {
            isToLoad = true;
        }

        if (isToLoad) {
            // The progress dialog opens inside the delayed runnable, just before the request. The
            // banner branch of callback dismisses it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.show(activity);
                    indexImpP.loadBanner(activity, bannerType);
                }
            }, 10);
        }
    }

    /**
     * 设置banner的数据
     *
     * @param bannerType
     * @param bannerList
     */
    private void setBannerData(Integer bannerType, List<Map<String, Object>> bannerList) {
        // A null type is replaced by -1 before the type checks below.
        bannerType = (bannerType != null ? bannerType : -1);
        // A null list changes nothing and leaves the IsLoad flag false.
        if (bannerList != null) {
            final List<Banner> mBennerList = new ArrayList<Banner>();
            // Each map is read by its keys "name", "imageUrl" and "link", and the link value
            // becomes the banner's webUrl. A value that is not a String fails the cast.
            for (Map<String, Object> bannerMap : bannerList) {
                Banner banner = new Banner();
                String name = (String) bannerMap.get("name");
                banner.setName(name);
                String imageUrl = (String) bannerMap.get("imageUrl");
                banner.setImageUrl(imageUrl);
                String webUrl = (String) bannerMap.get("link");
                banner.setWebUrl(webUrl);
                mBennerList.add(banner);
            }
            // The click listener reads from the same final list that was given to setPages, so a
            // position maps to the banner shown. It opens the detail screen only when that
            // banner's webUrl is not empty.
            if (bannerType == bannerTypeRemen) {
                index_remen_convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, mBennerList, activity);
                bannerTypeRemenIsLoad = true;

                index_remen_convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Banner banner = mBennerList.get(position);
                        if (banner != null) {
                            if (!StringUtils.isEmpty(banner.getWebUrl())) {
                                Intent intent = new Intent(activity, IndexBannerDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("webUrl", banner.getWebUrl());
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
            } else if (bannerType == bannerTypeXinren) {      //新任
                index_xinren_convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, mBennerList, activity);
                bannerTypeXinrenIsLoad = true;
            }
        }
    }

    /**
     * 设置热门列表
     *
     * @param anchorMap
     */
    private void setAnchorListDataReMen(Map<String, Object> anchorMap) {
        // The map passed in holds the request's parameters plus the "dataList" that callback adds,
        // and it goes to the hot list helper unchanged.
        index_anchor_remen_list_view.addListViewData(anchorMap);
    }

    /**
     * The hot list is cleared first, and then one request goes out per hot child channel. The
     * dialog is shown once for the whole round, and callback dismisses it after loadCount
     * responses. With no child channels, the list stays empty, no request is sent and no dialog
     * appears.
     */
    private void loadAnchorListDataReMen() {
        index_anchor_remen_list_view.clearData();
        List<Map<String, Object>> childChannels = channelUtils.getChildChannels("hot");
        if (childChannels != null && childChannels.size() > 0) {
            ProgressDialogUtil.show(activity);
            loadCount = childChannels.size();
            for (Map<String, Object> childChannelMap : childChannels) {
                String subChannelCode = (String) childChannelMap.get("code");
                String subChannelName = (String) childChannelMap.get("name");
                loadAnchorListDataByChildChannel("hot", subChannelCode, subChannelName);
            }
        }
    }



    /*******************************************************************************************
     *
     * 新任 - 版块的数据
     *
     ******************************************************************************************/
    /**
     * 重新加载新任的数据
     */
    public void reloadXinRen() {
        // Does nothing while a new-tab request is pending. Otherwise it sets the flag and restarts
        // at page 0, and callback clears the flag when the response arrives.
        if (!isLoadingDataXinren) {
            isLoadingDataXinren = true;
            pageNoXinRen = 0;
            loadXinRenData();
        }
    }

    /**
     * 获取新任的数据
     */
    public void loadXinRenData() {
        // Has no loading guard of its own, so callers set isLoadingDataXinren first. The runnable
        // reads pageNoXinRen when it runs, 10 ms later, and asks for channel "new" under
        // OPERATOR_3.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("channel", "new");
                indexAnchorByConditionImpP.loadData(activity, params, pageNoXinRen, pageSizeXinRen, ResultVo.OPERATOR_3);
            }
        }, 10);
    }

    /**
     * 加载新任的 下一页数据
     */
    public void loadNextPageDataXinRen() {
        // For example, with a total of 4 and page 1, the page becomes 2, the request is sent and
        // the flag stays set until callback clears it. At the last page, the page is clamped to
        // the total and the flag is cleared immediately.
        if (!isLoadingDataXinren) {
            isLoadingDataXinren = true;
            pageNoXinRen = pageNoXinRen + 1;
            if (pageNoXinRen < totalPageCountXinRen) {
                loadXinRenData();
            } else {
                pageNoXinRen = totalPageCountXinRen;
                isLoadingDataXinren = false;
            }
        }
    }



    /*******************************************************************************************
     *
     * 关注 - 数据
     *
     ******************************************************************************************/

    /**
     * 重新加载 关注的数据
     */
    public void reloadFollow() {
        // Does nothing while a follow request is pending; otherwise it restarts at page 0.
        if (!isLoadingDataFollow) {
            isLoadingDataFollow = true;
            pageNoFollow = 0;
            loadFollowData();
        }
    }

    /**
     * 获取 关注 的数据
     */
    public void loadFollowData() {
        // Reads pageNoFollow when the runnable runs and sends the request under OPERATOR_6.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                indexAnchorForFollowImpP.loadData(activity, pageNoFollow, pageSizeFollow, ResultVo.OPERATOR_6);
            }
        }, 10);
    }


    /**
     * 加载 关注 的 下一页数据
     */
    public void loadNextPageDataFollow() {
        // Follows the same next-page and clamping rule as the new tab, using the follow counters.
        if (!isLoadingDataFollow) {
            isLoadingDataFollow = true;
            pageNoFollow = pageNoFollow + 1;
            if (pageNoFollow < totalPageCountFollow) {
                loadFollowData();

            } else {
                pageNoFollow = totalPageCountFollow;
                isLoadingDataFollow = false;
            }
        }
    }


    /*******************************************************************************************
     *
     * 会员- 数据
     *
     ******************************************************************************************/

    /**
     * 重新加载 先走会员的数据
     */
    public void reloadMember() {
        // Does nothing while a member request is pending; otherwise it restarts at page 0.
        if (!isLoadingDataMember) {
            isLoadingDataMember = true;
            pageNoMember = 0;
            loadMemberData();
        }
    }

    /**
     * 获取 先走会员 的数据
     */
    public void loadMemberData() {
        // Reads pageNoMember when the runnable runs and sends the request under OPERATOR_7.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                indexAnchorForMemberImpP.loadData(activity, pageNoMember, pageSizeMember, ResultVo.OPERATOR_7);
            }
        }, 10);
    }


    /**
     * 加载 先走会员的 下一页数据
     */
    public void loadNextPageDataMember() {
        // Follows the same next-page and clamping rule as the new tab, using the member counters.
        if (!isLoadingDataMember) {
            isLoadingDataMember = true;
            pageNoMember = pageNoMember + 1;
            if (pageNoMember < totalPageCountMember) {
                loadMemberData();
            } else {
                pageNoMember = totalPageCountMember;
                isLoadingDataMember = false;
            }
        }
    }



    /*******************************************************************************************
     *
     * 推荐 - 数据
     *
     ******************************************************************************************/

    /**
     * 重新加载 推荐的数据
     */
    public void reloadTuiJian() {
        // Does nothing while a recommend request is pending; otherwise it restarts at page 0.
        if (!isLoadingDataTuijian) {
            isLoadingDataTuijian = true;
            pageNoTuiJian = 0;
            loadTuiJianData();
        }
    }

    /**
     * 获取 推荐 的数据
     */
    public void loadTuiJianData() {
        // Uses the same presenter as the new tab with channel "recommend". The OPERATOR_4 code is
        // how callback tells the two apart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("channel", "recommend");
                indexAnchorByConditionImpP.loadData(activity, params, pageNoTuiJian, pageSizeTuiJian, ResultVo.OPERATOR_4);

            }
        }, 10);

    }


    /**
     * 加载 推荐 的 下一页数据
     */
    public void loadNextPageDataTuiJian() {
        // Follows the same next-page and clamping rule as the new tab, using the recommend
        // counters.
        if (!isLoadingDataTuijian) {
            isLoadingDataTuijian = true;
            pageNoTuiJian = pageNoTuiJian + 1;
            if (pageNoTuiJian < totalPageCountTuiJian) {
                loadTuiJianData();

            } else {
                pageNoTuiJian = totalPageCountTuiJian;
                isLoadingDataTuijian = false;
            }
        }
    }

    /**
     * 获取二级频道的 数据
     *
     * @param mainChanelCode
     * @param subChannelCode
     */
    private void loadAnchorListDataByChildChannel(String mainChanelCode, String subChannelCode, String subChannelName) {
        // Every child-channel request asks for page 0 with a page size of 5. No dialog is shown
        // here because loadAnchorListDataReMen shows one for the whole round.
        Map<String, Object> conditionsMap = new HashMap<String, Object>();
        conditionsMap.put("pageNo", 0);
        conditionsMap.put("pageSize", 5);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indexImpP.loadAnchorList(activity, conditionsMap, mainChanelCode, subChannelCode, subChannelName);
            }
        }, 10);
    }

    /**
     * 重新加载热门的数据
     */
    public void reloadReMen() {
        // Unlike the other tabs there is no loading guard, so every call clears the hot list and
        // sends a new round of requests.
        loadAnchorListDataReMen();
    }

    /**
     * These listener methods have empty bodies; tab switching and loading are driven by the header
     * clicks and showLine.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Shows only the current tab's underline and starts that tab's load. The hot tab always
     * reloads its list, and its banner loads only until it has been filled once. The new tab does
     * the same for its banner and then reloads from page 0. The other tabs reload from page 0
     * unless a request is still pending.
     */
    private void showLine() {
        if (currentPage == pageIndexRemen) {
            index_tab_remen_line_tv.setVisibility(View.VISIBLE);
            index_tab_xinren_line_tv.setVisibility(View.GONE);
            index_tab_tuijian_line_tv.setVisibility(View.GONE);
            index_tab_follow_line_tv.setVisibility(View.GONE);
            index_tab_member_line_tv.setVisibility(View.GONE);
            loadBannerData(bannerTypeRemen); //加载banner的数据
            loadAnchorListDataReMen();        //加载热门列表
        } else if (currentPage == pageIndexXinren) {
            index_tab_remen_line_tv.setVisibility(View.GONE);
            index_tab_xinren_line_tv.setVisibility(View.VISIBLE);
            index_tab_tuijian_line_tv.setVisibility(View.GONE);
            index_tab_follow_line_tv.setVisibility(View.GONE);
            index_tab_member_line_tv.setVisibility(View.GONE);
            loadBannerData(bannerTypeXinren); //加载banner的数据
            reloadXinRen();
        } else if (currentPage == pageIndexTuijian) {
            index_tab_remen_line_tv.setVisibility(View.GONE);
            index_tab_xinren_line_tv.setVisibility(View.GONE);
            index_tab_tuijian_line_tv.setVisibility(View.VISIBLE);
            index_tab_follow_line_tv.setVisibility(View.GONE);
            index_tab_member_line_tv.setVisibility(View.GONE);
            reloadTuiJian();
        } else if (currentPage == pageIndexFollow) {
            index_tab_remen_line_tv.setVisibility(View.GONE);
            index_tab_tuijian_line_tv.setVisibility(View.GONE);
            index_tab_xinren_line_tv.setVisibility(View.GONE);
            index_tab_follow_line_tv.setVisibility(View.VISIBLE);
            index_tab_member_line_tv.setVisibility(View.GONE);
            reloadFollow();
        } else if (currentPage == pageIndexMember) {
            index_tab_remen_line_tv.setVisibility(View.GONE);
            index_tab_tuijian_line_tv.setVisibility(View.GONE);
            index_tab_xinren_line_tv.setVisibility(View.GONE);
            index_tab_follow_line_tv.setVisibility(View.GONE);
            index_tab_member_line_tv.setVisibility(View.VISIBLE);
            reloadMember();
        }
    }


    /**
     * Starts both banners rotating every 3000 ms; onCreateView has already assigned them by the
     * time this runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开启轮播
        index_remen_convenientBanner.startTurning(3000);
        index_xinren_convenientBanner.startTurning(3000);
    }

    /**
     * The response is handled inside a runnable posted to the handler, so list, toast and dialog
     * updates run on the handler's thread. The fragment reference is kept for calls made from
     * inside the runnable.
     */
    @Override
    public void callback(final ResultVo resultVo) {
        final IndexFragment fragment = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                Map<String, Object> paramsMap = resultVo.getParamsMap();

                // When this returns false, only the tab's loading flag is cleared and nothing below
                // runs. That includes the progress dialog dismiss for that request.
                boolean isOk = fragment.checkIsLoginByOther(code);
                if (!isOk) {
                    if (ResultVo.OPERATOR_3 == operatorCode) isLoadingDataXinren = false;
                    else if (ResultVo.OPERATOR_4 == operatorCode) isLoadingDataTuijian = false;
                    else if (ResultVo.OPERATOR_6 == operatorCode) isLoadingDataFollow = false;
                    else if (ResultVo.OPERATOR_7 == operatorCode) isLoadingDataMember = false;
                    return;
                }

                // Banner results carry their type under the paramsMap key "bannerType"; that type
                // is 0 when paramsMap is null. A failed response shows the server message as a
                // toast.
                if (ResultVo.OPERATOR_0 == operatorCode) {  //banner
                    ProgressDialogUtil.dismiss();
                    if (ResultVo.SUCCESS == code) {
                        Integer bannerType = (paramsMap != null ? (Integer) paramsMap.get("bannerType") : 0);
                        fragment.setBannerData(bannerType, resultVo.getDataList());
                    } else {
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    }
                    ProgressDialogUtil.dismiss();
                } else if (ResultVo.OPERATOR_1 == operatorCode) {   //热门
                    // A successful response adds its rows to the request's paramsMap under
                    // "dataList" for the hot helper. A failed response shows a toast. Both
                    // outcomes count toward the round, so the dialog still closes once every
                    // channel has answered.
                    if (ResultVo.SUCCESS == code) {
                        paramsMap = resultVo.getParamsMap();
                        paramsMap.put("dataList", resultVo.getDataList());
                        fragment.setAnchorListDataReMen(paramsMap);
                    } else {
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    }
                    // Counts responses in the current round. Example: 3 child channels, so
                    // loadCount is 3; after the third response the counter resets to 0 for the
                    // next round.
                    tempLoadCount = tempLoadCount + 1;
                    if (tempLoadCount >= loadCount) {
                        ProgressDialogUtil.dismiss();
                        tempLoadCount = 0;
                    }
                } else if (ResultVo.OPERATOR_2 == operatorCode) {   //更新在线
                    if (ResultVo.SUCCESS == code) {
                        activity.reShowOnLine();
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    } else {
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    }
                    ProgressDialogUtil.dismiss();
                } else if (ResultVo.OPERATOR_3 == operatorCode) {  //新任
                    if (ResultVo.SUCCESS == code) {
                        isLoadingDataXinren = false; //设置标识
                        Map<String, Object> dataMap = resultVo.getData();
                        Double totalPageCountXinRenDb = (dataMap != null ? (Double) dataMap.get("totalPageCount") : null);
                        totalPageCountXinRen = (totalPageCountXinRenDb != null ? totalPageCountXinRenDb.intValue() : -1);

                        List<Map<String, Object>> dataList = (dataMap != null ? (List<Map<String, Object>>) dataMap.get("dataList") : null);

                        // An empty page 0 still clears the old rows, so a reload that finds
                        // nothing empties the list. The panel follows the helper's isNoData. A
                        // non-empty page 0 replaces the rows, while later pages append to them.
                        if (dataList == null || (dataList != null && dataList.size() <= 0)) { //没有数据
                            if (pageNoXinRen == 0) {    //首页重置数据
                                index_anchor_xinren_list_view.clearData();
                            }
                            if (index_anchor_xinren_list_view.isNoData()) {
                                index_xinren_no_data_msg_rl.setVisibility(View.VISIBLE);
                            } else {
                                index_xinren_no_data_msg_rl.setVisibility(View.GONE);
                            }
                        } else {
                            index_xinren_no_data_msg_rl.setVisibility(View.GONE);
                            if (pageNoXinRen == 0) {    //首页重置数据
                                index_anchor_xinren_list_view.clearData();
                            }
                            index_anchor_xinren_list_view.addListViewDatas(dataList);
                        }

                    } else {
                        // Steps the page number back so the next next-page call retries it. For
                        // example, a next-page call moves it from 1 to 2, the request fails, it
                        // goes back to 1, and the next call asks for 2 again.
                        isLoadingDataXinren = false; //设置标识
                        if (pageNoXinRen > 0) {
                            pageNoXinRen = pageNoXinRen - 1;
                        }
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    }
                    ProgressDialogUtil.dismiss();
                } else if (ResultVo.OPERATOR_4 == operatorCode) {  //推荐
                    if (ResultVo.SUCCESS == code) {
                        isLoadingDataTuijian = false; //设置标识
                        Map<String, Object> dataMap = resultVo.getData();
                        Double totalPageCountTuiJianDb = (dataMap != null ? (Double) dataMap.get("totalPageCount") : null);
                        totalPageCountTuiJian = (totalPageCountTuiJianDb != null ? totalPageCountTuiJianDb.intValue() : -1);

                        List<Map<String, Object>> dataList = (dataMap != null ? (List<Map<String, Object>>) dataMap.get("dataList") : null);

                        if (dataList == null || (dataList != null && dataList.size() <= 0)) { //没有数据
                            if (pageNoTuiJian == 0) {    //首页重置数据
                                index_anchor_tuijian_list_view.clearData();
                            }
                            if (index_anchor_tuijian_list_view.isNoData()) {
                                index_tuijian_no_data_msg_rl.setVisibility(View.VISIBLE);
                            } else {
                                index_tuijian_no_data_msg_rl.setVisibility(View.GONE);
                            }
                        } else {
                            index_tuijian_no_data_msg_rl.setVisibility(View.GONE);
                            if (pageNoTuiJian == 0) {    //首页重置数据
                                index_anchor_tuijian_list_view.clearData();
                            }
                            index_anchor_tuijian_list_view.addListViewDatas(dataList);
                        }

                    } else {
                        isLoadingDataTuijian = false; //设置标识
                        if (pageNoTuiJian > 0) {
                            pageNoTuiJian = pageNoTuiJian - 1;
                        }
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    }
                    ProgressDialogUtil.dismiss();
                } else if (ResultVo.OPERATOR_6 == operatorCode) {  //我的关注
                    if (ResultVo.SUCCESS == code) {
                        isLoadingDataFollow = false; //设置标识
                        Map<String, Object> dataMap = resultVo.getData();
                        Double totalPageCountFollowDb = (dataMap != null ? (Double) dataMap.get("totalPageCount") : null);
                        totalPageCountFollow = (totalPageCountFollowDb != null ? totalPageCountFollowDb.intValue() : -1);

                        List<Map<String, Object>> dataList = (dataMap != null ? (List<Map<String, Object>>) dataMap.get("dataList") : null);

                        if (dataList == null || (dataList != null && dataList.size() <= 0)) { //没有数据
                            if (pageNoFollow == 0) {    //首页重置数据
                                index_anchor_follow_list_view.clearData();
                            }
                            if (index_anchor_follow_list_view.isNoData()) {
                                index_follow_no_data_msg_rl.setVisibility(View.VISIBLE);
                            } else {
                                index_follow_no_data_msg_rl.setVisibility(View.GONE);
                            }
                        } else {
                            index_follow_no_data_msg_rl.setVisibility(View.GONE);
                            if (pageNoFollow == 0) {    //首页重置数据
                                index_anchor_follow_list_view.clearData();
                            }
                            index_anchor_follow_list_view.addListViewDatas(dataList);
                        }

                    } else {
                        isLoadingDataFollow = false; //设置标识
                        if (pageNoFollow > 0) {
                            pageNoFollow = pageNoFollow - 1;
                        }
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    }
                    ProgressDialogUtil.dismiss();
                } else if (ResultVo.OPERATOR_7 == operatorCode) {  //先走会员
                    if (ResultVo.SUCCESS == code) {
                        isLoadingDataMember = false; //设置标识
                        Map<String, Object> dataMap = resultVo.getData();
                        Double totalPageCountMemberDb = (dataMap != null ? (Double) dataMap.get("totalPageCount") : null);
                        totalPageCountMember = (totalPageCountMemberDb != null ? totalPageCountMemberDb.intValue() : -1);

                        List<Map<String, Object>> dataList = (dataMap != null ? (List<Map<String, Object>>) dataMap.get("dataList") : null);

                        if (dataList == null || (dataList != null && dataList.size() <= 0)) { //没有数据
                            if (pageNoMember == 0) {    //首页重置数据
                                index_anchor_member_list_view.clearData();
                            }
                            if (index_anchor_member_list_view.isNoData()) {
                                index_member_no_data_msg_rl.setVisibility(View.VISIBLE);
                            } else {
                                index_member_no_data_msg_rl.setVisibility(View.GONE);
                            }
                        } else {
                            index_member_no_data_msg_rl.setVisibility(View.GONE);
                            if (pageNoMember == 0) {    //首页重置数据
                                index_anchor_member_list_view.clearData();
                            }
                            index_anchor_member_list_view.addListViewDatas(dataList);
                        }

                    } else {
                        isLoadingDataMember = false; //设置标识
                        if (pageNoMember > 0) {
                            pageNoMember = pageNoMember - 1;
                        }
                        String msg = (resultVo != null ? resultVo.getMsg() : "");
                        CommToastUtil.show(activity, msg);
                    }
                    ProgressDialogUtil.dismiss();
                }
            }
        }, 10);
    }

    /**
     * The body is empty, so any result delivered here causes no change on screen.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
