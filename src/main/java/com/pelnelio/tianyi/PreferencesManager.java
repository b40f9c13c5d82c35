/*
 * Wraps one private SharedPreferences file with typed get and put calls, and appends a suffix to
 * every key while the application reports simulate mode, so simulated and real values sit side by
 * side under different keys. The suffix is a static field that only getInstance sets, reading the
 * mode afresh on each call; every later put, get or remove uses whatever suffix was set last, so
 * go through getInstance after the mode changes. Writes use commit, which blocks until stored and
 * returns whether it succeeded.
 */
package com.pelnelio.tianyi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 保存应用配置信息的類。
 */
public class PreferencesManager
{
    /**
     * Every method opens this same file; renaming it leaves values already stored under the old
     * name unreachable.
     */
    public static final String PREFERENCE_NAME = "tianyi_preference";
    private Context context_;
    /**
     * Empty in normal mode and "_simulate" in simulate mode; being static, it is shared by all
     * callers and changes for all of them whenever getInstance runs.
     */
    private static String simulate = "";

    private PreferencesManager(Context context)
    {
        context_ = context;
    }

    /**
     * Built once when the class loads, holding whatever context the application getter returns at
     * that moment.
     */
    private static PreferencesManager instance_ = new PreferencesManager(
            EsurfingApplication.getApplication());

    public static PreferencesManager getInstance()
    {
        // Example: in simulate mode a later getString("token", null) reads the key
        // "token_simulate", while in normal mode it reads "token".
        if (EsurfingApplication.getApplication().isSimulate())
        {
            simulate = "_simulate";
        }
        else
        {
            simulate = "";
        }
        return instance_;
    }

    public boolean putInt(String key, int value)
    {
        // Reassigns only the local parameter, so the caller's key string is untouched; the stored
        // key gains the suffix current at call time.
        key += simulate;
        SharedPreferences.Editor editor = context_.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        boolean flag = editor.putInt(key, value).commit();
        return flag;
    }

    public int getInt(String key, int defValue)
    {
        key += simulate;
        return context_.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public boolean putLong(String key, long value)
    {
        key += simulate;
        SharedPreferences.Editor editor = context_.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        boolean flag = editor.putLong(key, value).commit();
        return flag;
    }

    public long getLong(String key, long defValue)
    {
        key += simulate;
        return context_.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public boolean putString(String key, String value)
    {
        key += simulate;
        SharedPreferences.Editor editor = context_.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        boolean flag = editor.putString(key, value).commit();
        return flag;
    }

    public String getString(String key, String defValue)
    {
        key += simulate;
        return context_.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getString(key, defValue);
    }

    public boolean putBoolean(String key, boolean value)
    {
        key += simulate;
        SharedPreferences.Editor editor = context_.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        boolean flag = editor.putBoolean(key, value).commit();
        return flag;

    }

    public boolean getBoolean(String key, boolean defValue)
    {
        key += simulate;
        return context_.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * Clears every key in the file, normal and simulated alike, whatever the current mode.
     */
    public boolean clearAllValue()
    {
        boolean flag = context_.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).edit().clear().commit();
        return flag;
    }

    public boolean removeOneData(String key)
    {
        // A null or empty key returns false without opening the file; otherwise only the current
        // mode's copy of the key is removed.
        if (!TextUtils.isEmpty(key))
        {
            return context_.getSharedPreferences(PreferencesManager.PREFERENCE_NAME,
                    Context.MODE_PRIVATE).edit().remove(key + simulate).commit();
        }
        return false;
    }

    /**
     * 删除所有模拟模式下保存的值（键中含 "_simulate"）。
     */
    public void clearAllSimulateValue()
    {
        // Takes a snapshot of every stored entry; removals are collected on one editor and written
        // by a single commit.
        Map<String, ?> map = context_.getSharedPreferences(PreferencesManager.PREFERENCE_NAME,
                Context.MODE_PRIVATE).getAll();
        // Nothing stored means nothing to remove, so no editor is created.
        if (map == null || map.size() <= 0)
        {
            return;
        }
        Set<?> entrys = map.entrySet();
        if (entrys == null || entrys.size() <= 0)
        {
            return;
        }
        SharedPreferences.Editor editor = context_.getSharedPreferences(PreferencesManager.PREFERENCE_NAME,
                Context.MODE_PRIVATE).edit();
        Iterator<?> iter = entrys.iterator();
        while (iter.hasNext())
        {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            String key = entry.getKey().toString();
            // Matches by substring, so any key containing that text anywhere is removed, not only
            // keys ending in the suffix.
            if (key.contains("_simulate"))
            {
                editor.remove(key);
            }
        }
        editor.commit();
    }

}
