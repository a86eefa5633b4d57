// Stand-in for TUIKit's ConversationListLayout (Tencent IM UI kit, not served). No screen of the
// app shows a conversation list; this only holds the look the app sets on it.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConversationListLayout extends LinearLayout {
    private int itemTopTextSize;
    private int itemBottomTextSize;
    private int itemDateTextSize;
    private int itemAvatarRadius;
    private boolean itemUnreadDotDisabled;

    public ConversationListLayout(Context context) {
        super(context);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each setter here only stores its value and restyles no row, unlike TUIKit, whose list passes
     * these settings to its adapter for the conversations it shows.
     */
    public void setItemTopTextSize(int size) {
        itemTopTextSize = size;
    }

    public int getItemTopTextSize() {
        return itemTopTextSize;
    }

    public void setItemBottomTextSize(int size) {
        itemBottomTextSize = size;
    }

    public int getItemBottomTextSize() {
        return itemBottomTextSize;
    }

    public void setItemDateTextSize(int size) {
        itemDateTextSize = size;
    }

    public int getItemDateTextSize() {
        return itemDateTextSize;
    }

    public void setItemAvatarRadius(int radius) {
        itemAvatarRadius = radius;
    }

    public int getItemAvatarRadius() {
        return itemAvatarRadius;
    }

    public void disableItemUnreadDot(boolean disable) {
        itemUnreadDotDisabled = disable;
    }

    public boolean isItemUnreadDotDisabled() {
        return itemUnreadDotDisabled;
    }
}
