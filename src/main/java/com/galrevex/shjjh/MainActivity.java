/*
 * Hosts an Egret native H5 game inside one activity and connects it to a channel SDK through
 * ChannelApi. onCreate reads the app id, a default game URL and a version code from string
 * resources. A background thread then asks a server for the game URL, and each handled outcome
 * leads to sdkInit. When init succeeds, sdkInit configures the player, registers the interfaces
 * the game's script calls, and loads the game into game_frame. Login, payment, role reports,
 * logout, privacy, webview and clipboard requests arrive through those interfaces, and SDK results
 * go back via callExternalInterface. Lifecycle events are forwarded to the SDK and, once it
 * exists, to the player.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    /**
     * Stays null until the SDK's initSuccess creates it, which is why onPause, onResume and the
     * init-failure dialog check it before use.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Overwritten in onCreate by the yyAppId string resource before reqestGameUrl puts it in the
     * request as bundleid.
     */
    private String yyAppId = "com.example.app";
    /**
     * Replaced first by the yyGameUrl resource and then by the server's game_url if the reply
     * parses; when the fetch fails, startGame loads the resource value.
     */
    private String gameUrl = "https://game.example/h5/game_wx/index_nav.html?yyplat=velvonex2&appFlag=1&version_code=7.0";
    /**
     * Set from the yyVersionCode resource and sent to the SDK as the role's specific server id in
     * uploadRoleData.
     */
    private String yyVersionCode = "7.0";
    /**
     * Refreshed from the SDK on each login and passed to the game as a string inside the login
     * payload.
     */
    private int notchScreenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the display awake for as long as this window is shown, so the game is not
        // interrupted by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Resource ids are looked up by name, so the yyAppId, yyGameUrl and yyVersionCode strings
        // must exist in the app's resources.
        yyAppId = getResources().getString(ResourceUtils.getStringId(MainActivity.this, "yyAppId"));
        Log.d("yyAppId", yyAppId);
        gameUrl = getResources().getString(ResourceUtils.getStringId(MainActivity.this, "yyGameUrl"));
        Log.d("gameUrl", gameUrl);
        yyVersionCode = getResources().getString(ResourceUtils.getStringId(MainActivity.this, "yyVersionCode"));
        Log.d("yyVersionCode", yyVersionCode);


        // The layout must supply the game_frame, loadingBg, loadingText and loadingBox views that
        // startGame and sdkLogin look up by name.
        setContentView(ResourceUtils.getLayoutId(MainActivity.this, "jz_activity"));
        // The SDK gets its onCreate here, before init, which starts later from the fetch thread.
        ChannelApi.getInstance().onCreate(MainActivity.this);
        reqestGameUrl();
    }


    /**
     * Fetches the game URL and then always moves on to sdkInit, so the game starts with either the
     * server URL or the resource default.
     */
    private void reqestGameUrl() {
        // The current time in r makes each request URL different, e.g. two launches a second apart
        // send different r values.
        String url = "https://game.example/nativeUrl.php?bundleid=" + yyAppId + "&r=" + System.currentTimeMillis();
        Log.d("reqestGameUrl", url);

        // The blocking OkHttp call runs on a new thread because Android does not allow network I/O
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .get()//默认就是GET请求，可以不写
                            .build();
                    // execute blocks this worker thread until the response or an IOException
                    // arrives.
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String responseStr = response.body().string();
                        Log.d("nativeUrl", responseStr);
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // A reply without game_url throws JSONException here, so gameUrl keeps
                            // the resource value and the catch branch still calls sdkInit.
                            gameUrl = jsonObject.getString("game_url");
                            sdkInit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sdkInit();
                        }

                    } else {
                        // 请求失败时使用默认地址启动
                        response.close();
                        // A non-2xx status keeps the default URL; the response is closed first to
                        // release its connection.
                        sdkInit();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network failures, including a failure while reading the body, fall back to
                    // the default URL as well.
                    sdkInit();
                }
            }
        }).start();
    }

    /**
     * Called from the fetch thread. On success it builds the player, registers interfaces, starts
     * the game and installs the logout listener, in that order.
     */
    private void sdkInit() {
        final MainActivity context = this;
        ChannelApi.getInstance().init(MainActivity.this, new InitListener() {
            @Override
            public void initSuccess() {
                // The only place the player is created, so a second successful init would replace
                // the earlier instance.
                nativeAndroid = new EgretNativeAndroid(context);

                // Without GL ES 2.0 the method returns before any interface or game is set up,
                // which leaves nativeAndroid non-null but never initialized.
                if (!nativeAndroid.checkGlEsVersion()) {
                    Toast.makeText(context, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
                    return;
                }

                // These config values are set before startGame calls initialize, so the player
                // starts with them.
                nativeAndroid.config.showFPS = false;
                nativeAndroid.config.fpsLogTime = 30;
                nativeAndroid.config.disableNativeRender = true;
                nativeAndroid.config.clearCache = false;
                nativeAndroid.config.loadingTimeout = 0;
                nativeAndroid.config.immersiveMode = true;

                // Handlers are registered before the game is loaded, so the game's first calls
                // such as nativeLogin find a receiver.
                setExternalInterfaces();
                startGame();
                // Logout started through the game's sdkLogout interface comes back here; on
                // success the game gets onSdkLogout with an empty payload.
                ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        nativeAndroid.callExternalInterface("onSdkLogout", "");
                    }

                    @Override
                    public void onLogoutFail() {

                    }
                });
            }

            @Override
            public void initFail(int i, String s) {
                // Confirm ends the game and the process; cancel leaves the activity open without a
                // game, because initSuccess never ran.
                new AlertDialog.Builder(MainActivity.this).setTitle("退出").setMessage("初始化失败，是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Null unless an earlier init had already succeeded and created
                                // the player.
                                if (null != nativeAndroid) {
                                    nativeAndroid.exitGame();
                                }
                                finish();
                                // After finish, the whole process is ended rather than leaving it
                                // in the background.
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", null).show();

            }
        });

    }

    /**
     * Loads gameUrl into the player. On failure it shows a toast and adds no view, so the screen
     * keeps the layout's loading views.
     */
    private void startGame() {
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        FrameLayout gameFrame = findViewById(ResourceUtils.getId(MainActivity.this, "game_frame"));
        // The player's root layout becomes a child of game_frame; a second call would add a second
        // child.
        gameFrame.addView(nativeAndroid.getRootFrameLayout());
    }


    /**
     * Runs when the game calls nativeLogin. It hides the three loading views first so the game is
     * visible while the SDK login UI is shown.
     */
    private void sdkLogin() {
        notchScreenHeight = ChannelApi.getInstance().getNotchScreenHeight(this);
        Log.i("notchScreenHeight", "" + notchScreenHeight);
        ImageView loadingBg = findViewById(ResourceUtils.getId(MainActivity.this, "loadingBg"));
        loadingBg.setVisibility(View.INVISIBLE);
        TextView loadingText = findViewById(ResourceUtils.getId(MainActivity.this, "loadingText"));
        loadingText.setVisibility(View.INVISIBLE);
        ImageView loadingBox = findViewById(ResourceUtils.getId(MainActivity.this, "loadingBox"));
        loadingBox.setVisibility(View.INVISIBLE);
        final MainActivity context = this;
        // On success the game receives JSON such as
        // {"authorize_code":code,"app_id":id,"notchScreenHeight":"80"} for a notch height of 80.
        ChannelApi.getInstance().login(MainActivity.this, new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                try {
                    JSONObject values = new JSONObject();
                    // A failed put is only logged, so the game may receive an object with fewer
                    // keys.
                    try {
                        values.put("authorize_code", authorizeCode);
                        values.put("app_id", ChannelApi.getInstance().getAppId(context));
                        values.put("notchScreenHeight", "" + notchScreenHeight);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any exception from the bridge call is swallowed, so a failed hand-off gives
                    // no error to the SDK.
                    nativeAndroid.callExternalInterface("nativeLoginSuccess", values.toString());
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onLoginFail(int i, String s) {

            }
        });
    }

    /**
     * The result arrives through the LogoutListener that sdkInit installed.
     */
    private void sdkLogout() {
        ChannelApi.getInstance().logout(this);
    }

    /**
     * Parses the game's role JSON into a Role and reports it according to dataType. A missing key
     * throws JSONException, and then nothing is uploaded.
     */
    private void uploadRoleData(String roleInfo) {

        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            // Chooses the report kind at the end; any other value builds the Role but uploads
            // nothing.
            int dataType = jsonObject.getInt("dataType");
            Role role = new Role();

            // 游戏服务器ID(游戏中的)
            role.setServerId(jsonObject.getString("serverId"));
            // 游戏服务器名称(游戏中的)
            role.setServerName(jsonObject.getString("serverName"));
            // 角色ID
            role.setRoleId(jsonObject.getString("roleId"));
            // 角色名
            role.setRoleName(jsonObject.getString("roleName"));
            // 角色等级
            role.setRoleLevel(jsonObject.getInt("roleLevel"));
            // 转生等级
            role.setRebirthLevel(0);
            // VIP等级
            role.setVipLevel(jsonObject.getInt("roleVip"));
            // 游戏货币余额
            role.setBalance(Integer.valueOf(jsonObject.getString("roleBalance")));
            // 角色所属帮派
            role.setPartyName(jsonObject.getString("guildName"));
            role.setSpecificServerId(yyVersionCode);
            // 游戏服开服的时间戳
            role.setServerStartTime(Integer.valueOf(jsonObject.getString("serverOpenTime")));
            // 设置角色战斗力
            role.setCombatPower(Integer.valueOf(jsonObject.getString("combat")).intValue());
            // Type 2 stamps a create time and sends 2, type 3 sends 1 with no stamp, and type 4
            // stamps an update time and sends 3.
            if (dataType == 2) {
                role.setRoleCreateTime(TimeUtil.unixTime());
                ChannelApi.getInstance().uploadRoleInfo(MainActivity.this, role, 2);
            } else if (dataType == 3) {
                ChannelApi.getInstance().uploadRoleInfo(MainActivity.this, role, 1);
            } else if (dataType == 4) {
                role.setRoleUpdateTime(TimeUtil.unixTime());
                ChannelApi.getInstance().uploadRoleInfo(MainActivity.this, role, 3);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Turns the game's nativeZF JSON into an Order and starts SDK payment on the UI thread.
     */
    private void sdkPay(final String paramStr) {

        final MainActivity context = this;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(paramStr);

                    final Order order = new Order();
                    // 订单金额money 单位是分
                    order.setMoney(jsonObject.getInt("price") * 100);

                    // CP订单号
                    order.setCpOrderId(jsonObject.getString("cpOrderId"));
                    // 商品Id
                    order.setProductId(jsonObject.getString("productId"));
                    // 商品名字
                    order.setProductName(jsonObject.getString("goodsName"));
                    // 商品数量
                    order.setProductCount(jsonObject.getInt("goodsCount"));
                    // 商品描述
                    order.setProductDescription(jsonObject.getString("productDesc"));
                    // 服务器回调地址
                    order.setNotifyUrl(jsonObject.getString("callbackUrl"));

                    // 透传额外数据，不需要透传时传 "0"
                    order.setPayExtraData("0");

                    // Both pay outcomes are only logged; the game is not told the result, and any
                    // delivery confirmation must come through callbackUrl.
                    ChannelApi.getInstance().pay(context, order, new PayListener() {

                        @Override
                        public void paySuccess(String orderInfo) {
                            Log.i(TAG, "sdk返回支付成功");
                        }

                        @Override
                        public void payFail() {
                            Log.i(TAG, "sdk返回支付失败");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        ChannelApi.getInstance().exit(this, new ExitListener() {
            @Override
            public void exitSuccess() {
                finish();
                System.exit(0);
            }

            @Override
            public void exitCancel() {

            }
        });
    }


    /**
     * Maps each name the game's script calls to a Java handler. The string payload is passed
     * through, and it is JSON for nativeZF, uploadRoleData and onLoginRsp.
     */
    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("sdkLogin", s);
                sdkLogin();
            }
        });


        nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                Log.d("sdkPay", paramStr);
                sdkPay(paramStr);
            }
        });

        nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("uploadRoleData", s);
                uploadRoleData(s);
            }
        });

        final MainActivity context = this;
        // The game forwards its server's login reply here. The loginInfo object must hold token,
        // uid and unique_id, or the SDK is not notified.
        nativeAndroid.setExternalInterface("onLoginRsp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // 响应中含有 token，不输出内容
                Log.d("onLoginRsp", "login response received");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObjectLoginInfo = jsonObject.getJSONObject("loginInfo");
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccessToken(jsonObjectLoginInfo.getString("token"));// 设置Token参数
                    userInfo.setUserId(jsonObjectLoginInfo.getString("uid"));//接入方用户ID
                    userInfo.setUniqueId(jsonObjectLoginInfo.getString("unique_id"));//用户唯一标识
                    ChannelApi.getInstance().onLoginResponse(context, userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("sdkLogout", s);
                sdkLogout();
            }
        });

        // The payload is only logged; the SDK shows its privacy screen with this activity as
        // context.
        nativeAndroid.setExternalInterface("sdkShowPrivacy", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("sdkShowPrivacy", s);
                ChannelApi.getInstance().showPrivacy(context);
            }
        });

        // The payload is taken as the URL to open.
        nativeAndroid.setExternalInterface("openNativeWebview", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("openNativeWebview", s);
                openNativeWebview(s);
            }
        });

        nativeAndroid.setExternalInterface("copyToClipboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("copyToClipboard", s);

                copyToClipboard(s);
            }
        });


        // The two @ handlers only log the errors the player reports; the game keeps running.
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                /**
                 * 收到此消息说明游戏抛出了异常
                 * */
                Log.e(TAG, "Native get onError message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                /**
                 * 收到此消息说明 js 抛出了异常
                 * */
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }


    /**
     * Opens JzWebActivity and passes the URL in the url extra.
     */
    public void openNativeWebview(String url) {
        Intent intent = new Intent(MainActivity.this, JzWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Replaces the primary clip with the text; the label is not the copied content.
     */
    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player exists only after init succeeds, so pauses before that reach only the SDK.
        if (null != nativeAndroid) {
            nativeAndroid.pause();
        }
        ChannelApi.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != nativeAndroid) {
            nativeAndroid.resume();
        }
        ChannelApi.getInstance().onResume(this);
    }

    /**
     * This hook and the later ones call the framework first, then forward the event unchanged to
     * the SDK.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ChannelApi.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelApi.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelApi.getInstance().onStart(this);
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        ChannelApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelApi.getInstance().onConfigurationChanged(this, newConfig);
    }

}
