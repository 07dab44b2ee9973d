/*
 * Animation interpolator that overshoots and swings around the end value before settling; damping
 * and frequency set its shape.
 */
package com.melrivan.bibledailyprayer.utils;

import android.view.animation.Interpolator;

public class OscillatingInterpolator implements Interpolator {

    private double damping = 1;
    private double frequency = 10;

    public OscillatingInterpolator(double damping, double frequency) {
        this.damping = damping;
        this.frequency = frequency;
    }

    /**
     * At t = 0 this gives 1 − 1 = 0, so the animation starts from its origin.
     */
    @Override
    public float getInterpolation(float t) {
        // Damped cosine that settles at 1
        return (float) (Math.pow(Math.E, -t / damping) * -1 * Math.cos(frequency * t) + 1);
    }
}
