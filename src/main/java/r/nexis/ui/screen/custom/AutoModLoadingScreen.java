/*
 * Shows download progress for the mods listed by AutoModDownloader: the mod list with the one in
 * progress highlighted, a status line, a progress bar, byte counts and a rolling log. The first
 * init passes this screen to AutoModDownloader.init, and the public setters, addLog and
 * startCountdown let that side update what is drawn. When a countdown started by startCountdown
 * runs out in the tick method, the screen has the client run method_1592 on its own thread, but
 * only while this screen is still the current one.
 */
package r.nexis.ui.screen.custom;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import r.nexis.utils.mods.AutoModDownloader;
import r.nexis.utils.mods.ModEntry;

public class AutoModLoadingScreen extends class_437 {

    private static final class_2960 LOGO = class_2960.method_60656("textures/gui/title/mojangstudios.png");
    private final List<String> logs = new ArrayList<>();
    private String status = "Подготовка к загрузке модов...";
    private float progress = 0f;
    private int countdown = 0;
    private String countdownMessage = "";
    private boolean showCountdown = false;
    /**
     * Taken once at construction and drawn on every frame.
     */
    private final List<ModEntry> modList = AutoModDownloader.getMods();
    private String currentMod = "";
    private long currentDownloaded = 0;
    private long currentTotal = 0;

    public AutoModLoadingScreen() {
        super(class_2561.method_43470("AutoMod Downloader"));
    }

    @Override
    protected void method_25426() {
        // Guards against starting the downloader a second time when init runs again.
        if (!AutoModDownloader.isInitialized()) {
            AutoModDownloader.init(this);
            addLog("Начало загрузки " + modList.size() + " мод(ов)...");
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProgress(float progress) {
        // Clamped to 0..1 so the bar never overdraws or goes negative; 1.3 becomes 1.
        this.progress = Math.min(1f, Math.max(0f, progress));
    }

    public void updateCurrentMod(String modName, long downloaded, long total) {
        this.currentMod = modName;
        this.currentDownloaded = downloaded;
        this.currentTotal = total;
    }

    public void startCountdown(int seconds, String message) {
        // Stored in ticks at 20 per second, so 5 seconds gives 100.
        this.countdown = seconds * 20;
        this.countdownMessage = message;
        this.showCountdown = true;
        addLog(message + " через " + seconds + " сек...");
    }

    @Override
    public void method_25393() {
        // Counts down once per tick, and only the step that reaches exactly zero triggers the
        // close.
        if (showCountdown && countdown > 0) {
            countdown--;
            if (countdown == 0) {
                safeClose();
            }
        }
    }

    private void safeClose() {
        class_310 mc = class_310.method_1551();
        // Acts only while this is still the current screen, so a countdown that ends after the
        // user has moved on does nothing; execute schedules the call on the client thread.
        if (mc != null && mc.field_1755 == this) {
            mc.execute(mc::method_1592);
        }
    }

    public void addLog(String message) {
        // Strips section-sign formatting codes before storing; uppercase code letters are not
        // matched.
        String clean = message.replaceAll("§[0-9a-fk-or]", "");
        // Keeps the newest entry first and caps the log at 12 by dropping the oldest from the end.
        logs.add(0, clean);
        if (logs.size() > 12) {
            logs.remove(logs.size() - 1);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);

        int width = this.field_22789;
        int height = this.field_22790;

        context.method_25294(0, 0, width, height, 0xC0101010);

        drawCentered(context, "§l§bAutoMod Downloader", width / 2, height / 2 - 140, 0x00FFFF);

        int modY = height / 2 - 110;
        context.method_25303(this.field_22793, "§eМоды для загрузки:", width / 2 - 150, modY, 0xFFFF00);
        modY += 15;
        for (ModEntry mod : modList) {
            String name = "  • " + mod.jarName;
            int color = 0xCCCCCC;
            if (mod.jarName.equals(currentMod)) {
                color = 0x00FF00;
                name += " §a(скачивается)";
            }
            context.method_25303(this.field_22793, name, width / 2 - 150, modY, color);
            modY += 12;
        }

        drawCentered(context, "§f" + status, width / 2, height / 2 - 10, 0xCCCCCC);

        int barWidth = 400;
        int barX = width / 2 - barWidth / 2;
        int barY = height / 2 + 10;

        context.method_25294(barX, barY, barX + barWidth, barY + 16, 0xFF333333);
        // The fill width is 400 * progress, so at 0.25 it covers 100 px.
        context.method_25294(barX, barY, barX + (int)(barWidth * progress), barY + 16, 0xFF00FFFF);

        String percent = String.format("%.1f%%", progress * 100);
        drawCentered(context, "§b" + percent, width / 2, barY + 20, 0x00FFFF);

        // The byte line is shown only when the total size is known.
        if (currentTotal > 0) {
            String size = formatSize(currentDownloaded) + " / " + formatSize(currentTotal);
            drawCentered(context, "§7" + size, width / 2, barY + 35, 0xAAAAAA);
        }

        int logY = height / 2 + 70;
        for (String log : logs) {
            drawCentered(context, "§7" + log, width / 2, logY, 0x888888);
            logY += 12;
        }

        if (showCountdown && countdown > 0) {
            // Rounds ticks up to whole seconds: 21 ticks show 2, and 20 show 1.
            int secs = (countdown + 19) / 20;
            drawCentered(context, "§c" + countdownMessage + " через §e" + secs + "§c сек", width / 2, height - 60, 0xFF5555);
        }

    }

    private String formatSize(long bytes) {
        // Uses binary units: 1536 bytes prints 1.5 KB, and anything under 1024 prints plain bytes.
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.1f KB", bytes / 1024.0);
        return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
    }

    private void drawCentered(class_332 ctx, String text, int x, int y, int color) {
        class_2561 t = class_2561.method_43470(text);
        // Centers by the measured text width, halved with integer division.
        int w = this.field_22793.method_27525(t);
        ctx.method_27535(this.field_22793, t, x - w / 2, y, color);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
