package com.example.mamizhiyi.chat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 聊天相关页面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
