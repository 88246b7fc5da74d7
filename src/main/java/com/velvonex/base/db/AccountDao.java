/*
 * Reads third-party account entries from the user table, newest create_time first, through the
 * shared DBManager's cached readable connection. A lazily created singleton holds the DBManager,
 * and each row becomes a ThirdAccountInfo unless its access token is null or empty.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.ThirdAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_TYPE = "user_type";

    private final DBManager mDBManager;
    private static AccountDao mInstance;

    private AccountDao(Context context) {
        mDBManager = DBManager.getInstance(context);
    }

    public static AccountDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccountDao(context.getApplicationContext());
        }
        return mInstance;
    }

    public List<ThirdAccountInfo> queryAllThirdAccountInfo() {

        Cursor cursor = null;
        List<ThirdAccountInfo> accountInfoList = new ArrayList<>();

        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            // Columns are read by position: index 0 is access_token, index 1 is user_type.
            cursor = db.query("user",
                    new String[]{ACCESS_TOKEN, USER_TYPE},
                    null,
                    null,
                    null,
                    null,
                    "create_time desc");
            while (cursor.moveToNext()) {
                ThirdAccountInfo info = new ThirdAccountInfo();
                info.setAccessToken(cursor.getString(0));
                info.setAccountType(cursor.getInt(1));
                // Rows without a usable token are skipped, so the list can be shorter than the row
                // count.
                if (info.getAccessToken() != null && !info.getAccessToken().isEmpty()) {
                    accountInfoList.add(info);
                }
            }

            // Closing and nulling here leaves finally to close the cursor only when an exception
            // cut the loop short.
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return accountInfoList;
    }
}
