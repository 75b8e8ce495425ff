/*
 * Tests the follow, fans and friends lists by writing follow relations straight into the server
 * state through follow(), signing in, and checking the rows each screen loads. open() clicks an
 * entry on the home activity, checks that the started intent names the expected screen, and
 * launches that screen from the intent, so every call builds a fresh activity that loads current
 * server data. The second test depends on this: it changes relations after opening the fans screen
 * once, and the later opens show the change.
 */
package com.torlafen.index;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torlafen.R;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexAnchorForFansActivity;
import com.torlafen.index.view.imp.IndexAnchorForFollowActivity;
import com.torlafen.index.view.imp.IndexAnchorForFriendsActivity;

import java.util.List;

import org.junit.Test;

/** Whom I follow, my fans and my friends. */
public class FollowsTest extends IndexCase {

    /** Set-up: who follows whom on the server. */
    void follow(String who, String whom) {
        // Adds only the one direction, as the uid of whom in who's follows; friends appear only
        // once both directions exist.
        server.user(who).follows.add(server.user(whom).uid);
    }

    <T extends Activity> T open(IndexActivity home, int entry, Class<T> type) {
        // Robolectric records started intents instead of starting them, so the target screen is
        // built here with launch().
        home.findViewById(entry).performClick();
        Intent next = awaitStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    @Test
    public void theFollowTabListsWhomIFollow() throws Exception {
        // Creates the user first, because follow() looks both users up on the server.
        account("13900000031");
        follow("13900000031", "13800000001");
        follow("13900000031", "13800000003");
        // Signs in only after the two follows are stored, so the follow tab's first load already
        // holds both.
        IndexActivity home = signIn("13900000031");
        ((RadioButton) home.findViewById(R.id.index_follow_rb)).setChecked(true);
        // Waits until the list exists and shows 糖糖, the second followed anchor, since the rows
        // arrive asynchronously.
        await(() -> home.findViewById(R.id.followListView) != null && texts(home.findViewById(R.id.followListView)).contains("糖糖"));
        ListView list = home.findViewById(R.id.followListView);
        assertEquals(2, list.getCount());
        pick(list, "小雨");
        Intent next = awaitStarted();
        assertEquals(IndexAnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default fails the check if the detail intent carries no uid.
        assertEquals(server.user("13800000001").uid, next.getIntExtra("uid", -1));
    }

    @Test
    public void myFollowsFansAndFriendsAgreeWhenAnAnchorFollowsBack() throws Exception {
        IndexActivity home = signIn("13900000032");
        follow("13900000032", "13800000001");
        follow("13900000032", "13800000002");
        ((RadioButton) home.findViewById(R.id.index_my_rb)).setChecked(true);
        // Lets the My tab lay out before its entries are clicked.
        settle(300);
        IndexAnchorForFansActivity noFans = open(home, R.id.my_fans_rl, IndexAnchorForFansActivity.class);
        View empty = noFans.findViewById(R.id.index_anchor_for_fans_no_data_msg_rl);
        // Nobody follows this user yet, so the fans screen shows its empty panel instead of a
        // list.
        await(() -> empty.getVisibility() == View.VISIBLE);

        follow("13800000001", "13900000032");   // 小雨 follows back

        ListView follows = open(home, R.id.my_follow_rl, IndexAnchorForFollowActivity.class).findViewById(R.id.index_anchor_for_follow_list_view);
        // The follow screen shows both followed anchors, 小雨 and 阿杰.
        await(() -> follows.getCount() == 2 && texts(follows).containsAll(List.of("小雨", "阿杰")));
        ListView fans = open(home, R.id.my_fans_rl, IndexAnchorForFansActivity.class).findViewById(R.id.index_anchor_for_fans_list_view);
        await(() -> fans.getCount() == 1 && texts(fans).contains("小雨"));
        ListView friends = open(home, R.id.my_friends_rl, IndexAnchorForFriendsActivity.class).findViewById(R.id.index_anchor_for_friends_list_view);
        // Only 小雨 follows both ways, so friends holds one row and 阿杰 is left out.
        await(() -> friends.getCount() == 1 && texts(friends).contains("小雨"));
        pick(friends, "小雨");
        assertEquals(server.user("13800000001").uid, awaitStarted().getIntExtra("uid", -1));
    }
}
