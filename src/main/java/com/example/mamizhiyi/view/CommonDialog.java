/*
 * A dialog that shows the completion time passed to its constructor and forwards its two buttons
 * to a listener. The layout is inflated in onCreate. The listener is read at click time, so it can
 * be set after show(), and a click with no listener does nothing.
 */
package com.example.mamizhiyi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.mamizhiyi.R;

/**
 * 确认服务完成框: shows the completion time and hands both buttons to the listener.
 */
public class CommonDialog extends Dialog {
    private String time;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(@NonNull Context context, String time) {
        // The dialog is drawn with the CustomDialog style. The time is stored as given and shown
        // only once onCreate runs.
        super(context, R.style.CustomDialog);
        this.time = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog);
        // A tap outside closes the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        TextView tv_time = findViewById(R.id.tv_time);
        // A null time shows as "完成时间：null".
        tv_time.setText("完成时间：" + time);
        Button positiveBn = findViewById(R.id.positive);
        Button negtiveBn = findViewById(R.id.negtive);
        // Clicks never dismiss the dialog. The listener has to do that itself.
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Returns this, so the listener can be chained right after the constructor, before show().
     */
    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
