/*
 * Turns a JSON description of a floating menu into a three-level tree of menu items, saves each
 * item per user through FloatMenuDao, and returns a JSON summary for display. parse is the only
 * non-private method: it resets the shared static state, then for each known top-level section
 * present in the content calls a section parser. Each section parser builds a level-one item and
 * its level-two children; for the account child it also builds a level-three delete-account item.
 * Every item is looked up by menu id and user id: an existing row supplies its database id and
 * stored red-dot state, otherwise a new row is saved, and a failed save aborts the parse with
 * VelvonexException. The red-packet and red-dot flags gathered along the way decide which logo
 * drawable the result names.
 */
package com.velvonex.plugin.floatmenu;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.User;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelThreeFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.db.FloatMenuDao;
import com.velvonex.sdk.mkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder whose private constructor prevents instances; all working state lives in
 * static fields that parse resets at its start.
 */
public class ParseMenuItemUtils {

    /**
     * Display names by menu id, filled once in the static block; each level's parser sets menuName
     * from its own map, so an id missing from that level's map gets a null name.
     */
    private static final Map<String, String> LEVEL_ONE_MENU_ITEM_MAP = new HashMap<>();
    private static final Map<String, String> LEVEL_TWO_MENU_ITEM_MAP = new HashMap<>();
    private static final Map<String, String> LEVEL_THREE_MENU_ITEM_MAP = new HashMap<>();

    /**
     * Menu ids, used both as keys of the incoming JSON sections and their children and as the menu
     * id stored with each item.
     */
    public static final String    RED_PACKET      = "red_envelope";
    public static final String    BENEFITS        = "benefits";
    public static final String    PERSONAL        = "personal";
    public static final String    CUSTOMER_SERVICE = "customer_service";

    public static final String    ACTIVITY         = "activity";
    public static final String    CUSTOMER_CHAT    = "customer_chat";
    public static final String    CUSTOMER_HELP    = "customer_help";
    public static final String    FAQ              = "faq";
    public static final String    MESSAGE          = "message";
    public static final String    ACCOUNT          = "account";
    public static final String    COUPON           = "coupon";
    public static final String    VIP_SYSTEM       = "vip_system";
    public static final String    DELETE_ACCOUNT   = "delete_account";

    /**
     * Set while parsing: hasRedPacket when the benefits section lists a red_envelope child,
     * hasLogoRedDot when the personal item ends with its red dot showing; parse clears both first
     * and reads them to pick the logo.
     */
    private static boolean hasRedPacket;
    private static boolean hasLogoRedDot;
    /**
     * Keys of the JSON object returned by parse.
     */
    static final String HAS_RED_PACKET = "has_red_packet";
    static final String MENU_ITEMS     = "menu_items";
    static final String LOGO_RES_ID    = "logo_res_id";

    static {
        LEVEL_ONE_MENU_ITEM_MAP.put(PERSONAL, "个人");

        LEVEL_TWO_MENU_ITEM_MAP.put(ACCOUNT, "账号");
        LEVEL_TWO_MENU_ITEM_MAP.put(COUPON, "优惠券");
        LEVEL_TWO_MENU_ITEM_MAP.put(MESSAGE, "消息");
        LEVEL_TWO_MENU_ITEM_MAP.put(VIP_SYSTEM, "VIP体系");

        LEVEL_THREE_MENU_ITEM_MAP.put(DELETE_ACCOUNT, "删除账号");

        // BENEFITS and ACTIVITY sit in both the level-one and level-two maps because each section
        // may list a child under its own id, for example activity.child.activity.
        LEVEL_ONE_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(RED_PACKET, "红包");

        LEVEL_ONE_MENU_ITEM_MAP.put(CUSTOMER_SERVICE, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_HELP, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_CHAT, "客服留言");
        LEVEL_TWO_MENU_ITEM_MAP.put(FAQ, "FAQ");

        LEVEL_ONE_MENU_ITEM_MAP.put(ACTIVITY, "活动");
        LEVEL_TWO_MENU_ITEM_MAP.put(ACTIVITY, "活动");
    }

    /**
     * Per-parse results: level-one items keyed by section id, and the account item keyed by the
     * delete-account id; each is replaced with a new map rather than cleared.
     */
    private static Map<String, LevelOneFloatMenuItem> mLevelOneFloatMenuItems;
    private static Map<String, LevelTwoFloatMenuItem> mLevelTwoFloatMenuItems;

