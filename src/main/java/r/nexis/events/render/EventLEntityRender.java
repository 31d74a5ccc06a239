package r.nexis.events.render;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_1309;

import r.nexis.events.api.Event;

@Data
@EqualsAndHashCode(callSuper = true)
public class EventLEntityRender extends Event {

    class_1309 livingEntity;
    float prevYaw, yaw, prevPitch, pitch, prevBodyYaw, bodyYaw;

    /**
     * Static, so one flag is shared by all instances rather than carried per event.
     */
    public static boolean shouldRender = true;

    @Getter
    @Setter
    public static float ticks;
}
