/*
 * Six vertical scales; EcgChart's zoom factors equal 8 divided by the value, e.g. MV_25: 8 / 0.04
 * = 200.
 */
package com.dalredex.trainingattention.ui;

public enum VoltageScale {
    MV_5(.2f),
    MV_10(.1f),
    MV_25(.04f),
    MV_50(.02f),
    MV_100(.01f),
    MV_200(.005f);

    private float scale;

    VoltageScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
