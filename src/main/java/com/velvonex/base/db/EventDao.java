/*
 * Stores statistics events as rows of event_table and reads them back over the shared DBManager
 * connections. add inserts one event string, queryEventData returns every row's event and id with
 * no ORDER BY, and deleteAll removes rows whose id is at most a given value, or every row when
 * that value is 0. A lazily created singleton wraps the DBManager.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EventDao {

    private final DBManager mDBManager;
    private static EventDao mInstance;

    private EventDao(Context context) {
        mDBManager = DBManager.getInstance(context);
    }

    public static EventDao getInstance(Context context) {
        if (mInstance == null) {
            // The context is passed as given; DBManager uses it only if DBManager has not been
            // created yet.
            mInstance = new EventDao(context);
        }
        return mInstance;
    }

    public void add(EventBean event) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("event", event.getEvent());
        // insert returns -1 on failure instead of throwing; the outcome is only logged, so callers
        // get no result back.
        long rowId = db.insert("event_table", null, values);
        if (rowId == -1) {
            Log.eventLog(String.format("EventDao add %s error", event.getEvent()));
        } else {
            Log.eventLog(String.format("EventDao add %s success", event.getEvent()));
        }
        values.clear();
    }

    public void deleteAll(int id) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        // An id of 0 clears the whole table; otherwise, for example, id 42 deletes every row with
        // id up to 42 and keeps later ones.
        if (id == 0) {
            db.delete("event_table", null, null);
        } else {
            db.delete("event_table", "id <= " + id, null);
        }
    }

    public List<EventBean> queryEventData() {
        Cursor cursor = null;
        List<EventBean> eventBeanList = new ArrayList<>();

        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            cursor = db.query("event_table",
                    new String[]{"event", "id"},
                    null,
                    null,
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                EventBean eventBean = new EventBean();
                eventBean.setEvent(cursor.getString(0));
                eventBean.setId(cursor.getInt(1));
                eventBeanList.add(eventBean);
            }

            cursor.close();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return eventBeanList;
    }
}
