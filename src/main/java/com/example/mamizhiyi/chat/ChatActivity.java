/*
 * Shows a one-to-one chat screen. onCreate reads a ChatInfo from the launching Intent, titles the
 * screen and hands the ChatInfo to the ChatLayout. Taps on the other user's avatar open
 * FriendProfileActivity with a contact built from the tapped id and the chat name. Without a
 * ChatInfo extra the activity toasts and closes.
 */
package com.example.mamizhiyi.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mamizhiyi.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

/**
 * 单聊页面：显示与 chatInfo 用户的会话
 */
public class ChatActivity extends BaseActivity {
    private ChatLayout chat_layout;
    /**
     * Set in onCreate and read again later by the avatar listener.
     */
    private ChatInfo chatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        chat_layout = findViewById(R.id.chat_layout);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chatInfo = (ChatInfo) getIntent().getSerializableExtra(Constants.CHAT_INFO);
        if (chatInfo == null) {
            Toast.makeText(ChatActivity.this, "会话信息为空", Toast.LENGTH_SHORT).show();
            // finish() only schedules closing, so the return is what stops onCreate from going on
            // to use the null chatInfo.
            finish();
            return;
        }
        // Falls back to the id when the chat name is null or empty.
        tv_title.setText(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName());
        chat_layout.setChatInfo(chatInfo);
        // 点击对方头像或昵称，进入好友信息页面
        chat_layout.setOnUserIconClickListener(new ChatLayout.OnUserIconClickListener() {
            @Override
            public void onUserIconClick(String userId) {
                ContactItemBean contact = new ContactItemBean();
                contact.setId(userId);
                // Uses the conversation's name, not a name looked up for userId, so the profile
                // shows that name whichever id was tapped.
                contact.setNickname(chatInfo.getChatName());
                Intent intent = new Intent(ChatActivity.this, FriendProfileActivity.class);
                intent.putExtra("content", contact);
                startActivity(intent);
            }
        });
    }
}
