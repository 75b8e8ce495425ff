package com.torlafen.index;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlafen.AppCase;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexFragment;

/** Helpers of the home, anchor and follow tests. */
public abstract class IndexCase extends AppCase {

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

    /** An anchor account (as the review would leave it) besides the seeded ones. */
    void anchor(String phone, String nickname, String gender, String city, String tags, int online) throws Exception {
        account(phone);
        server.State.User u = server.user(phone);
        u.masterFlag = true; u.masterStat = 3; u.nickname = nickname; u.gender = gender; u.city = city; u.tags = tags; u.online = online;
        u.birthday = "1999-1-1";
    }

    /**
     * A finger drawn up three list heights from the bottom of the list, so the drag itself carries the list to its end,
     * and held still there before it lifts: the list comes to rest at its end with no fling, whose speed Robolectric's
     * pooled VelocityTracker may compute from another gesture's samples.
     */
    static void swipeUp(View list) {
        swipe(list, 0.9f, -2.1f);
    }

    /** Drags a finger over the list from one fraction of its height to another. */
    static void swipe(View list, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y0 = list.getHeight() * from, y1 = list.getHeight() * to;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 30; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y1, 0));
        settle(300);
    }

    /** Taps the row or cell showing text in the list or grid that holds it. */
    static void pick(View root, String text) {
        View v = byText(root, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        list.performItemClick(v, list.getPositionForView(v), 0);
    }

    /** The latest dialog on screen that holds a view with this id, or null. */
    static android.app.Dialog dialogWith(int id) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }
}
