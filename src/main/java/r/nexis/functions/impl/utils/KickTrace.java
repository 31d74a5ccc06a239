package r.nexis.functions.impl.utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2661;
import net.minecraft.class_310;
import net.minecraft.class_7439;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventPlaySound;
import r.nexis.events.packet.EventPacket;
import r.nexis.events.player.EventClickSlot;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.ui.overlay.notifications.Notifications;

@FunctionAdd(
        name = "Test",
        alias = "Test",
        category = Category.Utilities,
        description = "Для этого модуля нет описания"
)
public class KickTrace extends Function {

    private static volatile KickTrace ACTIVE_INSTANCE;

    private final CheckBoxSetting logPackets = new CheckBoxSetting("Пакеты", true);
    private final CheckBoxSetting logSounds = new CheckBoxSetting("Звуки", false);
    private final CheckBoxSetting includeMovement = new CheckBoxSetting("Движение", false);
    private final SliderSetting bufferSize = new SliderSetting("Буфер", 200F, 50F, 2000F, 50F);
    private final CheckBoxSetting autoDump = new CheckBoxSetting("Авто-дамп", true);
    private final CheckBoxSetting logImportant = new CheckBoxSetting("Важные моменты", true);

    private final Deque<String> ring = new ArrayDeque<>();
    private final Deque<String> importantRing = new ArrayDeque<>();
    private volatile boolean dumped;
    private volatile long lastDumpAt;

    // Важные события: отслеживание C2S пакетов
    private long currentTickTime = -1;
    private int c2sThisTick;
    private int slotSwitchesThisTick;
    private boolean hadInteractThisTick;
    private boolean hadSlotSwitchThisTick;
    private final List<String> tickPacketNames = new ArrayList<>();

    public KickTrace() {
        addSettings(logPackets, logSounds, logImportant, includeMovement, bufferSize, autoDump);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        ACTIVE_INSTANCE = this;
        ring.clear();
        importantRing.clear();
        resetTickCounters();
        dumped = false;
        lastDumpAt = 0;
        push("[KickTrace] enabled");
    }

    @Override
    public void onDisable() {
        super.onDisable();
        if (ACTIVE_INSTANCE == this) {
            ACTIVE_INSTANCE = null;
        }
        ring.clear();
        importantRing.clear();
        resetTickCounters();
        dumped = false;
        lastDumpAt = 0;
    }

    /**
     * Вызывается извне, чтобы записать в буфер событие GATE для пакета
     */
    public static void onPacketGate(String gate, class_2596<?> packet, String details) {
        KickTrace active = ACTIVE_INSTANCE;
        if (active == null || !active.isState()) return;
        if (!active.logPackets.get()) return;
        String packetName = packet == null ? "null" : packet.getClass().getSimpleName();
        String suffix = (details == null || details.isBlank()) ? "" : (" " + details);
        active.push("GATE " + gate + " " + packetName + suffix);
    }

    @EventHandler
    public void onPacket(EventPacket e) {
        if (!isState()) return;
        class_2596<?> packet = e.getPacket();
        if (packet == null) return;

        String name = packet.getClass().getSimpleName();

        // Отслеживание C2S пакетов для важных событий
        if (logImportant.get() && e.isSend()) {
            trackC2SPacket(name);
        }

        if (!logPackets.get()) {
            checkKickPacket(e, packet, name);
            return;
        }
        if (!includeMovement.get() && isMovementPacket(name)) return;

        String dir = e.isSend() ? "C2S" : "S2C";
        push(dir + " " + name);

        checkKickPacket(e, packet, name);
    }

    @EventHandler
    public void onSound(EventPlaySound e) {
        if (!isState()) return;
        if (!logSounds.get()) return;
        if (e == null || e.getId() == null) return;

        String id = e.getId().toString();
        String msg = "SOUND " + id
                + " x=" + String.format("%.2f", e.getX())
                + " y=" + String.format("%.2f", e.getY())
                + " z=" + String.format("%.2f", e.getZ());
        push(msg);
        NexisKernel.LOGGER.info("[Test] {}", msg);
    }

