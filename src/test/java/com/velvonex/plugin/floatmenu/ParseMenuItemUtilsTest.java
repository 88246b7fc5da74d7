/*
 * Builds a sample /app/float payload, runs it through ParseMenuItemUtils.parse, and decodes the
 * returned "menu_items" JSON string with Gson into level-one items. It then checks names, icons,
 * URLs and the chosen logo resource. Both tests share the application's FloatMenuDao database,
 * where parse stores rows looked up by menu key and user id. The second test parses twice for one
 * user and changes a stored row in between, so ids and red-dot flags can be compared across two
 * runs. Each test uses a different user id, so lookups in one never return the other's rows.
 */
package com.velvonex.plugin.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.User;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.db.FloatMenuDao;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The /app/float content as ParseMenuItemUtils turns it into the menu, its rows and the logo, read
 * back the way FloatMenuManager reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseMenuItemUtilsTest {

    private static JSONObject item(String url) throws Exception {
        return new JSONObject().put("url", url).put("icon", url + ".png");
    }

    /**
     * The payload has four level-one keys: personal, benefits, customer_service and activity.
     * Level-two entries sit under each "child" object, and only account has a level-three child,
     * delete_account. redEnvelope adds red_envelope under benefits; the first test pairs it with
     * the red-packet logo and icon.
     */
    static JSONObject content(boolean redEnvelope) throws Exception {
        JSONObject account = item("https://h5/account")
                .put("child", new JSONObject().put("delete_account", item("https://h5/delete")));
        JSONObject benefits = new JSONObject().put("benefits", item("https://h5/benefits"));
        if (redEnvelope) {
            benefits.put("red_envelope", item("https://h5/red?a=1"));
        }
        return new JSONObject()
                .put("personal", item("https://h5/p").put("child", new JSONObject().put("account", account)
                        .put("coupon", item("https://h5/coupon")).put("message", item("https://h5/msg"))))
                .put("benefits", item("https://h5/b").put("child", benefits))
                .put("customer_service", item("https://h5/cs").put("child", new JSONObject()
                        .put("customer_help", item("https://h5/help")).put("faq", item("https://h5/faq"))))
                .put("activity", item("https://h5/a").put("child", new JSONObject().put("activity", item("https://h5/act"))));
    }

    /**
     * certification is passed straight to setCertificationStatus. The tests use -1, which expects
     * the personal dot on, and 1, which expects it off.
     */
    private static User user(String uid, int certification) {
        User user = new User();
        user.setUserId(uid);
        user.setCertificationStatus(certification);
        return user;
    }

    /**
     * menu_items comes back as a string holding a JSON object keyed by level-one name, so it is
     * decoded in a second step into a HashMap.
     */
    private static Map<String, LevelOneFloatMenuItem> menu(JSONObject parsed) {
        return new Gson().fromJson(parsed.optString("menu_items"),
                new TypeToken<HashMap<String, LevelOneFloatMenuItem>>() {
                }.getType());
    }

    /**
     * With red_envelope present, parse picks the red-packet logo and sets has_red_packet, and
     * benefits takes the red-packet icon instead of the welfare icon seen without it.
     */
    @Test
    public void menuReadsBackWithAllThreeLevelsAndTheRedPacketLogo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject parsed = ParseMenuItemUtils.parse(context, user("u-read", -1), content(true));

        assertEquals(R.drawable.jh_float_logo_red_packet, parsed.optInt("logo_res_id"));
        assertTrue(parsed.optBoolean("has_red_packet"));
        Map<String, LevelOneFloatMenuItem> menu = menu(parsed);
        LevelOneFloatMenuItem personal = menu.get("personal");
        assertEquals("个人", personal.getMenuName());
        assertEquals(R.drawable.jh_float_person, personal.getIconResId());
        LevelTwoFloatMenuItem account = personal.getLevelTwoFloatMenuItems().get("account");
        assertEquals("https://h5/account", account.getUrl());
        assertEquals("https://h5/delete", account.getLevelThreeFloatMenuItems().get("delete_account").getUrl());
        // Comparing the whole key set shows that account got no level-three entry other than
        // delete_account.
        assertEquals(Set.of("delete_account"), account.getLevelThreeFloatMenuItems().keySet());
        assertEquals(R.drawable.jh_float_red_packet, menu.get("benefits").getIconResId());
        assertEquals("https://h5/red?a=1", menu.get("benefits").getLevelTwoFloatMenuItems().get("red_envelope").getUrl());
        assertEquals(R.drawable.jh_float_faq, menu.get("customer_service").getIconResId());
        assertEquals("https://h5/act", menu.get("activity").getLevelTwoFloatMenuItems().get("activity").getUrl());
        // parse also stored the level-three row under this user, so the DAO finds it by key and
        // user id.
        assertNotNull(FloatMenuDao.getInstance(context).queryLevelThreeMenuItem("delete_account", "u-read"));
    }

    @Test
    public void storedRowsKeepTheirIdsAndThePersonalDotFollowsCertification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without red_envelope and with status -1, the logo is the red-dot variant and both
        // personal and benefits carry a dot.
        JSONObject first = ParseMenuItemUtils.parse(context, user("u-dot", -1), content(false));
        assertEquals(R.drawable.jh_float_logo_with_red_dot, first.optInt("logo_res_id"));
        Map<String, LevelOneFloatMenuItem> before = menu(first);
        assertTrue(before.get("personal").isShowRedDot());
        assertTrue(before.get("benefits").isShowRedDot());

        // The stored row wins for benefits; personal follows the user's status and is written back.
        FloatMenuDao.getInstance(context).updateLevelOneMenuItemRedDot(before.get("benefits").getId(), false);
        // This second parse is for the same user with status 1. For benefits the stored false flag
        // set just above is used, while personal is recomputed from the status; the logo becomes
        // the plain jh_float_logo.
        JSONObject second = ParseMenuItemUtils.parse(context, user("u-dot", 1), content(false));
        Map<String, LevelOneFloatMenuItem> after = menu(second);
        assertEquals(R.drawable.jh_float_logo, second.optInt("logo_res_id"));
        // Equal ids show the second parse kept the rows stored by the first instead of assigning
        // new ones.
        assertEquals(before.get("personal").getId(), after.get("personal").getId());
        assertFalse(after.get("personal").isShowRedDot());
        // Reading the DAO directly confirms that parse wrote the recomputed personal flag back to
        // storage.
        assertFalse(FloatMenuDao.getInstance(context).queryLevelOneMenuItem("personal", "u-dot").isShowRedDot());
        // Without red_envelope, benefits keeps the welfare icon rather than the red-packet one.
        assertEquals(R.drawable.jh_float_welfare, after.get("benefits").getIconResId());
        // Level-two rows keep their ids across parses too, shown here with customer_service's faq
        // entry.
        assertEquals(before.get("customer_service").getLevelTwoFloatMenuItems().get("faq").getId(),
                after.get("customer_service").getLevelTwoFloatMenuItems().get("faq").getId());
    }
}
