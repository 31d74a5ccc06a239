/*
 * Polls the system media player on one background thread, picks a session, and publishes its
 * title, artist, position, duration, play state and cover art into static fields. The fields are
 * written by runnables posted through class_310.method_1551().execute, which also owns the cover
 * texture. render draws a fixed-size panel from those fields and stores its size in width and
 * height. handleClick rebuilds the same layout from the stored width and maps a click to previous,
 * play/pause or next on the active session. init starts the first poll, and tick must then be
 * called repeatedly to keep the data current.
 */
package r.nexis.ui.overlay;

import dev.redstones.mediaplayerinfo.IMediaSession;
import dev.redstones.mediaplayerinfo.MediaInfo;
import dev.redstones.mediaplayerinfo.MediaPlayerInfo;
import dev.redstones.mediaplayerinfo.MediaPlayerInfoKt;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class MediaPlayerRenderer {
    private static final Logger LOGGER = LogManager.getLogger(MediaPlayerRenderer.class);

    // Icons stored in AsyncIcons font
    private static final String PREV_ICON = "P";
    private static final String NEXT_ICON = "O";
    private static final String PLAY_ICON = "R";
    private static final String PAUSE_ICON = "Q";

    private static String trackName = null;
    private static String artistsText = null;
    private static float progress = 0.0f;
    private static long currentTime = 0;
    /**
     * Kept at least 1, because tick substitutes 1 for a non-positive duration and clearData resets
     * it to 1, so the progress division never divides by zero.
     */
    private static long totalTime = 1;

    private static byte[] coverImageData = null;

    /**
     * A missing or placeholder title, an empty session list or a failed poll only clears the data
     * once this long has passed since the last good update. For example, with the last update at
     * t, a gap seen at t+1000 keeps the old track, while one at t+1300 clears it.
     */
    private static final long CLEAR_GRACE_MS = 1200L;
    /**
     * Volatile because the poll thread reads it while the posted update runnable writes it.
     */
    private static volatile long lastValidInfoMs = 0L;

    private static IMediaSession activeSession = null;
    /**
     * Single thread, so the startup task and every poll run one after another and never overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static boolean isPlaying = false;
    /**
     * True while a poll is queued or running; tick sets it with compareAndSet and the poll's
     * finally block releases it, so at most one poll is pending at a time.
     */
    private static final AtomicBoolean polling = new AtomicBoolean(false);
    private static volatile long lastPollMs = 0L;

    // Cover texture
    private static final class_2960 coverTextureLocation = class_2960.method_60655("cascadevisual", "music_cover");
    /**
     * Owns the currently registered cover texture. null means nothing is registered under
     * coverTextureLocation.
     */
    private static class_1043 coverTexture = null;
    /**
     * Arrays.hashCode of the PNG bytes behind coverTexture. 0 means no cover, and it lets an
     * unchanged cover skip re-uploading.
     */
    private static int coverHash = 0;

    /**
     * The initial values are replaced on every render with the fixed 130 by 45 layout; handleClick
     * reads width back from here.
     */
    public static float width = 220, height = 30;
    private static boolean hudEnabled;

    public static boolean isHudEnabled() { return hudEnabled; }
    public static void setHudEnabled(boolean enabled) { hudEnabled = enabled; }
    public static void toggleHud() { hudEnabled = !hudEnabled; }
    // --- Accessors ---
    public static String getTrackName() { return trackName; }
    public static String getArtistsText() { return artistsText; }
    public static boolean isPlaying() { return isPlaying; }
    /**
     * Returns the location only while a texture is actually registered, so callers can test for
     * null instead of drawing an empty texture.
     */
    public static class_2960 getCoverTextureLocation() { return coverTexture != null ? coverTextureLocation : null; }
    public static IMediaSession getSession() { return activeSession; }
    /**
     * Creates the MediaPlayerInfo instance if there is none, waits 2 seconds, then calls tick.
     * Because tick enqueues onto the same single-thread executor, that first poll runs only after
     * this task returns.
     */
    public static void init(){
        LOGGER.info("[MediaPlayer] init()");
        executor.submit(() -> {
            try {
                if (MediaPlayerInfo.getInstance() == null) {
                    MediaPlayerInfoKt.getSystemMediaPlayerInfo();
                }
                Thread.sleep(2000);
                tick();
            } catch (Throwable e) {
                LOGGER.error("[MediaPlayer] Failed to initialize MediaPlayerInfo", e);
            }
        });
    }
    public static float getProgress() { return progress; }
    public static long getCurrentTime() { return currentTime; }
    public static long getTotalTime() { return totalTime; }

    // Public wrapper around formatTime
    public static String formatTimePublic(long time) { return formatTime(time); }

    public static void tick(){
        long now = System.currentTimeMillis();
        // Throttle: calls made every 16 ms pass only once 200 ms have elapsed, so roughly every
        // thirteenth call starts a poll.
        if (now - lastPollMs < 200L) return;
        // Updated before the in-flight check, so a call rejected because a poll is still running
        // also restarts the 200 ms window.
        lastPollMs = now;
        if (!polling.compareAndSet(false, true)) return;
        executor.execute(() -> {
            try {
                if (MediaPlayerInfo.getInstance() == null) {
                    try { MediaPlayerInfoKt.getSystemMediaPlayerInfo(); } catch (Throwable t) { LOGGER.debug("[MediaPlayer] MediaPlayerInfo.Instance is null and init failed", t); }
                }
                // If creating the instance failed, the poll ends here, and the finally block still
                // releases the polling flag.
                if (MediaPlayerInfo.getInstance() == null) return;
                // A session that is playing wins over paused ones, and sessions without media info
                // rank lowest. Any exception during the poll falls to the outer catch, which clears
                // only after the grace period.
                IMediaSession session = MediaPlayerInfo.getInstance().getMediaSessions().stream()
                        .max(Comparator.comparingInt(s -> s.getMedia() == null ? 0 : (s.getMedia().getPlaying() ? 2 : 1)))
                        .orElse(null);

                if (session != null) {
                    MediaInfo info = session.getMedia();
                    String title = info != null ? info.getTitle() : null;
                    // Placeholder titles are treated the same as a missing title, so the panel
                    // never shows them as a track.
                    if (title == null || title.isEmpty() || isPlaceholderTitle(title)) {
                        // Inside the grace window the previous track stays on screen unchanged.
                        if (System.currentTimeMillis() - lastValidInfoMs <= CLEAR_GRACE_MS) return;
                        class_310.method_1551().execute(clearData());
                        return;
                    }
                    String newTrackName = title;
                    // An empty or null artist becomes the fixed text "unknown artist".
                    String newArtistsText = info.getArtist() != null && !info.getArtist().isEmpty() ?
                        info.getArtist() : "unknown artist";
                    long newCurrentTime = Math.max(0, info.getPosition());
                    // A duration of 0 becomes 1, so a position of 5000 then yields a progress of
                    // 5000. render caps the bar with Math.min, and the clamped position keeps
                    // progress from going negative.
                    long newTotalTime = info.getDuration() > 0 ? info.getDuration() : 1L;
                    boolean newPlaying = info.getPlaying();
                    byte[] newCover = info.getArtworkPng();

                    int newCoverHash = 0;
                    class_1011 decodedImage = null;
                    // Decoding happens on the poll thread, so the posted runnable only has to
                    // register the texture. A decode failure resets the hash to 0 and is later
                    // handled like a missing cover.
                    if (newCover != null && newCover.length > 0) {
                        try {
                            newCoverHash = Arrays.hashCode(newCover);
                            decodedImage = class_1011.method_4309(new ByteArrayInputStream(newCover));
                        } catch (Exception e) {
                            decodedImage = null;
                            newCoverHash = 0;
                        }
                    }

                    final class_1011 finalDecodedImage = decodedImage;
                    final int finalCoverHash = newCoverHash;

                    // Every shared field is assigned together inside this one posted runnable
                    // rather than from the poll thread, so render and handleClick never see a
                    // half-updated set.
                    class_310.method_1551().execute(() -> {
                        activeSession = session;
                        trackName = newTrackName;
                        artistsText = newArtistsText;
                        totalTime = newTotalTime;
                        coverImageData = newCover;
                        currentTime = newCurrentTime;
                        // Example: a position of 90000 and a duration of 180000 give a progress of
                        // 0.5.
                        progress = (float) newCurrentTime / newTotalTime;
                        isPlaying = newPlaying;
                        lastValidInfoMs = System.currentTimeMillis();

                        // There are three cover cases: no bytes clears the texture; decoded bytes
                        // with a new hash replace it; bytes that failed to decode also clear it.
                        if (newCover == null || newCover.length == 0) {
                            clearCoverTexture();
                            coverHash = 0;
                        } else if (finalDecodedImage != null) {
                            // If the hash matches the uploaded cover, the new image was not handed
                            // to any texture, so it is closed here to free its native memory.
                            if (finalCoverHash != coverHash) {
                                updateCoverTexture(finalDecodedImage);
                                coverHash = finalCoverHash;
                            } else {
                                try { finalDecodedImage.close(); } catch (Exception ignored) {}
                            }
                        } else {
                            clearCoverTexture();
                            coverHash = 0;
                        }
                    });
                } else {
                    // With no session at all, the same grace rule applies before clearing.
                    if (System.currentTimeMillis() - lastValidInfoMs <= CLEAR_GRACE_MS) return;
                    class_310.method_1551().execute(clearData());
                }
             } catch (Throwable e) {
                 // Any failure during the poll, including in the session provider, clears only
                 // after the grace window, so a single bad poll does not hide the panel.
                 if (System.currentTimeMillis() - lastValidInfoMs <= CLEAR_GRACE_MS) return;
                 class_310.method_1551().execute(clearData());
             } finally {
                 // Runs on every path, including the early returns, so later ticks can start a new
                 // poll.
                 polling.set(false);
             }
        });
    }

    /**
     * Examples: "???", a blank string and "Switching..." all count as placeholders. Matching is
     * done on trimmed, lower-cased text, against the English prefix and its Russian counterpart.
     */
    private static boolean isPlaceholderTitle(String title) {
        if (title == null) return true;
        String t = title.trim();
        if (t.isEmpty()) return true;
        boolean onlyQ = true;
        for (int i = 0; i < t.length(); i++) { if (t.charAt(i) != '?') { onlyQ = false; break; } }
        if (onlyQ) return true;
        String lower = t.toLowerCase();
        return lower.equals("переключение") || lower.startsWith("переключение") || lower.equals("switching") || lower.startsWith("switching");
    }

    /**
     * Returned as a Runnable so callers can post it rather than clear on their own thread. It
     * leaves isPlaying and activeSession untouched, but render and handleClick both stop early
     * once trackName is null.
     */
    public static Runnable clearData() {
        return () -> {
            trackName = null;
            artistsText = null;
            progress = 0;
            currentTime = 0;
            totalTime = 1;
            clearCoverTexture();
        };
    }

    /**
     * Unregisters the location first, then closes the owned texture. If anything throws, the
     * reference is still dropped, and coverHash always ends at 0.
     */
    private static void clearCoverTexture() {
        try {
            class_1060 tm = class_310.method_1551().method_1531();
            tm.method_4615(coverTextureLocation);
            if (coverTexture != null) {
                coverTexture.close();
                coverTexture = null;
            }
        } catch (Exception ignored) {
            coverTexture = null;
        }
        coverHash = 0;
    }

    /**
     * The new texture takes the decoded image after the old one is unregistered and closed, so
     * only one cover is ever registered. On failure the state is cleared and the image is closed,
     * so it is never leaked.
     */
    private static void updateCoverTexture(class_1011 nativeImage) {
        try {
            if (nativeImage == null) return;
            class_1060 tm = class_310.method_1551().method_1531();
            tm.method_4615(coverTextureLocation);
            if (coverTexture != null) { coverTexture.close(); coverTexture = null; }
            coverTexture = new class_1043(nativeImage);
            tm.method_4616(coverTextureLocation, coverTexture);
        } catch (Exception e) {
            clearCoverTexture();
            try { nativeImage.close(); } catch (Exception ignored) {}
        }
    }

    private static String formatTime(long time) {
        if (time < 0) time = 0;
        // Values of 100000 and above are read as milliseconds, smaller ones as seconds. For
        // example, 185000 becomes 185 s and prints "3:05", while 90 prints "1:30".
        long totalSeconds = time >= 100000 ? time / 1000 : time;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops one character at a time from the
     * end and appends "...", remeasuring each candidate until one fits. It returns "" when even
     * "..." alone or a single character plus "..." is too wide.
     */
    private static String ellipsizeToWidth(String text, MsdfFont font, float size, float maxWidth) {
        if (text == null) return "";
        if (maxWidth <= 0) return "";
        float full = font.getWidth(text, size);
        if (full <= maxWidth) return text;
        String ellipsis = "...";
        float ellW = font.getWidth(ellipsis, size);
        if (ellW >= maxWidth) return "";
        // Starts at length minus 1, so at least one character is always removed before the
        // ellipsis is added.
        int end = Math.max(0, text.length() - 1);
        while (end > 0) {
            String sub = text.substring(0, end) + ellipsis;
            if (font.getWidth(sub, size) <= maxWidth) return sub;
            end--;
        }
        return "";
    }

    /**
     * Does nothing until a poll has published a title. All geometry is fixed: a 130 by 45 panel
     * with a 37-pixel square cover inset by 4.
     */
    public static void render(EventRender.Screen event, float x, float y) {
        if (trackName == null || trackName.isEmpty()) return; // hide if no track

        float maxWidth = 130.0f;
        float height = 45.0f;
        float coverSize = height - 8.0f;
        float radius = 6.0f;

        MsdfFont sf = Fonts.SfProRegular.get();
        MsdfFont icons = Fonts.AsyncIcons.get();

        float titleSize = 8.5f;
        float artistSize = 7.0f;
        float timeSize = 7.5f;
        float iconSize = 10.0f;

        float coverX = x + 4.0f;
        float coverY = y + 4.0f;
        float textX = coverX + coverSize + 4.0f;

        // The text budget is 130 - 45 - 20 = 65, because textX sits 4 + 37 + 4 = 45 pixels right
        // of x.
        String title = ellipsizeToWidth(trackName, sf, titleSize, maxWidth - (textX - x) - 20);
        String artist = artistsText != null ? ellipsizeToWidth(artistsText, sf, artistSize, maxWidth - (textX - x) - 20) : "";
        String currentTimeStr = formatTime(currentTime);
        String totalTimeStr = formatTime(totalTime);

        float totalTimeW = sf.getWidth(totalTimeStr, timeSize);
        float prevW = icons.getWidth(PREV_ICON, iconSize);
        float playW = icons.getWidth(isPlaying ? PAUSE_ICON : PLAY_ICON, iconSize);
        float nextW = icons.getWidth(NEXT_ICON, iconSize);
        float actualWidth = maxWidth;
        width = actualWidth;

                LiquidGlass.panel(event.getContext().method_51448().method_23760().method_23761(), x, y, actualWidth, height, new QuadRadiusState(radius),1.0F);

        // When a texture is registered but the lookup returns no GL id, nothing is drawn in the
        // cover slot, not even the grey placeholder.
        if (coverTexture != null) {
            class_1060 tm = class_310.method_1551().method_1531();
            class_1044 tex = tm.method_4619(coverTextureLocation);
            int glId = tex != null ? tex.method_4624() : 0;
            if (glId != 0) {
                Builder.texture()
                        .size(new SizeState(coverSize, coverSize))
                        .radius(new QuadRadiusState(4.0f))
                        .texture(1, 1, 1, 1, tex)
                        .color(new QuadColorState(new Color(255, 255, 255)))
                        .build()
                        .render(coverX, coverY);
            }
        } else {
            Builder.rectangle()
                    .size(new SizeState(coverSize, coverSize))
                    .radius(new QuadRadiusState(4.0f))
                    .color(new QuadColorState(new Color(50, 50, 50, 140)))
                    .build()
                    .render(coverX, coverY);
        }

        Builder.text()
                .font(sf)
                .text(title)
                .size(titleSize)
                .color(ColorUtils.rgba(255, 255, 255, 255))
                .build()
                .render(textX, y + 4.0f);

        // Example: a theme colour of 0xFF3080C0 gives r = 0x30, g = 0x80 and b = 0xC0.
        int rFirst = (Interface.firstColor.getInt() >> 16) & 0xFF;
        int gFirst = (Interface.firstColor.getInt() >> 8) & 0xFF;
        int bFirst = (Interface.firstColor.getInt()) & 0xFF;

        // Draws the same glyph as PLAY_ICON in the panel's top-right corner, using the theme
        // colour at both gradient ends.
        Builder.text()
                .font(Fonts.AsyncIcons.get())
                .text("R")
                .size(10.45F)
                .gradient(ColorUtils.rgba(rFirst, gFirst, bFirst, 255), ColorUtils.rgba(rFirst, gFirst, bFirst, 255))
                .build()
                .render(x + width - 15, y + 4);

        if (!artist.isEmpty()) {
            Builder.text()
                    .font(sf)
                    .text(artist)
                    .size(artistSize)
                    .color(ColorUtils.rgba(200, 200, 200, 255))
                    .build()
                    .render(textX, y + 14.0f);
        }

        // With the 45-pixel height, the bar sits at y + 35, and the time labels and controls sit
        // 11 pixels above it.
        float progressBarY = y + height - 10.0f;
        float progressBarLeft = textX - 1;
        // The right end is measured from the total-time label's width, so a longer label shortens
        // the bar.
        float progressBarRight = x + actualWidth - totalTimeW + 10;
        float progressBarWidth = progressBarRight - progressBarLeft;

        int themeColor = Interface.firstColor.getInt();
        int playR = ColorUtils.red(themeColor);
        int playG = ColorUtils.green(themeColor);
        int playB = ColorUtils.blue(themeColor);

        Builder.rectangle()
                .size(new SizeState(progressBarWidth, 4.0f))
                .radius(new QuadRadiusState(1.0f))
                .color(new QuadColorState(new Color(playR, playG, playB, 70)))
                .build()
                .render(progressBarLeft, progressBarY);
        // The cap covers progress above 1, which happens when the duration fell back to 1.
        float filledWidth = progressBarWidth * Math.min(1.0f, progress);
        if (filledWidth > 0.0f) {
            Builder.rectangle()
                    .size(new SizeState(filledWidth, 4.0f))
                    .radius(new QuadRadiusState(1.0f))
                    .color(new QuadColorState(new Color(playR, playG, playB, 255)))
                    .build()
                    .render(progressBarLeft, progressBarY);
        }

        Builder.text().font(sf).text(currentTimeStr).size(timeSize).color(ColorUtils.rgba(180, 180, 180, 255)).build().render(textX, progressBarY - 11.0f);
        Builder.text().font(sf).text(totalTimeStr).size(timeSize).color(ColorUtils.rgba(180, 180, 180, 255)).build().render(x + actualWidth - totalTimeW - 6.0f, progressBarY - 11.0f);

        float controlsY = progressBarY - 11.0f;
        // The control row is centred between the text column and the left edge of the total-time
        // label, then shifted 8 pixels left.
        float controlsStartX = ((textX + (x + actualWidth - totalTimeW - 6.0f)) / 2f) - 8f;
        float prevX = controlsStartX;
        float playX = prevX + prevW + 2.0f;
        float nextX = playX + playW + 2.0f;

        Builder.text().font(icons).text(PREV_ICON).size(iconSize).color(ColorUtils.rgba(180, 180, 180, 255)).build().render(prevX, controlsY);
        Builder.text().font(icons).text(isPlaying ? PAUSE_ICON : PLAY_ICON).size(iconSize).color(ColorUtils.rgba(playR, playG, playB, 255)).build().render(playX, controlsY);
        Builder.text().font(icons).text(NEXT_ICON).size(iconSize).color(ColorUtils.rgba(180, 180, 180, 255)).build().render(nextX, controlsY);

        MediaPlayerRenderer.width = actualWidth;
        MediaPlayerRenderer.height = height;
    }

    /**
     * Recomputes the control layout using the width stored by the last render and the current
     * isPlaying glyph. It returns true only when a session command was issued.
     */
    public static boolean handleClick(float mouseX, float mouseY, float x, float y, float w, float h) {
        if (trackName == null || trackName.isEmpty()) return false;
        // Clicks outside the rectangle the caller passes in are rejected before any layout work is
        // done.
        if (mouseX < x || mouseX > x + w || mouseY < y || mouseY > y + h) return false;

        float actualWidth = MediaPlayerRenderer.width;
        float height = 45.0f;
        float coverSize = height - 8.0f;
        float textX = x + 4.0f + coverSize + 4.0f;
        float totalTimeW = Fonts.SfProRegular.get().getWidth(formatTime(totalTime), 7.5f);
        float iconSize = 10.0f;
        MsdfFont icons = Fonts.AsyncIcons.get();
        float prevW = icons.getWidth(PREV_ICON, iconSize);
        float playW = icons.getWidth(isPlaying ? PAUSE_ICON : PLAY_ICON, iconSize);
        float nextW = icons.getWidth(NEXT_ICON, iconSize);

        float progressBarY = y + height - 10.0f;
        float controlsY = progressBarY - 11.0f;
        float progressBarRight = x + actualWidth - totalTimeW - 15f;

        float controlsStartX = ((textX + progressBarRight) / 2f) - 8f;
        float prevX = controlsStartX;
        float playX = prevX + prevW + 2.0f;
        float nextX = playX + playW + 2.0f;

        // Only clicks within 5 pixels above or below the icon row can hit a control.
        float iconTop = controlsY - 5.0f;
        float iconBottom = controlsY + iconSize + 5.0f;
        if (mouseY < iconTop || mouseY > iconBottom) return false;

        try {
            IMediaSession session = activeSession;
            if (session == null) return false;

            // Each icon's hit band extends 4 pixels on either side. Previous is tested first, then
            // play, then next, so where bands overlap the earlier icon wins.
            float tolerance = 4.0f;

            if (mouseX >= (prevX - tolerance) && mouseX <= (prevX + prevW + tolerance)) {
                session.previous();
                return true;
            }

            if (mouseX >= (playX - tolerance) && mouseX <= (playX + playW + tolerance)) {
                // If playPause throws, the code falls back to pause or play, chosen from the last
                // polled isPlaying value.
                try {
                    session.playPause();
                    return true;
                } catch (Throwable t) {
                    if (isPlaying) {
                        session.pause();
                        return true;
                    } else {
                        session.play();
                        return true;
                    }
                }
            }

            if (mouseX >= (nextX - tolerance) && mouseX <= (nextX + nextW + tolerance)) {
                session.next();
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
}
