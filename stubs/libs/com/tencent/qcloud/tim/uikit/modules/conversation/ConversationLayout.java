// Stand-in for TUIKit's ConversationLayout (Tencent IM UI kit, not served). No screen of the app
// shows conversations; this only holds its list, which the app styles.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConversationLayout extends FrameLayout {
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        conversationList = new ConversationListLayout(context);
        addView(conversationList);
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }
}
