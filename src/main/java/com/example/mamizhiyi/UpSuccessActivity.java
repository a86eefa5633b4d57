/*
 * Shows a fixed confirmation layout whose back icon simply closes the screen; it reads no extras,
 * sends no requests and keeps no state.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The application has been sent and waits for review.
 */
public class UpSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_success);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
