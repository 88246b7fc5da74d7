/*
 * Lets a client bound in the same process get the FloatWindowFlipService instance returned from
 * onBind, so it can call methods such as setFlipListener on it.
 */
package com.velvonex.plugin.floatmenu.service;

import android.os.Binder;

/**
 * 悬浮球翻转服务的Binder，用于与外部通信
 */
public class FloatWindowFlipBinder extends Binder {
    
    private final FloatWindowFlipService mFloatWindowFlipService;

    public FloatWindowFlipBinder(FloatWindowFlipService floatWindowFlipService) {
        this.mFloatWindowFlipService = floatWindowFlipService;
    }

    public FloatWindowFlipService getFloatWindowFlipService() {
        return mFloatWindowFlipService;
    }
}