    private ParseMenuItemUtils() {
    }

    /**
     * Default red-dot state for a level-one row created for the first time: personal shows it when
     * certification status is 2 or -1, benefits always shows it, and any other section never does.
     * Rows already stored keep their own state instead.
     */
    private static boolean getLevelOneItemRedDotStatus(
            String menuId, User user) {
        if (menuId.equals(PERSONAL)) {
            return user.getCertificationStatus() == 2 || user.getCertificationStatus() == -1;
        }
        return menuId.equals(BENEFITS);
    }

    /**
     * Builds the level-one item for a section and ties it to its database row. A row found by menu
     * id and user id supplies the id and the saved red-dot state, so whatever the row recorded
     * survives re-parsing. Otherwise the default red-dot state is saved, and the new row id
     * becomes the item id that children use as their parent.
     */
    private static LevelOneFloatMenuItem parseLevelOneMenuItem(Context context,
            User user, String url, String icon, String menuId) throws VelvonexException {
        LevelOneFloatMenuItem levelOneFloatMenuItem = new LevelOneFloatMenuItem();
        levelOneFloatMenuItem.setUserId(user.getUserId());
        levelOneFloatMenuItem.setMenuId(menuId);
        levelOneFloatMenuItem.setMenuName(LEVEL_ONE_MENU_ITEM_MAP.get(menuId));
        levelOneFloatMenuItem.setUrl(url);
        levelOneFloatMenuItem.setIcon(icon);
        LevelOneFloatMenuItem tempLevelOneFloatMenuItem = FloatMenuDao.getInstance(context)
                .queryLevelOneMenuItem(menuId, user.getUserId());
        if (tempLevelOneFloatMenuItem != null) {
            levelOneFloatMenuItem.setId(tempLevelOneFloatMenuItem.getId());
            levelOneFloatMenuItem.setShowRedDot(tempLevelOneFloatMenuItem.isShowRedDot());
        } else {
            // Only reached for a new row, so the default decides the dot once per menu id and
            // user.
            levelOneFloatMenuItem.setShowRedDot(getLevelOneItemRedDotStatus(menuId, user));
            long id = FloatMenuDao.getInstance(context).saveLevelOneMenuItem(levelOneFloatMenuItem);
            // -1 is treated as a failed save; the exception propagates out of parse and ends the
            // whole run.
            if (id == -1) {
                throw new VelvonexException(String.format("saveLevelOneMenuItem for %s error", menuId));
            }
            levelOneFloatMenuItem.setId(id);
        }
        return levelOneFloatMenuItem;
    }

    /**
     * Same lookup-or-insert scheme one level down. A new level-two row always starts with no red
     * dot, while an existing row keeps its stored one. parentMenuPid is the id of the level-one
     * item just built and is set on the returned item in both branches.
     */
    private static LevelTwoFloatMenuItem parseLevelTwoMenuItem(Context context,
            User user, String childUrl, String childIcon, long parentMenuPid, String menuId)
            throws VelvonexException {
        LevelTwoFloatMenuItem levelTwoFloatMenuItem = new LevelTwoFloatMenuItem();
        levelTwoFloatMenuItem.setUserId(user.getUserId());
        levelTwoFloatMenuItem.setMenuId(menuId);
        levelTwoFloatMenuItem.setMenuName(LEVEL_TWO_MENU_ITEM_MAP.get(menuId));
        levelTwoFloatMenuItem.setShowRedDot(false);
        levelTwoFloatMenuItem.setUrl(childUrl);
        levelTwoFloatMenuItem.setIcon(childIcon);

        LevelTwoFloatMenuItem tempLevelTwoFloatMenuItem = FloatMenuDao.getInstance(context)
                .queryLevelTwoMenuItem(menuId, user.getUserId());
        if (tempLevelTwoFloatMenuItem != null) {
            levelTwoFloatMenuItem.setId(tempLevelTwoFloatMenuItem.getId());
            levelTwoFloatMenuItem.setParentMenuPid(parentMenuPid);
            levelTwoFloatMenuItem.setShowRedDot(tempLevelTwoFloatMenuItem.isShowRedDot());
        } else {
            long id = FloatMenuDao.getInstance(context).saveLevelTwoMenuItem(levelTwoFloatMenuItem);
            if (id == -1) {
                throw new VelvonexException(String.format("saveLevelTwoMenuItem for %s error", menuId));
            }
            levelTwoFloatMenuItem.setParentMenuPid(parentMenuPid);
            levelTwoFloatMenuItem.setId(id);
        }
        return levelTwoFloatMenuItem;
    }

