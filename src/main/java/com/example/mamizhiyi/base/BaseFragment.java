/*
 * A base Fragment that inflates the subclass's layout from attachLayoutRes into mRootView without
 * attaching it to the container, then calls initViews. Subclasses look up their views through the
 * generic findViewById, which searches mRootView, so lookups work only after inflation.
 */
package com.example.mamizhiyi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected View mRootView;

    //在使用时继承了BaseFragment这个抽象类，并且实现了父类中的attachLayoutRes()和 initViews()两个方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //引入布局
        mRootView = inflater.inflate(attachLayoutRes(), container, false);
        // 初始化控件
        initViews();
        return mRootView;
    }

    /**先获取到Fragment的根布局View，再对得到的根布局加载控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id){
        // Before onCreateView runs there is no root, so lookups return null.
        if (mRootView == null){
            return null;
        }
        // The unchecked cast fails only at the caller's assignment, with a ClassCastException, if
        // T does not match the view's real type.
        return (T)mRootView.findViewById(id);
    }


    abstract protected void initViews();
    @LayoutRes
    abstract protected int attachLayoutRes();
}
