/*
 * Holds the GPS display settings and two key binds: one adds a marker at the player's position,
 * and the other deletes the stored marker nearest to the player. Both actions go through the
 * kernel's GPS storage, and the binds are ignored while they are unbound. The display settings are
 * public and are only registered here; drawing them is left to other code.
 */
package r.nexis.functions.impl.render;

import java.util.concurrent.atomic.AtomicInteger;

import org.lwjgl.glfw.GLFW;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventKey;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.config.GPSStorage;

@FunctionAdd(
        name = "GPS",
        alias = "GPS",
        category = Category.Render,
        description = "Отображение GPS-меток и стрелки направления"
)
public class GpsModule extends Function {

    public final ModeSetting style = new ModeSetting("Стиль", "1", "1", "2");

    public final CheckBoxSetting showWorldLabels = new CheckBoxSetting("Метка в мире", true);
    public final CheckBoxSetting showScreenArrow = new CheckBoxSetting("Стрелка на экране", true);
    public final CheckBoxSetting showDistance = new CheckBoxSetting("Показывать метры", true);

    public final SliderSetting iconSize = new SliderSetting("Размер иконки", 8.8f, 6.0f, 16.0f, 0.1f);

    public final BindSetting quickMarkerBind = new BindSetting("Быстрая метка", GLFW.GLFW_KEY_UNKNOWN);
    public final BindSetting removeNearestBind = new BindSetting("Удалить ближайшую", GLFW.GLFW_KEY_UNKNOWN);

    /**
     * The counter lives as long as this module instance. Generated marker numbers only ever rise
     * and are not reused after a marker is deleted.
     */
    private final AtomicInteger markerCounter = new AtomicInteger(1);

    public GpsModule() {
        addSettings(style, showWorldLabels, showScreenArrow, showDistance, iconSize, quickMarkerBind, removeNearestBind);
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (e.getAction() != GLFW.GLFW_PRESS) return;

        // The quick-marker check comes first and returns, so a key bound to both actions only
        // creates a marker.
        if (quickMarkerBind.get() != GLFW.GLFW_KEY_UNKNOWN && e.isKeyDown(quickMarkerBind.get())) {
            createMarkerAtPlayer();
            return;
        }
        if (removeNearestBind.get() != GLFW.GLFW_KEY_UNKNOWN && e.isKeyDown(removeNearestBind.get())) {
            removeNearestMarker();
        }
    }
    public void createMarkerAtPlayer() {
        if (mc.field_1724 == null) return;
        GPSStorage storage = NexisKernel.getInstance().getGpsStorage();
        if (storage == null) return;

        // Pick the first numbered name not taken yet
        String baseName;
        do {
            baseName = "Новая метка " + markerCounter.getAndIncrement();
        } while (storage.exists(baseName));

        storage.add(baseName, mc.field_1724.method_31477(), mc.field_1724.method_31478(), mc.field_1724.method_31479());
    }

    private void removeNearestMarker() {
        if (mc.field_1724 == null) return;
        GPSStorage storage = NexisKernel.getInstance().getGpsStorage();
        if (storage == null) return;

        GPSStorage.GPSPoint nearest = null;
        double best = Double.MAX_VALUE;
        for (GPSStorage.GPSPoint p : storage.getPoints()) {
            double dx = p.getX() - mc.field_1724.method_23317();
            double dy = p.getY() - mc.field_1724.method_23318();
            double dz = p.getZ() - mc.field_1724.method_23321();
            // Squared distance is enough for finding the minimum, because it orders points the
            // same way as true distance and avoids a square root.
            double dist = dx * dx + dy * dy + dz * dz;
            // Strict less-than keeps the first point found when several are equally close. An
            // empty storage leaves nearest null and removes nothing.
            if (dist < best) {
                best = dist;
                nearest = p;
            }
        }

        if (nearest != null) {
            storage.remove(nearest.getName());
        }
    }

}
