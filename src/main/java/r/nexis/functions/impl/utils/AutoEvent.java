package r.nexis.functions.impl.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2678;
import net.minecraft.class_2724;
import net.minecraft.class_7439;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.client.EventWorldLoad;
import r.nexis.events.packet.EventPacket;
import r.nexis.events.render.EventWorldChange;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.ui.overlay.DynamicIsland;

@FunctionAdd(name = "AutoEvent", alias = "Auto Event", category = Category.Utilities, description = "Показывает задержку /event delay в DynamicIsland")
public class AutoEvent extends Function {

    /**
     * A value of 0 turns off the periodic request, but world loads still trigger one.
     */
    private final SliderSetting intervalMinutes = new SliderSetting("Интервал (мин)", 15.0f, 0.0f, 60.0f, 1.0f);

    private long lastRequestMs = 0L;
    private long lastWorldLoadMs = 0L;
    private boolean pendingRequest = false;
    private long nextPeriodicRequestAtMs = 0L;
    private long lastScheduleMs = 0L;
    private long awaitingResponseUntilMs = 0L;
    private int retriesLeft = 0;
    /**
     * Set once a command-error reply is seen. It blocks every later request until the module is
     * disabled.
     */
    private boolean commandUnavailable = false;

    public AutoEvent() {
        addSettings(intervalMinutes);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        pendingRequest = false;
        awaitingResponseUntilMs = 0L;
        retriesLeft = 0;
        commandUnavailable = false;
        nextPeriodicRequestAtMs = 0L;
        lastScheduleMs = 0L;
        DynamicIsland.setEventDelayString("");
    }

    @EventHandler
    public void onWorldLoad(EventWorldLoad e) {
        scheduleRequest();
    }

    @EventHandler
    public void onWorldChange(EventWorldChange e) {
        scheduleRequest();
    }

    private void scheduleRequest() {
        if (commandUnavailable) return;
        long now = System.currentTimeMillis();
        // While a request is queued or awaited, new triggers only refresh lastScheduleMs, which
        // also extends the 450 ms debounce.
        if (pendingRequest || awaitingResponseUntilMs != 0) {
            lastScheduleMs = now;
            return;
        }
        // World load, world change and the join packet can arrive together. Only the first within
        // 450 ms schedules a request.
        if (now - lastScheduleMs < 450) return;
        lastScheduleMs = now;
        DynamicIsland.setEventDelayString("");
        lastWorldLoadMs = now;
        pendingRequest = true;
        awaitingResponseUntilMs = 0L;
        // Two retries allow up to three sends per trigger.
        retriesLeft = 2;

        float minutes = intervalMinutes.getFloat();
        if (minutes > 0.0f) {
            // For example, 15 minutes gives 900000 ms.
            long interval = (long) (minutes * 60000.0f);
            nextPeriodicRequestAtMs = now + interval;
        } else {
            nextPeriodicRequestAtMs = 0L;
        }
    }

    @EventHandler
    public void onUpdate(EventUpdate.Fast e) {
        if (commandUnavailable) {
            pendingRequest = false;
            awaitingResponseUntilMs = 0L;
            retriesLeft = 0;
            return;
        }

        if (!pendingRequest && awaitingResponseUntilMs == 0) {
            float minutes = intervalMinutes.getFloat();
            long now = System.currentTimeMillis();
            if (minutes > 0.0f && nextPeriodicRequestAtMs != 0 && now >= nextPeriodicRequestAtMs) {
                pendingRequest = true;
                awaitingResponseUntilMs = 0L;
                retriesLeft = 2;
                // Backdating by 120 ms lets a periodic send skip the post-load wait.
                lastWorldLoadMs = now - REQUEST_AFTER_WORLD_LOAD_MS;
                nextPeriodicRequestAtMs = now + (long) (minutes * 60000.0f);
            }
        }

        // If no reply comes within 2 s, the request is sent again while retries remain; otherwise
        // it gives up without a message.
        if (awaitingResponseUntilMs != 0 && System.currentTimeMillis() > awaitingResponseUntilMs) {
            awaitingResponseUntilMs = 0L;
            if (retriesLeft > 0) {
                retriesLeft--;
                pendingRequest = true;
                lastWorldLoadMs = System.currentTimeMillis();
            }
        }

        if (!pendingRequest) return;
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        long now = System.currentTimeMillis();
        // A send needs 120 ms after a load and 800 ms after the previous send. Until then the
        // request stays pending.
        if (now - lastWorldLoadMs < REQUEST_AFTER_WORLD_LOAD_MS) return;
        if (now - lastRequestMs < REQUEST_COOLDOWN_MS) return;
        lastRequestMs = now;
        // This is cleared even when the network handler is null. In that case the request is
        // dropped and no retry timer is set.
        pendingRequest = false;
        if (mc.field_1724.field_3944 != null) {
            mc.field_1724.field_3944.method_45730("event delay");
            awaitingResponseUntilMs = System.currentTimeMillis() + RETRY_AFTER_MS;
        }
    }

