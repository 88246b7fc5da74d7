/*
 * Stand-in for the ShanYan one-key login SDK, which no registry here serves: told whether
 * the authorisation page opened (code 1000).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
