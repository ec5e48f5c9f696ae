/*
 * Stand-in for MMKV's native store under Robolectric: a shadow of the real com.tencent.mmkv.MMKV
 * (whose libmmkv.so is an Android build that cannot load on the JVM). Values live in memory for
 * the run; Parcelables are kept marshalled, as MMKV keeps them. Registered in robolectric.properties.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * One static map serves every instance and lives only until Robolectric's resetter clears it;
     * MMKV itself persists each store's values to files.
     */
    private static final Map<String, Object> values = new HashMap<>();
    private static MMKV instance;

    @Resetter
    public static void reset() {
        values.clear();
        instance = null;
    }

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        if (instance == null) {
            instance = ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
        }
        return instance;
    }

    @Implementation
    protected String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    @Implementation
    protected String decodeString(String key) {
        return getString(key, null);
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        values.put(key, value);
        return instance;
    }

    @Implementation
    protected boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected int getInt(String key, int defValue) {
        Object value = values.get(key);
        // A key holding a value of another type yields defValue here, whereas MMKV keeps no type
        // alongside a stored value.
        return value instanceof Integer ? (Integer) value : defValue;
    }

    @Implementation
    protected SharedPreferences.Editor putInt(String key, int value) {
        values.put(key, value);
        return instance;
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        values.remove(key);
        return instance;
    }

    @Implementation
    protected boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        values.put(key, parcel.marshall());
        parcel.recycle();
        return true;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object value = values.get(key);
        if (!(value instanceof byte[])) {
            return null;
        }
        byte[] bytes = (byte[]) value;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        try {
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(tClass + " has no CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }
}
