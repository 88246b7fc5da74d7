package com.velvonex.plugin.floatmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.floatwindow.FloatWindowView;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's side of the floating menu in tests: entering the game with a role, finding the ball,
 * the open menu and the panels on the game's screen, and the pages' bridges. Each test class runs
 * one game (one JVM per class), since the SDK keeps its managers in statics.
 */
final class FloatMenuPlay {

    static final String ROLE = "{\"dataType\":3,\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"剑客\","
            + "\"roleLevel\":12,\"roleVip\":2,\"roleBalance\":\"0\",\"guildName\":\"\",\"serverOpenTime\":\"0\",\"combat\":\"100\"}";

    private FloatMenuPlay() {
    }

    /** Logs in, reports the role and waits for the ball; gives the access token. */
    static String enterGame(GameRun run) {
        String token = run.login()[1];
        GameRun.waitFor("the saved user", () -> UserDao.getInstance(run.main).getLatestLoginUser(0) != null);
        run.callGame("uploadRoleData", ROLE);
        GameRun.waitFor("the float ball", () -> ball(run.main) != null && ball(run.main).getVisibility() == View.VISIBLE);
        return token;
    }

    /** A page URL the stand-in server hands out in /app/float for this role. */
    static String menuUrl(String id) {
        return GameRun.SERVER.url() + "/menu/" + id + "?server_id=s1&role_id=r1";
    }

    /** The ball: the image view the float window put on the game's decor view. */
    static ImageView ball(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) {
                return (ImageView) decor.getChildAt(i);
            }
        }
        return null;
    }

    static FloatWindowView menuView(Activity activity) {
        return find(activity.getWindow().getDecorView(), FloatWindowView.class);
    }

    /** The item layouts of the open menu, in screen order. */
    static List<View> menuItems(FloatWindowView menu) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) menu.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    items.add(row.getChildAt(j));
                }
            }
        }
        return items;
    }

    /** Taps the ball, then the menu item at this slot; gives the panel that opened. */
    static BaseContainerLayout openPanel(GameRun run, int slot) {
        ball(run.main).performClick();
        menuItems(menuView(run.main)).get(slot).performClick();
        GameRun.idle();
        return find(run.main.findViewById(android.R.id.content), BaseContainerLayout.class);
    }

    /** The first view of this type shown under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isAttachedToWindow()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's bridge as its script sees it. */
    static BaseJsImpl bridge(BaseWebView page) {
        return (BaseJsImpl) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("unionMessage");
    }

    /** The URL the page loaded last (a javascript: callback included). */
    static String lastLoaded(BaseWebView page) {
        return shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl();
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
