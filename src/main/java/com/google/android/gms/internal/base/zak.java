package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import util.cache.SizedCache;

public final class zak extends SizedCache<Object, Drawable> {
    public zak() {
        super(10);
    }
}
