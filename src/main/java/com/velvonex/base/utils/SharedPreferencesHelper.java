/*
 * Wraps one private SharedPreferences file with typed reads and writes, and stores whole objects
 * as Gson JSON under a key built from their class name or their Type string. Every write gets a
 * fresh Editor and calls commit(), so the data is persisted before the call returns. The
 * SharedPreferences handle is cached in a static field on first use, and each getter reassigns
 * that same cached value. The object methods pair up by key: putObject(Object) with
 * getObject(Class), and putObject(Object, Type) with getObject(Type).
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public class SharedPreferencesHelper {

    private static final String FILE_NAME = "JH.SpCache";
    /**
     * Filled from the first Context passed in and reused afterwards, so the Context given to later
     * calls is only used if this is still null.
     */
    private static SharedPreferences sharedPreferences;

    private SharedPreferencesHelper() {
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Keys and values are paired by index. value must be at least as long as key, otherwise
     * ArrayIndexOutOfBoundsException is thrown; extra values are ignored. If a key repeats, the
     * later value wins. All pairs land in a single commit.
     */
    public static void save(Context context, String[] key, String[] value) {
        SharedPreferences.Editor editor = getEditor(context);
        int index = 0;
        for (String k : key) {
            editor.putString(k, value[index++]);
        }
        editor.commit();
    }

    /**
     * Each single-value overload wraps its pair in one-element arrays and reuses the array form.
     */
    public static void save(Context context, String key, String value) {
        save(context, new String[]{key}, new String[]{value});
    }

    public static void save(Context context, String[] key, int[] value) {
        SharedPreferences.Editor editor = getEditor(context);
        int index = 0;
        for (String k : key) {
            editor.putInt(k, value[index++]);
        }
        editor.commit();
    }

    public static void save(Context context, String key, int value) {
        save(context, new String[]{key}, new int[]{value});
    }

    public static void save(Context context, String[] key, long[] value) {
        SharedPreferences.Editor editor = getEditor(context);
        int index = 0;
        for (String k : key) {
            editor.putLong(k, value[index++]);
        }
        editor.commit();
    }

    public static void save(Context context, String key, long value) {
        save(context, new String[]{key}, new long[]{value});
    }

    public static void save(Context context, String[] key, float[] value) {
        SharedPreferences.Editor editor = getEditor(context);
        int index = 0;
        for (String k : key) {
            editor.putFloat(k, value[index++]);
        }
        editor.commit();
    }

    public static void save(Context context, String key, float value) {
        save(context, new String[]{key}, new float[]{value});
    }

    public static void save(Context context, String[] key, boolean[] value) {
        SharedPreferences.Editor editor = getEditor(context);
        int index = 0;
        for (String k : key) {
            editor.putBoolean(k, value[index++]);
        }
        editor.commit();
    }

    public static void save(Context context, String key, boolean value) {
        save(context, new String[]{key}, new boolean[]{value});
    }


    /**
     * A missing key reads as the empty string, never as null.
     */
    public static String[] getString(Context context, String[] key) {
        sharedPreferences = getSharedPreferences(context);
        String[] value = new String[key.length];
        int index = 0;
        for (String k : key) {
            value[index++] = sharedPreferences.getString(k, "");
        }
        return value;
    }

    public static String getString(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * The defaults differ by overload. For example, with nothing stored, getInt(ctx, new
     * String[]{"a"}) gives {-1}, while getInt(ctx, "a") gives 0.
     */
    public static int[] getInt(Context context, String[] key) {
        sharedPreferences = getSharedPreferences(context);
        int[] value = new int[key.length];
        int index = 0;
        for (String k : key) {
            value[index++] = sharedPreferences.getInt(k, -1);
        }
        return value;
    }

    public static int getInt(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * As with getInt, a missing key gives -1 in the array form but 0 in the single-key form below.
     */
    public static long[] getLong(Context context, String[] key) {
        sharedPreferences = getSharedPreferences(context);
        long[] value = new long[key.length];
        int index = 0;
        for (String k : key) {
            value[index++] = sharedPreferences.getLong(k, -1);
        }
        return value;
    }

    public static long getLong(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * Both float forms use -1 for a missing key.
     */
    public static float[] getFloat(Context context, String[] key) {
        sharedPreferences = getSharedPreferences(context);
        float[] value = new float[key.length];
        int index = 0;
        for (String k : key) {
            value[index++] = sharedPreferences.getFloat(k, -1);
        }
        return value;
    }

    public static float getFloat(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getFloat(key, -1);
    }

    public static boolean[] getBoolean(Context context, String[] key) {
        sharedPreferences = getSharedPreferences(context);
        boolean[] value = new boolean[key.length];
        int index = 0;
        for (String k : key) {
            value[index++] = sharedPreferences.getBoolean(k, false);
        }
        return value;
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }


    public static void removeValue(Context context, String key) {
        getEditor(context).remove(key).commit();
    }


    /**
     * When nothing is stored or the JSON fails to parse, this returns a new instance from the
     * no-arg constructor. It returns null only when newInstance throws IllegalAccessException or
     * InstantiationException.
     */
    public static <T> T getObject(Context context, Class<T> clazz) {
        String key = getKey(clazz);
        // Passing a null default means a missing key and an empty stored string both take the
        // TextUtils.isEmpty branch.
        String json = getString(context, key, null);
        if (TextUtils.isEmpty(json)) {
            try {
                return clazz.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception ex) {
            try {
                return clazz.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Unlike the Class form, this returns null for a missing key and for any parse failure, and
     * never creates an instance.
     */
    public static <T> T getObject(Context context, Type type) {
        String key = getKey(type);
        String json = getString(context, key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception ex) {
            // ignore
        }
        return null;
    }

    public static void putObject(Context context, Object object) {
        // The key comes from the runtime class. A subclass instance is therefore stored under the
        // subclass name, and getObject with the base class will not find it.
        String key = getKey(object.getClass());
        Gson gson = new Gson();
        String json = gson.toJson(object);
        putString(context, key, json);
    }

    public static void putObject(Context context, Object object, Type type) {
        String key = getKey(type);
        Gson gson = new Gson();
        String json = gson.toJson(object);
        putString(context, key, json);
    }

    public static void removeObject(Context context, Class<?> clazz) {
        removeValue(context, getKey(clazz));
    }

    public static void removeObject(Context context, Type type) {
        removeValue(context, getKey(type));
    }

    public static String getKey(Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * For a plain class Foo in package com.x, getKey(Class) gives "com.x.Foo" but getKey(Type)
     * gives "class com.x.Foo". Objects saved through one family of methods are therefore invisible
     * to the other.
     */
    public static String getKey(Type type) {
        return type.toString();
    }

    /**
     * Unlike the array save methods, this writes a single key with its own commit.
     */
    public static void putString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    /**
     * Despite the name, the returned map holds every stored entry together with its value.
     */
    public static Map<String, ?> getAllKeys(Context context) {
        return getSharedPreferences(context).getAll();
    }

}
