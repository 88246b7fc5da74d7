/*
 * Stand-in for the ShanYan one-key login SDK, which no registry here serves: the answer to
 * OneKeyLoginManager.init (code 1022 when the SDK is ready).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
