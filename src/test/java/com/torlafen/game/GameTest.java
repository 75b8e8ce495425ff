/*
 * Opens the game screen with a roomid extra and checks the web view's last loaded url, which is
 * built from the signed-in token and the room id, and checks that an empty room id gives a toast
 * and loads nothing.
 */
package com.torlafen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.game.view.imp.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** R1: the wheel game page for a room, opened from an intent. */
public class GameTest extends AppCase {

    @Test
    public void gameLoadsTheRoomsPageOrNeedsARoom() throws Exception {
        signIn("13900000631");
        GameActivity g = launch(GameActivity.class, new Intent().putExtra("roomid", "room7"));
        WebView web = g.findViewById(R.id.webView);
        // Waits until any url is loaded before comparing it.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The token is the one the server holds for the signed-in account, and roomid is passed on
        // as roomId.
        assertEquals("http://203.0.113.10:8888/api/slyder/purview/to-index?_token=" + server.user("13900000631").token + "&roomId=room7",
                shadowOf(web).getLastLoadedUrl());

        GameActivity empty = launch(GameActivity.class, new Intent().putExtra("roomid", ""));
        await(() -> ShadowToast.showedToast("roomId不能为空!"));
        // With no room the web view has never loaded a url.
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
