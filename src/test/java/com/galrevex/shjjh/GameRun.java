package com.galrevex.shjjh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.agreement.AgreementJsImpl;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.project.splash.SplashActivity;
import com.velvonex.stub.server.StubServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a phone does: the stand-in server runs, the launcher starts SplashActivity,
 * which opens MainActivity; the SDK's init reaches the game screen. The game's side is played
 * through the engine stand-in.
 */
public final class GameRun {
    /** Started before anything loads RequestUrl. */
    public static final StubServer SERVER = StubServer.get();

    public final ActivityController<MainActivity> controller;
    public final MainActivity main;
    public final EgretNativeAndroid engine;

    private GameRun(ActivityController<MainActivity> controller, EgretNativeAndroid engine) {
        this.controller = controller;
        this.main = controller.get();
        this.engine = engine;
    }

    /** Launcher tap: splash, then the game screen once the SDK's init succeeded. */
    public static GameRun start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EgretNativeAndroid before = EgretNativeAndroid.last();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("splash opened nothing");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor("game screen", () -> {
            // the player agrees when the SDK asks (the server's agreement switch)
            if (ShadowDialog.getLatestDialog() instanceof AgreementDialog && ShadowDialog.getLatestDialog().isShowing()) {
                activationsBeforeAgreeing = SERVER.requests("/app/active").size();
                agree(ShadowDialog.getLatestDialog());
                agreements++;
            }
            return EgretNativeAndroid.last() != before && EgretNativeAndroid.last() != null
                    && EgretNativeAndroid.last().getRootFrameLayout().getParent() != null;
        });
        return new GameRun(main, EgretNativeAndroid.last());
    }

    /** How often the player agreed to the agreement dialog during start(). */
    public static int agreements;
    /** How many /app/active requests the server had when the player agreed. */
    public static int activationsBeforeAgreeing = -1;

    /** The agreement page's agree button: the page calls its bridge. */
    public static void agree(Dialog agreementDialog) {
        ViewGroup root = agreementDialog.findViewById(ResourceUtils.getId(agreementDialog.getContext(), "jh_rl_root"));
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView) root.getChildAt(0);
        ((AgreementJsImpl) shadowOf((WebView) page.getView()).getJavascriptInterface("unionMessage")).agreeAgreement();
        idle();
    }

    /** The game's script calls a native interface. */
    public void callGame(String name, String message) {
        engine.callFromGame(name, message);
        idle();
    }

    /** What the app sent to the game under this name. */
    public List<String> sentToGame(String name) {
        return engine.sentToGame(name);
    }

    /**
     * The player logs in as on a phone: the game asks for login; with no saved account the login
     * index offers quick game, with one the SDK logs in by itself. Then the game's own server turns
     * the authorize code into a token and the game answers onLoginRsp. Gives {uid, token}.
     */
    public String[] login() {
        int before = sentToGame("nativeLoginSuccess").size();
        callGame("nativeLogin", "");
        Intent index = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (index != null && index.getComponent().getClassName().equals(LoginIndexActivity.class.getName())) {
            LoginIndexActivity activity = Robolectric.buildActivity(LoginIndexActivity.class, index).setup().get();
            activity.findViewById(ResourceUtils.getId(activity, "jh_relativeLayout_3")).performClick();
        }
        waitFor("nativeLoginSuccess", () -> sentToGame("nativeLoginSuccess").size() > before);
        List<String> sent = sentToGame("nativeLoginSuccess");
        String code;
        try {
            code = new JSONObject(sent.get(sent.size() - 1)).getString("authorize_code");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return respond(code);
    }

    /**
     * The game's own server turns the authorize code into a token and the game answers onLoginRsp;
     * waits until the SDK saved the user. Gives {uid, token}.
     */
    public String[] respond(String code) {
        int profiles = SERVER.requests("/profile/detail").size();
        String[] uidToken = SERVER.gameLogin(code);
        callGame("onLoginRsp", "{\"loginInfo\":{\"token\":\"" + uidToken[1] + "\",\"uid\":\"" + uidToken[0]
                + "\",\"unique_id\":\"" + uidToken[0] + "\"}}");
        waitFor("the profile", () -> SERVER.requests("/profile/detail").size() > profiles);
        waitFor("the saved user", () -> {
            User user = UserDao.getInstance(main).getLatestLoginUser(0);
            return user != null && uidToken[0].equals(user.getUserId());
        });
        return uidToken;
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (OkHttp answers arrive there), 10 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
