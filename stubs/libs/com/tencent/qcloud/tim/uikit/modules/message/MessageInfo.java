// Stand-in for TUIKit's MessageInfo (Tencent IM UI kit, not served): one C2C message held by the
// IM service stand-in; a text message, or a custom one whose data the app interprets.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    private final long msgId;
    private final String fromUser;
    private final String toUser;
    private final long timestamp;
    private final String text;
    private final String customData;

    public MessageInfo(long msgId, String fromUser, String toUser, long timestamp, String text, String customData) {
        this.msgId = msgId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.timestamp = timestamp;
        this.text = text;
        this.customData = customData;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The text of a text message; null for a custom message. */
    public String getText() {
        return text;
    }

    /** The data of a custom message; null for a text message. */
    public String getCustomData() {
        return customData;
    }

    public boolean isCustom() {
        return customData != null;
    }
}
