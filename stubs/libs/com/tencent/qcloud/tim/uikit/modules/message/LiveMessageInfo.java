// Stand-in for TUIKit's LiveMessageInfo (Tencent IM UI kit, not served): the content of a live-room
// custom message, carried as JSON in the message's custom data.
package com.tencent.qcloud.tim.uikit.modules.message;

public class LiveMessageInfo {
    /** businessID of a live-room message. */
    public static final String BUSINESS_ID = "group_live";

    public String businessID;
    public int roomId;
    public String roomName;
    public String roomCover;
    public int roomStatus;
    public String anchorId;
    public String anchorName;
}
