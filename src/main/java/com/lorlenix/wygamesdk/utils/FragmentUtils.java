package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentUtils {
    /**
     * 在 frameId 上叠加 fragment 并加入回退栈，BaseFragment.backFragment() 返回上一层
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
