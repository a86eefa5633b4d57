/*
 * Only inflates the activity_pjlist layout; it loads no data and sets no listeners.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.os.Bundle;

public class PJListActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pjlist);
    }
}
