/*
 * Watches the gravity sensor while the service is alive and reports each face-down-then-face-up
 * turn of the phone to a FlipListener, when one is set. onCreate registers a listener that sets
 * one flag when gravity's z value goes above 9 and another when it goes below -9.
 * switchFloatWindowStatus fires only when both flags are set and then clears them. Clients bind,
 * take the service from the returned FloatWindowFlipBinder and set the listener; onDestroy
 * unregisters the sensor listener.
 */
package com.velvonex.plugin.floatmenu.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * 悬浮球的翻转服务：开启后通过重力传感器检测手机是否翻转了一周
 */
public class FloatWindowFlipService extends Service {

    /**
     * 传感器管理类
     */
    private SensorManager mSensorManager;

    /**
     * The flags hold which halves of a turn have been seen; they persist across events until a
     * completed turn clears them.
     */
    boolean firstHalfCircleFlag = false;
    boolean secondHalfCircleFlag = false;

    private SensorEventListener mSensorEventListener;
    private final FloatWindowFlipBinder mFloatWindowFlipBinder = new FloatWindowFlipBinder(this);
    private FlipListener mFlipListener;

    @Override
    public IBinder onBind(Intent intent) {
        return mFloatWindowFlipBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*
         * 获取系统服务（SENSOR_SERVICE）返回一个SensorManager 对象
         */
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 判断前半圈或者后半圈
                if (event.values[2] > 9 ) {
                    firstHalfCircleFlag = true;
                    switchFloatWindowStatus();
                }
                if (event.values[2] < -9) {
                    secondHalfCircleFlag = true;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        if (mSensorManager == null) {
            return;
        }
        // 获取重力传感器
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // SENSOR_DELAY_GAME gives frequent updates, so a quick flip still yields readings beyond
        // the ±9 thresholds.
        mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 前后半圈都检测到后重置标志，并通知监听器切换悬浮球状态
     */
    private void switchFloatWindowStatus() {
        // Both flags are cleared before the listener check, so a turn completed while no listener
        // is set is consumed and not reported later.
        if (!firstHalfCircleFlag || !secondHalfCircleFlag) {
            return;
        }
        firstHalfCircleFlag = false;
        secondHalfCircleFlag = false;
        if (mFlipListener == null) {
            return;
        }
        mFlipListener.switchFloatWindowStatus();
    }

    public void setFlipListener(FlipListener flipListener) {
        this.mFlipListener = flipListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSensorManager == null) {
            return;
        }
        if (mSensorEventListener == null) {
            return;
        }
        // 注销监听
        mSensorManager.unregisterListener(mSensorEventListener);
    }
}
