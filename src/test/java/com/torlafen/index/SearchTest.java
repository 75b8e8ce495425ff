/*
 * Tests searching anchors from the home screen, by ID and by the filter grids. openSearch() clicks
 * home's search entry and launches the condition screen from the started intent. After a search
 * button is clicked, results() checks that the intent names the result screen, launches it and
 * waits for rows. The filter test shows that a freshly opened condition screen keeps none of the
 * earlier picks, and that with no picks every anchor is listed.
 */
package com.torlafen.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torlafen.R;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorByConditionActivity;
import com.torlafen.index.view.imp.IndexAnchorConditionActivity;
import com.torlafen.my.view.imp.MyEditUserInfoCityActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching anchors from home: by ID, and by the filter. */
public class SearchTest extends IndexCase {

    IndexAnchorConditionActivity openSearch(IndexActivity home) {
        // home() gives the IndexFragment, whose view holds the search entry.
        home(home).getView().findViewById(R.id.index_search_rl).performClick();
        return launch(IndexAnchorConditionActivity.class, awaitStarted());
    }

    /** The result list of the search screen that next opens, once it shows its rows. */
    ListView results(Intent next) {
        assertEquals(IndexAnchorByConditionActivity.class.getName(), next.getComponent().getClassName());
        ListView list = launch(IndexAnchorByConditionActivity.class, next).findViewById(R.id.index_anchor_by_condition_list_view);
        // Waits for laid-out children as well as the count, because callers click getChildAt(0).
        await(() -> list.getCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void searchByIdFindsThatAnchorAndAnEmptyIdIsRefused() throws Exception {
        IndexAnchorConditionActivity search = openSearch(signIn("13900000011"));
        search.findViewById(R.id.index_anchor_condition_up_search_rl).performClick();
        // An empty ID is refused with a toast instead of a search.
        assertEquals("请输入麦麦ID!", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.index_anchor_condition_maimai_id_et)).setText(server.user("13800000003").zbId);
        search.findViewById(R.id.index_anchor_condition_up_search_rl).performClick();
        ListView list = results(awaitStarted());
        assertEquals(1, list.getCount());
        assertTrue(texts(list).contains("糖糖"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(server.user("13800000003").uid, awaitStarted().getIntExtra("uid", -1));
    }

    @Test
    public void theFilterListsOnlyTheAnchorsThatMatchSexStateAbilityAndCity() throws Exception {
        // The three new anchors differ from a match in one way each: city, state 2, or state 0.
        anchor("13900000121", "上海妹", "F", "上海", "聊天", 1);
        anchor("13900000122", "忙碌妹", "F", "北京", "聊天", 2);
        anchor("13900000123", "离线妹", "F", "北京", "聊天", 0);
        IndexActivity home = signIn("13900000012");
        IndexAnchorConditionActivity search = openSearch(home);
        // The grids fill from the server; picking before the ability grid shows 聊天 would find
        // nothing.
        await(() -> byText(search.findViewById(R.id.index_anchor_condition_ability_gv), "聊天") != null);
        pick(search.findViewById(R.id.index_anchor_condition_sex_gv), "女");
        pick(search.findViewById(R.id.index_anchor_condition_state_gv), "在线");
        // States can be picked together, so online and busy are both selected.
        pick(search.findViewById(R.id.index_anchor_condition_state_gv), "繁忙");
        pick(search.findViewById(R.id.index_anchor_condition_ability_gv), "聊天");
        pick(search.findViewById(R.id.index_anchor_condition_fanwei_gv), "城市选择");
        Intent toCity = awaitStarted();
        MyEditUserInfoCityActivity city = launch(MyEditUserInfoCityActivity.class, toCity);
        await(() -> byText(city.getWindow().getDecorView(), "北京") != null);
        pick(city.getWindow().getDecorView(), "北京");
        // Passes the city screen's result back to the search screen, as the system would after the
        // city screen finishes.
        shadowOf(search).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        search.findViewById(R.id.index_anchor_condition_down_search_btn).performClick();
        ListView list = results(awaitStarted());
        List<String> shown = texts(list);
        // 上海妹 is dropped by city and 离线妹 by state, which leaves 小雨 and 忙碌妹.
        assertEquals(2, list.getCount());
        assertTrue(shown.contains("小雨") && shown.contains("忙碌妹"));

        IndexAnchorConditionActivity offline = openSearch(home);
        // This screen starts with nothing picked, so only the offline state applies.
        pick(offline.findViewById(R.id.index_anchor_condition_state_gv), "离线");
        offline.findViewById(R.id.index_anchor_condition_down_search_btn).performClick();
        ListView offList = results(awaitStarted());
        assertEquals(2, offList.getCount());
        assertTrue(texts(offList).containsAll(List.of("糖糖", "离线妹")));
        openSearch(home).findViewById(R.id.index_anchor_condition_down_search_btn).performClick();
        // No picks list all six anchors: the three added here and the three others.
        assertEquals(6, results(awaitStarted()).getCount());
    }
}