    /**
     * Lookup-or-insert for a level-three item. Unlike the upper levels it carries no red-dot
     * state, and parentMenuPid is the id of the level-two account item.
     */
    private static LevelThreeFloatMenuItem parseLevelThreeMenuItem(
            Context context, User user, String childUrl, String childIcon, long parentMenuPid,
            String menuId) throws VelvonexException {
        LevelThreeFloatMenuItem levelThreeFloatMenuItem = new LevelThreeFloatMenuItem();
        levelThreeFloatMenuItem.setUserId(user.getUserId());
        levelThreeFloatMenuItem.setMenuId(menuId);
        levelThreeFloatMenuItem.setMenuName(LEVEL_THREE_MENU_ITEM_MAP.get(menuId));
        levelThreeFloatMenuItem.setUrl(childUrl);
        levelThreeFloatMenuItem.setIcon(childIcon);

        LevelThreeFloatMenuItem tempLevelThreeFloatMenuItem = FloatMenuDao.getInstance(context)
                .queryLevelThreeMenuItem(menuId, user.getUserId());
        if (tempLevelThreeFloatMenuItem != null) {
            levelThreeFloatMenuItem.setId(tempLevelThreeFloatMenuItem.getId());
            levelThreeFloatMenuItem.setParentMenuPid(parentMenuPid);
        } else {
            long id = FloatMenuDao.getInstance(context)
                    .saveLevelThreeMenuItem(levelThreeFloatMenuItem);
            if (id == -1) {
                throw new VelvonexException(String.format("saveLevelThreeMenuItem for %s error", menuId));
            }
            levelThreeFloatMenuItem.setParentMenuPid(parentMenuPid);
            levelThreeFloatMenuItem.setId(id);
        }
        return levelThreeFloatMenuItem;
    }

