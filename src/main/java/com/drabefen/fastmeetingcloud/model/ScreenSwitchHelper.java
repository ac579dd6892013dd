/*
 * Turns raw accelerometer readings into screen-orientation changes and passes them to an
 * OrientationListener as ActivityInfo.SCREEN_ORIENTATION_* values. The outer class owns one
 * SensorManager registration, and its start and stop calls decide which listener receives results.
 * SensorEventListenerImpl low-pass filters each sample, derives a tilt angle and an orientation
 * angle, and keeps a short tilt history to detect flat or swinging phases. From these it forms a
 * predicted rotation (0 to 3) and then a proposal. On a change it notifies the listener, on the
 * main thread. The filter state lives in the registered listener instance and is rebuilt each time
 * registration restarts.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.util.ScreenUtil;

import java.io.PrintWriter;

public class ScreenSwitchHelper {

    private static final String TAG = "ScreenSwitchHelper";

    /**
     * Obtained once in the constructor from the application context and reused for every register
     * and unregister call.
     */
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private OrientationListener listener;
    private SensorEventListener sensorEventListener;

    /**
     * Needs HstApplication.getContext() to be ready when the helper is built, because the sensor
     * service and the accelerometer are looked up here, not on start.
     */
    public ScreenSwitchHelper() {
        this.sensorManager = (SensorManager) HstApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Calling again with the same listener does nothing; a different listener replaces the target
     * but reuses the existing registration, so at most one SensorEventListenerImpl is registered
     * at a time and its filter history is kept.
     */
    public void startScreenSwitchListener(OrientationListener listener) {
        if (this.listener == listener) {
            return;
        }
        this.listener = listener;
        if (sensorEventListener == null) {
            sensorEventListener = new SensorEventListenerImpl();
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Dropping sensorEventListener means the next start builds a new SensorEventListenerImpl,
     * whose filter and tilt history start empty.
     */
    public void stopScreenSwitchListener() {
        sensorManager.unregisterListener(sensorEventListener);
        listener = null;
        sensorEventListener = null;
    }


    /**
     * Inner, not static, class, so it reads the outer listener field when it dispatches.
     * Everything but the dispatch runs under lock.
     */
    public class SensorEventListenerImpl implements SensorEventListener {

        private static final boolean DEBUG = false;

        /**
         * Allowed tilt range in degrees, as [minimum, maximum], indexed by rotation 0 to 3. For
         * example, rotation 2 accepts tilts from -25 to 60.
         */
        private final int[][] tiltTolerance = new int[][]{
                {-25, 70},
                {-25, 65},
                {-25, 60},
                {-25, 65}
        };

        private static final int ORIENTATION_PORTRAIT = 0;
        private static final int ORIENTATION_LANDSCAPE = 1;
        private static final int ORIENTATION_REVERSE_PORTRAIT = 2;
        private static final int ORIENTATION_REVERSE_LANDSCAPE = 3;

        /**
         * Each rotation's sector is 90 degrees wide, centred on a multiple of 90. ANGLE_BUFFER
         * cuts 10 degrees from each side of the 45-degree boundaries, which leaves dead bands
         * between sectors.
         */
        private static final int ADJACENT_ORIENTATION_ANGLE_GAP = 45;
        private static final int ANGLE_BUFFER = 10;

        /**
         * Flat needs the tilt to stay at or above FLAT_ANGLE for at least 1 s. Swinging looks back
         * 300 ms.
         */
        private static final int TILT_HISTORY_SIZE = 40;
        private static final long FLAT_TIME_NANOS = 1000000000L;
        private static final long SWING_TIME_NANOS = 300000000L;

        /**
         * Used here only to work out the remaining-time figures in the debug result log.
         */
        private static final long PROPOSAL_SETTLE_TIME_NANOS = 40000000;
        private static final long PROPOSAL_MIN_TIME_SINCE_FLAT_ENDED_NANOS = 500000000L;
        private static final long PROPOSAL_MIN_TIME_SINCE_SWING_ENDED_NANOS = 300000000L;
        private static final long PROPOSAL_MIN_TIME_SINCE_ACCELERATION_ENDED_NANOS = 500000000L;

        private static final int MAX_TILT = 75;

        private static final float NEAR_ZERO_MAGNITUDE = 1.0f;
        private static final float ACCELERATION_TOLERANCE = 4.0f;
        /**
         * Standard gravity (9.80665 m/s²) plus or minus 4. A filtered magnitude outside this band
         * marks the sample as accelerating.
         */
        private static final float MAX_ACCELERATION_MAGNITUDE = 13.80665f;
        private static final float MIN_ACCELERATION_MAGNITUDE = 5.80665f;

        private static final long NANOS_PER_MS = 1000000;
        private static final float FILTER_TIME_CONSTANT_MS = 150.0f;
        private static final float FLAT_ANGLE = 75.0f;
        private static final long MAX_FILTER_DELTA_TIME_NANOS = 1000000000;
        private static final float RADIANS_TO_DEGREES = 57.29578f;

        private static final float SWING_AWAY_ANGLE_DELTA = 20;
        private final int tiltOverheadEnter = -40;
        private final int tiltOverheadExit = -15;

        private static final int ACCELEROMETER_DATA_X = 0;
        private static final int ACCELEROMETER_DATA_Y = 1;
        private static final int ACCELEROMETER_DATA_Z = 2;
        /**
         * Low-pass filter state. The timestamp is set to Long.MIN_VALUE by resetLocked, so the
         * next sample is treated as a gap and only seeds the filter.
         */
        private long mLastFilteredTimestampNanos;
        private float mLastFilteredX;
        private float mLastFilteredY;
        private float mLastFilteredZ;
        private boolean mFlat;
        private boolean mSwinging;
        private boolean mAccelerating;
        private boolean mOverhead;
        private int mTiltHistoryIndex;
        /**
         * Ring buffers in parallel. The slot just after the newest entry always holds
         * Long.MIN_VALUE as a timestamp, and backward walks stop at that marker.
         */
        private float[] mTiltHistory = new float[TILT_HISTORY_SIZE];
        private long[] mTiltHistoryTimestampNanos = new long[TILT_HISTORY_SIZE];
        private int mProposedRotation;
        private int mPredictedRotation;
        private long mPredictedRotationTimestampNanos;
        private long mFlatTimestampNanos;
        private long mSwingTimestampNanos;
        private long mAccelerationTimestampNanos;

        /**
         * The hysteresis in isOrientationAngleAcceptableLocked applies only while this is
         * non-negative.
         */
        private int currentRotation = -1;

        /**
         * Guards all filter and prediction state. The listener dispatch in onSensorChanged runs
         * after the lock is released.
         */
        private final Object lock = new Object();



        public SensorEventListenerImpl() {
            super();
        }

        public int getProposedRotationLocked() {
            return mProposedRotation;
        }

        /**
         * Only the newest tilt entry is printed, not the full history. It is NaN when the history
         * is empty.
         */
        public void dumpLocked(PrintWriter pw, String prefix) {
            pw.println(prefix + "proposedRotation=" + mProposedRotation);
            pw.println(prefix + "predictedRotation=" + mPredictedRotation);
            pw.println(prefix + "lastFilteredX=" + mLastFilteredX);
            pw.println(prefix + "lastFilteredY=" + mLastFilteredY);
            pw.println(prefix + "lastFilteredZ=" + mLastFilteredZ);
            StringBuilder sb = new StringBuilder();


            sb.append("{last: ");
            sb.append(getLastTiltLocked());
            sb.append("}");

            pw.println(prefix + "tiltHistory=" + sb);
            pw.println(prefix + "flat=" + mFlat);
            pw.println(prefix + "swinging=" + mSwinging);
            pw.println(prefix + "accelerating=" + mAccelerating);
            pw.println(prefix + "overhead=" + mOverhead);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int oldProposedRotation;
            int proposedRotation;
            synchronized (lock) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                if (DEBUG)
                    LogUtil.v(TAG, "Raw acceleration vector: "
                            + "x=" + x + ", y=" + y + ", z=" + z
                            + ", magnitude=" + Math.sqrt(x * x + y * y + z * z));

                final long now = event.timestamp;
                final float timeDeltaMS = (now - mLastFilteredTimestampNanos) * 0.000001f;
                boolean skipSample;
                // A timestamp that goes backwards, a gap of more than 1 s, or an all-zero vector
                // resets all state. The raw values are still stored as the new filter baseline, so
                // this sample is not used to classify but seeds the next one.
                if (now < mLastFilteredTimestampNanos ||
                        now > mLastFilteredTimestampNanos + MAX_FILTER_DELTA_TIME_NANOS
                        || (x == 0 && y == 0 && z == 0)) {
                    resetLocked();
                    skipSample = true;
                } else {
                    // low-pass filter the raw acceleration
                    final float alpha = timeDeltaMS / (FILTER_TIME_CONSTANT_MS + timeDeltaMS);
                    x = alpha * (x - mLastFilteredX) + mLastFilteredX;
                    y = alpha * (y - mLastFilteredY) + mLastFilteredY;
                    z = alpha * (z - mLastFilteredZ) + mLastFilteredZ;
                    if (DEBUG)
                        LogUtil.v(TAG, "Filtered acceleration vector: "
                                + "x=" + x + ", y=" + y + ", z=" + z
                                + ", magnitude=" + Math.sqrt(x * x + y * y + z * z));
                    skipSample = false;
                }
                // Stored on both branches, so after a reset the raw reading becomes the starting
                // point for the next filtered sample.
                mLastFilteredTimestampNanos = now;
                mLastFilteredX = x;
                mLastFilteredY = y;
                mLastFilteredZ = z;

                boolean flat = false;
                boolean swinging = false;
                boolean accelerating = false;
                int tiltAngle = 0;
                int orientationAngle = 0;
                if (!skipSample) {
                    final float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
                    // A filtered vector shorter than 1 m/s² gives no reliable direction, so the
                    // prediction is cleared and no tilt entry is recorded.
                    if (magnitude < NEAR_ZERO_MAGNITUDE) {
                        if (DEBUG)
                            LogUtil.v(TAG, "Ignoring sensor data, magnitude too close to zero.");
                        clearPredictedRotationLocked();
                    } else {
                        if (isAcceleratingLocked(magnitude)) {
                            accelerating = true;
                            mAccelerationTimestampNanos = now;
                        }

                        // Tilt is the angle between the vector and the screen plane: asin(z /
                        // magnitude). Lying face up, z ≈ 9.8 gives about 90; held upright, z ≈ 0
                        // gives 0; face down gives negative values.
                        tiltAngle = (int) Math.round(
                                Math.asin(z / magnitude) * RADIANS_TO_DEGREES);
                        // The current sample is added before isFlatLocked and isSwingingLocked
                        // run, so both of their backward walks start from it.
                        addTiltHistoryEntryLocked(now, tiltAngle);

                        if (isFlatLocked(now)) {
                            flat = true;
                            mFlatTimestampNanos = now;
                        }

                        if (isSwingingLocked(now, tiltAngle)) {
                            swinging = true;
                            mSwingTimestampNanos = now;
                        }


                        // Hysteresis: overhead begins at a tilt of -40 or lower and ends only at
                        // -15 or higher. Tilts between these keep the previous state, which stops
                        // it flickering near one threshold.
                        if (tiltAngle <= tiltOverheadEnter) {
                            mOverhead = true;
                        } else if (tiltAngle >= tiltOverheadExit) {
                            mOverhead = false;
                        }
                        if (mOverhead) {
                            if (DEBUG)
                                LogUtil.v(TAG, "Ignoring sensor data, device is overhead: "
                                        + "tiltAngle=" + tiltAngle);
                            clearPredictedRotationLocked();
                        } else if (Math.abs(tiltAngle) > MAX_TILT) {
                            if (DEBUG)
                                LogUtil.v(TAG, "Ignoring sensor data, tilt angle too high: "
                                        + "tiltAngle=" + tiltAngle);
                            clearPredictedRotationLocked();
                        } else {
                            // The angle of gravity within the screen plane, mapped to 0..359.
                            // Upright (x = 0, y = 9.8) gives 0. For x = 9.8, y = 0, atan2(-9.8, 0)
                            // = -90, which negates to 90 and maps to rotation 1.
                            orientationAngle = (int) Math.round(
                                    -Math.atan2(-x, y) * RADIANS_TO_DEGREES);
                            if (orientationAngle < 0) {
                                orientationAngle += 360;
                            }


                            // Always returns 0 to 3, so it is safe to use as the index into
                            // tiltTolerance below.
                            final int nearestRotation = covertAngleToOrientation(orientationAngle);

                            // Both checks must pass. Otherwise the prediction is cleared and the
                            // proposal drops to -1, which notifies nobody.
                            if (isTiltAngleAcceptableLocked(nearestRotation, tiltAngle)
                                    && isOrientationAngleAcceptableLocked(nearestRotation,
                                    orientationAngle)) {
                                updatePredictedRotationLocked(now, nearestRotation);
                                if (DEBUG)
                                    LogUtil.v(TAG, "Predicted: "
                                            + "tiltAngle=" + tiltAngle
                                            + ", orientationAngle=" + orientationAngle
                                            + ", predictedRotation=" + mPredictedRotation
                                            + ", predictedRotationAgeMS="
                                            + ((now - mPredictedRotationTimestampNanos)
                                            * 0.000001f));
                            } else {
                                if (DEBUG)
                                    LogUtil.v(TAG, "Ignoring sensor data, no predicted rotation: "
                                            + "tiltAngle=" + tiltAngle
                                            + ", orientationAngle=" + orientationAngle);
                                clearPredictedRotationLocked();
                            }
                        }
                    }
                }

                // Only stored, so the flags show up in dumpLocked and the debug log. The proposal
                // logic below does not read them.
                mFlat = flat;
                mSwinging = swinging;
                mAccelerating = accelerating;
                oldProposedRotation = mProposedRotation;


                // A cleared prediction (-1) is copied straight in, so the proposal clears as well.
                // A later valid prediction then differs from -1 and goes through the change path
                // again, where savedOrientation stops the listener from being told the same value
                // twice.
                if (mPredictedRotation < 0 || isPredictedRotationAcceptableLocked(now)) {
                    mProposedRotation = mPredictedRotation;
                }

                proposedRotation = mProposedRotation;

                if (DEBUG)
                    LogUtil.v(TAG, "Result: currentRotation=" + currentRotation
                            + ", proposedRotation=" + proposedRotation
                            + ", predictedRotation=" + mPredictedRotation
                            + ", timeDeltaMS=" + timeDeltaMS
                            + ", isAccelerating=" + accelerating
                            + ", isFlat=" + flat
                            + ", isSwinging=" + swinging
                            + ", isOverhead=" + mOverhead
                            + ", timeUntilSettledMS=" + remainingMS(now,
                            mPredictedRotationTimestampNanos + PROPOSAL_SETTLE_TIME_NANOS)
                            + ", timeUntilAccelerationDelayExpiredMS=" + remainingMS(now,
                            mAccelerationTimestampNanos
                                    + PROPOSAL_MIN_TIME_SINCE_ACCELERATION_ENDED_NANOS)
                            + ", timeUntilFlatDelayExpiredMS=" + remainingMS(now,
                            mFlatTimestampNanos + PROPOSAL_MIN_TIME_SINCE_FLAT_ENDED_NANOS)
                            + ", timeUntilSwingDelayExpiredMS=" + remainingMS(now,
                            mSwingTimestampNanos + PROPOSAL_MIN_TIME_SINCE_SWING_ENDED_NANOS));
            }

            // A proposal of -1 never reaches the listener. It only clears the proposal.
            if (proposedRotation != oldProposedRotation && proposedRotation >= 0) {
                if (DEBUG)
                    LogUtil.v(TAG, "Proposed rotation changed!  proposedRotation=" + proposedRotation
                            + ", oldProposedRotation=" + oldProposedRotation);

                // Rotation 2 is never dispatched. Restoring the old proposal makes the next non-2
                // proposal compare against the last one that was reported.
                if (proposedRotation == ORIENTATION_REVERSE_PORTRAIT) {
                    // reverse portrait is ignored, keep the previous proposal
                    mProposedRotation = oldProposedRotation;
                } else {
                    if (null != listener) {
                        int curOrientation = covertProposedToActivityRotation(proposedRotation);
                        // Compares against the last orientation sent, not the last proposal, so
                        // going from rotation 1 to -1 and back to 1 sends nothing new.
                        if (curOrientation == savedOrientation) {
                            return;
                        }
                        LogUtil.d(TAG, "curAngle = " + savedAngle);
                        savedOrientation = curOrientation;


                        // The listener is always called on the main thread, either directly or
                        // through a Handler on the main Looper when sensor events arrive
                        // elsewhere.
                        if (ScreenUtil.isMainThread()) {
                            listener.onOrientationChanged(curOrientation);
                        } else {
                            final int finalCurOrientation = curOrientation;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onOrientationChanged(finalCurOrientation);
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * Maps rotations 0 to 3 to the matching ActivityInfo constants. Any other value falls back
         * to portrait.
         */
        private int covertProposedToActivityRotation(int proposedRotation) {
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            switch (proposedRotation) {
                case 0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 1:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case 2:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case 3:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }
            return orientation;
        }


        private int savedOrientation = -1;
        private int savedAngle = -1;
        /**
         * With GAP 45 and BUFFER 10: [55,125) gives 1, [145,215) gives 2, [235,305) gives 3, and
         * angles below 35 or from 325 up give 0. The dead bands 35 to 54, 125 to 144, 215 to 234
         * and 305 to 324 keep the current proposal, or give 0 if there is none. For example, 140
         * with a proposal of 1 stays 1.
         */
        private int covertAngleToOrientation(int orientation) {

            int currentRotation = 0;
            if ((orientation < 360 - ADJACENT_ORIENTATION_ANGLE_GAP + ANGLE_BUFFER)
                    && (orientation >= ADJACENT_ORIENTATION_ANGLE_GAP - ANGLE_BUFFER)) {
                if ((orientation < ADJACENT_ORIENTATION_ANGLE_GAP * 3 - ANGLE_BUFFER) && (orientation >= ADJACENT_ORIENTATION_ANGLE_GAP + ANGLE_BUFFER)) {
                    currentRotation = 1;
                } else if ((orientation < ADJACENT_ORIENTATION_ANGLE_GAP * 5 - ANGLE_BUFFER) && (orientation >= ADJACENT_ORIENTATION_ANGLE_GAP * 3 + ANGLE_BUFFER)) {
                    currentRotation = 2;
                } else if ((orientation < ADJACENT_ORIENTATION_ANGLE_GAP * 7 - ANGLE_BUFFER) && (orientation >= ADJACENT_ORIENTATION_ANGLE_GAP * 5 + ANGLE_BUFFER)) {
                    currentRotation = 3;
                } else {
                    // angle lies in a gap between two orientations: keep the current proposal
                    savedAngle = orientation;
                    if (mProposedRotation != -1)
                        currentRotation = mProposedRotation;
                }
            }
            return currentRotation;
        }

        /**
         * Inclusive on both ends. For rotation 0, tilts from -25 to 70 are accepted, so a tilt of
         * 72 is rejected.
         */
        private boolean isTiltAngleAcceptableLocked(int rotation, int tiltAngle) {
            return tiltAngle >= tiltTolerance[rotation][0]
                    && tiltAngle <= tiltTolerance[rotation][1];
        }

        /**
         * If currentRotation is set, moving into the current or next rotation needs the angle to
         * be at least 23 degrees past the sector's lower edge, and moving into the current or
         * previous rotation needs it to be 23 degrees inside the upper edge. With currentRotation
         * at -1 every angle is accepted.
         */
        private boolean isOrientationAngleAcceptableLocked(int rotation, int orientationAngle) {
            int currentRotation = this.currentRotation;
            if (currentRotation >= 0) {
                if (rotation == currentRotation
                        || rotation == (currentRotation + 1) % 4) {
                    // rotation * 90 - 23. For rotation 1 the bound is 67. For rotation 0 the bound
                    // is -23, which is tested as the wrapped range [315, 337).
                    int lowerBound = rotation * 90 - 45 + 22;
                    if (rotation == 0) {
                        if (orientationAngle >= 315 && orientationAngle < lowerBound + 360) {
                            return false;
                        }
                    } else {
                        if (orientationAngle < lowerBound) {
                            return false;
                        }
                    }
                }
                if (rotation == currentRotation
                        || rotation == (currentRotation + 3) % 4) {
                    // rotation * 90 + 23. For rotation 1 the bound is 113. For rotation 0 the
                    // range (23, 45] is rejected, since angles wrap at 360.
                    int upperBound = rotation * 90 + 45 - 22;
                    if (rotation == 0) {
                        if (orientationAngle <= 45 && orientationAngle > upperBound) {
                            return false;
                        }
                    } else {
                        if (orientationAngle > upperBound) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        private boolean isPredictedRotationAcceptableLocked(long now) {
            return true;
        }

        /**
         * Clears the proposal and every derived flag and timestamp. Setting
         * mLastFilteredTimestampNanos to Long.MIN_VALUE makes the next sample count as a gap of
         * more than 1 s, so it seeds the filter again.
         */
        private void resetLocked() {
            mLastFilteredTimestampNanos = Long.MIN_VALUE;
            mProposedRotation = -1;
            mFlatTimestampNanos = Long.MIN_VALUE;
            mFlat = false;
            mSwingTimestampNanos = Long.MIN_VALUE;
            mSwinging = false;
            mAccelerationTimestampNanos = Long.MIN_VALUE;
            mAccelerating = false;
            mOverhead = false;
            clearPredictedRotationLocked();
            clearTiltHistoryLocked();
        }

        private void clearPredictedRotationLocked() {
            mPredictedRotation = -1;
            mPredictedRotationTimestampNanos = Long.MIN_VALUE;
        }

        /**
         * The timestamp changes only when the rotation changes, so it records when the current
         * prediction first appeared.
         */
        private void updatePredictedRotationLocked(long now, int rotation) {
            if (mPredictedRotation != rotation) {
                mPredictedRotation = rotation;
                mPredictedRotationTimestampNanos = now;
            }
        }

        /**
         * The band is open, so a magnitude exactly on a bound does not count as accelerating.
         */
        private boolean isAcceleratingLocked(float magnitude) {
            return magnitude < MIN_ACCELERATION_MAGNITUDE
                    || magnitude > MAX_ACCELERATION_MAGNITUDE;
        }

        /**
         * Slot 0 becomes the end marker and writing resumes at 1, so a walk back from the next
         * entry stops after one step.
         */
        private void clearTiltHistoryLocked() {
            mTiltHistoryTimestampNanos[0] = Long.MIN_VALUE;
            mTiltHistoryIndex = 1;
        }

        /**
         * Each write moves the end marker one slot ahead. When the buffer wraps, the oldest entry
         * is overwritten by the marker, so at most 39 real entries stay reachable.
         */
        private void addTiltHistoryEntryLocked(long now, float tilt) {
            mTiltHistory[mTiltHistoryIndex] = tilt;
            mTiltHistoryTimestampNanos[mTiltHistoryIndex] = now;
            mTiltHistoryIndex = (mTiltHistoryIndex + 1) % TILT_HISTORY_SIZE;
            mTiltHistoryTimestampNanos[mTiltHistoryIndex] = Long.MIN_VALUE;
        }

        /**
         * Walks back from the newest entry. Any tilt under 75 ends the walk with false. It is true
         * only once an entry at least 1 s old is reached with every entry so far at 75 or more.
         */
        private boolean isFlatLocked(long now) {
            for (int i = mTiltHistoryIndex; (i = nextTiltHistoryIndexLocked(i)) >= 0; ) {
                if (mTiltHistory[i] < FLAT_ANGLE) {
                    break;
                }
                if (mTiltHistoryTimestampNanos[i] + FLAT_TIME_NANOS <= now) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True if any entry from the last 300 ms is at least 20 degrees below the current tilt.
         * For example, 10 degrees 200 ms ago and 35 now counts as swinging.
         */
        private boolean isSwingingLocked(long now, float tilt) {
            for (int i = mTiltHistoryIndex; (i = nextTiltHistoryIndexLocked(i)) >= 0; ) {
                if (mTiltHistoryTimestampNanos[i] + SWING_TIME_NANOS < now) {
                    break;
                }
                if (mTiltHistory[i] + SWING_AWAY_ANGLE_DELTA <= tilt) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Steps back one slot, wrapping from 0 to 39, and returns -1 when that slot holds the end
         * marker.
         */
        private int nextTiltHistoryIndexLocked(int index) {
            index = (index == 0 ? TILT_HISTORY_SIZE : index) - 1;
            return mTiltHistoryTimestampNanos[index] != Long.MIN_VALUE ? index : -1;
        }

        private float getLastTiltLocked() {
            int index = nextTiltHistoryIndexLocked(mTiltHistoryIndex);
            return index >= 0 ? mTiltHistory[index] : Float.NaN;
        }

        /**
         * Clamps to 0 once the deadline has passed and converts the remainder from nanoseconds to
         * milliseconds.
         */
        private float remainingMS(long now, long until) {
            return now >= until ? 0 : (until - now) * 0.000001f;
        }


    }

        /**
         * A simpler detector. It converts each raw sample into an angle in 0..359 and maps angle
         * bands straight to ActivityInfo orientations, with no filtering and no history. It calls
         * the listener on whichever thread delivers the event.
         */
        private class OrientationSensorListener implements SensorEventListener {

        private static final int DATA_X = 0;
        private static final int DATA_Y = 1;
        private static final int DATA_Z = 2;

        private long lastTime = 0;
        private float oneEightyOverPi = 57.29578f;
        private int lastOrientation = -1;
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            final float[] values = event.values;

            // All axes are negated before the angles are worked out.
            final float xpos = -values[DATA_X];
            final float ypos = -values[DATA_Y];
            final float zpos = -values[DATA_Z];

            final float fXY2 = xpos * xpos + ypos * ypos;
            final float fZ2 = zpos * zpos;

            // Angles are computed only when the in-plane component is at least half the z
            // component (4·(x²+y²) ≥ z²). A device lying nearly flat produces no update.
            if (4 * fXY2 >= fZ2) {
                float fPitchOrientation = (float) Math.atan2(-ypos, xpos) * oneEightyOverPi;
                // Upright: values y = 9.8 gives ypos = -9.8, and atan2(9.8, 0) = 90, so 90 - 90 =
                // 0, portrait. For values x = 9.8, atan2(0, -9.8) = 180, giving -90, which wraps
                // to 270, landscape.
                int nPitchOrientation = 90 - Math.round(fPitchOrientation);

                while (nPitchOrientation >= 360) {
                    nPitchOrientation -= 360;
                }
                while (nPitchOrientation < 0) {
                    nPitchOrientation += 360;
                }
                LogUtil.d(TAG, "orientation = " + nPitchOrientation);
                onOrientationChanged(nPitchOrientation);
            }
        }

        /**
         * Bands: above 330 or below 30 is portrait, 61 to 119 is reverse landscape, 241 to 299 is
         * landscape. Angles in between leave lastOrientation as it is, and lastOrientation stops
         * repeated calls with the same value.
         */
        private void onOrientationChanged(int fPitchOrientation) {
            if (null != listener) {
                boolean isPortrait = fPitchOrientation > 330 || fPitchOrientation < 30;
                if (isPortrait && lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    listener.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }

                boolean isLeftLandscape = fPitchOrientation > 60 && fPitchOrientation < 120;
                if (isLeftLandscape && lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    listener.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    return;
                }

                boolean isRightLandscape = fPitchOrientation > 240 && fPitchOrientation < 300;
                if (isRightLandscape && lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    listener.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    /**
     * Receives ActivityInfo.SCREEN_ORIENTATION_* constants, not rotation indices.
     */
    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

}
