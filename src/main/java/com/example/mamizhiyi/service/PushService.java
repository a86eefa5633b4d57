/*
 * Subclasses JCommonService without overrides, giving the JPush SDK its own service class.
 */
package com.example.mamizhiyi.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{//继承父类JCommonService
}
