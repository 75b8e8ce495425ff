// Stand-in for the JChat UI module's chat screen (jiguang.chat.activity.ChatActivity): shows whom the chat is with and keeps the conversation; sends no messages.
package jiguang.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra("targetId");
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("conv_title"));
        setContentView(titleView);
        for (UserInfo userInfo : JMessageClient.getConversationList()) {
            if (userInfo.getUserName().equals(targetId)) {
                return;
            }
        }
        JMessageClient.getConversationList().add(new UserInfo(targetId, getIntent().getStringExtra("targetAppKey")));
    }
}
