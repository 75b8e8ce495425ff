/*
 * Covers private-house posts (forum type 1) from two sides. The owner, who comes in from the My
 * tab with isManage true, opens, adds, likes, comments on and deletes them. Another user, who
 * comes in from the owner's anchor page with isManage false, cannot add, and is sent to the
 * upgrade reminder for member-only posts (permission 1) while public ones open in the photo
 * viewer. Posts are seeded on the server through PostCase.forum before any screen starts.
 */
package com.torlafen.friendCircle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torlafen.R;
import com.torlafen.friendCircle.view.imp.MyFriendCirclePicAddActivity;
import com.torlafen.friendCircle.view.imp.MyPrivateHouseActivity;
import com.torlafen.friendCircle.view.imp.PhotoViewActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexRechargeRemaindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PrivateHouseTest extends PostCase {

    /**
     * The owner sees every post, member-only ones included, and manages the list.
     */
    @Test
    public void managerAddsLikesCommentsAndDeletes() throws Exception {
        // One member-only post with one picture and one public post with none; both belong to the
        // signed-in owner.
        forum("13800000001", 1, 1, "会员照片", 1);
        forum("13800000001", 1, 0, "公开私房", 0);
        Intent open = fromMy("13800000001", R.id.my_private_house_rl);
        // isManage defaults to false here, so only an explicit true passes.
        assertTrue(open.getBooleanExtra("isManage", false));
        MyPrivateHouseActivity house = launch(MyPrivateHouseActivity.class, open);
        row(house, R.id.private_house_list_view, "会员照片").findViewById(R.id.list_view_friend_circle_attachs_one_iv).performClick();
        // The owner opens even a member-only picture straight in the photo viewer.
        assertEquals(PhotoViewActivity.class.getName(), next(house).getComponent().getClassName());

        house.findViewById(R.id.private_house_add_iv).performClick();
        inDialog(R.id.dialog_pic_tv).performClick();
        Intent start = next(house);
        MyFriendCirclePicAddActivity add = launch(MyFriendCirclePicAddActivity.class, start);
        // sm_tb is clicked before the subject is set; the resulting post is then expected in this
        // private-house list.
        add.findViewById(R.id.sm_tb).performClick();
        ((EditText) add.findViewById(R.id.my_friend_circle_subject_et)).setText("新私房");
        add.findViewById(R.id.my_friend_circle_pic_submit_btn).performClick();
        // A subject alone is enough to publish; no picture was added.
        await(() -> "发布成功，等待审核!".equals(ShadowToast.getTextOfLatestToast()));
        // Returning RESULT_OK for the start intent makes the house list reload.
        shadowOf(house).receiveResult(start, Activity.RESULT_OK, null);
        row(house, R.id.private_house_list_view, "新私房").findViewById(R.id.list_view_friend_circle_like_rl).performClick();
        await(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After a like, the row's like-user text becomes the liker's name, here the owner's own,
        // and it is re-read on each poll because rows are rebuilt.
        await(() -> "小雨".equals(text(row(house, R.id.private_house_list_view, "新私房"), R.id.list_view_friend_circle_like_user_tv)));

        row(house, R.id.private_house_list_view, "公开私房").findViewById(R.id.list_view_friend_circle_comment_rl).performClick();
        ((EditText) inDialog(R.id.comment_et)).setText("欢迎来看");
        inDialog(R.id.send_btn).performClick();
        await(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The comment text shows up in some row of the list, found by scrolling if need be.
        row(house, R.id.private_house_list_view, "欢迎来看");

        row(house, R.id.private_house_list_view, "会员照片").findViewById(R.id.list_view_friend_circle_delete_iv).performClick();
        inDialog(R.id.btn_confirm).performClick();
        await(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = house.findViewById(R.id.private_house_list_view);
        // Three posts minus the deleted one leaves 2, and the member-only subject must be gone.
        await(() -> list.getCount() == 2 && !texts(list).contains("会员照片"));
    }
    @Test
    public void someonesPrivateHouseAsksNonMembersToUpgrade() throws Exception {
        forum("13800000001", 1, 0, "公开私照", 1);
        forum("13800000001", 1, 1, "会员私照", 1);
        // A fresh account with no membership views the owner's posts.
        signIn("13900000421");
        Bundle uid = new Bundle();
        // The anchor page takes the owner's uid as an int extra in a Bundle.
        uid.putInt("uid", server.user("13800000001").uid);
        IndexAnchorDetailActivity anchor = launch(IndexAnchorDetailActivity.class, new Intent().putExtras(uid));
        GridView grid = anchor.findViewById(R.id.private_house_gv);
        // child waits for the grid's first cell to be laid out before it is tapped.
        child(grid, 0).findViewById(R.id.pic_bg_iv).performClick();
        Intent remind = next(anchor);
        assertEquals(IndexRechargeRemaindActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals("请升级会员才能查看!", remind.getStringExtra("title"));

        anchor.findViewById(R.id.private_house_more_rl).performClick();
        Intent open = next(anchor);
        // isManage defaults to true here, so only an explicit false passes.
        assertFalse(open.getBooleanExtra("isManage", true));
        MyPrivateHouseActivity house = launch(MyPrivateHouseActivity.class, open);
        // Visitors get no add button.
        assertEquals(View.GONE, house.findViewById(R.id.private_house_add_iv).getVisibility());
        row(house, R.id.private_house_list_view, "会员私照").findViewById(R.id.list_view_friend_circle_attachs_one_iv).performClick();
        // The member-only post leads to the reminder with the upgrade title.
        assertEquals("请升级会员才能查看!", next(house).getStringExtra("title"));
        row(house, R.id.private_house_list_view, "公开私照").findViewById(R.id.list_view_friend_circle_attachs_one_iv).performClick();
        // The public post in the same list opens in the photo viewer.
        assertEquals(PhotoViewActivity.class.getName(), next(house).getComponent().getClassName());
    }
}
