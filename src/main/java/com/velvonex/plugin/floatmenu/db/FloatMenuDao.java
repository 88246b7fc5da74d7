/*
 * Reads and writes rows of the three floating-menu tables created by DBHelper, mapping them to and
 * from the level-one, level-two and level-three menu item beans. All calls go through one shared
 * instance built by getInstance, which owns a single DBHelper. Every public method opens the
 * database, does one insert, update or query, and closes it before returning, so callers hold no
 * connection between calls. Lookups match a row by menu id and user id, and saves stamp both
 * creation and update times with one Unix time. Only the first two levels store a red-dot flag.
 */
package com.velvonex.plugin.floatmenu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelThreeFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;

public class FloatMenuDao {

    /**
     * Created by getInstance on its first call; the Context passed then builds the DBHelper, and
     * Context arguments in later calls are ignored.
     */
    private static FloatMenuDao mInstance;

    private final DBHelper mDBHelper;

    private FloatMenuDao(Context context) {
        this.mDBHelper = new DBHelper(context);
    }

    public static FloatMenuDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FloatMenuDao(context);
        }
        return mInstance;
    }

    /**
     * Sets the red-dot flag, stored as 1 or 0, on the level-one row whose primary key equals id;
     * update_time is left unchanged. update returns the number of rows changed, so 0 means no row
     * has that id; that case is only logged and not reported to the caller.
     */
    public void updateLevelOneMenuItemRedDot(long id, boolean showRedDot) {
        SQLiteDatabase database = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("show_red_dot", showRedDot ? 1 : 0);
        long result = database.update(DBHelper.LEVEL_ONE_FLOAT_MENU_TABLE, values, "id=?", new String[]{"" + id});
        if (result == 0) {
            Log.e("FloatMenuDao updateLevelOneMenuItemRedDot error");
        } else {
            Log.d("FloatMenuDao updateLevelOneMenuItemRedDot success");
        }

        values.clear();
        database.close();
    }

    /**
     * Returns the level-one item whose menu_id and uid both match, or null when nothing matches or
     * the query throws. Each matching row overwrites the item built from the row before it, so
     * with duplicates the last row the cursor yields wins. show_red_dot is read as a short, and
     * only the value 1 counts as shown.
     */
    public LevelOneFloatMenuItem queryLevelOneMenuItem(String menuId, String userId) {
        LevelOneFloatMenuItem levelOneFloatMenuItem = null;
        SQLiteDatabase database = mDBHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(DBHelper.LEVEL_ONE_FLOAT_MENU_TABLE,
                    new String[]{"id", "uid", "menu_name", "menu_id", "show_red_dot"},
                    "menu_id=? and uid=?", new String[]{menuId, userId}, null, null, null);
            while (cursor.moveToNext()) {
                levelOneFloatMenuItem = new LevelOneFloatMenuItem();
                levelOneFloatMenuItem.setId(cursor.getInt(0));
                levelOneFloatMenuItem.setUserId(cursor.getString(1));
                levelOneFloatMenuItem.setMenuName(cursor.getString(2));
                levelOneFloatMenuItem.setMenuId(cursor.getString(3));
                levelOneFloatMenuItem.setShowRedDot(cursor.getShort(4) == 1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            // Closing in finally releases the database even when the query threw.
            database.close();
        }
        return levelOneFloatMenuItem;
    }

    /**
     * Same lookup as the level-one query, run on the level-two table; parent_menu_pid is not read,
     * so the returned item carries only id, user, name, menu id and red-dot flag.
     */
    public LevelTwoFloatMenuItem queryLevelTwoMenuItem(String menuId, String userId) {
        LevelTwoFloatMenuItem levelTwoFloatMenuItem = null;
        SQLiteDatabase database = mDBHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(DBHelper.LEVEL_TWO_FLOAT_MENU_TABLE,
                    new String[]{"id", "uid", "menu_name", "menu_id", "show_red_dot"},
                    "menu_id=? and uid=?", new String[]{menuId, userId}, null, null, null);
            while (cursor.moveToNext()) {
                levelTwoFloatMenuItem = new LevelTwoFloatMenuItem();
                levelTwoFloatMenuItem.setId(cursor.getInt(0));
                levelTwoFloatMenuItem.setUserId(cursor.getString(1));
                levelTwoFloatMenuItem.setMenuName(cursor.getString(2));
                levelTwoFloatMenuItem.setMenuId(cursor.getString(3));
                levelTwoFloatMenuItem.setShowRedDot(cursor.getShort(4) == 1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            database.close();
        }
        return levelTwoFloatMenuItem;
    }

    /**
     * Level-three rows have no red-dot column, so only four columns are read; otherwise this works
     * like the other lookups, including returning null when nothing matches.
     */
    public LevelThreeFloatMenuItem queryLevelThreeMenuItem(String menuId, String userId) {
        LevelThreeFloatMenuItem levelThreeFloatMenuItem = null;
        SQLiteDatabase database = mDBHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(DBHelper.LEVEL_THREE_FLOAT_MENU_TABLE,
                    new String[]{"id", "uid", "menu_name", "menu_id"},
                    "menu_id=? and uid=?", new String[]{menuId, userId}, null, null, null);
            while (cursor.moveToNext()) {
                levelThreeFloatMenuItem = new LevelThreeFloatMenuItem();
                levelThreeFloatMenuItem.setId(cursor.getInt(0));
                levelThreeFloatMenuItem.setUserId(cursor.getString(1));
                levelThreeFloatMenuItem.setMenuName(cursor.getString(2));
                levelThreeFloatMenuItem.setMenuId(cursor.getString(3));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            database.close();
        }
        return levelThreeFloatMenuItem;
    }

    /**
     * Inserts a new level-one row and returns its row id, or -1 when the insert fails. Nothing
     * checks for an existing row with the same menu_id and uid, so saving twice creates a
     * duplicate, which queryLevelOneMenuItem resolves by taking the last row.
     */
    public long saveLevelOneMenuItem(LevelOneFloatMenuItem levelOneFloatMenuItem) {
        SQLiteDatabase database = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("menu_id", levelOneFloatMenuItem.getMenuId());
        values.put("menu_name", levelOneFloatMenuItem.getMenuName());
        values.put("uid", levelOneFloatMenuItem.getUserId());
        // Android binds a Boolean as the integer 1 or 0, which matches the == 1 test in the query
        // methods.
        values.put("show_red_dot", levelOneFloatMenuItem.isShowRedDot());
        // One timestamp fills both columns, so a freshly inserted row has create_time equal to
        // update_time.
        long timestamp = TimeUtil.unixTime();
        values.put("create_time", timestamp);
        values.put("update_time", timestamp);
        long result = database.insert(DBHelper.LEVEL_ONE_FLOAT_MENU_TABLE, null, values);
        if (result == -1) {
            Log.e("FloatMenuDao saveLevelOneMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelOneMenuItem data success");
        }

        values.clear();
        database.close();
        return result;
    }

    /**
     * Works like saveLevelOneMenuItem but also stores the item's parent_menu_pid; returns the new
     * row id, or -1 on failure.
     */
    public long saveLevelTwoMenuItem(LevelTwoFloatMenuItem levelTwoFloatMenuItem) {
        SQLiteDatabase database = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("menu_id", levelTwoFloatMenuItem.getMenuId());
        values.put("parent_menu_pid", levelTwoFloatMenuItem.getParentMenuPid());
        values.put("menu_name", levelTwoFloatMenuItem.getMenuName());
        values.put("uid", levelTwoFloatMenuItem.getUserId());
        values.put("show_red_dot", levelTwoFloatMenuItem.isShowRedDot());
        long timestamp = TimeUtil.unixTime();
        values.put("create_time", timestamp);
        values.put("update_time", timestamp);
        long result = database.insert(DBHelper.LEVEL_TWO_FLOAT_MENU_TABLE, null, values);
        if (result == -1) {
            Log.e("FloatMenuDao saveLevelTwoMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelTwoMenuItem data success");
        }

        values.clear();
        database.close();
        return result;
    }

    /**
     * Writes no show_red_dot value because the level-three table has no such column; returns the
     * new row id, or -1 on failure.
     */
    public long saveLevelThreeMenuItem(LevelThreeFloatMenuItem levelThreeFloatMenuItem) {
        SQLiteDatabase database = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("menu_id", levelThreeFloatMenuItem.getMenuId());
        values.put("parent_menu_pid", levelThreeFloatMenuItem.getParentMenuPid());
        values.put("menu_name", levelThreeFloatMenuItem.getMenuName());
        values.put("uid", levelThreeFloatMenuItem.getUserId());
        long timestamp = TimeUtil.unixTime();
        values.put("create_time", timestamp);
        values.put("update_time", timestamp);
        long result = database.insert(DBHelper.LEVEL_THREE_FLOAT_MENU_TABLE, null, values);
        if (result == -1) {
            Log.e("FloatMenuDao saveLevelThreeMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelThreeMenuItem data success");
        }

        values.clear();
        database.close();
        return result;
    }
}
