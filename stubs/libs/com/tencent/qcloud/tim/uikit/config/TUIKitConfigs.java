// Stand-in for TUIKit's TUIKitConfigs (Tencent IM UI kit, not served): the settings handed to
// TUIKit.init; here only the app's drawing of custom messages.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.IOnCustomMessageDrawListener;

public class TUIKitConfigs {
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;

    public IOnCustomMessageDrawListener getOnCustomMessageDrawListener() {
        return onCustomMessageDrawListener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        this.onCustomMessageDrawListener = listener;
    }
}
