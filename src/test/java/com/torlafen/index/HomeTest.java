package com.torlafen.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.widget.convenientbanner.ConvenientBanner;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexBannerDetailActivity;
import com.torlafen.index.view.imp.IndexFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Home (IndexFragment): hot grids, banner, the paged tabs, online toggles, apply mask. */
public class HomeTest extends AppCase {

    static IndexFragment home(IndexActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof IndexFragment) return (IndexFragment) f;
        return null;
    }

    /** The first visible view under root whose text is text. */
    static View byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View ancestor(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /** The page view of a ViewPager at position p (pages lie side by side, one pager width apart). */
    static View page(ViewPager pager, int p) {
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == p * pager.getWidth()) return pager.getChildAt(i);
        return null;
    }

    @Test
    public void hotTabShowsAGridPerChildChannelAndOpensAnAnchor() throws Exception {
        View home = home(signIn("13900000001")).getView();
        View hot = home.findViewById(R.id.index_anchor_remen_list_view);
        await(() -> texts(hot).containsAll(java.util.Arrays.asList("男神", "同城", "唱歌", "聊天")));
        assertEquals(java.util.Arrays.asList("男神", "全部", "阿杰", "100002", "31岁", "上海", "认证", "全部"), texts((View) byText(hot, "男神").getParent().getParent()));
        ancestor(byText(hot, "小雨"), R.id.list_view_index_anchor_item_rl).performClick();
        Intent next = awaitStarted();
        assertEquals(IndexAnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.user("13800000001").uid, next.getIntExtra("uid", -1));
    }

    @Test
    public void bannerWithALinkOpensItsPageAndOneWithoutDoesNothing() throws Exception {
        View home = home(signIn("13900000002")).getView();
        ConvenientBanner banner = home.findViewById(R.id.index_remen_convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        page(pager, 0).performClick();
        Intent next = awaitStarted();
        assertEquals(IndexBannerDetailActivity.class.getName(), next.getComponent().getClassName());
        IndexBannerDetailActivity page = launch(IndexBannerDetailActivity.class, next);
        assertEquals("http://203.0.113.10:8888/uploads/seed/banner1.png",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.index_banner_detail_web_view)).getLastLoadedUrl());
        pager.setCurrentItem(2, false);
        settle(100);
        page(pager, 2).performClick();
        settle(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** An anchor account (as the review would leave it) besides the seeded ones. */
    void anchor(String phone, String nickname, String gender, String city, String tags, int online) throws Exception {
        account(phone);
        server.State.User u = server.user(phone);
        u.masterFlag = true; u.masterStat = 3; u.nickname = nickname; u.gender = gender; u.city = city; u.tags = tags; u.online = online;
        u.birthday = "1999-1-1";
    }

    /** A finger drawn from the bottom of the list to its top. */
    static void swipeUp(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y0 = list.getHeight() * 0.9f, y1 = list.getHeight() * 0.1f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y1, 0));
        settle(300);
    }

    @Test
    public void recommendedTabLoadsTheNextPageOnScrollAndReloadsWhenShownAgain() throws Exception {
        for (int i = 1; i <= 4; i++) anchor("1390000010" + i, "新主播" + i, "F", "北京", "唱歌", 1);
        View home = home(signIn("13900000003")).getView();
        home.findViewById(R.id.index_tab_tuijian_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_tuijian_list_view);
        await(() -> list.getCount() == 5);
        swipeUp(list);
        await(() -> list.getCount() == 7);
        for (int i = 0; i < 3; i++) swipeUp(list);   // past the last page nothing more comes
        assertEquals(7, list.getCount());
        assertTrue(texts(list).contains("新主播4"));
        home.findViewById(R.id.index_tab_remen_rl).performClick();
        home.findViewById(R.id.index_tab_tuijian_rl).performClick();
        await(() -> list.getCount() == 5);
    }

    @Test
    public void newcomerTabListsTheNewestAnchorFirst() throws Exception {
        anchor("13900000111", "新来的", "F", "杭州", "唱歌", 1);
        View home = home(signIn("13900000004")).getView();
        home.findViewById(R.id.index_tab_xinren_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_xinren_list_view);
        await(() -> list.getCount() == 4 && list.getChildCount() > 0);
        assertEquals("新来的", texts(list.getChildAt(0)).get(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(server.user("13900000111").uid, awaitStarted().getIntExtra("uid", -1));
    }

    @Test
    public void followedTabShowsTheEmptyPanelUntilTheUserFollowsSomeone() throws Exception {
        View home = home(signIn("13900000005")).getView();
        home.findViewById(R.id.index_tab_follow_rl).performClick();
        View empty = home.findViewById(R.id.index_follow_no_data_msg_rl);
        await(() -> empty.getVisibility() == View.VISIBLE);
        call("/api/master/purview/follow", "_token", server.user("13900000005").token, "uid", "" + server.user("13800000003").uid);
        home.findViewById(R.id.index_tab_remen_rl).performClick();
        home.findViewById(R.id.index_tab_follow_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_follow_list_view);
        await(() -> texts(list).contains("糖糖"));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void membersTabListsOnlyMemberAnchors() throws Exception {
        View home = home(signIn("13900000006")).getView();
        home.findViewById(R.id.index_tab_member_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_member_list_view);
        await(() -> list.getCount() > 0 && list.getChildCount() > 0);
        assertEquals(1, list.getCount());
        assertTrue(texts(list).contains("阿杰"));
    }
}
