/*
 * Shows the audience screen of a live room from the extras it was started with: the title, the
 * anchor line and the cover image. Both the back icon and the leave text close the screen.
 */
package com.example.mamizhiyi.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.R;

/**
 * 观众直播间（拉流播放由直播 SDK 完成，这里只显示直播间标题、主播和封面）
 */
public class LiveRoomAudienceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_cover = findViewById(R.id.iv_cover);
        TextView tv_room_title = findViewById(R.id.tv_room_title);
        TextView tv_anchor = findViewById(R.id.tv_anchor);
        TextView tv_leave = findViewById(R.id.tv_leave);

        // Every extra may be missing: the strings then come back null and group_id comes back 0.
        String roomTitle = getIntent().getStringExtra("room_title");
        int roomId = getIntent().getIntExtra("group_id", 0);
        String anchorId = getIntent().getStringExtra("anchor_id");
        String pusherName = getIntent().getStringExtra("pusher_name");
        String coverPic = getIntent().getStringExtra("cover_pic");

        // An empty or missing title falls back to the room number, so a start with no extras shows
        // "直播间 0".
        tv_room_title.setText(TextUtils.isEmpty(roomTitle) ? "直播间 " + roomId : roomTitle);
        // The pusher name wins when it is set, and the anchor id is the fallback; with both
        // missing the line shows "主播：null".
        tv_anchor.setText("主播：" + (TextUtils.isEmpty(pusherName) ? anchorId : pusherName));
        // A null, unreachable or broken cover address shows defpic in its place, and dontAnimate
        // swaps the image in with no fade.
        Glide.with(this).load(coverPic).error(R.drawable.defpic).dontAnimate().into(iv_cover);
        tv_leave.setText("退出直播间");
        // One listener serves both controls, so leaving works the same from either one.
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
