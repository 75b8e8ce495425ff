/*
 * Tests the home fragment that home() finds inside IndexActivity: the hot grids, banner, paged
 * tabs, online toggles and apply mask. Each test adds anchors with anchor() or edits server state,
 * signs in, and then uses await() because every list fills asynchronously. The paged tabs load the
 * next page when swipeUp() drags a list to its end, and the expected counts follow from the first
 * page of five rows: with seven anchors, one swipe gives 5 + 2 = 7. Switching tabs away and back,
 * or pulling down at the top, reloads only the first page.
 */
package com.torlafen.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.torlafen.R;
import com.torlafen.common.widget.convenientbanner.ConvenientBanner;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexBannerDetailActivity;

import com.torlafen.my.view.imp.MyApplymaimaiActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Home (IndexFragment): hot grids, banner, the paged tabs, online toggles, apply mask. */
public class HomeTest extends IndexCase {

    @Test
    public void hotTabShowsAGridPerChildChannelAndOpensAnAnchor() throws Exception {
        // An online anchor in 成都, the city that the viewer's profile is given next, so she must
        // land in the same-city grid.
        anchor("13900000112", "成都妹", "F", "成都", "跳舞", 1);
        account("13900000001");
        server.user("13900000001").city = "成都";
        View home = home(signIn("13900000001")).getView();
        View hot = home.findViewById(R.id.index_anchor_remen_list_view);
        // One grid per child channel, each under a header with the channel's name.
        await(() -> texts(hot).containsAll(java.util.Arrays.asList("男神", "同城", "唱歌", "聊天")));
        // The header's grandparent wraps both the header and its grid, so texts() collects just
        // that channel's names.
        List<String> man = texts((View) byText(hot, "男神").getParent().getParent());
        assertTrue(man.contains("阿杰") && !man.contains("小雨") && !man.contains("糖糖"));
        List<String> sameCity = texts((View) byText(hot, "同城").getParent().getParent());
        assertTrue(sameCity.contains("成都妹") && !sameCity.contains("小雨") && !sameCity.contains("阿杰"));
        // byText finds the first visible 小雨 text; ancestor climbs to the item layout that holds
        // the click listener.
        ancestor(byText(hot, "小雨"), R.id.list_view_index_anchor_item_rl).performClick();
        Intent next = awaitStarted();
        assertEquals(IndexAnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.user("13800000001").uid, next.getIntExtra("uid", -1));
    }