    private void checkKickPacket(EventPacket e, class_2596<?> packet, String name) {
        // Только S2C пакеты могут содержать kick сообщения
        if (!e.isReceive()) return;

        // 1) Прямой чат-пакет с сообщением о читах
        if (packet instanceof class_7439 msg) {
            String text = safeTextToString(msg.comp_763());
            if (looksLikeKickMessage(text)) {
                push("KICK_MESSAGE " + text);
                pushImportant("⚠ KICK_MESSAGE " + text);
                triggerDump("chat", text);
            }
        }

        // 2) Disconnect пакеты по классу или названию
        String lowerName = name.toLowerCase();
        if (packet instanceof class_2661 || lowerName.contains("disconnect") || lowerName.contains("kick")) {
            String reason = tryExtractReasonText(packet);
            push("DISCONNECT_PACKET " + reason);
            pushImportant("⚠ DISCONNECT " + reason);
            triggerDump("packet", reason);
        }
    }

    /**
     * Отслеживает C2S пакеты для обнаружения подозрительных паттернов
     */
    private void trackC2SPacket(String name) {
        long now = System.currentTimeMillis();

        // Новый тик (50ms по умолчанию)
        if (currentTickTime == -1 || now - currentTickTime > 50) {
            flushTickCounters();
            currentTickTime = now;
            c2sThisTick = 0;
            slotSwitchesThisTick = 0;
            hadInteractThisTick = false;
            hadSlotSwitchThisTick = false;
            tickPacketNames.clear();
        }

        c2sThisTick++;
        tickPacketNames.add(name);

        String lower = name.toLowerCase();

        // Определяем тип пакета
        boolean isSlotSwitch = lower.contains("selectedslot") || lower.contains("helditem");
        boolean isInteract = lower.contains("interact") || lower.contains("playeraction") ||
                lower.contains("blockplace") || lower.contains("useitem") ||
                lower.contains("useentity") || lower.contains("interactitem") ||
                lower.contains("interactblock") || lower.contains("interactentity");
        boolean isSwing = lower.contains("handswing") || lower.contains("swing");

        if (isSlotSwitch) {
            slotSwitchesThisTick++;
            hadSlotSwitchThisTick = true;

            // Каждый слот-свитч фиксируется как важное событие
            pushImportant("SLOT_SWITCH tick=" + currentTickTime + " c2s_count=" + c2sThisTick +
                    " packets=[" + String.join(",", tickPacketNames) + "]");
        }

        if (isInteract) {
            hadInteractThisTick = true;
        }
    }

    /**
     * Вызывается при смене тика для проверки накопленных данных
     */
    private void flushTickCounters() {
        if (currentTickTime == -1) return;

        // Много C2S пакетов за тик
        if (c2sThisTick > 6) {
            pushImportant("⚠ BURST tick=" + currentTickTime + " count=" + c2sThisTick +
                    " packets=[" + String.join(",", tickPacketNames) + "]");
        }

        // Slot switch + interact в одном тике
        if (hadSlotSwitchThisTick && hadInteractThisTick) {
            pushImportant("⚠ MULTI_ACTION tick=" + currentTickTime +
                    " slot+interact packets=[" + String.join(",", tickPacketNames) + "]");
        }

        // Несколько слот-свитчей в одном тике
        if (slotSwitchesThisTick > 1) {
            pushImportant("⚠ DOUBLE_SLOT_SWITCH tick=" + currentTickTime +
                    " count=" + slotSwitchesThisTick +
                    " packets=[" + String.join(",", tickPacketNames) + "]");
        }
    }

    private void resetTickCounters() {
        currentTickTime = -1;
        c2sThisTick = 0;
        slotSwitchesThisTick = 0;
        hadInteractThisTick = false;
        hadSlotSwitchThisTick = false;
        tickPacketNames.clear();
    }

    /**
     * Перехватываем клики по слотам через ClickSlot event
     */
    @EventHandler
    public void onClickSlot(EventClickSlot e) {
        if (!isState()) return;
        push("CLICK windowId=" + e.getWindowId() +
                " slotId=" + e.getSlotId() +
                " button=" + e.getButton() +
                " type=" + e.getActionType());
    }

