package r.nexis.utils.client;

import lombok.experimental.UtilityClass;

import r.nexis.utils.client.interfaces.IMinecraft;

@UtilityClass
public class SensUtil implements IMinecraft {
    /**
     * Rounds the change from the last rotation to whole steps of the mouse sensitivity, as real
     * mouse movement would give, and returns {yaw, pitch}.
     */
    public float[] adjustSensitivity(float yaw, float pitch, float lastYaw, float lastPitch) {
        double f = mc.field_1690.method_42495().method_41753() * 0.6 + 0.2;
        double step = f * f * f * 8.0 * 0.15;
        float deltaYaw = yaw - lastYaw;
        float deltaPitch = pitch - lastPitch;
        deltaYaw -= (float) (deltaYaw % step);
        deltaPitch -= (float) (deltaPitch % step);
        return new float[]{lastYaw + deltaYaw, lastPitch + deltaPitch};
    }
}
