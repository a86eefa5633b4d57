package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shown before the main screen while the nanny has no order settings. SettingsActivity finishes
 * it through instance after a save.
 */
public class NoSettingsActivity extends Activity {

    public static NoSettingsActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_settings);
        instance = this;
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_go = findViewById(R.id.tv_go);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "1": after saving, SettingsActivity opens the main screen.
                Intent intent = new Intent(NoSettingsActivity.this, SettingsActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }
}
