/*
 * Stand-in for the ShanYan one-key login SDK, which no registry here serves: told the
 * login's outcome; on success (code 1000) the result is JSON holding the login "token".
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
