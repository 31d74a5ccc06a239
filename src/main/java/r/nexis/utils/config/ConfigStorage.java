package r.nexis.utils.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import r.nexis.core.NexisKernel;
import r.nexis.core.ThemeList;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.settings.api.Setting;
import r.nexis.functions.api.settings.impl.*;
import r.nexis.functions.impl.render.Interface;
import r.nexis.managers.HudElementManager;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.premium.PremiumKeyValidator;
import r.nexis.utils.premium.PremiumManager;

/**
 * Named configs in CascadeVisual/configs/&lt;name&gt;.json under the game directory: every module's
 * state, bind and settings, the theme, and the HUD elements' options and positions. The backup also
 * keeps the premium key .key accepted; premium comes back only if PremiumKeyValidator accepts that
 * key again, so no flag or value in a file turns it on.
 */
public class ConfigStorage implements IMinecraft {
    private static final Gson GSON = new Gson();

    public static File getDirectory() {
        return new File(mc.field_1697, "CascadeVisual/configs");
    }

    public void init() throws IOException {
        Files.createDirectories(getDirectory().toPath());
    }

    public static void saveConfiguration(String name) {
        JsonObject root = new JsonObject();
        JsonObject functions = new JsonObject();
        for (Function function : NexisKernel.getFunctionManager().getFunctions()) {
            JsonObject f = new JsonObject();
            f.addProperty("state", function.isState());
            f.addProperty("bind", function.getBind());
            JsonObject settings = new JsonObject();
            Map<String, Integer> seen = new HashMap<>();
            for (Setting<?> setting : function.getSettings()) {
                settings.add(key(setting, seen), write(setting));
            }
            f.add("settings", settings);
            functions.add(function.getName(), f);
        }
        root.add("functions", functions);
        String premiumKey = NexisKernel.getInstance().getPremiumManager().getKey();
        if (name.equals("backup") && premiumKey != null) root.addProperty("premiumKey", premiumKey);
        root.addProperty("theme", NexisKernel.getInstance().getTheme().getTheme().name());
        root.add("elements", write(Interface.elements));
        JsonObject positions = new JsonObject();
        Interface.positions.forEach((element, pos) -> {
            JsonObject p = new JsonObject();
            p.addProperty("x", pos.relativeX);
            p.addProperty("y", pos.relativeY);
            positions.add(element, p);
        });
        root.add("positions", positions);
        StorageFile.write("configs/" + name + ".json", root);
    }

    /**
     * A config that does not exist changes nothing. Modules are switched on through
     * Function.setState, so the premium check still decides.
     */
    public void loadConfiguration(String name) {
        JsonObject root = StorageFile.read("configs/" + name + ".json", JsonObject.class, null);
        if (root == null) return;
        JsonObject functions = root.has("functions") ? root.getAsJsonObject("functions") : new JsonObject();
        for (Function function : NexisKernel.getFunctionManager().getFunctions()) {
            if (!functions.has(function.getName())) continue;
            JsonObject f = functions.getAsJsonObject(function.getName());
            if (f.has("bind")) function.setBind(f.get("bind").getAsInt());
            JsonObject settings = f.has("settings") ? f.getAsJsonObject("settings") : new JsonObject();
            Map<String, Integer> seen = new HashMap<>();
            for (Setting<?> setting : function.getSettings()) {
                String key = key(setting, seen);
                if (settings.has(key)) read(setting, settings.get(key));
            }
            if (f.has("state")) function.setState(f.get("state").getAsBoolean());
        }
        if (root.has("premiumKey") && PremiumKeyValidator.isValid(root.get("premiumKey").getAsString())) {
            PremiumManager premium = NexisKernel.getInstance().getPremiumManager();
            premium.activatePremium();
            premium.setKey(root.get("premiumKey").getAsString());
        }
        if (root.has("theme")) {
            try {
                NexisKernel.getInstance().getTheme().setTheme(ThemeList.valueOf(root.get("theme").getAsString()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (root.has("elements")) read(Interface.elements, root.getAsJsonObject("elements"));
        if (root.has("positions")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("positions").entrySet()) {
                JsonObject p = e.getValue().getAsJsonObject();
                Interface.positions.put(e.getKey(), new Interface.ElementPosition(p.get("x").getAsFloat(), p.get("y").getAsFloat()));
            }
        }
    }

    /**
     * A setting's key among its module's settings: its name, and for a later setting of the same
     * name (a mode and a colour both called "Цвет") the name with "#2", "#3"…
     */
    private static String key(Setting<?> setting, Map<String, Integer> seen) {
        int n = seen.merge(setting.getName(), 1, Integer::sum);
        return n == 1 ? setting.getName() : setting.getName() + "#" + n;
    }

    private static JsonElement write(Setting<?> setting) {
        if (setting instanceof ModeListSetting list) {
            JsonObject options = new JsonObject();
            list.get().forEach(option -> options.addProperty(option.getName(), option.get()));
            return options;
        }
        return GSON.toJsonTree(setting.get());
    }

    private static void read(Setting<?> setting, JsonElement value) {
        if (setting instanceof CheckBoxSetting s) s.set(value.getAsBoolean());
        else if (setting instanceof SliderSetting s) s.set(value.getAsFloat());
        else if (setting instanceof BindSetting s) s.set(value.getAsInt());
        else if (setting instanceof ColorSetting s) s.setInt(value.getAsInt());
        else if (setting instanceof ModeSetting s) s.set(value.getAsString());
        else if (setting instanceof StringSetting s) s.set(value.getAsString());
        else if (setting instanceof ModeListSetting s && value.isJsonObject()) {
            for (CheckBoxSetting option : s.get()) {
                JsonElement v = value.getAsJsonObject().get(option.getName());
                if (v != null) option.set(v.getAsBoolean());
            }
        }
    }

    private static JsonObject write(HudElementManager node) {
        JsonObject o = new JsonObject();
        o.addProperty("boolean", node.getBoolean());
        o.addProperty("float", node.getFloat());
        o.addProperty("string", node.getString());
        JsonObject children = new JsonObject();
        node.getChildren().forEach((name, child) -> children.add(name, write(child)));
        o.add("children", children);
        return o;
    }

    private static void read(HudElementManager node, JsonObject o) {
        if (o.has("boolean")) node.setBoolean(o.get("boolean").getAsBoolean());
        if (o.has("float")) node.setFloat(o.get("float").getAsFloat());
        if (o.has("string")) node.setString(o.get("string").getAsString());
        if (o.has("children")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("children").entrySet()) {
                read(node.getByName(e.getKey()), e.getValue().getAsJsonObject());
            }
        }
    }
}
