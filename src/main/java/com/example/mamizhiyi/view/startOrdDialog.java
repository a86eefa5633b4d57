/*
 * Confirmation dialog that shows a start-to-end time range with a positive and a negative button.
 * The constructor takes the two times, and chained setters store button labels and other text.
 * refreshView writes the labels and the range into the views at creation and on every show. Button
 * clicks go to an OnClickBottomListener, which must dismiss the dialog itself.
 */
package com.example.mamizhiyi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.mamizhiyi.R;

/**
 * 消息确定框
 */
public class startOrdDialog extends Dialog {
    /**
     * Of these, refreshView reads only positive and negtive; message and title are kept for their
     * getters.
     */
    private String message, title, positive, negtive;
    /**
     * Times for the range label; refreshView turns null or empty values into a dash.
     */
    private String cStartTime = "", cEndTime = "";//时间段
    private Button negtiveBn, positiveBn;
    private TextView tv_times;
    private int imageResId = -1;//消息提示图片
    private ImageView imageIv;//消息提示图片
    private boolean isSingle = false;//是否只显示一个按钮

    public startOrdDialog(@NonNull Context context, String cStartTime, String cEndTime) {
        super(context, R.style.CustomDialog
        );
        this.cStartTime = cStartTime;
        this.cEndTime = cEndTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null and break refreshView and initEvent.
        setContentView(R.layout.my_dialog2);

        // Touching outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        initView();
        // 刷新界面
        refreshView();
        // 设置事件监听
        initEvent();
    }

    /**
     * 描述    事件处理
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do not dismiss the dialog; with no listener set they do nothing.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * 描述   刷新界面
     */
    private void refreshView() {

        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("确认完成");
        }

        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText("返回");
        }
        // Writes the dash back into the field; for example an empty start and an end of 18:00
        // shows -至18:00.
        if (cStartTime == null || cStartTime.equals("")) {
            cStartTime = "-";
        }
        if (cEndTime == null || cEndTime.equals("")) {
            cEndTime = "-";
        }
        tv_times.setText(cStartTime + "至" + cEndTime);

    }

    @Override
    public void show() {
        // onCreate runs during the first super.show, so refreshing again here applies setter
        // changes made before each later show.
        super.show();
        refreshView();
    }

    private void initView() {
        negtiveBn = (Button) findViewById(R.id.negtive);
        positiveBn = (Button) findViewById(R.id.positive);
        imageIv = (ImageView) findViewById(R.id.image);
        tv_times = (TextView) findViewById(R.id.tv_times);
    }

    /**
     * Setters return this so calls can be chained before show.
     */
    public startOrdDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public startOrdDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public startOrdDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public startOrdDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public startOrdDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public startOrdDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public startOrdDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    /**
     * Public, and also set by setOnClickBottomListener; a null value leaves both buttons inert.
     */
    public OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        /**
         * 点击积极按钮时回调
         */
        void onPositiveClick();

        /**
         * 点击消极按钮时回调
         */
        void onNegtiveClick();
    }

}
