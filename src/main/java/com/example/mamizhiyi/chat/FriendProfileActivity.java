/*
 * Shows a friend's profile from the serializable "content" extra and reacts to the layout's two
 * buttons. Starting a conversation packs a ChatInfo and opens ChatActivity; deleting a friend
 * opens MainActivity.
 */
package com.example.mamizhiyi.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.mamizhiyi.MainActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.app.MApplication;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.FriendProfileLayout;

/**
 * 好友信息页面
 */
public class FriendProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_friend_profile_activity);

        FriendProfileLayout layout = findViewById(R.id.friend_profile);
        Intent intent = getIntent();
        // Whatever object arrives under "content" is passed through unchecked; the layout decides
        // how to read it.
        layout.initData(intent.getSerializableExtra("content"));
        layout.setOnButtonClickListener(new FriendProfileLayout.OnButtonClickListener() {
            @Override
            public void onStartConversationClick(ContactItemBean contact) {
                // 开始聊天，跳转到聊天界面
                ChatInfo chatInfo = new ChatInfo();
                // 单聊
                chatInfo.setType(1);
                chatInfo.setId(contact.getId());
                // Name fallback: remark first, then nickname, then the id; e.g. an empty remark
                // and nickname "Amy" gives "Amy", both empty gives the id.
                String remark = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())){
                    remark = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    remark = contact.getNickname();
                }
                chatInfo.setChatName(remark);
                Intent intent = new Intent(MApplication.getInstance(), ChatActivity.class);
                intent.putExtra(Constants.CHAT_INFO, chatInfo);
                // Started from the application context, not an activity, so Android requires
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MApplication.getInstance().startActivity(intent);
            }
            @Override
            public void onDeleteFriendClick(String userID) {
                // 删除好友，返回主页面
                Intent intent = new Intent(MApplication.getInstance(),MainActivity.class);
                // This activity is not finished before MainActivity starts.
                startActivity(intent);
            }
        });
    }
}
