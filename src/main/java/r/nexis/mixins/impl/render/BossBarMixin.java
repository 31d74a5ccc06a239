/*
 * Controls how the target draws boss bars. At HEAD the whole render is cancelled if
 * NoRenderTweaks' bossBar option is on or if any bar's name contains a combat keyword. Otherwise
 * drawing is offset by BOSS_BAR_Y_OFFSET_PX and restored at RETURN. Separately, each text value
 * stored to a local in render is scanned for its last number and given a label. Both are passed to
 * DynamicIsland.setBossInfo, and the text itself is returned unchanged.
 */
package r.nexis.mixins.impl.render;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.NoRenderTweaks;
import r.nexis.ui.overlay.DynamicIsland;

@Mixin(class_337.class)
public class BossBarMixin {
    @Unique
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");

    @Unique
    private static final int BOSS_BAR_Y_OFFSET_PX = 26;
    /**
     * Per-instance flag that ties the HEAD setup to the RETURN cleanup; it is set only when
     * context was non-null.
     */
    @Unique
    private boolean bossBarTranslated = false;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
    private void noBossBar(class_332 context, CallbackInfo ci) {
        // A null function manager or a null NoRenderTweaks simply skips the cancel check.
        NoRenderTweaks f = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getNoRenderTweaks() : null;
        if (f != null && f.isState() && f.bossBar.get()) {
            ci.cancel();
            return;
        }
        // Если встречаем "пвп" / "режим боя" в тексте босс-бара — не рисуем босс-бары вовсе
        try {
            // Any exception while reading field_2060 is swallowed and rendering proceeds to the
            // offset step.
            class_337 self = (class_337) (Object) this;
            if (self.field_2060 != null) {
                for (class_1259 bossBar : self.field_2060.values()) {
                    // A null bar or a null name becomes an empty string, which matches no keyword.
                    String name = bossBar != null && bossBar.method_5414() != null ? bossBar.method_5414().getString() : "";
                    String lower = name.toLowerCase();
                    // Names are matched in lowercase, so "PvP" matches "pvp". The Russian keywords
                    // cover PvP and combat mode, and "бой" matches any name containing those
                    // letters.
                    if (lower.contains("pvp") || lower.contains("пвп") || lower.contains("режим боя") || lower.contains("бой")) {
                        ci.cancel();
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {}
        
        // Перемещаем bossbar вниз
        if (context != null) {
            // method_22903 comes before the offset and is paired with method_22909 in
            // afterBossBarRender. A cancelled render returns before this point and leaves the flag
            // false.
            context.method_51448().method_22903();
            context.method_51448().method_22904(0, BOSS_BAR_Y_OFFSET_PX, 0);
            bossBarTranslated = true;
        }
    }

    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void afterBossBarRender(class_332 context, CallbackInfo ci) {
        if (bossBarTranslated && context != null) {
            bossBarTranslated = false;
            context.method_51448().method_22909();
        }
    }

    @ModifyVariable(method = "render", at = @At("STORE"))
    private class_2561 modifyBossBarText(class_2561 original) {
        String text = original != null ? original.getString() : "";
        String seconds = "";
        
        // Извлекаем секунды из оригинального текста
        Matcher m = NUMBER_PATTERN.matcher(text);
        // Keeps only the last run of digits. For example, "PvP 12:30" sets seconds to "30".
        while (m.find()) {
            seconds = m.group();
        }
        
        // Формируем лейбл (title)
        String label = "";
        // Text without digits leaves both the label and seconds empty, and those empty values are
        // still sent on.
        if (!seconds.isEmpty()) {
            String lower = text.toLowerCase();
            // Order decides ties: a text mentioning both pvp and group gets "PvP". The other
            // labels mean until the group ends, until teleport, and a generic timer.
            if (lower.contains("pvp")) {
                label = "PvP";
            } else if (lower.contains("групп") || lower.contains("группа") || 
                       lower.contains("group") || lower.contains("party") || lower.contains("пати")) {
                label = "До конца группы";
            } else if (lower.contains("телепорт")) {
                label = "До телепортации";
            } else {
                label = "Таймер";
            }
        }
        
        // Передаем в Dynamic Island
        DynamicIsland.setBossInfo(label, seconds);
        
        // Оставляем оригинальный текст
        return original;
    }
}
