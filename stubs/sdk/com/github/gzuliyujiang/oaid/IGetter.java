/*
 * Stand-in for the OAID device-id library, which no registry here serves: the callback that
 * receives the device's advertising id (OAID) or the error that kept it back.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
