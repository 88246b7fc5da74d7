/*
 * Holds the SDK's current lifecycle stage for the whole process, with a one-step undo.
 * setSdkLifecycle remembers the stage it replaces. fallbackLifecycle restores that stage once; a
 * second fallback does nothing until the next set.
 */
package com.velvonex.base.utils;

public class SdkStatusManager {

    public static final int LIFECYCLE_INIT = 0;
    public static final int LIFECYCLE_INITED = 1;
    public static final int LIFECYCLE_LOGIN = 2;
    public static final int LIFECYCLE_LOGGED = 3;
    public static final int LIFECYCLE_PAY = 4;

    /**
     * -1 means there is no stage to restore. sdkLifecycle starts at 0, which is the LIFECYCLE_INIT
     * value.
     */
    private int oldLifecycle = -1;
    private int sdkLifecycle;

    private volatile static SdkStatusManager mSdkStatusManager = null;


    private SdkStatusManager(){

    }

    /**
     * Double-checked locking: the field is volatile, so a thread that skips the lock still sees a
     * fully built instance.
     */
    public static SdkStatusManager getInterface(){
        if (null == mSdkStatusManager){
            synchronized (SdkStatusManager.class){
                if (null == mSdkStatusManager){
                    mSdkStatusManager = new SdkStatusManager();
                }
            }
        }
        return mSdkStatusManager;
    }

    public void setSdkLifecycle(int sdkLifecycle) {
        oldLifecycle = this.sdkLifecycle;
        this.sdkLifecycle = sdkLifecycle;
    }

    public int getSdkLifecycle() {
        return sdkLifecycle;
    }

    public void fallbackLifecycle(){
        if (oldLifecycle != -1){
            this.sdkLifecycle = oldLifecycle;
        }
        this.oldLifecycle = -1;
    }

}
