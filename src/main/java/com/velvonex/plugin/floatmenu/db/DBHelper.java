/*
 * Creates and migrates a SQLite database that holds three tables of floating-menu entries, one
 * table per menu level. Each row has an autoincrement id, a user id, a menu name, a menu id, and
 * creation and update times. onCreate builds all three tables on a fresh install. onUpgrade
 * replays the step methods from the stored version up to VERSION, so a fresh database and an
 * upgraded one both end with the same level-three table.
 */
package com.velvonex.plugin.floatmenu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.Log;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, so each new step
     * needs a matching case in onUpgrade.
     */
    private static final int VERSION = 3;

    private static final String DB_NAME = "jh_star_sdk_db.db";

    // 1级菜单，存储用户的菜单数据以及是否显示小红点
    static final String LEVEL_ONE_FLOAT_MENU_TABLE = "level_one_float_menu";

    /**
     * 2级菜单，存储用户的菜单数据、父菜单以及是否显示小红点
     */
    static final String LEVEL_TWO_FLOAT_MENU_TABLE = "level_two_float_menu";

    // 3级菜单，无需存储小红点数据
    static final String LEVEL_THREE_FLOAT_MENU_TABLE = "level_three_float_menu";


    /**
     * Package-private, so only classes in this package, such as FloatMenuDao, open the database;
     * the null factory gives default cursors.
     */
    DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbHelper onCreate");
        String sql = "create table if not exists " + LEVEL_ONE_FLOAT_MENU_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid varchar(64),menu_name varchar(16) not null,menu_id varchar(16) not null,"
                + "show_red_dot SMALLINT(1) not null default 0,"
                + "create_time INTEGER not null,update_time INTEGER not null);";
        db.execSQL(sql);

        sql = "create table if not exists " + LEVEL_TWO_FLOAT_MENU_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid varchar(64),menu_name varchar(16) not null,menu_id varchar(16) not null,"
                + "parent_menu_pid INIEGER not null default 0,show_red_dot SMALLINT(1) not null,"
                + "create_time INTEGER not null,update_time INTEGER not null);";
        db.execSQL(sql);

        sql = "create table if not exists " + LEVEL_THREE_FLOAT_MENU_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid varchar(64),menu_name varchar(16) not null,menu_id varchar(16) not null,"
                + "parent_menu_pid INIEGER not null default 0,"
                + "create_time INTEGER not null,update_time INTEGER not null);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DBHelper onUpgrade " + oldVersion + " to " + newVersion);
        // The cases have no break, so an install at version 1 runs both steps and one at version 2
        // runs only the level-three step; any other old version changes nothing.
        switch (oldVersion) {
            case 1:
                updateOneToTwo(db);
            case 2:
                updateTwoToThree(db);
        }
    }

    private void updateOneToTwo(SQLiteDatabase db) {
        // Removes a table named user that exists only in version 1 databases; "if exists" keeps
        // the step from failing when that table is absent.
        String sql = "drop table if exists user";
        db.execSQL(sql);
    }

    private void updateTwoToThree(SQLiteDatabase db) {
        // Same definition as the third table in onCreate, so upgraded and fresh databases match;
        // "if not exists" lets the step run even where the table is already present.
        String sql = "create table if not exists " + LEVEL_THREE_FLOAT_MENU_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid varchar(64),menu_name varchar(16) not null,menu_id varchar(16) not null,"
                + "parent_menu_pid INIEGER not null default 0,"
                + "create_time INTEGER not null,update_time INTEGER not null);";
        db.execSQL(sql);
    }
}
