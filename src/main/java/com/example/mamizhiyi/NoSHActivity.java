/*
 * Lets the user go back or apply again. The agent id from the sign-in routing is passed on
 * unchanged to SQRZActivity under "codes", the same key LoginActivity uses to open that form.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The application was refused; applying again opens the form for the same agent (extra "agentid").
 */
public class NoSHActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nosh);
        // May be null; it is passed on as it is.
        final String agentid = getIntent().getStringExtra("agentid");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoSHActivity.this, SQRZActivity.class);
                intent.putExtra("codes", agentid);
                startActivity(intent);
                // Finishing here means Back from the form does not return to this screen.
                finish();
            }
        });
    }
}
