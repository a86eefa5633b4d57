/*
 * Shows a live-room screen for the anchor. start() launches it with a group id extra. onCreate
 * puts that id in the title and the user id from ProfileManager's current user model as the
 * anchor, and wires both the back icon and the leave label to one listener that finishes the
 * activity.
 */
package com.example.mamizhiyi.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mamizhiyi.R;
import com.tencent.liteav.login.ProfileManager;

/**
 * 主播直播间（推流由直播 SDK 完成，这里只显示直播间信息）
 */
public class LiveRoomAnchorActivity extends BaseActivity {

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, LiveRoomAnchorActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_room_title = findViewById(R.id.tv_room_title);
        TextView tv_anchor = findViewById(R.id.tv_anchor);
        TextView tv_leave = findViewById(R.id.tv_leave);

        // Null when the activity is launched without the extra; the title then shows the text null
        // after the prefix.
        String groupId = getIntent().getStringExtra("group_id");
        tv_room_title.setText("直播间 " + groupId);
        tv_anchor.setText("主播：" + ProfileManager.getInstance().getUserModel().userId);
        tv_leave.setText("结束直播");
        View.OnClickListener leave = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        iv_back.setOnClickListener(leave);
        tv_leave.setOnClickListener(leave);
    }
}
