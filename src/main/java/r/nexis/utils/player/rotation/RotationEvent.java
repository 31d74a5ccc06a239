/*
 * Mutable event carrying a proposed yaw, pitch and correction type, plus an optional target that
 * starts null; handlers overwrite these fields and whoever posted the event reads them back after
 * dispatch.
 */
package r.nexis.utils.player.rotation;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_1297;

import r.nexis.events.api.Event;

/**
 * Asks who controls the rotation this tick: a handler may set the rotation, how movement is
 * corrected to it, and the target it aims at.
 */
@Getter
@Setter
public class RotationEvent extends Event {
    private float yaw;
    private float pitch;
    private CorrectionType correctionType;
    /**
     * Not set by the constructor, so hasTarget stays false until a handler assigns one.
     */
    private class_1297 target;

    public RotationEvent(float yaw, float pitch, CorrectionType correctionType) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.correctionType = correctionType;
    }

    public boolean hasTarget() {
        return target != null;
    }
}
