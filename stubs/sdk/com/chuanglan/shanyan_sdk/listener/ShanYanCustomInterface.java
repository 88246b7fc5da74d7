/*
 * Stand-in for the ShanYan one-key login SDK, which no registry here serves: the click
 * callback of a custom view the app puts on the authorisation page.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
