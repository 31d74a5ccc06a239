package r.nexis.functions.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.settings.api.Setting;
import r.nexis.ui.overlay.notifications.Notifications;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.premium.PremiumManager;

/**
 * A module. Its name, alias, description and category come from {@link FunctionAdd}. While it is on
 * it is subscribed to the event bus, so its handlers only receive events then.
 */
@Getter
public abstract class Function implements IMinecraft {
    private final String name;
    private final String alias;
    private final String description;
    private final Category category;
    private final List<Setting<?>> settings = new ArrayList<>();
    private boolean state;
    private int bind = -1;

    public Function() {
        FunctionAdd info = getClass().getAnnotation(FunctionAdd.class);
        this.name = info.name();
        this.alias = info.alias();
        this.description = info.description();
        this.category = info.category();
    }

    public void addSettings(Setting<?>... settings) {
        this.settings.addAll(Arrays.asList(settings));
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    /** Switches the module by its bind or the click GUI, with a notice of its new state. */
    public void toggle() {
        setState(!state);
        if (state) Notifications.on("Модуль " + name + " включён", name, 2000L);
        else Notifications.off("Модуль " + name + " выключен", name, 2000L);
    }

    /**
     * Switching on is refused when PremiumManager does not allow this function.
     */
    public void setState(boolean state) {
        if (this.state == state) return;
        if (state && !PremiumManager.get().canEnable(this)) return;
        this.state = state;
        if (state) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public void onEnable() {
        NexisKernel.getEventBus().subscribe(this);
    }

    public void onDisable() {
        NexisKernel.getEventBus().unsubscribe(this);
    }

    public boolean nullCheck() {
        return mc.field_1724 == null || mc.field_1687 == null;
    }

    public void sendMessage(String message) {
        mc.field_1705.method_1743().method_1812(class_2561.method_43470(message));
    }

    public void renderPreview(class_332 context, float x, float y, float width, float height, float alpha) {
    }

    public void renderOnPreviewPlayer(class_4587 matrices, class_1657 player, float alpha255) {
    }
}
