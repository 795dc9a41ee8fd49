package net.drarevex.fetvod.detail.ui;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;

/**
 * Converts between a fling velocity (px/s) and the distance (px) a fling travels, with the
 * spline deceleration model of the platform scrollers, so that FNestScrollView can hand the part
 * of a fling it did not use on to its inner RecyclerView.
 */
class FlingHelper {
    private static final float INFLEXION = 0.35f;
    private static final double DECELERATION_RATE = Math.log(0.78) / Math.log(0.9);

    private final double flingCoefficient;

    FlingHelper(Context context) {
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        double physicalCoeff = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f;
        flingCoefficient = ViewConfiguration.getScrollFriction() * physicalCoeff;
    }

    double getSplineFlingDistance(int velocity) {
        double deceleration = Math.log(INFLEXION * Math.abs(velocity) / flingCoefficient);
        return flingCoefficient * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * deceleration);
    }

    int getVelocityByDistance(double distance) {
        double deceleration = (DECELERATION_RATE - 1.0) * Math.log(distance / flingCoefficient) / DECELERATION_RATE;
        return Math.abs((int) (Math.exp(deceleration) * flingCoefficient / INFLEXION));
    }
}
