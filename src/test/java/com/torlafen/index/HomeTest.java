package com.torlafen.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
}
