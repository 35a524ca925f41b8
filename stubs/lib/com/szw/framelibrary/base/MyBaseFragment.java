// Stand-in for the maker's framework com.szw.framelibrary (base): only what this app calls.
package com.szw.framelibrary.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hwangjr.rxbus.RxBus;

/**
 * Subclasses inflate their own view in onCreateView and keep it in rootView; once it exists the base
 * calls initView() and then initEvent(). The fragment is registered with RxBus while it lives.
 */
public abstract class MyBaseFragment extends Fragment {
    protected View rootView;

    public View getRootView() { return rootView; }

    public void setRootView(View rootView) { this.rootView = rootView; }

    public abstract void initView();

    public void initEvent() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
