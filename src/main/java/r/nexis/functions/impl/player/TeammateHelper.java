/*
 * On a press of its bind, sends a private chat command to the configured nick with the player's
 * block coordinates; a blank nick gets a local hint instead.
 */
package r.nexis.functions.impl.player;

import org.lwjgl.glfw.GLFW;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.StringSetting;

@FunctionAdd(name = "TeammateHelper", alias = "Teammate Helper", category = Category.Player,
        description = "Помощник: /msg с координатами для друзей")
public class TeammateHelper extends Function {
    private final StringSetting chatNick = new StringSetting("Ник", "");
    private final BindSetting sendBind = new BindSetting("Бинд отправки", -1);

    public TeammateHelper() {
        addSettings(chatNick, sendBind);
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (nullCheck()) return;

        if (e.getAction() == GLFW.GLFW_PRESS) {
            if (e.isKeyDown(sendBind.get())) {
                // A null nick and a whitespace-only nick both count as empty.
                String nick = chatNick.get() != null ? chatNick.get().trim() : "";
                if (nick.isEmpty()) {
                    sendMessage("[TeammateHelper] Укажи ник в настройке 'Ник'");
                    return;
                }

                // Flooring before the cast gives block coordinates for negative values too: x -0.5
                // becomes -1, where a plain cast would give 0.
                int x = (int) Math.floor(mc.field_1724.method_23317());
                int y = (int) Math.floor(mc.field_1724.method_23318());
                int z = (int) Math.floor(mc.field_1724.method_23321());

                String msg = "твои " + x + " " + y + " " + z;
                // The command text is built without a leading slash and is sent through field_3944
                // only when it is not null.
                if (mc.field_1724.field_3944 != null) {
                    mc.field_1724.field_3944.method_45730("msg " + nick + " " + msg);
                }
            }
        }
    }
}
