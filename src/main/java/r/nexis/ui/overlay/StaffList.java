package r.nexis.ui.overlay;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_640;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.core.ThemeList;
import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.config.StaffStorage;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class StaffList {

    private static final float EFFECTS_ALPHA_SPEED = 15F;
    private static final float STAFF_ALPHA_SPEED = 22F;
    private static final float STAFF_Y_SPEED = 20F;
    public static float effectsAlpha = 0;
    private static float effectsAlphaTarget = 0;
    /** Скорость lerp для высоты окна стаффа */
    private static final float HEIGHT_LERP_SPEED = 20F;
    /** Скорость lerp для ширины окна стаффа */
    private static final float WIDTH_LERP_SPEED = 40F;
    private static float currentHeight = 17.1f;
    /** Текущая ширина с инерцией (lerp) */
    private static float currentWidth = 120f;
    private static long lastTime = System.nanoTime();
    private static long lastStaffCheck = 0;

    public static float width;
    public static float height;

    // Regular expression patterns
    private static final java.util.regex.Pattern namePattern = java.util.regex.Pattern.compile("^\\w{3,16}$");
    private static final java.util.regex.Pattern prefixMatches = java.util.regex.Pattern.compile(".*(mod|der|adm|help|wne|хелп|адм|поддержка|кура|own|taf|модер|curat|dev|supp|yt|сотруд|стажёр|гл\\s*модер).*");

    public static class Staff {
        private final class_2561 prefix;
        private final String name;
        private final boolean isSpectator;
        private final Status status;

        public Staff(class_2561 prefix, String name, boolean isSpectator, Status status) {
            this.prefix = prefix;
            this.name = name;
            this.isSpectator = isSpectator;
            this.status = status;
        }

        public class_2561 getPrefix() {
            return prefix;
        }

        public String getName() {
            return name;
        }

        public boolean isSpectator() {
            return isSpectator;
        }

        public Status getStatus() {
            return status;
        }
    }

    public enum Status {
        NONE("", -1),
        VANISHED("V", ColorUtils.rgb(254, 68, 68));

        public final String string;

        public final int color;

        Status(String string, int color) {
            this.string = string;
            this.color = color;
        }
    }

    // Animation for each staff member
    private static class StaffAnimation {
        public Staff staff;
        public float currentAlpha = 0;
        public float targetAlpha = 0;
        public float currentY = 0;
        public float targetY = 0;

        // Animation transition parameters
        private long animationStartTime = -1;
        private long borderAnimationStartTime = -1;
        private boolean showBorder = false;
        private static final float Y_ANIMATION_DURATION = 0.5f; // Animation duration in seconds

        public StaffAnimation(Staff staff, float initialY) {
            this.staff = staff;
            this.currentY = initialY;
            this.targetY = initialY;
        }

        public void update(float deltaTime) {
            // Update alpha for appearance/disappearance
            currentAlpha += (targetAlpha - currentAlpha) * STAFF_ALPHA_SPEED * deltaTime;
            currentAlpha = Math.max(0, Math.min(1, currentAlpha));

            // Update Y position with smooth animation
            if (Math.abs(targetY - currentY) > 0.1f) {
                if (animationStartTime == -1) {
                    animationStartTime = System.nanoTime();
                }

                // Calculate animation time in seconds
                float elapsedTime = (System.nanoTime() - animationStartTime) / 1_000_000_000.0f;

                // Normalize time (0-1)
                float t = Math.min(elapsedTime / Y_ANIMATION_DURATION, 1.0f);

                // Apply easing function for smooth animation
                float easedT = easeOutQuad(t);

                // Interpolate position
                currentY = currentY + (targetY - currentY) * easedT;

                // Check if animation is complete
                if (t >= 1.0f) {
                    currentY = targetY;
                    animationStartTime = -1;
                }
            } else {
                // Если цель почти достигнута, завершаем анимацию
                currentY = targetY;
                animationStartTime = -1;
            }

            // Update border animation if it was triggered
            if (showBorder && borderAnimationStartTime != -1) {
                float elapsedTime = (System.nanoTime() - borderAnimationStartTime) / 1_000_000_000.0f;
                if (elapsedTime >= BORDER_ANIMATION_DURATION) {
                    showBorder = false;
                    borderAnimationStartTime = -1;
                }
                // Скрываем бордер если alpha стала 0
                if (targetAlpha == 0) {
                    showBorder = false;
                    borderAnimationStartTime = -1;
                }
            }
        }

        public void triggerBorderAnimation() {
            showBorder = true;
            borderAnimationStartTime = System.nanoTime();
        }

        // Smooth easing function for more fluid animation
        private float easeOutQuad(float t) {
            return 1 - (1 - t) * (1 - t);
        }
    }

    private static final ConcurrentHashMap<String, StaffAnimation> staffAnimations = new ConcurrentHashMap<>();
    
    // Константы для анимации бордера (периметра)
    private static final float BORDER_ANIMATION_DURATION = 1.15f; // Длительность анимации появления бордера
    @SuppressWarnings("unused")
    private static final float BORDER_COLOR_ANIMATION_DURATION = 0.24f; // Длительность анимации изменения цвета бордера

    private static void updateStaffList() {
        if (System.currentTimeMillis() - lastStaffCheck < 500) return;
        lastStaffCheck = System.currentTimeMillis();

        if (ArmorHud.nullCheck() || IMinecraft.mc.field_1687 == null || IMinecraft.mc.method_1562() == null) return;

        StaffStorage staffStorage = NexisKernel.getInstance().getStaffStorage();
        class_269 scoreboard = IMinecraft.mc.field_1687.method_8428();
        Collection<class_640> playerList = IMinecraft.mc.method_1562().method_2880();

        Set<String> currentStaffOnServer = new HashSet<>();
        Map<String, class_640> playerEntryMap = new HashMap<>();

        // Pre-populate the player entry map
        for (class_640 entry : playerList) {
            playerEntryMap.put(entry.method_2966().getName(), entry);
        }

        // Process scoreboard teams to identify staff
        for (class_268 team : scoreboard.method_1159()) {
            for (String playerName : team.method_1204()) {
                if (currentStaffOnServer.contains(playerName)) continue;

                // Skip invalid player names
                if (!namePattern.matcher(playerName).matches() ||
                        playerName.equals(IMinecraft.mc.field_1724.method_5477().getString())) continue;

                // Check if player is in tab list
                class_640 entry = playerEntryMap.get(playerName);
                class_2561 displayName = entry != null ? entry.method_2971() : null;
                class_2561 prefix = (displayName != null && !displayName.method_10855().isEmpty() ?
                        displayName.method_10855().get(0) :
                        team.method_1144());

                // Handle cases where displayName might be null or empty
                if (prefix == null || prefix.getString().isEmpty()) {
                    prefix = team.method_1144();
                }

                // Skip if prefix is still null
                if (prefix == null) continue;

                String prefixString = prefix.getString().toLowerCase(Locale.ROOT).trim();

                // Determine if this player is staff
                boolean isStaffPlayer = prefixMatches.matcher(prefixString).matches();
                boolean isInStaffStorage = staffStorage.isStaff(playerName);

                // If this player is not staff, skip them
                if (!isStaffPlayer && !isInStaffStorage) continue;

                // Mark this player as staff on the server
                currentStaffOnServer.add(playerName);

                // Check if player is vanished (not in tab list)
                boolean isVanished = entry == null;
                Status status = isVanished ? Status.VANISHED : Status.NONE;

                // Create staff object
                Staff staffData = new Staff(prefix, playerName, isVanished, status);

                // Get or create animation state
                StaffAnimation animation = staffAnimations.get(playerName);
                if (animation == null) {
                    // Create new staff entry with zero alpha (for smooth appearance)
                    StaffAnimation newAnimation = new StaffAnimation(staffData, 0);
                    newAnimation.targetAlpha = staffData.isSpectator() ? 0.5f : 1.0f;
                    // Всегда запускаем анимацию бордера при появлении (даже для спектаторов)
                    if (newAnimation.targetAlpha > 0) {
                        newAnimation.triggerBorderAnimation();
                    }
                    staffAnimations.put(playerName, newAnimation);
                } else {
                    // Update existing entry
                    animation.staff = staffData;
                    animation.targetAlpha = staffData.isSpectator() ? 0.5f : 1.0f;
                }
            }
        }

        // Mark staff not seen on the server for removal
        staffAnimations.forEach((name, animation) -> {
            if (!currentStaffOnServer.contains(name)) {
                animation.targetAlpha = 0;
            }
        });
    }

    public static void render(EventRender.Screen event, float x, float y) {

        updateStaffList();

        class_332 context = event.getContext();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // Calculate delta time for smooth animations
        long currentTime = System.nanoTime();
        float deltaTime = (currentTime - lastTime) / 1_000_000_000.0f;
        deltaTime = Math.min(deltaTime, 0.1f); // Limit to avoid large jumps
        lastTime = currentTime;

        // Update and collect staff animations
        java.util.List<StaffAnimation> staffToRender = new java.util.ArrayList<>();
        Iterator<StaffAnimation> iterator = staffAnimations.values().iterator();

        while (iterator.hasNext()) {
            StaffAnimation anim = iterator.next();
            anim.update(deltaTime);

            if (anim.currentAlpha > 0.01f) {
                staffToRender.add(anim);
            } else if (anim.targetAlpha == 0) {
                // If alpha is very low and target is 0, remove completely
                iterator.remove();
            }
        }

        // Sort staff by name for stable ordering
        staffToRender.sort(Comparator.comparing(a -> a.staff.getName()));

        // Plavnoe izmenenie razmera okna (lerp)
        float targetHeight = 17.1f + 2.5f + staffToRender.size() * 11.799999f;
        float targetWidth = Math.max(94f, calculateMaxStaffWidth(staffToRender) + 10);
        currentHeight += (targetHeight - currentHeight) * Math.min(1f, HEIGHT_LERP_SPEED * deltaTime);
        currentWidth += (targetWidth - currentWidth) * Math.min(1f, WIDTH_LERP_SPEED * deltaTime);
        width = currentWidth;
        height = currentHeight;

        // Update Y positions
        for (int i = 0; i < staffToRender.size(); i++) {
            StaffAnimation anim = staffToRender.get(i);
            anim.targetY = y + 19.6f + (i * 11.799999f);
        }

        // Определяем, нужно ли показывать информационное окно
        boolean hasStaff = !staffToRender.isEmpty();
        
        // Окно остаётся видимым, если есть стаффы ИЛИ открыт чат
        effectsAlphaTarget = (hasStaff || IMinecraft.mc.field_1755 instanceof class_408) ? 1 : 0;

        // Плавно обновляем effectsAlpha к целевому значению
        effectsAlpha += (effectsAlphaTarget - effectsAlpha) * Math.min(1f, EFFECTS_ALPHA_SPEED * deltaTime);
        effectsAlpha = Math.max(0, Math.min(1, effectsAlpha));

        // Окно рендерится только если есть стаффы ИЛИ открыт чат
        // effectsAlpha определяет прозрачность для плавной анимации появления/исчезновения
        if (effectsAlpha <= 0.01f && !hasStaff) return;

        // Render main background header (с effectsAlpha для плавной анимации)
        LiquidGlass.panel(matrix, x, y, currentWidth, 17.6f,
                new QuadRadiusState(4f, 0, 0, 4f), effectsAlpha);

        // Render header text (с effectsAlpha для плавной анимации появления/исчезновения)
        BuiltText header = Builder.text()
                .font(Fonts.SfProRegular.get())
                .text("Staff List")
                .smoothness(0.5f)
                .color(NexisKernel.getInstance().getTheme().getCurrentTheme() == ThemeList.Dark ? ColorUtils.rgba(255, 255, 255, (int)(255 * effectsAlpha)) : ColorUtils.rgba(7, 7, 12, (int)(255 * effectsAlpha)))
                .size(9.5f)
                .build();
        header.render(matrix, x + 5, y + 3);

        // Render gear icon in gradient (с effectsAlpha для плавной анимации)
        Builder.text()
                .font(Fonts.AsyncIcons.get())
                .text("p")
                .gradient(ColorUtils.rgba(Interface.firstColor.getInt() >> 16 & 0xFF,
                                Interface.firstColor.getInt() >> 8 & 0xFF,
                                Interface.firstColor.getInt() & 0xFF,
                                (int)(255 * effectsAlpha)),
                        ColorUtils.rgba(Interface.firstColor.getInt() >> 16 & 0xFF,
                                Interface.firstColor.getInt() >> 8 & 0xFF,
                                Interface.firstColor.getInt() & 0xFF,
                                (int)(255 * effectsAlpha)))
                .size(10.45f)
                .spacing(0.3f)
                .thickness(0.07f)
                .centered(true)
                .build()
                .render(matrix, x + width - 10, y + 4.16f - 0.46f);

        // Background panel for staff list (только если есть стаффы)
        // effectsAlpha определяет прозрачность для плавной анимации
        if (hasStaff) {
        float panelHeight = currentHeight - 17.0f;
        LiquidGlass.panel(matrix, x, y + 19.0f, currentWidth, panelHeight,
                new QuadRadiusState(0, 4f, 4f, 0), effectsAlpha);
        }

        // Render staff
        for (StaffAnimation anim : staffToRender) {
            Staff staff = anim.staff;
            float alpha = anim.currentAlpha;
            float staffY2 = anim.currentY;

            String nick = staff.getName();
            boolean vanished = staff.getStatus() == Status.VANISHED;

            // Render staff name
            float textY = staffY2 + 1.4499998f;

            Builder.text()
                    .font(Fonts.SfProRegular.get())
                    .text(nick)
                    .smoothness(0.5f)
                    .color(NexisKernel.getInstance().getTheme().getCurrentTheme() == ThemeList.Dark ? ColorUtils.rgba(255, 255, 255, (int)(255 * alpha)) : ColorUtils.rgba(7, 7, 12, (int)(255 * alpha)))
                    .size(8.5f)
                    .build()
                    .render(matrix, x + 5, textY);

            // Render circle indicator (green for active, red for vanished)
            float dotSize = 7f;
            float dotX = x + currentWidth - dotSize - 5;
            float dotY = staffY2 + (12.5f - dotSize) / 2f;

            Builder.rectangle()
                    .size(new SizeState(dotSize, dotSize))
                    .radius(new QuadRadiusState(dotSize / 2.8f))
                    .color(new QuadColorState(
                            vanished ?
                                    new Color(254, 68, 68, (int)(255 * alpha)) :
                                    new Color(50, 205, 50, (int)(255 * alpha))
                    ))
                    .build()
                    .render(matrix, dotX, dotY);
        }

    }

    private static float calculateMaxStaffWidth(java.util.List<StaffAnimation> staffList) {
        float max = 0;
        for (StaffAnimation anim : staffList) {
            Staff staff = anim.staff;
            float prefixWidth = 0;
            for (class_2561 sibling : staff.getPrefix().method_36136(class_2583.field_24360)) {
                prefixWidth += Fonts.SfProRegular.get().getWidth(sibling.getString(), 8.5f);
            }
            float nickWidth = Fonts.SfProRegular.get().getWidth(staff.getName(), 8.5f);
            float statusWidth = Fonts.SfProRegular.get().getWidth(staff.getStatus() == Status.VANISHED ? "[V]" : "[A]", 8.5f);
            max = Math.max(max, prefixWidth + nickWidth + statusWidth + 20);
        }
        return max;
    }
}
