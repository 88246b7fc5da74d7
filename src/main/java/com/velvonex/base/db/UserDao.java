/*
 * Stores and reads user accounts in a "user" SQLite table reached through the shared DBManager,
 * mapping User bean fields to the column names kept in the constants below. saveUser inserts a
 * full row stamped with create and update time, while updateUser and the narrower update methods
 * rewrite columns of the rows whose uid matches. getLatestLoginUser returns the most recently
 * updated row, hasUser tests for a uid, and queryAllUser lists rows newest-created first with only
 * a few columns filled. copyXcUserTableToMiddleUserTable reads another database file in the app's
 * database directory and, when it has a user table, re-inserts each of its rows through saveUser.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only one instance is meant to exist; it keeps the Context so it can locate the other database
 * file, and the DBManager for the table it reads and writes.
 */
public class UserDao {
    private final Context mContext;
    private final DBManager mDBManager;

    /**
     * Column names shared by the insert, update and full-read paths; CERTIFICATION_FAILURE_TIMES
     * maps to the singular "certification_failure_time", which matches the literal column the copy
     * query reads.
     */
    private static final String UID = "uid";
    private static final String USER_TYPE = "user_type";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String AUTHORIZE_CODE = "authorize_code";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String REAL_NAME = "real_name";
    private static final String ID_CARD = "id_card";
    private static final String AGE = "age";
    private static final String IS_ADULT = "is_adult";
    private static final String INTERVAL = "interval";
    private static final String CHANGE_PASSWORD = "change_password";
    private static final String BIND_PHONE = "bind_phone";
    private static final String AUTH_IDENTITY = "auth_identity";
    private static final String COUNTRY_CERTIFICATION = "country_certification";
    private static final String STRICT_TOURIST_MODE = "strict_tourist_mode";
    private static final String CERTIFICATION_STATUS = "certification_status";
    private static final String PI = "pi";
    private static final String CERTIFICATION_FAILURE_TIMES = "certification_failure_time";
    private static final String CERTIFICATION_FAILURE_CONTENT = "certification_failure_content";
    private static final String CREATE_TIME = "create_time";
    private static final String UPDATE_TIME = "update_time";
    private static final String VIP_LEVEL = "vip_level";
    private static final String VIP_SCORE = "vip_score";
    private static final String VIP_NEXT_SCORE = "vip_next_score";




