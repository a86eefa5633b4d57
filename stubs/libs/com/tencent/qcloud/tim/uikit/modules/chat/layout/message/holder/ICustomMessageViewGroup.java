// Stand-in for TUIKit's ICustomMessageViewGroup (Tencent IM UI kit, not served): the message row
// that a custom drawing puts its view into.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
