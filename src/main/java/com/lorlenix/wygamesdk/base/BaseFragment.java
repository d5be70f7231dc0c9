/*
 * Base for SDK fragments. Used as a touch listener, it returns true for every event, and
 * backFragment pops one back-stack entry.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * SDK 页面基类。根视图吞掉触摸事件，不让它落到下层页面。
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * 关闭当前页面，回到回退栈里的上一层
     */
    public void backFragment() {
        // popBackStack is asynchronous, so the page goes away on the fragment manager's next pass.
        getFragmentManager().popBackStack();
    }
}