    @Test
    public void bannerWithALinkOpensItsPageAndOneWithoutDoesNothing() throws Exception {
        View home = home(signIn("13900000002")).getView();
        ConvenientBanner banner = home.findViewById(R.id.index_remen_convenientBanner);
        // The banner's first child is its pager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The banner holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // page() picks the child whose left edge is 0 times the pager width, which is the first
        // page.
        page(pager, 0).performClick();
        Intent next = awaitStarted();
        assertEquals(IndexBannerDetailActivity.class.getName(), next.getComponent().getClassName());
        IndexBannerDetailActivity page = launch(IndexBannerDetailActivity.class, next);
        // The detail page loads the first banner's link into its WebView.
        assertEquals("http://203.0.113.10:8888/uploads/seed/banner1.png",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.index_banner_detail_web_view)).getLastLoadedUrl());
        // Jumps straight to the third page, without smooth scrolling, so it gets laid out.
        pager.setCurrentItem(2, false);
        settle(100);
        page(pager, 2).performClick();
        settle(100);
        // The third banner has no link, so its click starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void recommendedTabLoadsTheNextPageOnScrollAndReloadsWhenShownAgain() throws Exception {
        // Four more anchors give seven in all: a first page of five and a second page of two.
        for (int i = 1; i <= 4; i++) anchor("1390000010" + i, "新主播" + i, "F", "北京", "唱歌", 1);
        View home = home(signIn("13900000003")).getView();
        home.findViewById(R.id.index_tab_tuijian_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_tuijian_list_view);
        await(() -> list.getCount() == 5);
        swipeUp(list);
        await(() -> list.getCount() == 7);
        // Seven rows are everything, so further swipes add nothing.
        for (int i = 0; i < 3; i++) swipeUp(list);   // past the last page nothing more comes
        assertEquals(7, list.getCount());
        assertTrue(texts(list).contains("新主播4"));
        home.findViewById(R.id.index_tab_remen_rl).performClick();
        // Showing the tab again reloads it from the first page, dropping the count back to five.
        home.findViewById(R.id.index_tab_tuijian_rl).performClick();
        await(() -> list.getCount() == 5);
        swipeUp(list);
        await(() -> list.getCount() == 7);
        list.setSelection(0);
        settle(100);
        // Drags from 10% to 90% of the height while the list sits at its top, which is the
        // pull-to-refresh gesture.
        swipe(list, 0.1f, 0.9f);   // pulled down at the top: reloads the first page
        await(() -> list.getCount() == 5);
    }

    @Test
    public void newcomerTabListsTheNewestAnchorFirst() throws Exception {
        anchor("13900000111", "新来的", "F", "杭州", "唱歌", 1);
        View home = home(signIn("13900000004")).getView();
        home.findViewById(R.id.index_tab_xinren_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_xinren_list_view);
        // Four rows, the new anchor plus the three already present, and children laid out so
        // getChildAt(0) exists.
        await(() -> list.getCount() == 4 && list.getChildCount() > 0);
        // The newest anchor comes first.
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
        // The first follow goes through the API with the user's token, the next five straight into
        // server state; six in all.
        call("/api/master/purview/follow", "_token", server.user("13900000005").token, "uid", "" + server.user("13800000003").uid);
        for (int i = 1; i <= 5; i++) {
            anchor("1390000021" + i, "关注主播" + i, "F", "北京", "唱歌", 1);
            server.user("13900000005").follows.add(server.user("1390000021" + i).uid);
        }
        home.findViewById(R.id.index_tab_remen_rl).performClick();
        // Leaving the tab and coming back makes it load again, now with follows.
        home.findViewById(R.id.index_tab_follow_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_follow_list_view);
        await(() -> list.getCount() == 5 && texts(list).contains("糖糖"));
        assertEquals(View.GONE, empty.getVisibility());
        swipeUp(list);
        // Five on the first page, the sixth after the swipe.
        await(() -> list.getCount() == 6);
    }

    @Test
    public void membersTabListsOnlyMemberAnchorsAndLoadsTheNextPageOnScroll() throws Exception {
        for (int i = 1; i <= 5; i++) {
            anchor("1390000020" + i, "会员主播" + i, "F", "北京", "唱歌", 1);
            // Marks the five as members.
            server.user("1390000020" + i).permanent = 1;
        }
        View home = home(signIn("13900000006")).getView();
        home.findViewById(R.id.index_tab_member_rl).performClick();
        ListView list = home.findViewById(R.id.index_anchor_member_list_view);
        await(() -> list.getCount() == 5 && list.getChildCount() > 0);
        swipeUp(list);
        await(() -> list.getCount() == 6);   // 阿杰 and the five, not 小雨 or 糖糖
        // Waits a little longer and checks again, so a late extra page would be caught.
        settle(300);
        assertEquals(6, list.getCount());
    }

    @Test
    public void anAnchorTogglesOnlineFromHomeAndMyButOthersSeeNoToggle() throws Exception {
        IndexActivity a = signIn("13800000001");
        View home = home(a).getView();
        android.widget.ToggleButton hot = home.findViewById(R.id.index_remen_one_key_line_tb);
        android.widget.ToggleButton follow = home.findViewById(R.id.index_follow_one_key_line_tb);
        // An online anchor sees the toggles on the hot and follow tabs, both checked.
        assertTrue(hot.isShown() && hot.isChecked() && follow.isChecked());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.index_apply_rl).getVisibility());   // already an anchor
        assertNull(dialogWith(R.id.dialog_index_home_mask_ll));
        // Going offline on the hot tab updates the server and also unchecks the follow tab's
        // toggle.
        hot.performClick();
        await(() -> server.user("13800000001").online == 0);
        await(() -> "离线成功!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isChecked());
        ((android.widget.RadioButton) a.findViewById(R.id.index_my_rb)).setChecked(true);
        settle(300);
        android.widget.ToggleButton my = a.findViewById(R.id.my_one_key_line_tb);
        // The My tab's toggle shows the offline state set on home.
        assertTrue(my.isShown() && !my.isChecked());
        my.performClick();
        await(() -> server.user("13800000001").online == 1);
        await(() -> "上线成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Going online from My checks the home toggle again, so all toggles follow one state.
        assertTrue(hot.isChecked());

        View other = home(signIn("13900000007")).getView();
        // A non-anchor user gets no online toggles.
        assertEquals(View.GONE, other.findViewById(R.id.index_remen_one_key_line_tb).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.index_tuijian_one_key_line_tb).getVisibility());
    }

    @Test
    public void aFirstVisitShowsTheMaskAndTheApplyBannerOpensTheApplication() throws Exception {
        View home = home(signIn("13900000008")).getView();
        // A new user's first visit shows the mask dialog; clicking the mask dismisses it.
        android.app.Dialog mask = dialogWith(R.id.dialog_index_home_mask_ll);
        mask.findViewById(R.id.dialog_index_home_mask_ll).performClick();
        assertFalse(mask.isShowing());
        home.findViewById(R.id.index_apply_rl).performClick();
        assertEquals(MyApplymaimaiActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
