/*
 * Single SQLite helper for the SDK's own database file. getInstance builds it lazily on the
 * application context. SQLiteOpenHelper calls onCreate only when the file does not yet exist, and
 * onCreate then makes the user, order-polling and event tables. The table names are
 * package-private, so the DAOs in this package build their SQL from the same constants.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.Log;

/**
 * SDK数据库：用户表、订单轮询表、埋点事件表。
 * Its own file, apart from jh_star_sdk_db.db (the float-menu database that UserDao imports old
 * users from).
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it runs
     * onUpgrade, which here only logs, so existing files keep their old tables.
     */
    private static final int VERSION = 1;

    private static final String DB_NAME = "velvonex_sdk_db.db";

    // 用户表，UserDao、AccountDao读写
    static final String USER_TABLE = "user";

    // 订单轮询表，OrderDao读写
    static final String ORDER_POLLING_TABLE = "order_polling";

    // 埋点事件表，EventDao读写；id自增，按id批量删除已上报的事件
    static final String EVENT_TABLE = "event_table";

    private static DBHelper mInstance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Keeps the application context, so the helper does not hold on to an Activity.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // synchronized makes concurrent first calls share one helper, and so one open database.
        if (mInstance == null) {
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once per database file, on the first getWritableDatabase or getReadableDatabase
        // call while the file is missing, not when the helper is built.
        Log.d("DBHelper onCreate");
        // uid may be null (accounts imported by name); a second row with the same uid is refused.
        String sql = "create table if not exists " + USER_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid varchar(64) unique,user_type INTEGER not null default 0,access_token TEXT,authorize_code TEXT,"
                + "user_name varchar(64),password varchar(64),phone_number varchar(32),"
                + "real_name varchar(64),id_card varchar(32),age INTEGER not null default 0,"
                + "is_adult SMALLINT(1) not null default 0,interval INTEGER not null default 0,"
                + "change_password SMALLINT(1) not null default 0,bind_phone SMALLINT(1) not null default 0,"
                + "auth_identity INTEGER not null default 0,country_certification SMALLINT(1) not null default 0,"
                + "strict_tourist_mode SMALLINT(1) not null default 0,certification_status INTEGER not null default 0,"
                + "pi TEXT,certification_failure_time INTEGER not null default 0,certification_failure_content TEXT,"
                + "vip_level INTEGER not null default 0,vip_score REAL not null default 0,vip_next_score REAL not null default 0,"
                + "create_time INTEGER not null,update_time INTEGER not null);";
        // In the user table, create_time and update_time are NOT NULL with no default, so every
        // insert must supply both or SQLite rejects the row. The other NOT NULL columns fall back
        // to 0.
        db.execSQL(sql);

        sql = "create table if not exists " + ORDER_POLLING_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "order_id varchar(64),money INTEGER not null default 0,pay_type varchar(16),"
                + "product_id varchar(64),product_name varchar(64),product_count INTEGER not null default 0,"
                + "product_description TEXT,is_arrived SMALLINT(1) not null default 0,retry_time INTEGER not null default 0,"
                + "create_time INTEGER not null,update_time INTEGER not null);";
        // order_polling has the same rule for its two time columns. is_arrived and retry_time
        // start at 0, and order_id has no unique constraint, so the same order id may sit in more
        // than one row.
        db.execSQL(sql);

        sql = "create table if not exists " + EVENT_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,event TEXT);";
        // Each event is one TEXT value in its own row; this table has no time columns.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing files with an older version reach here and are left as they were.
        Log.d("DBHelper onUpgrade " + oldVersion + " to " + newVersion);
    }
}
