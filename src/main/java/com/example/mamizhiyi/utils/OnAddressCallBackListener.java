/*
 * Callback that hands over a chosen province, city and area, either as PBean, CBean and ABean data
 * objects or as plain strings.
 */
package com.example.mamizhiyi.utils;

import com.example.mamizhiyi.bean.ABean;
import com.example.mamizhiyi.bean.CBean;
import com.example.mamizhiyi.bean.PBean;

public interface OnAddressCallBackListener {
    void onAddress(PBean.Data pBean, CBean.Data cBean, ABean.Data aBean);

    void onAddress(String province, String city, String area);
}
