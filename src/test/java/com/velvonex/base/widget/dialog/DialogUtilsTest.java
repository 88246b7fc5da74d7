/*
 * Shows each dialog that DialogUtils offers on a Robolectric activity, finds its views by resource
 * name through ResourceUtils, clicks its buttons and records the listener callbacks. setUp clears
 * DialogUtils' static instance by reflection, so each test starts with no cached exit dialog. The
 * second test also drives a page's postMessage to open a SimpleDialog holding a SimpleWebView,
 * then closes it from that inner page's own bridge. shown, text and click idle the main looper so
 * posted work runs before any assertion.
 */
package com.velvonex.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.SimpleWebView;
import com.velvonex.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The SDK's dialogs as DialogUtils and the pages show them. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * A single StubServer shared by the class; it serves the prompt page.
     */
    private static final StubServer SERVER = StubServer.get();

    private Activity activity;
    /**
     * Collects listener callbacks in order; tipsDialogs checks the list at its end.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // DialogUtils keeps its exit dialog (and the context it was built with) for the process.
        Field f = DialogUtils.class.getDeclaredField("dialogUtils");
        f.setAccessible(true);
        // Setting the static field to null drops the old instance, so the exit dialog is rebuilt
        // for this test's activity.
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Two-button, single-button and html tips: texts, hidden parts, and each button's click. */
    @Test
    public void tipsDialogs() {
        DialogUtils.getInstance().showTipsDialog(activity, "授权提示", "需要存储权限", "取消", "去设置", listener());
        Dialog tips = shown();
        assertEquals("授权提示", text(tips, "tv_title").getText().toString());
        assertEquals("需要存储权限", text(tips, "tv_message").getText().toString());
        assertEquals("取消", text(tips, "btn_negative").getText().toString());
        assertEquals("去设置", text(tips, "btn_positive").getText().toString());
        click(tips, "btn_positive");
        assertFalse(tips.isShowing());

        // An empty title and a null listener: the title and the negative button are expected to be
        // hidden and the positive button widened to the full row.
        DialogUtils.getInstance().showSingleTipsDialog(activity, "", "今日游戏时长已用完", "关闭", null);
        Dialog single = shown();
        assertEquals(View.GONE, text(single, "tv_title").getVisibility());
        assertEquals(View.GONE, text(single, "btn_negative").getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, text(single, "btn_positive").getLayoutParams().width);
        click(single, "btn_positive");
        assertFalse(single.isShowing());

        // Empty button texts: the positive button is expected to fall back to a default label.
        DialogUtils.getInstance().showHtmlTipsDialog(activity, "", Html.fromHtml("<b>注销</b>后无法恢复"), "", "", listener());
        Dialog html = shown();
        assertTrue(text(html, "tv_message").getText() instanceof Spanned);
        assertEquals("确定", text(html, "btn_positive").getText().toString());
        click(html, "btn_negative");
        assertFalse(html.isShowing());
        // Only the first and third dialogs had listeners, so two clicks are recorded; the
        // single-tip dialog's click adds nothing.
        assertEquals(List.of("positive", "negative"), clicks);
    }

    /** The plain exit dialog is built once; a page's prompt opens a small web dialog it can close. */
    @Test
    public void exitDialogAndPagePrompt() {
        DialogUtils.getInstance().showExitDialog(activity);
        Dialog exit = shown();
        exit.dismiss();
        DialogUtils.getInstance().showExitDialog(activity);
        // The second call shows the same Dialog object, so the exit dialog is built once and
        // reused for the same activity.
        assertSame(exit, shown());
        exit.dismiss();
        // Another screen's exit dialog is built on that screen.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.getInstance().showExitDialog(next);
        // A different activity gets a dialog whose base context is that activity.
        assertSame(next, ((ContextWrapper) shown().getContext()).getBaseContext());

        BaseWebView page = new BaseWebView(activity);
        page.addJsInterface();
        // The message names the function showPrompt with a page URL in data and is expected to
        // open a SimpleDialog that loads that URL.
        bridge(page).postMessage("{\"fun\":\"showPrompt\",\"data\":{\"url\":\"" + SERVER.url() + "/page/prompt\"}}");
        Dialog prompt = shown();
        assertTrue(prompt instanceof SimpleDialog);
        ViewGroup root = prompt.findViewById(ResourceUtils.getId(activity, "jh_rl_root"));
        // The web view is the first child of the dialog's jh_rl_root layout.
        SimpleWebView web = (SimpleWebView) root.getChildAt(0);
        assertEquals(SERVER.url() + "/page/prompt", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        // Action 1 sent from the prompt's own page closes the dialog that holds it.
        bridge(web).postMessage("{\"action\":1}");
        assertFalse(prompt.isShowing());
    }

    private CommonDialog.OnClickListener listener() {
        return new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                clicks.add("positive");
            }

            @Override
            public void onNegativeClick() {
                clicks.add("negative");
            }
        };
    }

    /**
     * Takes the bridge that addJsInterface registered from the shadow WebView.
     */
    private static BaseJsImpl bridge(BaseWebView web) {
        return (BaseJsImpl) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE);
    }

    /**
     * Idles the looper, then requires the latest dialog to be non-null and showing.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is showing", d != null && d.isShowing());
        return d;
    }

    private static TextView text(Dialog d, String id) {
        // Views are looked up by resource name at run time, using the dialog's own context.
        return d.findViewById(ResourceUtils.getId(d.getContext(), id));
    }

    /**
     * Idles after the click so that dismissals posted to the looper finish before isShowing is
     * checked.
     */
    private static void click(Dialog d, String id) {
        ((Button) text(d, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
