/*
 * Wraps the private "dallavan" SharedPreferences file. put picks the storage form by value type:
 * strings and booleans as themselves, anything else as fastjson text, which getObject parses back.
 * Each getInstance call returns a new wrapper over the same stored data, so no state lives in the
 * wrapper.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.application.BaseApplication;

/**
 * Key-value store of the app. Objects are kept as JSON text; null removes the key.
 */
public class Preferences {
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getSharedPreferences("dallavan", Context.MODE_PRIVATE);
    }

    /** a view of the running application's preferences */
    public static Preferences getInstance() {
        // Needs BaseApplication.onCreate to have run, since the instance it reads is set there.
        return new Preferences(BaseApplication.getInstance());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Numbers also land here: 5 is stored as the string 5 and must be read back with
            // getString or getObject.
            editor.putString(key, JSON.toJSONString(value));
        }
        // apply writes to disk in the background, and reads in the same process already see the
        // new value.
        editor.apply();
    }

    /** "" for an absent key */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        // Gives false for an absent key.
        return preferences.getBoolean(key, false);
    }

    public <T> T getObject(String key, Class<T> cls) {
        String json = getString(key);
        // An empty string means absent and gives null; any other stored text must be JSON that
        // fits cls.
        return json.isEmpty() ? null : JSON.parseObject(json, cls);
    }
}
