/*
 * Restyles a conversation list in place: it fetches the list from the given layout and sets its
 * top, bottom and date text sizes and avatar radius.
 */
package com.example.mamizhiyi.chat;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

/**
 * 消息界面及消息列表自定义设置
 */
public class ConversationLayoutHelper {
    public static void customizeConversation(ConversationLayout layout){
        ConversationListLayout listLayout = layout.getConversationList();
        listLayout.setItemTopTextSize(16);
        listLayout.setItemBottomTextSize(12);
        listLayout.setItemDateTextSize(10);
        listLayout.setItemAvatarRadius(5);
        // Passes false, leaving unread dots not disabled.
        listLayout.disableItemUnreadDot(false);
    }
}
