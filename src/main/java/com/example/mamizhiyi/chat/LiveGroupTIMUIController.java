/*
 * Draws a custom live-room message inside a chat and routes taps on it. onDraw inflates the
 * message view, fills the anchor or room name and a live or stopped status, and installs a click
 * handler. A tap from the anchor reopens broadcasting for the group; any other user first has
 * RoomManager update the room and, only on success, is sent to the audience screen. All screens
 * are started from the application context.
 */
package com.example.mamizhiyi.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.mamizhiyi.R;
import com.example.mamizhiyi.app.MApplication;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.LiveMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * App 对自定义直播消息 UI 设置的实现
 */
public class LiveGroupTIMUIController {
    private static final String TAG = LiveGroupTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, final LiveMessageInfo info, final String groupId) {
        // Inflated without a parent view, then attached to the message holder by hand on the next
        // line.
        View rootView = LayoutInflater.from(MApplication.getInstance()).inflate(R.layout.message_adapter_content_trtc, null, false);
        parent.addMessageContentView(rootView);
        TextView liveName = (TextView) rootView.findViewById(R.id.msg_tv_live_name);
        TextView liveStatus = (TextView) rootView.findViewById(R.id.msg_tv_live_status);
        final String text = MApplication.getInstance().getString(R.string.no_support_msg);
        // With null info the labels stay as inflated, and a click only shows the
        // unsupported-message toast.
        if (info != null){
            // Anchor name plus the "live" suffix when present, else the bare room name.
            if (!TextUtils.isEmpty(info.anchorName)){
                liveName.setText(info.anchorName+MApplication.getInstance().getString(R.string.live));
            } else {
                liveName.setText(info.roomName);
            }
            // Only roomStatus 1 shows the living text; 0 or any other value shows stopped.
            liveStatus.setText(info.roomStatus == 1?MApplication.getInstance().getString(R.string.living):MApplication.getInstance().getString(R.string.stop_live));
        }
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    ToastUtil.toastShortMessage(text);
                    return;
                }
                String userId = ProfileManager.getInstance().getUserModel().userId;
                // 自己是主播则重新开播，否则进入观众页面
                if (String.valueOf(info.anchorId).equals(userId)){
                    createRoom(groupId);
                } else {
                    checkRoomExist(info);
                }
            }
        });
    }

    private static void checkRoomExist(final LiveMessageInfo info){
        RoomManager.getInstance().updateRoom(info.roomId, "groupLive", new RoomManager.ActionCallback() {
            @Override
            public void onSuccess() {
                enterRoom(info);
            }

            // On failure nothing is shown and the user stays in the chat.
            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    private static void createRoom(String groupId) {
        LiveRoomAnchorActivity.start(MApplication.getInstance(), groupId);
    }

    private static void enterRoom(final LiveMessageInfo info) {
        Intent intent = new Intent(MApplication.getInstance(), LiveRoomAudienceActivity.class);
        // Needed because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("room_title", info.roomName);
        intent.putExtra("group_id", info.roomId);
        intent.putExtra("use_cdn_play", false);
        intent.putExtra("anchor_id", info.anchorId);
        intent.putExtra("pusher_name", info.anchorName);
        intent.putExtra("cover_pic", info.roomCover);
        intent.putExtra("pusher_avatar", info.roomCover);
        MApplication.getInstance().startActivity(intent);
    }
}
