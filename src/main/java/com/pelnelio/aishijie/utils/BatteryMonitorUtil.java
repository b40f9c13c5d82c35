/*
 * Keeps the latest battery readings in one shared instance. getInstance stores the context, start
 * registers a receiver for battery and power broadcasts and takes a full wake lock, and stop
 * undoes both. Every broadcast overwrites the fields, so getLevel and getStatus return the last
 * values, or -1 until a reading arrives. The isRegister flag makes repeated start or stop calls do
 * nothing until the other one is called.
 */
package com.pelnelio.aishijie.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

public class BatteryMonitorUtil {
    private static final String TAG = "BatteryUtil";
    private static BatteryMonitorUtil mInstance = null;
    private static Context mContext = null;
    private static BroadcastReceiver mReceiver = null;
    private IntentFilter mFilter = null;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean isRegister = false;
    private Context mRegisterContext = null;
    private int rawlevel = -1;
    private int scale = -1;
    private int status = -1;
    private int health = -1;
    /**
     * Percentage derived from rawlevel and scale. It is overwritten only when both are valid, so
     * otherwise it keeps the previous reading.
     */
    private int level = -1;

    private BatteryMonitorUtil() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                rawlevel = intent.getIntExtra("level", -1);
                scale = intent.getIntExtra("scale", -1);
                status = intent.getIntExtra("status", -1);
                health = intent.getIntExtra("health", -1);
                // Example: level 45 on scale 50 gives 4500 / 50 = 90. An intent without these
                // extras sets the other four fields to -1 but leaves level unchanged.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                Log.i(TAG, "rawlevel:" + rawlevel + " scale:" + scale
                        + " status:" + status + " health:" + health
                        + " level:" + level);
            }
        };
        // Reads mContext, so getInstance must assign the context before constructing. Because the
        // lock is not reference counted, one release frees it however many times it was acquired.
        mWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK, "BatteryMonitorUtil");
        mWakeLock.setReferenceCounted(false);
    }

    /**
     * Each call replaces the context later used by start(); stop() uses the context start()
     * registered on. The wake lock always comes from the first call's context.
     */
    public static BatteryMonitorUtil getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new BatteryMonitorUtil();
        }
        return mInstance;
    }

    public void start() {
        if (!isRegister) {
            mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            mFilter.addAction(Intent.ACTION_BATTERY_LOW);
            mFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            mFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // without waiting for a change.
            mContext.registerReceiver(mReceiver, mFilter);
            mRegisterContext = mContext;
            isRegister = true;
            mWakeLock.acquire();
        }
    }

    public void stop() {
        if (isRegister) {
            mRegisterContext.unregisterReceiver(mReceiver);
            mRegisterContext = null;
            isRegister = false;
            mWakeLock.release();
        }
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }
}