    private void triggerDump(String source, String reason) {
        if (!autoDump.get()) return;
        long now = System.currentTimeMillis();
        if (dumped && now - lastDumpAt < 5000) return;
        dumped = true;
        lastDumpAt = now;
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.execute(() -> dumpNow(source, reason));
        } else {
            dumpNow(source, reason);
        }
    }

    private void dumpNow(String source, String reason) {
        try {
            class_310 client = class_310.method_1551();
            File dirFile = new File(client.field_1697, "CascadeVisual" + File.separator + "kicktraces");
            if (!dirFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dirFile.mkdirs();
            }
            String ts = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            String fileName = "kicktrace_" + ts + ".log";
            Path out = new File(dirFile, fileName).toPath();

            StringBuilder sb = new StringBuilder();
            sb.append("KickTrace dump\n");
            sb.append("time=" + ts + "\n");
            sb.append("source=" + source + "\n");
            sb.append("reason=" + (reason == null ? "" : reason) + "\n");

            if (mc.field_1724 != null) {
                sb.append("player=" + mc.field_1724.method_5477().getString() + "\n");
                sb.append("pos=" + String.format("%.2f %.2f %.2f",
                        mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321()) + "\n");
            }
            if (mc.field_1687 != null) {
                sb.append("worldTime=" + mc.field_1687.method_8510() + "\n");
                sb.append("dimension=" + mc.field_1687.method_27983().method_29177() + "\n");
            }
            if (client.method_1558() != null) {
                sb.append("server=" + client.method_1558().field_3761 + "\n");
            }

            // Важные события в начале файла
            synchronized (importantRing) {
                if (!importantRing.isEmpty()) {
                    sb.append("\n-- IMPORTANT EVENTS --\n");
                    for (String line : importantRing) {
                        sb.append(line).append('\n');
                    }
                }
            }

            sb.append("\n-- last events --\n");
            synchronized (ring) {
                for (String line : ring) {
                    sb.append(line).append('\n');
                }
            }

            Files.writeString(
                    out,
                    sb.toString(),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE
            );

            Notifications.error("KickTrace: дамп сохранён", out.toString(), 6000L);
            NexisKernel.LOGGER.info("[KickTrace] dump saved: {}", out);
        } catch (Throwable t) {
            NexisKernel.LOGGER.error("[KickTrace] dump failed", t);
        }
    }

    private void push(String message) {
        if (message == null) return;
        long now = System.currentTimeMillis();
        String line = "[" + now + "] " + message;
        Float size = bufferSize.get();
        int configured = size == null ? 200 : Math.round(size);
        int max = Math.max(50, Math.min(5000, configured));
        synchronized (ring) {
            while (ring.size() >= max) {
                ring.pollFirst();
            }
            ring.addLast(line);
        }
    }

    private void pushImportant(String message) {
        if (message == null) return;
        long now = System.currentTimeMillis();
        String line = "[" + now + "] " + message;
        synchronized (importantRing) {
            // Храним последние 100 важных событий
            while (importantRing.size() >= 100) {
                importantRing.pollFirst();
            }
            importantRing.addLast(line);
        }
    }

    private static boolean looksLikeKickMessage(String text) {
        if (text == null) return false;
        String t = text.toLowerCase();
        return t.contains("вы были кикнуты") || t.contains("использование читов") ||
                t.contains("multiaction") || t.contains("badpacket") || t.contains("badpackets");
    }

    private static boolean isMovementPacket(String simpleName) {
        if (simpleName == null) return false;
        String n = simpleName.toLowerCase();
        return n.contains("move") || n.contains("position") || n.contains("look") || n.contains("input") ||
                n.contains("vehicle") || n.contains("teleportconfirm") || n.contains("keepalive") ||
                n.contains("pong") || n.contains("ping") || n.contains("chunk") || n.contains("light");
    }

    private static String safeTextToString(class_2561 text) {
        try {
            return text == null ? "" : text.getString();
        } catch (Throwable ignored) {
            return String.valueOf(text);
        }
    }

    private static String tryExtractReasonText(Object packet) {
        if (packet == null) return "";
        try {
            // Через методы
            for (Method m : packet.getClass().getDeclaredMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (!class_2561.class.isAssignableFrom(m.getReturnType())) continue;
                m.setAccessible(true);
                class_2561 t = (class_2561) m.invoke(packet);
                String s = safeTextToString(t);
                if (s != null && !s.isBlank()) return s;
            }
        } catch (Throwable ignored) {
        }
        try {
            // Через поля
            for (Field f : packet.getClass().getDeclaredFields()) {
                if (!class_2561.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                class_2561 t = (class_2561) f.get(packet);
                String s = safeTextToString(t);
                if (s != null && !s.isBlank()) return s;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
