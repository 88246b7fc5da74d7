/*
 * Callback FloatWindowFlipService invokes after detecting the phone turned face down and back up.
 */
package com.velvonex.plugin.floatmenu.service;

public interface FlipListener {
    void switchFloatWindowStatus();
}
