/*
 * Builds the TUIKit configuration with a draw listener for custom messages. Each message's custom
 * data is parsed as JSON into a LiveMessageInfo and kept only if its businessID equals
 * LiveMessageInfo.BUSINESS_ID. The result and its room id, as group id, go to
 * LiveGroupTIMUIController, which gets null for both when parsing fails or the id does not match.
 */
package com.example.mamizhiyi.chat;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.LiveMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * TUIKit 的初始化配置：自定义消息由 App 绘制
 */
public class ConfigHelper {

    public TUIKitConfigs getConfigs() {
        TUIKitConfigs configs = new TUIKitConfigs();
        configs.setOnCustomMessageDrawListener(new IOnCustomMessageDrawListener() {
            @Override
            public void onDraw(ICustomMessageViewGroup parent, MessageInfo info) {
                // 直播间消息显示主播和状态；其他自定义消息传 null，点击提示不支持
                LiveMessageInfo liveInfo = parseLiveMessage(info.getCustomData());
                String groupId = liveInfo == null ? null : String.valueOf(liveInfo.roomId);
                LiveGroupTIMUIController.onDraw(parent, liveInfo, groupId);
            }
        });
        return configs;
    }

    private static LiveMessageInfo parseLiveMessage(String data) {
        try {
            // Any exception from parsing, such as text that is not JSON, is caught below and ends
            // in null, so the draw listener never sees a parse error.
            LiveMessageInfo info = JSON.parseObject(data, LiveMessageInfo.class);
            if (info != null && LiveMessageInfo.BUSINESS_ID.equals(info.businessID)) {
                return info;
            }
        } catch (Exception e) {
            // 不是 JSON：不支持的消息
        }
        return null;
    }
}
