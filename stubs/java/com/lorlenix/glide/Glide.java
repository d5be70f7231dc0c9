package com.lorlenix.glide;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the maker's copy of Glide: a thin class that hands each call on to Glide 3.7.0.
 */
public class Glide {
    private final RequestManager mRequestManager;

    private Glide(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    public static Glide with(Context context) {
        return new Glide(com.bumptech.glide.Glide.with(context));
    }

    public DrawableTypeRequest<String> load(String url) {
        return mRequestManager.load(url);
    }

    public DrawableTypeRequest<Integer> load(Integer resourceId) {
        return mRequestManager.load(resourceId);
    }
}
