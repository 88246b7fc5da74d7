/*
 * Persists payment orders in the order_polling table so their arrival can be polled and retried.
 * addOrder inserts an order with is_arrived and retry_time at 0 and both timestamps set to the
 * current Unix time; getNoArrivedOrder picks unarrived orders whose retry count is below a limit;
 * updateOrderRetryTime bumps that count; setOrderArrived sets is_arrived to 1, which keeps the
 * order out of later polling queries. Rows are matched by order_id, and all reads and writes go
 * through the DBManager's cached connections.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.Order;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {

    private static final String MONEY = "money";
    private static final String ORDER_ID = "order_id";
    private static final String PAY_TYPE = "pay_type";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_NAME = "product_name";
    private static final String PRODUCT_COUNT = "product_count"; //商品数量
    private static final String PRODUCT_DESCRIPTION = "product_description"; //商品信息
    private static final String IS_ARRIVED = "is_arrived";
    private static final String RETRY_TIME = "retry_time";

    private final DBManager mDBManager;
    private static OrderDao mInstance;

    private OrderDao(Context context) {
        mDBManager = DBManager.getInstance(context);
    }

    public static OrderDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OrderDao(context);
        }
        return mInstance;
    }

    /**
     * 根据我方订单号获取order
     * @param velvonexOrderId 本地订单号
     * @return order or null
     */
    public Order getOrder(String velvonexOrderId) {
        Cursor cursor = null;
        Order order = null;

        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            // The selection uses a ? placeholder, so the order id is bound as an argument rather
            // than spliced into the SQL text.
            cursor = db.query("order_polling",
                    new String[] {MONEY, ORDER_ID, PAY_TYPE, PRODUCT_ID, PRODUCT_NAME, PRODUCT_COUNT, PRODUCT_DESCRIPTION},
                    String.format("%s=?", ORDER_ID),
                    new String[] {velvonexOrderId},
                    null,
                    null,
                    null);
            // If several rows share the order id, each overwrites order and the last one returned
            // wins; with no row, null is returned.
            while (cursor.moveToNext()) {
                order = new Order();
                // Indexes follow the projection above, from 0 money to 6 product_description;
                // retry_time is not selected here.
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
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
        return order;
    }

    public long addOrder(Order order) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MONEY, order.getMoney());
        values.put(ORDER_ID, order.getVelvonexOrderId());
        values.put(PAY_TYPE, order.getPayType());
        values.put(PRODUCT_ID, order.getProductId());
        values.put(PRODUCT_NAME, order.getProductName());
        values.put(PRODUCT_DESCRIPTION, order.getProductDescription());
        values.put(PRODUCT_COUNT, order.getProductCount());
        // New orders start unarrived with zero retries, which makes them eligible for
        // getNoArrivedOrder with any limit of 1 or more.
        values.put(IS_ARRIVED, 0);
        values.put(RETRY_TIME, 0);
        // One timestamp feeds both create_time and update_time so they match exactly at insert.
        int unixTime = TimeUtil.unixTime();
        values.put("create_time", unixTime);
        values.put("update_time", unixTime);
        // Returns the new row id, or -1 if the insert failed.
        long rowId = db.insert("order_polling", null, values);
        if (rowId == -1) {
            Log.e("OrderDao addOrder data error");
        } else {
            Log.d("OrderDao addOrder data success");
        }
        values.clear();
        return rowId;
    }

    /**
     * 获取未到账（is_arrived值为0）且重试次数小于可轮询次数的order
     * @param orderPollingTimes 可轮询次数
     * @return jnOrderList
     */
    public List<Order> getNoArrivedOrder(int orderPollingTimes) {
        Cursor cursor = null;
        List<Order> jnOrderList = new ArrayList<>();
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            cursor = db.query("order_polling",
                    new String[] {MONEY, ORDER_ID, PAY_TYPE, PRODUCT_ID, PRODUCT_NAME, PRODUCT_COUNT, PRODUCT_DESCRIPTION, RETRY_TIME},
                    String.format("%s=? and %s<%d", IS_ARRIVED, RETRY_TIME, orderPollingTimes),
                    new String[] {"0"},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                Order order = new Order();
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
                // The retry count is carried on each order here, unlike getOrder.
                order.setRetryTime(cursor.getInt(7));
                jnOrderList.add(order);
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
        return jnOrderList;
    }

    public void setOrderArrived(String velvonexOrderId) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only is_arrived changes; update_time keeps its earlier value.
        values.put(IS_ARRIVED, 1);
        long updatedRows = db.update(
                "order_polling",
                values,
                String.format("%s=?", ORDER_ID),
                new String[] {velvonexOrderId});
        // Zero updated rows means no order with that id exists; that case is only logged.
        if (updatedRows == 0) {
            Log.e("OrderDao setOrderArrived error");
        } else {
            Log.d("OrderDao setOrderArrived success");
        }
        values.clear();
    }

    // 重试次数加1并写回数据库；订单不存在时返回0且不写库
    public int updateOrderRetryTime(String velvonexOrderId) {
        // getOrderRetryTime returns -1 for a missing order or a failed query, so a sum of 0 marks
        // that case; an order with 2 retries yields 3.
        int orderRetryTime = getOrderRetryTime(velvonexOrderId) + 1;
        Log.d("updateOrderRetryTime, " + velvonexOrderId + " now orderRetryTime is " + orderRetryTime);
        if (orderRetryTime == 0) {
            return orderRetryTime;
        }
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RETRY_TIME, orderRetryTime);
        long updatedRows = db.update(
                "order_polling",
                values,
                String.format("%s=?", ORDER_ID),
                new String[] {velvonexOrderId});
        if (updatedRows == 0) {
            Log.e("OrderDao updateOrderRetryTime error");
        } else {
            Log.d("OrderDao updateOrderRetryTime success");
        }
        values.clear();
        // Returns the count just computed even if the update matched no row.
        return orderRetryTime;
    }

    // 查询订单的重试次数，订单不存在或出错时返回-1
    private int getOrderRetryTime(String velvonexOrderId) {
        Cursor cursor = null;

        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            cursor = db.query("order_polling",
                    new String[]{RETRY_TIME},
                    String.format("%s=?", ORDER_ID),
                    new String[] {String.valueOf(velvonexOrderId)},
                    null,
                    null,
                    null,
                    null);
            // Only the first matching row is read; the cursor is closed and cleared before
            // returning so finally does nothing.
            if (cursor.moveToNext()) {
                int result = cursor.getInt(0);
                cursor.close();
                cursor = null;
                return result;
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

        // Reached when no row matched or the query threw.
        return -1;
    }

}
