package r.nexis.utils.player;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_743;

import r.nexis.utils.client.interfaces.IMinecraft;

public class RotationHelper {
    public static float cameraYaw = IMinecraft.mc.field_1773.method_19418().method_19330();
    public static float cameraPitch = IMinecraft.mc.field_1773.method_19418().method_19329();
    public static void fixMovement(float yaw) {
        if (Float.isNaN(yaw) || IMinecraft.mc.field_1724.method_3144()) return;
        float z = class_743.method_40218(IMinecraft.mc.field_1724.field_3913.field_54155.comp_3159(), IMinecraft.mc.field_1724.field_3913.field_54155.comp_3160());
        float x = class_743.method_40218(IMinecraft.mc.field_1724.field_3913.field_54155.comp_3161(), IMinecraft.mc.field_1724.field_3913.field_54155.comp_3162());
        float deltaYaw = IMinecraft.mc.field_1724.method_36454() - yaw;
        float newX = x * class_3532.method_15362(deltaYaw * 0.017453292F) - z * class_3532.method_15374(deltaYaw * 0.017453292F);
        float newZ = z * class_3532.method_15362(deltaYaw * 0.017453292F) + x * class_3532.method_15374(deltaYaw * 0.017453292F);
        IMinecraft.mc.field_1724.field_3913.field_3907 = Math.round(newX);
        IMinecraft.mc.field_1724.field_3913.field_3905 = Math.round(newZ);
    }
    public static class_243 fixVelocity(float yaw, class_243 movementInput, float speed) {
        double d = movementInput.method_1027();
        if (d < 1.0E-7) return class_243.field_1353;
        class_243 vec3d = (d > 1.0 ? movementInput.method_1029() : movementInput).method_1021(speed);
        float sin = class_3532.method_15374(yaw * 0.017453292F);
        float cos = class_3532.method_15362(yaw * 0.017453292F);
        return new class_243(vec3d.field_1352 * cos - vec3d.field_1350 * sin, vec3d.field_1351, vec3d.field_1350 * cos + vec3d.field_1352 * sin);
    }
    public static float getLerpedPitch(float tickDelta, float pitch) {
        return tickDelta == 1.0f ? pitch : class_3532.method_16439(tickDelta, pitch, pitch);
    }
    public static float getBodyYaw(float yaw, float currentBodyYaw) {
        double x = IMinecraft.mc.field_1724.method_23317() - IMinecraft.mc.field_1724.field_6014;
        double z = IMinecraft.mc.field_1724.method_23321() - IMinecraft.mc.field_1724.field_5969;
        float offset = currentBodyYaw;
        if (x * x + z * z > 0.0025000001F) {
            offset = (float) (class_3532.method_15349(z, x) * 57.2957763671875f - 90.0f);
        }
        if (IMinecraft.mc.field_1724.field_6251 > 0.0f) offset = yaw;
        float deltaBodyYaw = class_3532.method_15363(class_3532.method_15393(yaw - (currentBodyYaw + class_3532.method_15393(offset - currentBodyYaw) * 0.3f)), -45.0f, 75.0f);
        return (deltaBodyYaw > 50.0f ? deltaBodyYaw * 0.2f : 0.0f) + yaw - deltaBodyYaw;
    }
}
