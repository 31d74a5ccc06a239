package r.nexis.utils.mods;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_310;

import r.nexis.ui.screen.custom.AutoModLoadingScreen;

public class AutoModDownloader {

    public static void add(ModEntry mod) {
        if (!mods.contains(mod)) {
            mods.add(mod);
        }
    }

    private static final List<ModEntry> mods = new ArrayList<>();
    private static AutoModLoadingScreen screen;
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final AtomicBoolean downloading = new AtomicBoolean(false);
    private static final Random random = new Random();

    private static final String[] USER_AGENTS = {
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36",
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:131.0) Gecko/20100101 Firefox/131.0"
    };

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static List<ModEntry> getMods() {
        return new ArrayList<>(mods);
    }

    public static void init(AutoModLoadingScreen loadingScreen) {
        if (initialized.getAndSet(true) || downloading.get()) return;
        screen = loadingScreen;
        downloading.set(true);
        CompletableFuture.runAsync(() -> {
            try {
                checkAndDownloadAll();
            } catch (Exception e) {
                log("Ошибка: " + e.getMessage());
                e.printStackTrace();
            } finally {
                downloading.set(false);
            }
        });
    }

    private static boolean anyNewModsDownloaded = false;

    private static void checkAndDownloadAll() {
        Path modsDir = Paths.get("mods");
        try {
            Files.createDirectories(modsDir);
        } catch (IOException ignored) {}

        anyNewModsDownloaded = false;

        int total = mods.size();
        int completed = 0;

        log("Проверка " + total + " модов...");

        for (ModEntry mod : mods) {
            Path modPath = modsDir.resolve(mod.jarName);

            if (Files.exists(modPath)) {
                log("Уже установлен: " + mod.jarName);
                completed++;
                int finalCompleted = completed;
                String finalModName = mod.jarName;
                updateProgress(finalCompleted, total, finalModName, 0, 0);
                continue;
            }

            log("Скачивание: " + mod.jarName);
            try {
                String finalModName = mod.jarName;
                int finalCompleted = completed;
                downloadFile(mod.downloadUrl, modPath, (downloaded, totalSize) -> {
                    updateProgress(finalCompleted, total, finalModName, downloaded, totalSize);
                });
                log("Скачан: " + mod.jarName);
                anyNewModsDownloaded = true;
                completed++;

                int finalCompletedAfter = completed;
                String finalModNameAfter = mod.jarName;

                updateProgress(finalCompletedAfter, total, finalModNameAfter, -1, -1);
            } catch (IOException e) {
                log("Ошибка скачивания: " + mod.jarName);
                e.printStackTrace();
            }
        }

        log("Все моды обработаны.");

        if (anyNewModsDownloaded) {
            runOnClient(() -> screen.startCountdown(10, "Запустите чит ещё раз"));
        } else {
            runOnClient(() -> screen.startCountdown(3, "Моды уже установлены"));
        }
    }

    private static void downloadFile(String urlStr, Path outputPath, ProgressCallback callback) throws IOException {
        // The entry's own URL, or its path on the host -Dcascadevisual.modsHost (as http://host:port) when set.
        String host = System.getProperty("cascadevisual.modsHost");
        URL url = host == null || host.isBlank() ? new URL(urlStr) : new URL(host + new URL(urlStr).getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("User-Agent", USER_AGENTS[random.nextInt(USER_AGENTS.length)]);

        long totalSize = conn.getContentLengthLong();
        try (InputStream in = conn.getInputStream();
             OutputStream out = Files.newOutputStream(outputPath)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            long downloaded = 0;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                downloaded += bytesRead;
                if (callback != null) {
                    callback.onProgress(downloaded, totalSize);
                }
            }
        } catch (IOException e) {
            try {
                Files.deleteIfExists(outputPath);
            } catch (IOException ignored) {}
            throw e;
        }
    }

    private static void updateProgress(int completed, int total, String currentMod, long downloaded, long totalSize) {
        float overall = (float) completed / total;
        if (downloaded > 0 && totalSize > 0) {
            float modProgress = (float) downloaded / totalSize;
            overall += modProgress / total;
        }
        float progress = Math.min(1.0f, overall);

        String status = "Скачивание: " + currentMod;
        if (downloaded > 0 && totalSize > 0) {
            double percent = downloaded * 100.0 / totalSize;
            String sizeStr = formatSize(downloaded) + " / " + formatSize(totalSize);
            status += " [" + sizeStr + " — " + String.format("%.1f", percent) + "%]";
        }
        else if (downloaded == -1) {
            status = "Завершено: " + currentMod;
        }

        String finalStatus = status;
        runOnClient(() -> {
            if (screen != null) {
                screen.setProgress(progress);
                screen.setStatus(finalStatus);
                if (downloaded >= 0 && totalSize > 0) {
                    screen.updateCurrentMod(currentMod, downloaded, totalSize);
                } else {
                    screen.updateCurrentMod(currentMod, 0L, 0L);
                }
            }
        });
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.1f KB", bytes / 1024.0);
        return String.format("%.1f MB", bytes / (1024.0 * 1024));
    }

    private static void log(String message) {
        System.out.println("[AutoMod] " + message);
        String finalMessage = message;
        runOnClient(() -> {
            if (screen != null) {
                screen.addLog(finalMessage);
            }
        });
    }

    private static void runOnClient(Runnable task) {
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            mc.execute(task);
        }
    }

    @FunctionalInterface
    public interface ProgressCallback {
        void onProgress(long downloaded, long totalSize);
    }
}