    /**
     * Created lazily by getInstance; the Context passed on the first call is the one kept, and
     * Contexts passed on later calls are ignored.
     */
    private static UserDao mInstance;
    private UserDao(Context context) {
        mContext = context;
        mDBManager = DBManager.getInstance(context);
    }
    public static UserDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserDao(context);
        }
        return mInstance;
    }
    /**
     * 将旧数据库中的用户表数据复制到当前用户表
     */
    public void copyXcUserTableToMiddleUserTable() {
        // A null database means the source file does not exist, so there is nothing to copy.
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return;
        }
        // The database is closed on this early return so the read-write handle opened above is not
        // left open.
        boolean tableExists = isTableExists(database);
        if (!tableExists) {
            database.close();
            return;
        }
        // copyData reads these 13 columns by position 0 to 12, so this array and those getters
        // must keep the same order; rows are re-inserted newest-created first, but saveUser stamps
        // each one with a fresh create_time, so the original timestamps are not carried over.
        Cursor cursor = database.query("user", new String[]{
                        "uid", "user_name", "password", "access_token", "user_type", "phone_number",
                        "certification_status", "pi", "real_name", "id_card", "authorize_code",
                        "certification_failure_time", "certification_failure_content"
                }, null,
                null, null, null, "create_time desc");
        if (cursor !=null){
            Log.e(cursor.getCount() + "");
        }
        // Each source row becomes one insert; a failed insert is only logged by saveUser, and the
        // loop goes on to the next row.
        while (cursor.moveToNext()) {
            copyData(cursor);
        }
        cursor.close();
        database.close();
    }
    /**
     * Resolves the file name inside the app's database directory and checks that the file exists
     * first, so a missing file yields null instead of an open attempt.
     */
    private SQLiteDatabase openDatabase() {
        String databasePath = mContext.getDatabasePath("jh_star_sdk_db.db").getAbsolutePath();
        Log.s("xcdb_path:" + databasePath);
        File file = new File(databasePath);
        if (file.exists()) {
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            return sqLiteDatabase;
        }
        return null;
    }


    /**
     * Builds a User from the fixed column order of the copy query and returns true when saveUser
     * gives a row id other than -1. Fields the query does not read, such as age and the vip
     * values, are written with whatever a new User holds.
     */
    private boolean copyData(Cursor cursor) {
        User user = new User();
        user.setUserId(cursor.getString(0));
        user.setUserName(cursor.getString(1));
        user.setPassword(cursor.getString(2));
        user.setAccessToken(cursor.getString(3));
        user.setUserType(cursor.getInt(4));
        user.setPhoneNumber(cursor.getString(5));
        user.setCertificationStatus(cursor.getShort(6));
        user.setPi(cursor.getString(7));
        user.setRealName(cursor.getString(8));
        user.setIdCard(cursor.getString(9));
        user.setAuthorizeCode(cursor.getString(10));
        user.setCertificationFailureTime(cursor.getShort(11));
        user.setCertificationFailureContent(cursor.getString(12));
        long rowId = saveUser(user);
        return rowId != -1;
    }


    /**
     * Counts sqlite_master entries of type table named "user" in the given database, so the result
     * is true only when that table is present.
     */
    public boolean isTableExists(SQLiteDatabase sqLiteDatabase) {
        boolean result = false;
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='user';";
        sqLiteDatabase.isOpen();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        // An aggregate count without GROUP BY yields one row, whose first column is 0 when no
        // table matches.
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
                Log.e("存在星辰用户表");
            }
        }
        cursor.close();
        return result;
    }


    /**
     * 保存User
     *
     * @param user 用户
     * @return 新插入行的id，失败时为-1
     */
    public long saveUser(User user) {
        // Writes every column of the table, unlike the update methods, which leave some columns
        // out.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UID, user.getUserId());
        values.put(USER_TYPE, user.getUserType());
        values.put(ACCESS_TOKEN, user.getAccessToken());
        values.put(AUTHORIZE_CODE, user.getAuthorizeCode());

        values.put(USER_NAME, user.getUserName());
        values.put(PASSWORD, user.getPassword());
        values.put(PHONE_NUMBER, user.getPhoneNumber());

        values.put(REAL_NAME, user.getRealName());
        values.put(ID_CARD, user.getIdCard());
        values.put(AGE, user.getAge());
        // Booleans are stored as 1 or 0; getLatestLoginUser turns them back with "== 1", so any
        // other stored value reads as false.
        values.put(IS_ADULT, user.isAdult() ? 1 : 0);
        values.put(INTERVAL, user.getInterval());

        values.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        values.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        values.put(AUTH_IDENTITY, user.getAuthIdentity());
        values.put(COUNTRY_CERTIFICATION, user.isCountryCertification() ? 1 : 0);
        values.put(STRICT_TOURIST_MODE, user.isStrictTouristMode() ? 1 : 0);
        values.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        values.put(PI, user.getPi());
        values.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        values.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        // vip
        values.put(VIP_LEVEL, user.getVipLevel());
        values.put(VIP_SCORE, user.getVipScore());
        values.put(VIP_NEXT_SCORE, user.getVipNextScore());

        // Both timestamps get the same value, so a freshly saved row sorts first in
        // getLatestLoginUser until another row is saved or updated later.
        int now = TimeUtil.unixTime();
        values.put(CREATE_TIME, now);
        values.put(UPDATE_TIME, now);
        // SQLiteDatabase.insert returns -1 on failure, which is also this method's return value in
        // that case.
        long insert = db.insert("user", null, values);
        if (insert == -1) {
            Log.e("UserDao saveUser data error");
        } else {
            Log.d("UserDao saveUser data success");
        }
        values.clear();

        return insert;
    }



    /**
     * 更新User
     *
     * @param user 用户
     * @return 受影响的行数
     */
    public long updateUser(User user) {
        // Writes the same columns as saveUser except create_time, matching rows by uid; uid itself
        // is set to the same value it is matched on.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UID, user.getUserId());
        values.put(USER_TYPE, user.getUserType());
        values.put(ACCESS_TOKEN, user.getAccessToken());
        values.put(AUTHORIZE_CODE, user.getAuthorizeCode());

        values.put(USER_NAME, user.getUserName());
        // A null or empty password is left out, so an update built from a User without a password
        // keeps the stored one.
        if (user.getPassword() != null && !user.getPassword().isEmpty()) {
            values.put(PASSWORD, user.getPassword());
        }

        values.put(REAL_NAME, user.getRealName());
        values.put(ID_CARD, user.getIdCard());
        values.put(AGE, user.getAge());
        values.put(IS_ADULT, user.isAdult() ? 1 : 0);
        values.put(INTERVAL, user.getInterval());

        values.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        values.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        values.put(AUTH_IDENTITY, user.getAuthIdentity());
        values.put(COUNTRY_CERTIFICATION, user.isCountryCertification() ? 1 : 0);
        values.put(STRICT_TOURIST_MODE, user.isStrictTouristMode() ? 1 : 0);
        values.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        values.put(PI, user.getPi());
        values.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        values.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());

        // vip
        values.put(VIP_LEVEL, user.getVipLevel());
        values.put(VIP_SCORE, user.getVipScore());
        values.put(VIP_NEXT_SCORE, user.getVipNextScore());

        values.put(UPDATE_TIME, TimeUtil.unixTime());

        // Only a null phone number keeps the stored value; an empty string overwrites it.
        if (user.getPhoneNumber() != null) {
            values.put(PHONE_NUMBER, user.getPhoneNumber());
        }

        // update returns the number of matched rows; 0 means no row has this uid, and nothing is
        // inserted in that case, so a new user must go through saveUser.
        long ret = db.update(
                "user",
                values,
                String.format("%s=?", UID),
                new String[]{user.getUserId()}
        );

        if (ret == 0) {
            Log.e("UserDao updateUser error");
        } else {
            Log.d("UserDao updateUser success");
        }
        values.clear();

        return ret;
    }

    /**
     * 按uid删除用户
     */
    public void deleteUser(String uid) {
        // Removes every row whose uid equals the argument; the uid is passed as a bind argument
        // rather than placed in the SQL text.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        int result = db.delete(
                "user",
                String.format("%s=?", UID),
                new String[]{uid}
        );
        if (result == -1) {
            Log.e("UserDao deleteUser data error");
        } else {
            Log.d("UserDao deleteUser data success");
        }
    }

    /**
     * 删除指定用户名且没有uid的用户
     */
    public void deleteUserWithoutId(String userName) {
        // Removes only the rows saved with this user name and no uid; rows with the same name that
        // do have a uid stay.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        db.execSQL("delete from user where user_name = ? and uid is null", new Object[]{userName});
    }

    /**
     * Rewrites just the phone number and bind flag and leaves update_time unchanged, so this
     * change does not move the row in getLatestLoginUser's ordering.
     */
    public void updatePhone(User user) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PHONE_NUMBER, user.getPhoneNumber());
        values.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        long ret = db.update(
                "user",
                values,
                String.format("%s=?", UID),
                new String[]{user.getUserId()}
        );
        if (ret == 0) {
            Log.e("UserDao updatePhone error");
        } else {
            Log.d("UserDao updatePhone success");
        }
        values.clear();
    }

    /**
     * Unlike updateUser, this writes the password as given, even when it is null or empty, and it
     * refreshes update_time so the row becomes the latest.
     */
    public void updatePassword(User user) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PASSWORD, user.getPassword());
        values.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        values.put(UPDATE_TIME, TimeUtil.unixTime());
        long ret = db.update(
                "user",
                values,
                String.format("%s=?", UID),
                new String[]{user.getUserId()}
        );
        if (ret == 0) {
            Log.e("UserDao updatePassword error");
        } else {
            Log.d("UserDao updatePassword success");
        }
        values.clear();
    }

    /**
     * Writes the age, adult flag, certification fields, real name and ID card number, and
     * refreshes update_time, for the rows matching the user's uid.
     */
    public void updateCertificationStatus(User user) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AGE, user.getAge());
        values.put(IS_ADULT, user.isAdult() ? 1 : 0);
        values.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        values.put(PI, user.getPi());
        values.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        values.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        values.put(REAL_NAME, user.getRealName());
        values.put(ID_CARD, user.getIdCard());
        values.put(UPDATE_TIME, TimeUtil.unixTime());
        long ret = db.update(
                "user",
                values,
                String.format("%s=?", UID),
                new String[]{user.getUserId()}
        );
        if (ret == 0) {
            Log.e("UserDao updateCertificationStatus error");
        } else {
            Log.d("UserDao updateCertificationStatus success");
        }
        values.clear();
    }



    /**
     * 查询最近更新的一条用户数据，userType为0时查询所有类型
     *
     * @return 用户，没有数据时为null
     */
    public User getLatestLoginUser(int userType) {
        User user = null;
        Cursor cursor = null;

        // Returns null when no row matches or when the query throws, since the exception is caught
        // and printed.
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            // Newest update_time first with limit "0,1" (offset 0, one row). The result is the
            // user of this type (any type for 0) most recently saved or updated.
            cursor = db.query(
                    "user",

                    new String[]{
                            UID, USER_TYPE, ACCESS_TOKEN,
                            AUTHORIZE_CODE, USER_NAME, PASSWORD, PHONE_NUMBER, REAL_NAME, ID_CARD,
                            AGE, IS_ADULT, INTERVAL,
                            CHANGE_PASSWORD, BIND_PHONE, AUTH_IDENTITY, COUNTRY_CERTIFICATION,
                            STRICT_TOURIST_MODE, CERTIFICATION_STATUS, PI,
                            CERTIFICATION_FAILURE_TIMES, CERTIFICATION_FAILURE_CONTENT,
                            VIP_LEVEL, VIP_SCORE, VIP_NEXT_SCORE

                    },

                    userType == 0 ? null : String.format("%s=?", USER_TYPE),
                    userType == 0 ? null : new String[]{String.valueOf(userType)},
                    null,
                    null,
                    String.format("%s desc", UPDATE_TIME),
                    "0,1"
            );
            // The getter indices 0 to 23 follow the projection order above; adding or moving a
            // column means shifting every index after it.
            if (cursor.moveToNext()) {
                user = new User();
                user.setUserId(cursor.getString(0));
                user.setUserType(cursor.getInt(1));
                user.setAccessToken(cursor.getString(2));
                user.setAuthorizeCode(cursor.getString(3));

                user.setUserName(cursor.getString(4));
                user.setPassword(cursor.getString(5));
                user.setPhoneNumber(cursor.getString(6));

                user.setRealName(cursor.getString(7));
                user.setIdCard(cursor.getString(8));
                user.setAge(cursor.getInt(9));
                user.setAdult(cursor.getInt(10) == 1);
                user.setInterval(cursor.getInt(11));
                user.setWhetherChangePassword(cursor.getInt(12) == 1);
                user.setWhetherBindPhone(cursor.getInt(13) == 1);
                user.setAuthIdentity(cursor.getInt(14));
                user.setCountryCertification(cursor.getInt(15) == 1);
                user.setStrictTouristMode(cursor.getInt(16) == 1);
                // Status and failure count are read as short, the same as in copyData.
                user.setCertificationStatus(cursor.getShort(17));
                user.setPi(cursor.getString(18));
                user.setCertificationFailureTime(cursor.getShort(19));
                user.setCertificationFailureContent(cursor.getString(20));
                // vip
                user.setVipLevel(cursor.getInt(21));
                // The vip score columns are read back as double.
                user.setVipScore(cursor.getDouble(22));
                user.setVipNextScore(cursor.getDouble(23));
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Returns true when at least one row has this uid; a failed query is caught and reported as
     * false.
     */
    public boolean hasUser(String userId) {
        boolean hasUser = false;
        Cursor cursor = null;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            cursor = db.query(
                    "user",
                    new String[]{ UID },
                    String.format("%s=?", UID),
                    new String[]{ userId },
                    null,
                    null,
                    null
            );
            if (cursor.moveToNext()) {
                hasUser = true;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasUser;
    }

    /**
     * 查询用户，userType为0时查询所有类型
     *
     * @return 用户列表
     */
    public List<User> queryAllUser(int userType) {
        // The list starts empty and is returned as is when nothing matches or the query throws.
        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            // A userType of 0 drops the filter and returns rows of every type; both branches sort
            // by create_time, newest first.
            if (userType == 0) {
                cursor = db.query(
                        "user",
                        new String[]{
                                UID, USER_NAME, PASSWORD, ACCESS_TOKEN, USER_TYPE
                        },

                        null,
                        null,
                        null,
                        null,
                        "create_time desc"
                );
            } else {
                cursor = db.query(
                        "user",
                        new String[]{
                                UID, USER_NAME, PASSWORD, ACCESS_TOKEN, USER_TYPE
                        },

                        String.format("%s=?", USER_TYPE),
                        new String[]{
                                String.valueOf(userType)
                        },
                        null,
                        null,
                        "create_time desc"
                );
            }

            // Only uid, name, password, token and type are filled in; every other User field keeps
            // its default value.
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUserId(cursor.getString(0));
                user.setUserName(cursor.getString(1));
                user.setPassword(cursor.getString(2));
                user.setAccessToken(cursor.getString(3));

                user.setUserType(cursor.getInt(4));
                users.add(user);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }
}
