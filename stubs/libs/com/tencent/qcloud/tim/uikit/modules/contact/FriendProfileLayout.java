// Stand-in for TUIKit's FriendProfileLayout (Tencent IM UI kit, not served): shows one contact of
// the IM service stand-in with a "send message" button and a "delete friend" button that removes
// the friendship in ImService before telling the listener.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.ImService;

public class FriendProfileLayout extends LinearLayout {

    public interface OnButtonClickListener {
        void onStartConversationClick(ContactItemBean info);

        void onDeleteFriendClick(String id);
    }

    private final TextView nameView;
    private final TextView idView;
    private final TextView remarkView;
    private final Button chatButton;
    private final Button deleteButton;
    private ContactItemBean contact;
    private OnButtonClickListener listener;

    public FriendProfileLayout(Context context) {
        this(context, null);
    }

    public FriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);

        ImageView avatar = new ImageView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#2196F3"));
        avatar.setImageDrawable(circle);
        addView(avatar, new LayoutParams(dp(64), dp(64)));
        nameView = text(context, 18, "#333333");
        idView = text(context, 14, "#666666");
        remarkView = text(context, 14, "#666666");
        chatButton = new Button(context);
        chatButton.setText("发送消息");
        addView(chatButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        deleteButton = new Button(context);
        deleteButton.setText("删除好友");
        addView(deleteButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        chatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact != null && listener != null) {
                    listener.onStartConversationClick(contact);
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String self = ImService.getInstance().getLoginUser();
                if (contact == null || self == null) {
                    return;
                }
                ImService.getInstance().deleteFriend(self, contact.getId());
                if (listener != null) {
                    listener.onDeleteFriendClick(contact.getId());
                }
            }
        });
        show();
    }

    /** data: a ContactItemBean, or a user id (String). */
    public void initData(Object data) {
        if (data instanceof ContactItemBean) {
            contact = (ContactItemBean) data;
        } else if (data instanceof String) {
            contact = new ContactItemBean();
            contact.setId((String) data);
        } else {
            contact = null;
        }
        show();
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        listener = l;
    }

    private void show() {
        if (contact == null) {
            nameView.setText("-");
            idView.setText("");
            remarkView.setVisibility(GONE);
            chatButton.setEnabled(false);
            deleteButton.setEnabled(false);
            return;
        }
        String name = !TextUtils.isEmpty(contact.getNickname()) ? contact.getNickname() : contact.getId();
        nameView.setText(name);
        idView.setText("账号：" + contact.getId());
        remarkView.setText("备注：" + contact.getRemark());
        remarkView.setVisibility(TextUtils.isEmpty(contact.getRemark()) ? GONE : VISIBLE);
        chatButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    private TextView text(Context context, int sp, String color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setPadding(0, dp(8), 0, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
