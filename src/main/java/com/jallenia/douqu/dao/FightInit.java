/*
 * Holds the fight start settings read from JSON: a speed and a power cost. The cost defaults to 5
 * when the JSON does not supply it.
 */
package com.jallenia.douqu.dao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FightInit implements Serializable {
    private static final long serialVersionUID = -6957944751682134557L;
    /**
     * 语速
     * 默认值 0.5
     */
    @SerializedName("speed")
    private float mSpeed;

    /**
     * 魔法消耗
     * 例如：5
     */
    @SerializedName("consumePower")
    private int consumePower = 5;

    /**
     * A speed of 0, which also covers an unset value, is replaced by 0.5 and saved, so later calls
     * return 0.5 as well.
     */
    public float getSpeed() {
        if (mSpeed == 0) {
            mSpeed = 0.5f;
        }
        return mSpeed;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public int getConsumePower() {
        return consumePower;
    }

    public void setConsumePower(int consumePower) {
        this.consumePower = consumePower;
    }
}
