// Stand-in for the JChat UI module's conversation list (jiguang.chat.activity.fragment.ConversationListFragment): inflates the module layout fragment_msg (merged into the app's resources) into mRootView and lists JMessageClient's conversations in its conv_list_view_fl; a click passes the OnBeforeItemClickListener gate, then opens ChatActivity.
package jiguang.chat.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import jiguang.chat.R;
import jiguang.chat.activity.ChatActivity;
import jiguang.chat.controller.OnBeforeItemClickListener;

/**
 * Rows show user names only; the JChat conversation list also shows each conversation's avatar,
 * latest message and unread count.
 */
public class ConversationListFragment extends Fragment {
    protected View mRootView;
    private OnBeforeItemClickListener onBeforeItemClickListener;
    private ArrayAdapter<String> adapter;

    public void setOnBeforeItemClickListener(OnBeforeItemClickListener listener) {
        onBeforeItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_msg, container, false);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onBeforeItemClickListener != null && !onBeforeItemClickListener.onBeforeClick()) {
                onBeforeItemClickListener.toCallback();
                return;
            }
            UserInfo userInfo = JMessageClient.getConversationList().get(position);
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("conv_title", userInfo.getUserName());
            intent.putExtra("targetId", userInfo.getUserName());
            intent.putExtra("targetAppKey", userInfo.getAppKey());
            startActivity(intent);
        });
        ((ViewGroup) mRootView.findViewById(R.id.conv_list_view_fl)).addView(listView);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.clear();
        for (UserInfo userInfo : JMessageClient.getConversationList()) {
            adapter.add(userInfo.getUserName());
        }
    }
}
