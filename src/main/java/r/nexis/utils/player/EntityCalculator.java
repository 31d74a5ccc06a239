package r.nexis.utils.player;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1309;

import r.nexis.utils.client.interfaces.IMinecraft;

@UtilityClass
public class EntityCalculator {
    public double health(class_1309 entity) {
        return entity.method_6032() + entity.method_6067();
    }

    public double entity(class_1309 entity, boolean health, boolean distance, double maxDistance) {
        double healthFactor = 1.0;
        double baseFactor = 1.0;
        double distanceFactor = 1.0;
        double extraFactor = 1.0;
        if (health) healthFactor += health(entity);
        if (distance)
            distanceFactor += entity.method_5739(IMinecraft.mc.field_1724) / maxDistance;
        return healthFactor * distanceFactor;
    }
}