    /**
     * Builds the personal section: the level-one item, its account, coupon, message and vip_system
     * children, and, through parseDeleteAccount, the account's own child.
     */
    private static void parsePersonal(Context context, User user, JSONObject jsonObject)
            throws VelvonexException {
        String url = jsonObject.optString("url");
        String icon = jsonObject.optString("icon");
        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, url, icon,
                PERSONAL);
        // Recomputed on every parse, overriding both the stored and the default value: only status
        // -1 shows the dot. For example, a new row with status 2 is saved with the dot on, then
        // set back to false here. Writing the result back keeps the row in step with the item.
        levelOneFloatMenuItem.setShowRedDot(user.getCertificationStatus() == -1);
        FloatMenuDao.getInstance(context).updateLevelOneMenuItemRedDot(
                levelOneFloatMenuItem.getId(), levelOneFloatMenuItem.isShowRedDot());
        // A visible personal dot also marks the floating logo; parse uses that only when no red
        // packet was found.
        if (levelOneFloatMenuItem.isShowRedDot()) {
            hasLogoRedDot = true;
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_person);
        } else {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_person);
        }
        JSONObject child = jsonObject.optJSONObject("child");
        // Gson first maps every entry of child to a level-two item, so ids not handled below stay
        // in the map as plain deserialized objects with no database row. The known ids are then
        // replaced with items that have been saved.
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new Gson().fromJson(child.toString(),
                new TypeToken<HashMap<String, LevelTwoFloatMenuItem>>() {
                }.getType());

        if (child.has(ACCOUNT)) {
            String childUrl = child.optJSONObject(ACCOUNT).optString("url");
            String childIcon = child.optJSONObject(ACCOUNT).optString("icon");
            levelTwoFloatMenuItems.put(ACCOUNT, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), ACCOUNT));
            // Runs after the account item is stored so that its row id can serve as the parent of
            // the delete-account item.
            parseDeleteAccount(context, user, child, levelTwoFloatMenuItems.get(ACCOUNT));
        }
        if (child.has(COUPON)) {
            String childUrl = child.optJSONObject(COUPON).optString("url");
            String childIcon = child.optJSONObject(COUPON).optString("icon");
            levelTwoFloatMenuItems.put(COUPON, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), COUPON));
        }
        if (child.has(MESSAGE)) {
            String childUrl = child.optJSONObject(MESSAGE).optString("url");
            String childIcon = child.optJSONObject(MESSAGE).optString("icon");
            levelTwoFloatMenuItems.put(MESSAGE, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), MESSAGE));
        }
        if (child.has(VIP_SYSTEM)) {
            String childUrl = child.optJSONObject(VIP_SYSTEM).optString("url");
            String childIcon = child.optJSONObject(VIP_SYSTEM).optString("icon");
            levelTwoFloatMenuItems.put(VIP_SYSTEM, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), VIP_SYSTEM));
        }
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
        mLevelOneFloatMenuItems.put(PERSONAL, levelOneFloatMenuItem);
    }

    /**
     * Attaches the delete_account level-three item to the account item when the account JSON has a
     * child with that key, and records the account item in mLevelTwoFloatMenuItems under that key.
     * mLevelTwoFloatMenuItems is replaced on every call, so it reflects only the latest account.
     */
    private static void parseDeleteAccount(Context context, User user, JSONObject child,
            LevelTwoFloatMenuItem levelTwoFloatMenuItem) throws VelvonexException {
        mLevelTwoFloatMenuItems = new HashMap<>();
        // Prefilled from the account's own "child" object, the level-three items; it is null when
        // that object is absent, and then read nowhere below.
        Map<String, LevelThreeFloatMenuItem> levelThreeFloatMenuItems = new Gson()
                .fromJson(String.valueOf(child.optJSONObject(ACCOUNT).optJSONObject("child")),
                        new TypeToken<HashMap<String, LevelThreeFloatMenuItem>>() {
                }.getType());
        JSONObject accountJson = child.optJSONObject(ACCOUNT);
        if (accountJson != null && accountJson.has("child")) {
            JSONObject accountChild = accountJson.optJSONObject("child");
            if (accountChild != null && accountChild.has(DELETE_ACCOUNT)) {
                JSONObject deleteAccount = accountChild.optJSONObject(DELETE_ACCOUNT);
                String childUrl = deleteAccount.optString("url");
                String childIcon = deleteAccount.optString("icon");
                // put relies on the Gson map built above, which is non-null here because the
                // account's child object exists.
                levelThreeFloatMenuItems.put(DELETE_ACCOUNT,
                        parseLevelThreeMenuItem(context, user, childUrl, childIcon,
                                levelTwoFloatMenuItem.getId(), DELETE_ACCOUNT));

                levelTwoFloatMenuItem.setLevelThreeFloatMenuItems(levelThreeFloatMenuItems);
                mLevelTwoFloatMenuItems.put(DELETE_ACCOUNT, levelTwoFloatMenuItem);
            }
        }
    }

    /**
     * Builds the benefits section. A new benefits row defaults to a red dot, so it starts with the
     * red-packet icon; later parses use whatever state the row holds.
     */
    private static void parseBenefits(
            Context context, User user, JSONObject jsonObject) throws VelvonexException {
        String url = jsonObject.optString("url");
        String icon = jsonObject.optString("icon");
        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, url, icon,
                BENEFITS);
        if (levelOneFloatMenuItem.isShowRedDot()) {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_red_packet);
        } else {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_welfare);
        }
        JSONObject child = jsonObject.optJSONObject("child");
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new Gson().fromJson(child.toString(),
                new TypeToken<HashMap<String, LevelTwoFloatMenuItem>>() {
                }.getType());
        if (child.has(RED_PACKET)) {
            // Any red_envelope child, whatever its content, makes parse choose the red-packet logo
            // and report has_red_packet as true.
            hasRedPacket = true;
            String childUrl = child.optJSONObject(RED_PACKET).optString("url");
            String childIcon = child.optJSONObject(RED_PACKET).optString("icon");
            levelTwoFloatMenuItems.put(RED_PACKET, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), RED_PACKET));
        }

        if (child.has(BENEFITS)) {
            String childUrl = child.optJSONObject(BENEFITS).optString("url");
            String childIcon = child.optJSONObject(BENEFITS).optString("icon");
            levelTwoFloatMenuItems.put(BENEFITS, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), BENEFITS));
        }
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
        mLevelOneFloatMenuItems.put(BENEFITS, levelOneFloatMenuItem);
    }

    /**
     * Customer service always uses the FAQ drawable regardless of red-dot state; its known
     * children are help, faq and chat.
     */
    private static void parseCustomerService(
            Context context, User user, JSONObject jsonObject) throws VelvonexException {
        String url = jsonObject.optString("url");
        String icon = jsonObject.optString("icon");
        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, url, icon,
                CUSTOMER_SERVICE);
        levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_faq);
        JSONObject child = jsonObject.optJSONObject("child");
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new Gson().fromJson(child.toString(),
                new TypeToken<HashMap<String, LevelTwoFloatMenuItem>>() {
                }.getType());

        if (child.has(CUSTOMER_HELP)) {
            String childUrl = child.optJSONObject(CUSTOMER_HELP).optString("url");
            String childIcon = child.optJSONObject(CUSTOMER_HELP).optString("icon");
            levelTwoFloatMenuItems.put(CUSTOMER_HELP, parseLevelTwoMenuItem(context, user,
                    childUrl, childIcon, levelOneFloatMenuItem.getId(), CUSTOMER_HELP));
        }

        if (child.has(FAQ)) {
            String childUrl = child.optJSONObject(FAQ).optString("url");
            String childIcon = child.optJSONObject(FAQ).optString("icon");
            levelTwoFloatMenuItems.put(FAQ, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), FAQ));
        }

        if (child.has(CUSTOMER_CHAT)) {
            String childUrl = child.optJSONObject(CUSTOMER_CHAT).optString("url");
            String childIcon = child.optJSONObject(CUSTOMER_CHAT).optString("icon");
            levelTwoFloatMenuItems.put(CUSTOMER_CHAT, parseLevelTwoMenuItem(context, user,
                    childUrl, childIcon, levelOneFloatMenuItem.getId(), CUSTOMER_CHAT));
        }
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
        mLevelOneFloatMenuItems.put(CUSTOMER_SERVICE, levelOneFloatMenuItem);
    }

    /**
     * Activity has a single known child, stored under the same id as the section itself.
     */
    private static void parseActivity(
            Context context, User user, JSONObject jsonObject) throws VelvonexException {
        String url = jsonObject.optString("url");
        String icon = jsonObject.optString("icon");
        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, url, icon,
                ACTIVITY);
        levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_activity);
        JSONObject child = jsonObject.optJSONObject("child");
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new Gson().fromJson(child.toString(),
                new TypeToken<HashMap<String, LevelTwoFloatMenuItem>>() {
                }.getType());
        if (child.has(ACTIVITY)) {
            String childUrl = child.optJSONObject(ACTIVITY).optString("url");
            String childIcon = child.optJSONObject(ACTIVITY).optString("icon");
            levelTwoFloatMenuItems.put(ACTIVITY, parseLevelTwoMenuItem(context, user, childUrl,
                    childIcon, levelOneFloatMenuItem.getId(), ACTIVITY));
        }
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
        mLevelOneFloatMenuItems.put(ACTIVITY, levelOneFloatMenuItem);
    }

    /**
     * Sections are handled in a fixed order, personal, benefits, customer service, activity, each
     * only if its key is present. A failed row save in any of them propagates and leaves the
     * static state partly filled.
     */
    static JSONObject parse(Context context, User user, JSONObject content) throws VelvonexException {
        hasRedPacket = false;
        hasLogoRedDot = false;
        // A fresh map on each call, so items from a previous parse never carry over into this
        // result.
        mLevelOneFloatMenuItems = new HashMap<>();
        if (content.has(PERSONAL)) {
            parsePersonal(context, user, content.optJSONObject(PERSONAL));
        }
        if (content.has(BENEFITS)) {
            parseBenefits(context, user, content.optJSONObject(BENEFITS));
        }
        if (content.has(CUSTOMER_SERVICE)) {
            parseCustomerService(context, user, content.optJSONObject(CUSTOMER_SERVICE));
        }
        if (content.has(ACTIVITY)) {
            parseActivity(context, user, content.optJSONObject(ACTIVITY));
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Logo precedence is red packet first, then the personal red dot, then the plain logo.
            // For example, a benefits section with a red_envelope child together with personal
            // certification status -1 yields the red-packet logo.
            if (hasRedPacket) {
                jsonObject.put(LOGO_RES_ID, R.drawable.jh_float_logo_red_packet);
            } else if (hasLogoRedDot) {
                jsonObject.put(LOGO_RES_ID, R.drawable.jh_float_logo_with_red_dot);
            } else {
                jsonObject.put(LOGO_RES_ID, R.drawable.jh_float_logo);
            }
            // The map of level-one items, each holding its children, goes into the result as a
            // value; has_red_packet exposes the same flag that chose the logo.
            jsonObject.put(MENU_ITEMS, mLevelOneFloatMenuItems);
            jsonObject.put(HAS_RED_PACKET, hasRedPacket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
