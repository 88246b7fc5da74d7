/*
 * Stand-in for the ShanYan one-key login SDK, which no registry here serves: the answer to
 * OneKeyLoginManager.getPhoneInfo, the pre-fetch of the SIM's number (code 1022 when it succeeds).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
