/*
 * Forwards SDK calls and activity lifecycle events to an optional class that is loaded by name at
 * runtime, so the app still runs when that class is not packaged. getXinChenClass loads and caches
 * the Class and sets isInitSucceed, getXinChenInstance creates one shared object with the
 * no-argument constructor, and each public method looks up its target by name and exact parameter
 * types and invokes it on that object. Errors of the four caught kinds are logged rather than
 * passed to the caller. Only initXinChen, pay, onResume and uploadRoleInfo load the class
 * themselves; the other methods return doing nothing until one of those four has loaded it.
 */
package com.velvonex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 星辰接入SDK的反射处理类
 */
public class SwitchXinChenUtil {

    /**
     * Resolved with Class.forName; if no class of this name is on the classpath the lookup fails
     * with ClassNotFoundException and the forwarders return without calling anything.
     */
    private static final String XINCHEN_CLASS = "com.velvonex.xinchen.XinChenSDK";
    private static SwitchXinChenUtil mSwitchXinChenUtil;
    /**
     * Static and created once; all forwarded calls go to this same object.
     */
    private static Object mXinChenSDK;
    /**
     * Cached Class; null until a forName call succeeds.
     */
    private Class<?> mXinChenSDKClass;
    /**
     * 星辰SDK实例化异常不调用对外接口
     */
    boolean isInitSucceed = false;

    /**
     * Private so that the object created lazily by getInstance is the only one.
     */
    private SwitchXinChenUtil() {
    }

    public static SwitchXinChenUtil getInstance() {
        if (mSwitchXinChenUtil == null) {
            mSwitchXinChenUtil = new SwitchXinChenUtil();
        }
        return mSwitchXinChenUtil;
    }

    /**
     * 反射星辰SDK的对象
     */
    private Class<?> getXinChenClass() {
        if (mXinChenSDKClass != null) {
            isInitSucceed = true;
            return mXinChenSDKClass;
        }
        try {
            // Class.forName also runs the class's static initialisation on first load. A failure
            // leaves the field null, so the next call to getXinChenClass tries the lookup again.
            mXinChenSDKClass = Class.forName(XINCHEN_CLASS);
            isInitSucceed = true;
        } catch (ClassNotFoundException e) {
            Log.s(this + ":星辰SDK实例化异常 或 不包含星辰SDK模块:\n" + Log.getExceptionMessage(e));
            isInitSucceed = false;
        }

        return mXinChenSDKClass;
    }

    /**
     * 实例化星辰SDK
     */
    private Object getXinChenInstance() {
        // Once created, the object is reused for the life of the process.
        if (mXinChenSDK != null) {
            return mXinChenSDK;
        }
        try {
            // Until a class lookup has succeeded this returns null without trying to create the
            // object, and nothing is cached, so a later call can still create it.
            if (!isInitSucceed) {
                return null;
            }
            // Class.newInstance needs an accessible no-argument constructor. On failure the error
            // is logged, null is returned, and the next call tries again. Invoking an SDK method on
            // that null throws NullPointerException, which the callers log like their other errors.
            mXinChenSDK = getXinChenClass().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.s(this + ":创建星辰SDK实例异常:\n" + Log.getExceptionMessage(e));
        }

        return mXinChenSDK;
    }


