/*
 * Swaps a fragment into a container in one transaction and records it on the back stack.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentUtils {
    /**
     * 用 fragment 替换 frameId 上的页面并加入回退栈，BaseFragment.backFragment() 返回上一层并重建它的视图
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commitAllowingStateLoss still commits after the activity's state has been saved.
        fragmentManager.beginTransaction().replace(frameId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
