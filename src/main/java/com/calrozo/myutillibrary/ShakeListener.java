/*
 * Detects a shake from accelerometer readings and reports it to an optional OnShakeListener. The
 * constructor calls resume, so readings start arriving as soon as the object exists. pause
 * unregisters the listener and resume registers it again. onSensorChanged samples at most once per
 * 150 ms and turns the change in the summed axis values into a speed. It counts strong readings
 * that follow each other within 500 ms, and on the third it fires onShake if the previous shake is
 * over 1000 ms old.
 */
package com.calrozo.myutillibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Обработчик события тряски телефона
 */
public class ShakeListener implements SensorEventListener
{
    /**
     * A reading counts as strong when the speed value in onSensorChanged exceeds 450, three strong
     * readings fire a shake, and shakes are at least 1000 ms apart.
     */
    private static final int FORCE_THRESHOLD = 450;
    private static final int TIME_THRESHOLD = 150;
    private static final int SHAKE_TIMEOUT = 500;
    private static final int SHAKE_DURATION = 1000;
    private static final int SHAKE_COUNT = 3;

    private SensorManager   mSensorMgr;
    /**
     * Each starts at -1, so the first sampled reading is compared against a sum of -3.
     */
    private float           mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
    /**
     * Time of the last sampled reading. Starting at 0 makes the first diff the whole epoch time,
     * so the first computed speed comes out near zero.
     */
    private long            mLastTime;
    private OnShakeListener mShakeListener;
    private Context         mContext;
    private int             mShakeCount = 0;
    private long            mLastShake;
    private long            mLastForce;

    public interface OnShakeListener
    {
        public void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener)
    {
        mShakeListener = listener;
    }

    public ShakeListener(Context context)
    {
        mContext = context;
        resume();
    }

    public void resume()
    {
        mSensorMgr = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        // Throws when there is no sensor service. A device without an accelerometer is accepted
        // but never registers, so onShake never fires.
        if (mSensorMgr == null) {
            throw new UnsupportedOperationException("Sensors not supported");
        }
        Sensor sensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            mSensorMgr.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void pause()
    {
        if (mSensorMgr != null) {
            mSensorMgr.unregisterListener(this);
            // Nulling the manager makes a second pause do nothing; resume fetches the manager
            // again.
            mSensorMgr = null;
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;

        long now = System.currentTimeMillis();

        // reset the shake count if the last strong movement was too long ago (500ms)
        if ((now - mLastForce) > SHAKE_TIMEOUT)
            mShakeCount = 0;

        // Readings closer than 150 ms to the last sampled one are skipped without updating the
        // stored values, so each difference spans more than 150 ms.
        if ((now - mLastTime) > TIME_THRESHOLD)
        {
            // Calculate linear acceleration
            long diff = now - mLastTime;
            float[] v = event.values;
            // Example: axis sums going from 9.8 to 19.8 over 200 ms give 10 / 200 * 10000 = 500,
            // which is above the threshold of 450.
            float speed = Math.abs(v[0]+v[1]+v[2] - mLastX-mLastY-mLastZ) / diff * 10000;
            if (speed > FORCE_THRESHOLD)
            {
                // The count keeps growing while the 1000 ms gap blocks a shake, so the next strong
                // reading after the gap can fire at once.
                if ((++mShakeCount >= SHAKE_COUNT) && ((now - mLastShake) > SHAKE_DURATION))
                {
                    mLastShake = now;
                    mShakeCount = 0;
                    if (mShakeListener != null)
                        mShakeListener.onShake();
                }
                // Only strong readings refresh this time, and the 500 ms reset above measures from
                // it.
                mLastForce = now;
            }
            mLastTime = now;
            mLastX = v[0];
            mLastY = v[1];
            mLastZ = v[2];
        }
    }
}
