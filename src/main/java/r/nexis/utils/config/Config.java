package r.nexis.utils.config;

import net.minecraft.class_1792;

import java.util.HashMap;
import java.util.Map;

/**
 * Legacy settings: item binds (item to key code) that FTHelper takes over once. Nothing fills them
 * any more, so they stay empty.
 */
public class Config {
    public static Map<class_1792, Integer> itemBinds = new HashMap<>();
}
