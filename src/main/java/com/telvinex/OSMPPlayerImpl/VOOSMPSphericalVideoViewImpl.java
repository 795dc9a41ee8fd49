package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.hardware.SensorManager;

import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPSensor.Matrix3x3d;
import com.telvinex.OSMPSensor.Vector3d;
import com.telvinex.OSMPSensor.voSphericalVideoViewImpl;
import com.telvinex.OSMPUtils.voLog;

/**
 * <p> This is a basic class to handle sensor and touch events of  surface view. Provide the
 * parameters of pitch, roll, heading, FOV, etc, and the view matrix related to heading and pitch.</p>
 */
public class
VOOSMPSphericalVideoViewImpl implements VOOSMPSphericalVideoView {

    public static final String TAG = "@@@@VOOSMPSphericalVideoViewImpl";

    public final static float maxFOV = 65; // in degree
    public final static float minFOV = 1; // in degree

    private float mTouchPitch = 0;

    private float mTouchRoll = 0;

    private float mTouchHeading = 0;
    private float mCompensateHeading = 0;

    private float mFOV = maxFOV;

    private int mHeadingBounded = 0;
    private float mHeadingAngleConstraint = 360;
    private float mHeadingAngleLeftbound = mHeadingAngleConstraint/2;
    private float mHeadingAngleRightbound = mHeadingAngleConstraint/2;
    private float mPitchTopBound = maxFOV/2;
    private float mPitchBottomBound = 180 - maxFOV/2;
    private float mSensorAngleY = 0.0f;

    private float aspectRatio = 16.f/9.f;

    private Context mContext = null;
    private voSphericalVideoViewImpl mSphericalImpl = null;

    /**
     *  Instantiates a new shared spherical video view instance.
     *
     * @param context the current {@link Context}
     * @see com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView
     */
    public VOOSMPSphericalVideoViewImpl(Context context)
    {
        if(context != null)
        {
            mContext = context;
            mSphericalImpl = voSphericalVideoViewImpl.createFromContext(mContext);
        }

        if(mSphericalImpl == null)
            voLog.enablePrintLog();
    }

    /**
     * Returns the heading correction, in degrees, that moves the view back inside the allowed
     * heading range, or 0 when it is already inside or the range is the full 360. It also records
     * the side that was hit in mHeadingBounded: 1 for the left bound, -1 for the right bound, 0
     * for none.
     */
    private float computeNearestBound(float head, float pitch)
    {
        float degreesToTurn = 0.0f;
        boolean pointingBack = false;
        if(mHeadingAngleConstraint < 360)
        {
            // The forbidden arc lies between the right bound and the left bound. With a 180
            // constraint and no FOV margin, for example, headings from 90 to 270 are out of range.
            if((head < mHeadingAngleLeftbound) && (head > mHeadingAngleRightbound))
            {
                // Once a side has been hit, later calls keep pushing to that same side, so the
                // view does not jump across the forbidden arc. When no side is set yet, a heading
                // above 180 picks the left bound.
                if((mHeadingBounded == 1) || ((mHeadingBounded == 0) && (head > 180) && (pitch > 90) && (pitch < 270))
                        || ((mHeadingBounded == 0) && (head > 180) && ((pitch < 90) || (pitch > 270))))
                {
                    //set bounded value for max right turn (max right bound)
                    degreesToTurn = mHeadingAngleLeftbound - head;
                    pointingBack = false;
                }
                else
                {
                    //set bounded value for max left turn (max left bound)
                    degreesToTurn = mHeadingAngleRightbound - head;
                    pointingBack = true;
                }
            }
        }
        if(degreesToTurn != 0)
        {
            mHeadingBounded = pointingBack?-1:1;
        } else
        {
            mHeadingBounded = 0;
        }
        return degreesToTurn;
    }

    /**
     * A value of 0 or less, or 360 and above, means no restriction. Both bounds are pulled in by
     * half the horizontal FOV, so the screen edge rather than the center stops at the limit.
     */
    private void setHeadingAngleConstraint(float heading)
    {
        float minHeading = Math.min(360, heading);
        mHeadingAngleConstraint = minHeading<=0?360:minHeading;

        if(mHeadingAngleConstraint != 360)
        {
            float mDeltaForFutureLvalue, mDeltaForFutureRvalue;

            // Derives half the horizontal FOV from half the vertical FOV and the aspect ratio. For
            // example, a vertical FOV of 65 at 16/9 gives tan(32.5)*1.78, about 1.13, which is
            // about 48.6 degrees.
            double mTempBound = Math.tan(Math.toRadians(mFOV / 2));
            mTempBound *= aspectRatio;
            mDeltaForFutureLvalue = (float)Math.toDegrees(Math.atan(mTempBound));
            mDeltaForFutureRvalue = (float)Math.toDegrees(Math.atan(mTempBound));

            // With a 180 constraint and a margin of 48.6, the left bound is 318.6 and the right
            // bound is 41.4.
            mHeadingAngleLeftbound = 360 - mHeadingAngleConstraint/2 + mDeltaForFutureLvalue;
            mHeadingAngleRightbound = mHeadingAngleConstraint/2 - mDeltaForFutureRvalue;
        }
        else
        {
            mHeadingAngleLeftbound = 180;
            mHeadingAngleRightbound = 180;
        }
    }

    @Override
    /**
     * <p>Enables or disables the restriction of the heading angle.</p>
     * @param enable Pointing for view restriction. True: the heading angle is limited in 180 degrees. False: the heading angle is no limited in 180 degrees.
     */
    public void enableViewAngleRestriction(boolean enable) {
        // Only the bounds change here; mHeadingBounded keeps its last value.
        if(enable)
            setHeadingAngleConstraint(180);
        else
            setHeadingAngleConstraint(360);
    }

    /**
     * <p>Computes the rotation matrix from the head view, the touch pitch and the touch heading.</p>
     * @return The rotation matrix, or null if no spherical view implementation is available.
     */
    @Override
    public float[] getRotation()
    {
        if(mSphericalImpl == null)
        {
            voLog.enablePrintLog();
            return null;
        }

        float[] fHeadView = mSphericalImpl.getLastHeadView();

        // Wraps the accumulated touch heading into the range (0, 360]. Only one wrap is done, so a
        // change of more than 360 in a single step is not fully reduced.
        if(mTouchHeading > 360){
            mTouchHeading -= 360.0f;
        } else if (mTouchHeading <= 0.0f){
            mTouchHeading += 360.0f;
        }

        // Takes the upper-left 3x3 rotation from the 4x4 head view matrix, skipping the
        // translation column at indices 3, 7 and 11.
        Matrix3x3d eye = new Matrix3x3d(
                fHeadView[0], fHeadView[1], fHeadView[2],
                fHeadView[4], fHeadView[5], fHeadView[6],
                fHeadView[8], fHeadView[9], fHeadView[10]);

        Vector3d normAccel = new Vector3d(fHeadView[0], fHeadView[4], fHeadView[8]);
        Vector3d unitZAxis = new Vector3d(0.0, 0.0, 1.0);
        Vector3d unitYAxis = new Vector3d(0.0, 1.0, 0.0);
        Vector3d unitZAxisRef = new Vector3d(0.0, 0.0, 1.0);
        Vector3d shortestArcAxis = new Vector3d(1.0,0.0,0.0);
        // Rotates world +Z into the eye frame. The cross product with the reference +Z gives the
        // axis to tilt about; when the two match, the Y axis is used instead, because a cross
        // product of equal vectors is zero.
        Matrix3x3d.mult(eye, unitZAxis, unitZAxis);
        if(!unitZAxis.sameValues(unitZAxisRef)){
            Vector3d.cross(unitZAxis, unitZAxisRef, shortestArcAxis);
        } else {
            Vector3d.cross(unitYAxis, unitZAxis, shortestArcAxis);
        }

        shortestArcAxis.normalize();
        double distAB = normAccel.length() * shortestArcAxis.length();
        // Sensor roll is the angle between the first row of the head matrix and the tilt axis. The
        // division guards against a zero length.
        float angle = (float)Math.toDegrees(Math.acos(distAB != 0 ? Vector3d.dot(normAccel, shortestArcAxis)/distAB : Vector3d.dot(normAccel, shortestArcAxis)));
        mSensorAngleY = angle;

        Vector3d.cross(shortestArcAxis, normAccel, normAccel);
        //above is roll axis

        double acosAngle = Vector3d.dot(normAccel, unitZAxis);
        // The sign of the roll comes from which side of the tilted Z axis the cross product falls
        // on.
        if (Math.toDegrees(Math.acos(acosAngle)) > 90)
        {
            angle = -angle;
            mSensorAngleY = angle;
        }
        double fx = shortestArcAxis.x;
        double fy = shortestArcAxis.y;
        double fz = shortestArcAxis.z;

        double mDeltaForFutureTopBound, mDeltaForFutureBottomBound;
        // Limits touch pitch so the view stays 0.1 degree short of the poles; tilting past the
        // pole would flip the image.
        mDeltaForFutureTopBound = Math.toDegrees(Math.acos(unitZAxis.z)) - 0.1f;
        mDeltaForFutureBottomBound = Math.toDegrees(-Math.acos(-unitZAxis.z)) + 0.1f;

        if(mTouchPitch > mDeltaForFutureTopBound)
            mTouchPitch = (float) mDeltaForFutureTopBound;
        else if( mTouchPitch < mDeltaForFutureBottomBound)
            mTouchPitch = (float) mDeltaForFutureBottomBound;

        // A heading of exactly 0 switches off the bound correction below.
        float fHeading = mSphericalImpl.getHeadingDegrees();

        //Test code for Heading value,
        float[] vAngle = new float[3];
        SensorManager.getOrientation(fHeadView, vAngle);
        if(voLog.enablePrintLog())
        {
            StringBuilder fAngle = new StringBuilder();
            fAngle.append("angle is: ");
            for (int i = 0; i < 3; i++) {
                vAngle[i] = (float) Math.toDegrees(vAngle[i]);
                fAngle.append(vAngle[i]).append(", ");
            }
        }

        // Combines touch, sensor and compensation heading, wrapped into the range [0, 360).
        float head = (mTouchHeading + fHeading +  mCompensateHeading) % 360;
        if(head < 0)
            head += 360;
        if(head >=360)
            head -= 360;

        float[] eyeH = eye.getArrayF();
        float pitch = (float)((Math.toDegrees(Math.atan2(eyeH[6],eyeH[7])) + 360) % 360);

        if(fHeading != 0 )
            mCompensateHeading += computeNearestBound(head, pitch);

        // gravRot is the axis-angle (Rodrigues) rotation by the touch pitch about the tilt axis.
        double fPitch = Math.sin(Math.toRadians(mTouchPitch));
        double fPitchCos = Math.cos(Math.toRadians(mTouchPitch));
        double fHeadingSin = Math.sin(Math.toRadians(mTouchHeading + mCompensateHeading));
        double fHeadingCos = Math.cos(Math.toRadians(mTouchHeading + mCompensateHeading));

        Matrix3x3d gravRot = new Matrix3x3d(
                fx*fx + (1.0-fx*fx)*fPitchCos, fx*fy*(1.0-fPitchCos)-fz*fPitch, fx*fz*(1.0-fPitchCos)+fy*fPitch,
                fx*fy*(1.0-fPitchCos)+fz*fPitch, fy*fy + (1.0-fy*fy)*fPitchCos, fy*fz*(1.0-fPitchCos)-fx*fPitch,
                fx*fz*(1.0-fPitchCos)-fy*fPitch, fy*fz*(1.0-fPitchCos)+fx*fPitch, fz*fz + (1.0-fz*fz)*fPitchCos);

        Matrix3x3d headingRot = new Matrix3x3d(
                fHeadingCos, -fHeadingSin, 0.0,
                fHeadingSin,  fHeadingCos, 0.0,
                0.0,  0.0, 1.0);

        Matrix3x3d finalRot = new Matrix3x3d();
        finalRot.setIdentity();
        // The order of these products matters. The result is heading times pitch times eye, so the
        // touch rotations are applied after the head pose.
        Matrix3x3d.mult(headingRot, gravRot, finalRot);
        Matrix3x3d.mult(finalRot, eye, finalRot);

        return finalRot.getArrayF();
    }

    /**
     * Stop tracking compass and touch input.
     */
    public void pause()
    {
        if(mSphericalImpl == null)
        {
            voLog.enablePrintLog();
            return;
        }
        voLog.enablePrintLog();
        mSphericalImpl.pauseTracking();
    }

    /**
     * Reset the all parameters to initial setting.
     */
    public void reset()
    {
        mTouchPitch = 0;
        mTouchRoll = 0;
        mTouchHeading = 0;
        mCompensateHeading = 0;

        mFOV = maxFOV;
        mSensorAngleY = 0.0f;

        // The bounds and mHeadingBounded are left as they were. Only the constraint value is
        // reset, so the old bounds apply until setHeadingAngleConstraint runs again.
        mHeadingAngleConstraint = 360;
    }

    /**
     *  Start to track compass and touch input before stop.
     */
    public void resume()
    {
        if(mSphericalImpl == null)
        {
            voLog.enablePrintLog();
            return;
        }

        voLog.enablePrintLog();
        mSphericalImpl.resumeTracking();
    }

    /**
     * <p>Method to set the aspect ratio used to compute the heading bounds.</p>
     *
     * @param ratio The aspectRatio you want to set.
     */
    @Override
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        //when aspectRatio changes, recompute left/right bound
        //should be re-set constraint after new aspectRatio
        setHeadingAngleConstraint(mHeadingAngleConstraint);
    }

    /**
     *  Start to track compass and touch input.
     */
    public void start()
    {
        if(mSphericalImpl == null)
        {
            voLog.enablePrintLog();
            return;
        }
        voLog.enablePrintLog();
        mSphericalImpl.startTracking();
    }

    /**
     *  Stop to track compass and touch input.
     */
    public void stop()
    {
        if(mSphericalImpl == null)
        {
            voLog.enablePrintLog();
            return;
        }
        voLog.enablePrintLog();
        mSphericalImpl.stopTracking();
    }

    /**
     *  Obtains the field of view (FOV) from the view.
     *
     * @return field of view parameter (in degree)
     *
     */
    @Override
    public float getFOV() {
        return mFOV;
    }

    public float getSensorRoll() {
        return mSensorAngleY;
    }

    /**
     * Sets the field of view(FOV) parameter.
     *
     * @param fov the field of view parameter (in degree)
     *
     */
    public void setFOV(float fov)
    {
        // No range check is done here; maxFOV and minFOV are not applied.
        mFOV = fov;
        setHeadingAngleConstraint(mHeadingAngleConstraint);
    }

    /**
     * Some existing head value plus an additional heading value.
     *
     * @param head the touch heading value (in degree)
     *
     */
    public void setTouchHeading(float head)
    {
        // Adds to the current touch heading rather than replacing it. The total is wrapped later
        // in getRotation.
        mTouchHeading += head;
    }

    /**
     * Some existing pitch value plus an additional pitch value.
     *
     * @param pitch the touch pitch value (in degree)
     *
     */
    public void setTouchPitch(float pitch)
    {
        // Adds to the current touch pitch. getRotation clamps it against the poles.
        mTouchPitch += pitch;
    }

    /**
     * Sets the touch roll value.
     *
     * @param roll the touch roll value (in degree)
     * @deprecated the touch roll value is not used.
     */
    @Deprecated
    public void setTouchRoll(float roll)
    {
        mTouchRoll = roll;
    }
}