    /**
     * 星辰SDK初始化接口
     *
     * @param initListener 初始化结果回调
     */
    public void initXinChen(Context context, InitListener initListener) {
        Log.d(this + ":调用initXinChen");
        try {
            // Null means the class could not be loaded and getXinChenClass already logged why. A
            // successful load here is also what lets the flag-guarded methods work afterwards.
            if (getXinChenClass() == null) {
                return;
            }
            // getMethod finds only public methods whose parameter types match exactly, so the
            // target must be declared as init(Context, InitListener); any other signature raises
            // NoSuchMethodException, which is logged below.
            Method initXinChen = mXinChenSDKClass.getMethod("init", Context.class,InitListener.class);
            // Exceptions thrown inside the target arrive wrapped in InvocationTargetException, so
            // they are logged below instead of reaching the caller.
            initXinChen.invoke(getXinChenInstance(), context, initListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK init接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰SDK 登出监听
     *
     * @param logoutListener 回调监听
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        Log.d(this + ":调用setLogoutListener");
        try {
            // Returns silently before initXinChen, pay, onResume or uploadRoleInfo has loaded the
            // class, so a listener set that early is dropped, not queued.
            if (!isInitSucceed) {
                return;
            }
            Method setLogoutListener = mXinChenSDKClass.getMethod("setLogoutListener", LogoutListener.class);
            setLogoutListener.invoke(getXinChenInstance(), logoutListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK setLogoutListener接口异常:\n" + Log.getExceptionMessage(e));
        }
    }


    /**
     * 星辰SDK登录接口
     */
    public void login(Context context, CallBackListener<LoginInfo> callBackListener) {
        Log.d(this + ":调用xinChenLogin");
        try {
            if (!isInitSucceed) {
                return;
            }
            // The raw CallBackListener class is used for the lookup because generic type arguments
            // are erased at runtime.
            Method login = mXinChenSDKClass.getMethod("login", Context.class, CallBackListener.class);
            login.invoke(getXinChenInstance(), context, callBackListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK Login接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰 注销接口
     */
    public void logout(Context context, LogoutListener logoutListener) {
        Log.d(this + ":调用xinChenLogout");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method logout = mXinChenSDKClass.getMethod("logout", Context.class, LogoutListener.class);
            logout.invoke(getXinChenInstance(), context, logoutListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK Logout接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 基类向星辰SDK传递当前账号信息的接口
     */
    public void onLoginResponse(Context context, UserInfo userInfo) {
        Log.d(this + ":调用xinChenOnLoginResponse");
        try {
            if (!isInitSucceed) {
                return;
            }
            // The UserInfo is passed as is; a null userInfo is forwarded unchanged, since invoke
            // rejects only a null target, not null arguments.
            Method loginResponse = mXinChenSDKClass.getMethod("onLoginResponse", Context.class,UserInfo.class);
            loginResponse.invoke(getXinChenInstance(), context, userInfo);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK OnLoginResponse接口异常:\n" + Log.getExceptionMessage(e));
        }
    }


    /**
     * 调用星辰支付接口
     */
    public void pay(Context context, UserInfo userInfo, Order order, PayListener payListener) {
        Log.d(this + ":调用xinChenPay");
        try {
            // Unlike login, pay loads the class itself, so it can reach the target even if
            // initXinChen was never called; the object is then created on demand by
            // getXinChenInstance.
            if (getXinChenClass() == null) {
                return;
            }
            // All four parameter types must match the target's declaration exactly.
            Method pay = mXinChenSDKClass.getMethod("pay", Context.class, UserInfo.class, Order.class, PayListener.class);
            pay.invoke(getXinChenInstance(), context, userInfo, order, payListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK Pay接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onResume生命周期接口
     */
    public void onResume(Context context) {
        Log.d(this + ":调用xinChenOnResume");
        try {
            // onResume also loads the class itself, so a resume before initXinChen is still
            // forwarded, and it sets the flag that the other lifecycle forwarders check.
            if (getXinChenClass() == null) {
                return;
            }
            Method resume = mXinChenSDKClass.getMethod("onResume", Context.class);
            resume.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onResume接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onActivityResult生命周期接口
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(this + ":调用xinChenOnActivityResult");
        try {
            if (!isInitSucceed) {
                return;
            }
            // Primitive parameters are looked up with int.class; invoke unboxes the boxed
            // requestCode and resultCode, for example 1001 and -1, back to int before calling the
            // target.
            Method activityResult = mXinChenSDKClass.getMethod("onActivityResult", Activity.class,
                    int.class,
                    int.class,
                    Intent.class);
            // A null data Intent, which onActivityResult can receive, is forwarded as null.
            activityResult.invoke(getXinChenInstance(), activity, requestCode, resultCode, data);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onActivityResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 退出星辰接口
     */
    public void exit(Context context, ExitListener exitListener) {
        Log.d(this + ":调用xinChenExit");
        try {
            if (!isInitSucceed) {
                return;
            }
            // The caller's ExitListener is passed straight through; when the call is skipped or
            // fails, nothing here calls it, so the caller cannot rely on it firing.
            Method exit = mXinChenSDKClass.getMethod("exit", Context.class, ExitListener.class);
            exit.invoke(getXinChenInstance(), context, exitListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK exit接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 上传角色信息
     */
    public void uploadRoleInfo(Context context, int type, Role role) {
        Log.d(this + ":调用uploadRoleInfo");
        try {
            // Loads the class itself like pay; type is an int passed on unchanged.
            if (getXinChenClass() == null) {
                return;
            }
            Method uploadRoleInfo = mXinChenSDKClass.getMethod("uploadRoleInfo", Context.class, int.class, Role.class);
            uploadRoleInfo.invoke(getXinChenInstance(), context, type, role);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK uploadRoleInfo接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onCreate生命周期中的接口
     */
    public void onCreate(Context context) {
        Log.d(this + ":调用onCreate");
        try {
            // Called before the class is loaded, this returns and the event is not replayed later.
            if (!isInitSucceed) {
                return;
            }
            Method onCreate = mXinChenSDKClass.getMethod("onCreate", Context.class);
            onCreate.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onCreate接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onPause生命周期中的接口
     */
    public void onPause(Context context) {
        Log.d(this + ":调用onPause");
        try {
            if (!isInitSucceed) {
                return;
            }
            // The lifecycle forwarders share one pattern: return if the class is not loaded, look
            // up a public method with the same name and parameters, and invoke it on the shared
            // object.
            Method onPause = mXinChenSDKClass.getMethod("onPause", Context.class);
            onPause.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onPause接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onStop生命周期中的接口
     */
    public void onStop(Context context){
        Log.d(this + ":调用onStop");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method onStop = mXinChenSDKClass.getMethod("onStop", Context.class);
            onStop.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onStop接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onRestart生命周期中的接口
     */
    public void onRestart(Context context){
        Log.d(this + ":调用onRestart");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method onRestart = mXinChenSDKClass.getMethod("onRestart", Context.class);
            onRestart.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onRestart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onDestroy生命周期中的接口
     */
    public void onDestroy(Context context){
        Log.d(this + ":调用onDestroy");
        try {
            if (!isInitSucceed) {
                return;
            }
            // Nothing here clears the cached Class or object, so both survive onDestroy and are
            // reused by later calls.
            Method onDestroy = mXinChenSDKClass.getMethod("onDestroy", Context.class);
            onDestroy.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onDestroy接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onStart生命周期中的接口
     */
    public void onStart(Context context){
        Log.d(this + ":调用onStart");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method onStart = mXinChenSDKClass.getMethod("onStart", Context.class);
            onStart.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onStart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onNewIntent生命周期中的接口
     */
    public void onNewIntent(Context context, Intent intent){
        Log.d(this + ":调用onNewIntent");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method onNewIntent = mXinChenSDKClass.getMethod("onNewIntent", Context.class, Intent.class);
            onNewIntent.invoke(getXinChenInstance(), context, intent);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onNewIntent接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onRequestPermissionsResult生命周期中的接口
     */
    public void onRequestPermissionsResult(Context context,int requestCode,String[] permissions, int[] grantResults){
        Log.d(this + ":调用onRequestPermissionsResult");
        try {
            if (!isInitSucceed) {
                return;
            }
            // Array parameters are matched with String[].class and int[].class; because several
            // arguments are given, invoke passes each array as one argument rather than spreading
            // its elements.
            Method onRequestPermissionsResult = mXinChenSDKClass.getMethod("onRequestPermissionsResult", Context.class, int.class,String[].class,int[].class);
            onRequestPermissionsResult.invoke(getXinChenInstance(), context, requestCode, permissions, grantResults);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onRequestPermissionsResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * 星辰保留的onConfigurationChanged生命周期中的接口
     */
    public void onConfigurationChanged(Context context, Configuration newConfig){
        Log.d(this + ":调用onConfigurationChanged");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method onConfigurationChanged = mXinChenSDKClass.getMethod("onConfigurationChanged", Context.class, Configuration.class);
            onConfigurationChanged.invoke(getXinChenInstance(), context, newConfig);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            Log.s(this + ":调用星辰SDK onConfigurationChanged接口异常:\n" + Log.getExceptionMessage(e));
        }
    }
}