    private static final Pattern DELAY_PATTERN = Pattern.compile("(\\d+)\\s*(?:минут?|мин|m)\\s*(?:([0-9]+)\\s*(?:секунд?|сек|с|s))?", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    private static final Pattern SECONDS_PATTERN = Pattern.compile("(\\d+)\\s*(?:секунд?|сек|с|s)", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    private static final long RESPONSE_WINDOW_MS = 6000L;
    private static final long REQUEST_AFTER_WORLD_LOAD_MS = 120L;
    private static final long REQUEST_COOLDOWN_MS = 800L;
    private static final long RETRY_AFTER_MS = 2000L;

    @EventHandler
    public void onPacket(EventPacket e) {
        if (e == null) return;
        // Используем getPacket() только для входящих (receive)
        if (!e.isReceive()) return;

        // The class_2678 packet schedules a request too. Messages are only parsed further down.
        if (e.getPacket() instanceof class_2678) {
            scheduleRequest();
            return;
        }

        if (e.getPacket() instanceof class_2724) {
            return;
        }

        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (e.getPacket() instanceof class_7439 msg) {
            String text;
            try {
                // Any failure while turning the message into text drops that message.
                text = msg.comp_763().getString();
            } catch (Throwable ex) {
                return; // безопасно игнорируем проблемные сообщения
            }
            if (text == null || text.isEmpty()) return;

            String lower = text.toLowerCase();
            // Any chat line like this disables requests, even one unrelated to this command.
            boolean commandErrorLike = (lower.contains("команд") && (lower.contains("не существует") || lower.contains("нету доступа") || lower.contains("нет доступа")))
                || (lower.contains("unknown") && lower.contains("command"))
                || lower.contains("no permission")
                || lower.contains("no access");
            if (commandErrorLike) {
                commandUnavailable = true;
                pendingRequest = false;
                awaitingResponseUntilMs = 0L;
                retriesLeft = 0;
                return;
            }

            boolean mentionsAny = lower.contains("event") || lower.contains("ивент") || lower.contains("событ") || lower.contains("задерж");
            // A message without event words is still parsed if it arrives within 6 s of the last
            // send.
            boolean allow = mentionsAny || (System.currentTimeMillis() - lastRequestMs <= RESPONSE_WINDOW_MS);
            if (!allow) return;

            int minutes = 0, seconds = 0;
            // Minutes with optional seconds are tried first, so "12 мин 30 сек" gives 12 and 30.
            // Otherwise bare seconds are used, so "95 сек" gives 1 and 35.
            Matcher m = DELAY_PATTERN.matcher(lower);
            if (m.find()) {
                // A minutes value that overflows int aborts the update, while overflowing seconds
                // fall back to 0.
                try { minutes = Integer.parseInt(m.group(1)); } catch (Throwable ignored) { return; }
                try { String s2 = m.group(2); seconds = (s2 != null) ? Integer.parseInt(s2) : 0; } catch (Throwable ignored) { seconds = 0; }
            } else {
                Matcher m2 = SECONDS_PATTERN.matcher(lower);
                if (m2.find()) {
                    int total;
                    try { total = Integer.parseInt(m2.group(1)); } catch (Throwable ignored) { return; }
                    if (total < 0) total = 0;
                    minutes = total / 60;
                    seconds = total % 60;
                } else {
                    return;
                }
            }

            if (minutes < 0) minutes = 0;
            if (seconds < 0) seconds = 0;
            // Seconds over 59 wrap instead of carrying, so "2 мин 75 сек" shows 2 minutes 15
            // seconds.
            if (seconds > 59) seconds = seconds % 60;

            String formatted = minutes + " минут " + seconds + " секунд";
            DynamicIsland.setEventDelayString(formatted);

            // A parsed reply ends the retry cycle.
            awaitingResponseUntilMs = 0L;
            retriesLeft = 0;
        }
    }
}
