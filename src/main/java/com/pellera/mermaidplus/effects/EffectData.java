/*
 * Mutable per-player record for EffectManager: the millisecond timestamp when the player was first
 * seen out of water, plus flags marking that the out-of-water and poisoned messages were already
 * sent, so each is sent once per stay out of water.
 */
package com.pellera.mermaidplus.effects;

public class EffectData {

    private Long time;
    private boolean outOfWater, poisoned;

    public EffectData(Long time, boolean outOfWater, boolean poisoned) {
        this.time = time;
        this.outOfWater = outOfWater;
        this.poisoned = poisoned;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setOutOfWater(boolean outOfWater) {
        this.outOfWater = outOfWater;
    }

    public void setPoisoned(boolean poisoned) {
        this.poisoned = poisoned;
    }

    public Long getTime() {
        return time;
    }

    public boolean isOutOfWater() {
        return outOfWater;
    }

    public boolean isPoisoned() {
        return poisoned;
    }

}
