/*
 * Checks how WelcomeActivity routes on start and how the guide leads to login. route launches the
 * welcome screen and returns the class of the activity it starts. Calling it repeatedly in one
 * test works because the first-start flag and the saved login persist between calls. Editing the
 * server's user between calls changes the route taken.
 */
package com.torlafen.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.guide.view.imp.GuideActivity;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.view.imp.MySetUserInfoActivity;
import com.torlafen.welcome.view.imp.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A1 the start routes of WelcomeActivity, A2 the guide. */
public class WelcomeTest extends AppCase {

    /**
     * Each call consumes one started intent, so route results follow launch order.
     */
    private static String route() {
        launch(WelcomeActivity.class);
        return awaitStarted().getComponent().getClassName();
    }

    @Test
    public void startRoutesAsTheSavedSessionSays() throws Exception {
        assertEquals(GuideActivity.class.getName(), route());            // first start
        assertEquals(LoginActivity.class.getName(), route());            // not logged in
        signIn("13900000101");
        // The password saved for the next start is not the typed text.
        assertNotEquals(PASSWORD, SharedPrefUtil.getString(RuntimeEnvironment.getApplication(), "password", ""));   // not kept as typed
        assertEquals(IndexActivity.class.getName(), route());            // saved login → get-info → index
        // With stat set to 1 on the server, the saved login leads to the profile screen instead of
        // the index.
        server.user("13900000101").stat = 1;
        assertEquals(MySetUserInfoActivity.class.getName(), route());    // profile incomplete
        // Changing the server-side password makes the saved login fail, which routes to login and
        // shows the error toast.
        server.user("13900000101").password = "changed";
        assertEquals(LoginActivity.class.getName(), route());            // the saved login fails
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideSkipTasteAndLastPageOpenLogin() {
        GuideActivity guide = launch(GuideActivity.class);
        guide.findViewById(R.id.guide_skip_text_view).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());

        guide = launch(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        // The pager has four pages, and the try button shows only on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertFalse(guide.findViewById(R.id.guide_taste_text_view).isShown());
        pager.setCurrentItem(3);
        assertTrue(guide.findViewById(R.id.guide_taste_text_view).isShown());
        guide.findViewById(R.id.guide_taste_text_view).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());

        guide = launch(GuideActivity.class);
        guide.findViewById(R.id.guide_iv).performClick();                // the last page's image
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
