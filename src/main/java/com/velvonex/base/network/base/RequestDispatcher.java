/*
 * Holds one OkHttp Call, supplied at construction, behind the DispatcherImpl type.
 */
package com.velvonex.base.network.base;

import okhttp3.Call;

public class RequestDispatcher implements DispatcherImpl {
    private Call mCall;

    public RequestDispatcher(Call call) {
        mCall = call;
    }

}
