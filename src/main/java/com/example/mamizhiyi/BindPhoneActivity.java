package com.example.mamizhiyi;

import android.os.Bundle;
import android.view.View;

import com.example.mamizhiyi.utils.Constants;

/**
 * Ties a phone number to a WeChat user that has none yet (extra "user_id" from WXEntryActivity).
 * The sign-in form of LoginActivity, sending bindMobile instead of login; the reply's token is then
 * saved and routed the same way.
 */
public class BindPhoneActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected String signInUrl() {
        return Constants.bindMobile+"?user_id="+getIntent().getStringExtra("user_id")+"&mobile="+et_phone.getText().toString()+"&code="+et_code.getText().toString();
    }
}
