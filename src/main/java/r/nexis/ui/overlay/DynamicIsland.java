/*
 * Draws a two-pill status bar at a given screen position every frame, and answers mouse queries
 * against the rectangle it last drew. The left pill shows ping bars and a joined time/FPS/CPU
 * string. The right pill shows either a media card or a label (PvP notice, group timer, event text
 * or default text) followed by a PvP countdown, an expiring-effect icon or a two-colour orb. All
 * state is static: render must run each frame before handleClick, isMouseOverIsland or
 * isDragLocked, since those read the lastHud*, lastMusicPill* and toggle* values render leaves
 * behind. A click on the media card sets extendedTarget, and render eases extendingAnim toward it
 * to grow the card into a player.
 */
package r.nexis.ui.overlay;

import net.minecraft.class_310;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.notifications.Notifications;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class DynamicIsland {
    /**
     * Global fade-in factor that render eases toward 1 and multiplies into nearly every alpha it
     * draws with; nothing in this class lowers it again.
     */
    private static float alpha = 0f;
    private static final float ALPHA_SPEED = 0.1f;

    /**
     * Fixed time origin captured at class load, so the marquee scroll offset depends only on
     * elapsed time and stays continuous across frames.
     */
    private static final long MARQUEE_START_NS = System.nanoTime();
    /**
     * Boss-bar text pushed in through setBossInfo; render clears it again once no update has
     * arrived for 500 ms.
     */
    private static String bossLabel = "";
    private static String bossNumbers = "";
    /**
     * Wall-clock time of the last setBossInfo call; 0 means never set, which turns off the
     * staleness check in render.
     */
    private static long lastBossUpdateMs = 0L;
    /**
     * Public size of the whole bar, written by render each frame: left pill + gap + right pill
     * wide, and frame height tall.
     */
    public static float width = 160f;
    public static float height = 20f;
    /**
     * Hit box of the small toggle glyph in the expanded player. It is written only on frames where
     * the controls are drawn and is kept unchanged otherwise; handleClick tests it only when
     * toggleW and toggleH are positive.
     */
    public static float toggleX = 0;
    public static float toggleY = 0;
    public static float toggleW = 0;
    public static float toggleH = 0;
    /**
     * Drives the small pill under the island that shows the boss line; its timer is reset whenever
     * the boss text changes or is cleared.
     */
    private static final Animation bossNumbersAnimation = new Animation(220, 1f, true, Easing.BOTH_SINE);
    private static final Animation islandAnimation = new Animation(260, 1f, true, Easing.BOTH_SINE);
    private static final java.time.format.DateTimeFormatter TIME_FMT = java.time.format.DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Matches each run of decimal digits; the PvP scan keeps the last match in a boss-bar name.
     */
    private static final java.util.regex.Pattern NUMBER_PATTERN = java.util.regex.Pattern.compile("\\d+");

    /**
     * Current and previous PvP seconds; -1 means no countdown is showing.
     */
    private static int pvpSeconds = -1;
    private static int pvpPrevSeconds = -1;
    /**
     * Text forms of the current and previous seconds, compared character by character to pick
     * which digit slots animate.
     */
    private static String pvpText = "";
    private static String pvpPrevText = "";
    /**
     * Time the PvP countdown was last seen, used for a 500 ms grace period so a boss bar that
     * flickers for a frame doesn't hide the timer.
     */
    private static long lastPvpUpdateMs = 0L;
    /**
     * One roll animation per digit slot (tens, ones); a slot's timer is reset only when its
     * character changes.
     */
    private static final Animation[] pvpDigitAnimations = new Animation[]{
            new Animation(220, 1f, true, Easing.BOTH_SINE),
            new Animation(220, 1f, true, Easing.BOTH_SINE)
    };

    private static final Animation[] waveAnims = new Animation[4];
    /**
     * Smoothed bar heights and their random targets for updateMusicWave; both arrays are
     * reallocated together whenever the bar count changes.
     */
    private static float[] waveHeights = null;
    private static float[] waveTargets = null;
    private static long lastWaveUpdate = 0;

    /**
     * Whether the media card should be expanded; set by a click inside the closed island, and
     * cleared by clicks elsewhere, by leaving the class_408 screen, or when music goes away.
     */
    private static boolean extendedTarget = false;
    /**
     * Eases from 0 (collapsed card) to 1 (full player); its value scales the card size, corner
     * radius, art size and the fade-in of the details and controls.
     */
    private static final Animation extendingAnim = new Animation(240, 1f, false, Easing.IOS_SMOOTH);

    private static boolean showLyrics = false;
    private static int lyricsOffset = 0;

    /**
     * Size the media pill grows to at full extension; the collapsed size is interpolated toward
     * these.
     */
    private static float extendedWidth = 164f;
    private static float extendedHeight = 80f;

    /**
     * Upper bound for the collapsed media pill width, whose lower bound is 112 in render.
     */
    private static float musicMaxWidth = 132f;

    /**
     * Rectangle of the last rendered bar in unscaled HUD coordinates, read by the hit tests so
     * they match what was drawn.
     */
    private static float lastHudX = 0f;
    private static float lastHudY = 0f;
    private static float lastHudW = 0f;
    private static float lastHudH = 0f;
    private static boolean lastHasMusic = false;

    /**
     * Guards the one-time forcing of showTime and showPing on; it is set even when that attempt
     * throws, so it is tried only once.
     */
    private static boolean defaultsApplied = false;

    /**
     * How long a vanished media session still counts as present, so the card doesn't flicker
     * closed between track changes.
     */
    private static final long MUSIC_GRACE_MS = 1200L;
    private static long lastMusicSeenMs = 0L;
    private static String lastMediaTitle = "";
    private static String lastMediaArtist = "";

    /**
     * Position and size of the right pill while it held music, zeroed otherwise; handleClick falls
     * back to the whole bar when the x or width is 0.
     */
    private static float lastMusicPillX = 0f;
    private static float lastMusicPillW = 0f;
    private static float lastMusicPillH = 0f;

    /**
     * Screen state of the previous frame, so the island collapses exactly once on the frame the
     * class_408 screen closes.
     */
    private static boolean wasInChat = false;

    /**
     * Temporary event text shown in the right pill; it holds for 4000 ms from eventDelaySetMs,
     * then fades out over 900 ms and clears itself.
     */
    private static String eventDelayString = "";

    private static long eventDelaySetMs = 0L;

    /**
     * Null is treated as empty. An empty value clears the timestamp. A non-empty value restarts
     * the 4 s hold only if the text changed, was previously empty, or had no timestamp, so calling
     * again every frame with the same text doesn't keep it on screen forever.
     */
    public static void setEventDelayString(String value) {
        String prev = eventDelayString == null ? "" : eventDelayString;
        String next = value == null ? "" : value;
        boolean wasEmpty = prev.isEmpty();
        boolean isEmpty = next.isEmpty();

        boolean changed = !prev.equals(next);
        eventDelayString = next;

        if (isEmpty) {
            eventDelaySetMs = 0L;
        } else if (changed || wasEmpty || eventDelaySetMs == 0L) {

            eventDelaySetMs = System.currentTimeMillis();
        }
    }

    /**
     * Null parts become empty. The boss pill animation restarts only when the label or numbers
     * actually change, but the update time is refreshed on every call; render drops the text once
     * calls stop for more than 500 ms.
     */
    public static void setBossInfo(String label, String numbers) {
        String nextLabel = label == null ? "" : label;
        String nextNumbers = numbers == null ? "" : numbers;
        if (!nextLabel.equals(bossLabel) || !nextNumbers.equals(bossNumbers)) {
            bossLabel = nextLabel;
            bossNumbers = nextNumbers;
            bossNumbersAnimation.timer.reset();
        } else {
            bossLabel = nextLabel;
            bossNumbers = nextNumbers;
        }
        lastBossUpdateMs = System.currentTimeMillis();
    }

    /**
     * Keeps the current label and replaces only the numbers, going through the same change
     * detection as setBossInfo.
     */
    public static void setBossNumbers(String numbers) {
        setBossInfo(bossLabel, numbers);
    }

    /**
     * Builds and draws the whole bar at (mouseX, mouseY), which serve as the top-left corner here,
     * not as a cursor. Each frame it gathers state (PvP timer, effects, boss text, event text,
     * media), sizes both pills, draws them, records the geometry for hit testing, and then places
     * notifications below. Only the collapsed layout branch is drawn: with t fixed at 0,
     * collapsedFade is 1 and expandedFade is 0.
     */
    public static void render(EventRender.Screen event, float mouseX, float mouseY, boolean leftClicked) {

        // Nothing is drawn or updated while method_53536 reports true.
        if (IMinecraft.mc.method_53526().method_53536()) return;

        // Leaving the class_408 screen collapses the media card, so an expansion doesn't stay open
        // after that screen closes.
        boolean inChat = class_310.method_1551().field_1755 instanceof net.minecraft.class_408;
        if (wasInChat && !inChat) {
            extendedTarget = false;
            showLyrics = false;
        }
        wasInChat = inChat;

        // Lets the media source refresh before the track name, times and cover are read below.
        MediaPlayerRenderer.tick();

        net.minecraft.class_332 context = event.getContext();
        context.method_51448().method_23760().method_23761();

        String style_name = Interface.elements.getByName("DynamicIsland").getByName("style").getString();
        // Both the "Dark" and "RAR" style names select the flat black background instead of the
        // blur and glass layers.
        boolean darkStyle = style_name != null && (style_name.equalsIgnoreCase("Dark") || style_name.equalsIgnoreCase("RAR"));

        int foundPvp = -1;
        try {
            if (IMinecraft.mc.field_1705 != null && IMinecraft.mc.field_1705.method_1740() != null) {
                // Scans every boss bar whose lower-cased name contains one of the listed keywords
                // and takes the last number in it, for example 15 from a name with "... 2 ... 15".
                // The first matching bar with a number ends the scan, and any exception leaves -1,
                // meaning no PvP timer.
                for (net.minecraft.class_1259 bossBar : IMinecraft.mc.field_1705.method_1740().field_2060.values()) {
                    String name = bossBar.method_5414() != null ? bossBar.method_5414().getString() : "";
                    String lower = name.toLowerCase();
                    if (lower.contains("pvp") || lower.contains("пвп") || lower.contains("режим боя") || lower.contains("бой")) {
                        String seconds = "";
                        java.util.regex.Matcher m = NUMBER_PATTERN.matcher(name);
                        while (m.find()) {
                            seconds = m.group();
                        }
                        if (!seconds.isEmpty()) {
                            try {
                                foundPvp = Integer.parseInt(seconds);
                                break;
                            } catch (Exception ignored) {
                                foundPvp = -1;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            foundPvp = -1;
        }

        boolean pvpActive = foundPvp >= 0;
        if (pvpActive) {
            // Caps the displayed countdown at 30 seconds.
            if (foundPvp > 30) foundPvp = 30;
            if (foundPvp < 0) foundPvp = 0;
            lastPvpUpdateMs = System.currentTimeMillis();
            // On a new value, the old value becomes the previous one (or the new one on first
            // sight, so nothing rolls in from -1). Both are padded to two characters, and only the
            // slots that differ restart their roll. For example, 12 to 11 compares "12" with "11"
            // and animates only the ones digit, while 10 to 9 compares "10" with " 9" and animates
            // both.
            if (pvpSeconds != foundPvp) {
                pvpPrevSeconds = (pvpSeconds < 0) ? foundPvp : pvpSeconds;
                pvpSeconds = foundPvp;

                pvpPrevText = pvpText;
                pvpText = String.valueOf(pvpSeconds);

                String prevPadded = pvpPrevText == null ? "" : pvpPrevText;
                String curPadded = pvpText == null ? "" : pvpText;
                while (prevPadded.length() < 2) prevPadded = " " + prevPadded;
                while (curPadded.length() < 2) curPadded = " " + curPadded;
                for (int i = 0; i < 2; i++) {
                    if (prevPadded.charAt(i) != curPadded.charAt(i)) {
                        pvpDigitAnimations[i].timer.reset();
                    }
                }
            }
        } else {

            // When the bar is missing, the timer stays visible for up to 500 ms after it was last
            // seen; after that all PvP state resets to "none".
            if (lastPvpUpdateMs != 0L && (System.currentTimeMillis() - lastPvpUpdateMs) <= 500L) {
                pvpActive = true;
            } else {
                pvpSeconds = -1;
                pvpPrevSeconds = -1;
                pvpText = "";
                pvpPrevText = "";
            }
        }

        // Eases alpha 10% of the remaining distance per frame: 0 becomes 0.1, then 0.19, then
        // 0.271, and so on toward 1.
        alpha += (1f - alpha) * ALPHA_SPEED;

        // Copies the player's effects into a fresh list, so sorting doesn't touch the source map;
        // errors simply leave the list empty.
        java.util.List<net.minecraft.class_1293> effects = new java.util.ArrayList<>();
        try {
            if (IMinecraft.mc.field_1724 != null) {
                effects.addAll(IMinecraft.mc.field_1724.method_6088().values());
            }
        } catch (Exception ignored) {
        }
        // Sorting by name string fixes the order, so among effects with equal remaining seconds
        // the expiring-effect search below always picks the same one.
        effects.sort(java.util.Comparator.comparing(e1 -> e1.method_5579().comp_349().method_5560().getString()));
        boolean hasEffects = !effects.isEmpty();

        // Clears boss text that has gone stale for more than 500 ms. The non-empty check makes the
        // animation reset only once, not on every later frame.
        if (lastBossUpdateMs != 0L && (System.currentTimeMillis() - lastBossUpdateMs) > 500L) {
            if ((bossNumbers != null && !bossNumbers.isEmpty()) || (bossLabel != null && !bossLabel.isEmpty())) {
                bossNumbers = "";
                bossLabel = "";
                bossNumbersAnimation.timer.reset();
            }
        }

        float x = mouseX;
        float y = mouseY;

        float hudScale = Interface.elements.getByName("DynamicIsland").getByName("scale").getFloat();
        // A zero or negative scale would break the scissor and hit-test maths, so it falls back to
        // 1.
        if (hudScale <= 0f) hudScale = 1f;

        MsdfFont font = Fonts.SfProRegular.get();

        // On the first render only, turns the time and ping options on; later user changes to them
        // are kept.
        if (!defaultsApplied) {
            try {
                var di = Interface.elements.getByName("DynamicIsland");
                if (di != null) {
                    di.getByName("showTime").setBoolean(true);
                    di.getByName("showPing").setBoolean(true);
                }
            } catch (Throwable ignored) {
            }
            defaultsApplied = true;
        }

        boolean showTime = Interface.elements.getByName("DynamicIsland").getByName("showTime").getBoolean();
        boolean showPing = Interface.elements.getByName("DynamicIsland").getByName("showPing").getBoolean();
        boolean showFPS = Interface.elements.getByName("DynamicIsland").getByName("showFPS").getBoolean();
        boolean showCPU = Interface.elements.getByName("DynamicIsland").getByName("showCPU").getBoolean();
        boolean showMusic = Interface.elements.getByName("DynamicIsland").getByName("showMusic").getBoolean();

        // Collects the enabled readouts in the order time, FPS, CPU, later joined with " / ", for
        // example "14:05 / 120 FPS / 24%".
        java.util.List<String> leftInfoValues = new java.util.ArrayList<>(4);
        if (showTime) {
            String timeStr = java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"));
            leftInfoValues.add(timeStr);
        }
        if (showFPS) {
            leftInfoValues.add(class_310.method_1551().method_47599() + " FPS");
        }
        if (showCPU) {

            // getSystemCpuLoad returns a 0–1 fraction or a negative value when unknown. For
            // example, 0.237 becomes 23.7, which rounds to 24 and shows "24%". Unknown values or a
            // missing com.sun bean show "--%".
            double load = -1.0;
            try {
                java.lang.management.OperatingSystemMXBean osb = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
                if (osb instanceof com.sun.management.OperatingSystemMXBean b) {
                    double v = b.getSystemCpuLoad();
                    if (v >= 0) load = v * 100.0;
                }
            } catch (Throwable ignored) {
            }
            int cpu = (load < 0) ? -1 : (int) Math.round(load);
            leftInfoValues.add(cpu < 0 ? "--%" : (cpu + "%"));
        }
        String leftInfoText = leftInfoValues.isEmpty() ? "" : String.join(" / ", leftInfoValues);
        float collapsedH = 20f;
        float radiusCollapsed = collapsedH / 2f;

        float leftInfoSize = 9.5f;
        // Negative ping is clamped to 0 before mapping, which getSignalBars shows as full bars.
        // 13.6 is the width drawSignalBars spans: 4 bars of 2.2 plus 3 gaps of 1.6.
        int pingBars = showPing ? getSignalBars(Math.max(0, getPing())) : 0;
        float pingBarsW = showPing ? 13.6f : 0f;
        float leftInfoTextW = leftInfoText.isEmpty() ? 0f : font.getWidth(leftInfoText, leftInfoSize);
        float leftInfoGap = (showPing && leftInfoTextW > 0f) ? 6f : 0f;
        // The 6 px gap is added only when both the bars and some text are present.
        float leftInfoW = pingBarsW + leftInfoGap + leftInfoTextW;

        String bossNumbersText = bossNumbers;
        String bossLabelText = bossLabel;
        // The group timer needs this exact label (ignoring case) and numbers that parse as an
        // integer; otherwise it turns off again. A value such as 125 later shows as "2:05".
        boolean groupActive = bossLabelText != null && bossLabelText.equalsIgnoreCase("До конца группы")
                && bossNumbersText != null && !bossNumbersText.isEmpty();
        int groupSeconds = -1;
        if (groupActive) {
            try {
                groupSeconds = Integer.parseInt(bossNumbersText.trim());
                if (groupSeconds < 0) groupSeconds = 0;
            } catch (Exception ignored) {
                groupSeconds = -1;
                groupActive = false;
            }
        }

        boolean shouldExpand = false;
        // shouldExpand is always false here, and t stays 0 for the fade maths below.
        islandAnimation.update(shouldExpand);
        float t = 0f;

        // Handles the event text's lifetime: 4000 ms at full strength, then IOS_SMOOTH easing over
        // 900 ms. At 4450 ms, p is 0.5. Once the fade drops to 0.001 or below, the stored text and
        // timestamp clear themselves. A text set without a timestamp starts its clock now.
        String eventText = eventDelayString;
        float eventFade = 1f;
        long nowMs = System.currentTimeMillis();
        if (eventText != null && !eventText.isEmpty()) {
            long setAt = eventDelaySetMs;
            if (setAt == 0L) {
                eventDelaySetMs = nowMs;
                setAt = nowMs;
            }
            long age = Math.max(0L, nowMs - setAt);
            long holdMs = 4000L;
            long fadeMs = 900L;
            if (age > holdMs) {
                float p = (age - holdMs) / (float) fadeMs;
                p = clamp01(p);
                eventFade = 1f - (float) Easing.IOS_SMOOTH.apply(p);
                if (eventFade <= 0.001f) {
                    eventDelayString = "";
                    eventDelaySetMs = 0L;
                    eventText = "";
                    eventFade = 0f;
                }
            }
        }
        // Event text is suppressed while a PvP or group timer is shown, since those take the right
        // pill's label.
        boolean eventActive = eventText != null && !eventText.isEmpty() && eventFade > 0.001f && !pvpActive && !groupActive;

        // Right-pill label priority: PvP notice, then group timer, then event text, then the
        // default label.
        String brand = pvpActive ? "Режим PvP" : (groupActive ? formatSeconds(groupSeconds) : (eventActive ? eventText : "Cascade Visuals"));
        float brandSize = 9.5f;
        float pillPadX = 10f;
        float pillPadY = 5.5f;
        float themeOrbS = 12f;
        float themeOrbGap = 6f;
        float effectsGap = 6f;
        float effectsIcon = 11f;

        // Picks the effect with the fewest seconds left among those from 0 to 15, where seconds
        // are method_5584 divided by 20. For example, 300 gives 15 and qualifies, and 320 gives 16
        // and doesn't.
        int expiringThresholdSec = 15;
        net.minecraft.class_1293 expiringEffect = null;
        int expiringSec = Integer.MAX_VALUE;
        for (net.minecraft.class_1293 e : effects) {
            if (e == null) continue;
            int sec = e.method_5584() / 20;
            if (sec >= 0 && sec <= expiringThresholdSec && sec < expiringSec) {
                expiringSec = sec;
                expiringEffect = e;
            }
        }
        boolean expiringActive = expiringEffect != null;

        float pvpPadX = 9f;
        // The PvP badge is wide enough for the current number plus 9 px padding on each side.
        float pvpTimeW = pvpActive ? (font.getWidth(String.valueOf(Math.max(0, pvpSeconds)), brandSize) + pvpPadX * 2f) : 0f;
        float pvpInnerGap = 6f;
        float pillGap = 6f;
        float leftPadX = 10f;
        float minClockTextW = font.getWidth("00:00", leftInfoSize);
        // Sizes the left pill for at least ping bars plus an "00:00" clock, so the pill doesn't
        // shrink and grow as the digits change. 62 px is the absolute minimum.
        float minLeftInfoW = (showPing ? pingBarsW + 6f : 0f) + (showTime ? minClockTextW : 0f);
        float leftPillW = Math.max(62f, Math.max(leftPadX * 2f + leftInfoW, leftPadX * 2f + minLeftInfoW));
        // The right pill ends with the PvP badge, or else the expiring-effect icon, or else the
        // theme orb, each with its own leading gap.
        float tailWNoMusic = pvpActive ? (pvpInnerGap + pvpTimeW) : expiringActive ? (effectsGap + effectsIcon) : (themeOrbGap + themeOrbS);
        float eventIconSize = 13f;
        String eventIcon = Fonts.iconByIndex(19);
        float eventIconW = eventActive ? Fonts.AsyncIcons.get().getWidth(eventIcon, eventIconSize) + 5f : 0f;
        // Right pill width without music: label + optional event icon (with its 5 px gap) + 10 px
        // padding on each side + tail.
        float pillWNoMusic = font.getWidth(brand, brandSize) + eventIconW + pillPadX * 2f + tailWNoMusic;
        float collapsedGroupWNoMusic = leftPillW + pillGap + pillWNoMusic;

        String mediaTitle = MediaPlayerRenderer.getTrackName();
        String mediaArtist = MediaPlayerRenderer.getArtistsText();
        // A live session needs a non-null session and a non-empty title, and is ignored while a
        // PvP, group or event label owns the right pill. Any live session also switches the media
        // HUD on.
        boolean hasMediaSession = MediaPlayerRenderer.getSession() != null && mediaTitle != null && !mediaTitle.isEmpty();
        hasMediaSession = hasMediaSession && !pvpActive && !groupActive && !eventActive;
        boolean musicEnabled = MediaPlayerRenderer.isHudEnabled();
        boolean hasMusic = showMusic && musicEnabled && hasMediaSession;
        if (hasMediaSession && !MediaPlayerRenderer.isHudEnabled()) {
            MediaPlayerRenderer.setHudEnabled(true);
            musicEnabled = true;
        }

        // hasMusicStable stays true for MUSIC_GRACE_MS after the session is last seen, if the HUD
        // is on and no PvP or group timer shows. The title and artist saved on the last live frame
        // fill the card during that time.
        boolean hasMusicStable = hasMusic;
        if (hasMusic) {
            lastMusicSeenMs = nowMs;
            lastMediaTitle = mediaTitle;
            lastMediaArtist = mediaArtist == null ? "" : mediaArtist;
        }
        if (!hasMusicStable && musicEnabled && !pvpActive && !groupActive) {
            if (lastMediaTitle != null && !lastMediaTitle.isEmpty()) {
                if (nowMs - lastMusicSeenMs <= MUSIC_GRACE_MS) {
                    hasMusicStable = true;
                }
            }
        }

        String musicTitleStable = hasMusic ? mediaTitle : lastMediaTitle;
        String musicArtistStable = hasMusic ? mediaArtist : lastMediaArtist;

        // With no music, the card is forced closed, so a returning track starts collapsed.
        if (!hasMusicStable) {
            extendedTarget = false;
            showLyrics = false;
        }

        extendingAnim.update(extendedTarget && hasMusicStable);
        float extending = extendingAnim.getValue();
        float pillW;
        float frameH;
        // The collapsed card is 44 px plus the title width, kept between 112 and 132. For example,
        // a 40 px title gives 112 and a 100 px title gives 132. It then interpolates toward 164 by
        // 80 as the card extends.
        if (hasMusicStable) {
            float titleW = font.getWidth(musicTitleStable != null ? musicTitleStable : "", brandSize);

            float collapsedMusicW = Math.max(112f, Math.min(44f + titleW, musicMaxWidth));
            pillW = lerp(collapsedMusicW, extendedWidth, extending);
            frameH = lerp(collapsedH, extendedHeight, extending);
        } else {
            pillW = pillWNoMusic;
            frameH = collapsedH;
        }
        float collapsedGroupW = leftPillW + pillGap + pillW;

        float frameW = collapsedGroupW;
        // Corner radius grows from 8 collapsed to 19 fully extended.
        float radius = 8f + 11f * extending;
        float strength = Interface.blurStrength.getFloat();
        float glassOffset = 0.35f + (strength / 30f) * 1.05f;
        float glassSmoothness = 1.0f;

        // Base glass and tint alphas scale with alpha: 120 and 40 at full strength.
        int glassA = Math.max(0, Math.min(255, (int) (120f * alpha)));
        int tintA = Math.max(0, Math.min(255, (int) (40f * alpha)));

        int c1i = Interface.firstColor.getInt();
        int c2i = Interface.twinColor.getInt();
        // The tint is the channel average of the two theme colours, darkened to 60%. For example,
        // red channels 200 and 100 average 150 and give 90.
        int mixR = (((c1i >>> 16) & 0xFF) + ((c2i >>> 16) & 0xFF)) / 2;
        int mixG = (((c1i >>> 8) & 0xFF) + ((c2i >>> 8) & 0xFF)) / 2;
        int mixB = ((c1i & 0xFF) + (c2i & 0xFF)) / 2;
        int tintR = (int) (mixR * 0.60f);
        int tintG = (int) (mixG * 0.60f);
        int tintB = (int) (mixB * 0.60f);

        int glassRgb = Interface.getGlassColorInt();
        int gr = (glassRgb >>> 16) & 0xFF;
        int gg = (glassRgb >>> 8) & 0xFF;
        int gb = glassRgb & 0xFF;

        float blendStart = 0.02f;
        float blendEnd = 0.14f;
        // With t at 0 these give collapsedFade 1 and expandedFade 0.
        float collapsedFade = clamp01(1f - (t / blendEnd));
        float expandedFade = clamp01((t - blendStart) / blendEnd);

        float notificationAnchorH = collapsedH;

        // Joins the label and numbers with a space when both exist, or uses whichever one is
        // present. The extra boss pill is hidden while PvP or group timers are active, because
        // those already show the value.
        String bossLine = "";
        if (bossLabelText != null && !bossLabelText.isEmpty()) {
            if (bossNumbersText != null && !bossNumbersText.isEmpty()) bossLine = bossLabelText + " " + bossNumbersText;
            else bossLine = bossLabelText;
        } else {
            bossLine = (bossNumbersText != null) ? bossNumbersText : "";
        }
        boolean showBossNumbers = bossLine != null && !bossLine.isEmpty();
        if (pvpActive) {
            showBossNumbers = false;
        }
        if (groupActive) {
            showBossNumbers = false;
        }
        bossNumbersAnimation.update(showBossNumbers);
        float bossT = bossNumbersAnimation.getValue();

        // Always taken, since collapsedFade is 1. The height temporarily includes the boss pill,
        // scaled by its animation, so notificationAnchorH places notifications below it; width and
        // height are then overwritten with the frame size after this block.
        if (collapsedFade > 0.01f) {
            width = collapsedGroupW;
            float bossSize = 9.0f;
            float bossPadX = 8f;
            float bossPadY = 4f;
            float bossW = font.getWidth(bossLine != null ? bossLine : "", bossSize) + bossPadX * 2f;
            float bossH = (bossPadY * 2f) + font.getHeight(bossSize);
            float bossGapY = 4f;
            float extra = (bossH + bossGapY) * bossT;
            height = collapsedH + extra;

            notificationAnchorH = height;

            float pillR = collapsedH / 2f;
            float leftX = x;
            // The right pill starts after the left pill plus a 6 px gap, and the PvP badge is
            // right-aligned inside it with the same 10 px padding as the label.
            float rightX = x + leftPillW + pillGap;
            float pvpX = rightX + pillW - pillPadX - pvpTimeW;
            float rightH = hasMusicStable ? frameH : collapsedH;
            float rightR = hasMusicStable ? lerp(pillR, rightH / 2f, extending) : pillR;

            // Records the music pill's geometry for handleClick; it is zeroed when there is no
            // music so the click code falls back to the whole bar.
            if (hasMusicStable) {
                lastMusicPillX = rightX;
                lastMusicPillW = pillW;
                lastMusicPillH = rightH;
            } else {
                lastMusicPillX = 0f;
                lastMusicPillW = 0f;
                lastMusicPillH = 0f;
            }

            int bgA = Math.max(0, Math.min(255, (int) (glassA * collapsedFade)));
            int tintAc = Math.max(0, Math.min(255, (int) (tintA * collapsedFade)));

            // Dark style draws only a black rounded box for the right pill. The other styles
            // stack, for each pill, a blur layer, a liquid-glass layer coloured with the glass
            // RGB, and the theme tint.
            if (darkStyle) {
                int bgA2 = Math.max(0, Math.min(255, (int) (230f * alpha * collapsedFade)));
                Builder.rectangle()
                        .size(new SizeState(pillW, rightH))
                        .radius(new QuadRadiusState(rightR))
                        .color(new QuadColorState(new java.awt.Color(0, 0, 0, bgA2)))
                        .build()
                        .render(rightX, y);
            } else {

                Builder.blur()
                        .size(new SizeState(leftPillW, collapsedH))
                        .radius(new QuadRadiusState(pillR))
                        .smoothness(0.1f)
                        .blurRadius(90f)
                        .color(new QuadColorState(new java.awt.Color(255, 255, 255, Math.max(0, Math.min(255, (int) (255f * alpha * collapsedFade))))))
                        .build()
                        .render(leftX, y);

                Builder.liquidGlass()
                        .size(new SizeState(leftPillW, collapsedH))
                        .radius(new QuadRadiusState(pillR))
                        .smoothness(0.5f)
                        .cornerSmoothness(7f)
                        .globalAlpha(alpha * collapsedFade)
                        .fresnelPower(50f)
                        .fresnelColor(new java.awt.Color(255, 255, 255).getRGB())
                        .fresnelAlpha(alpha * collapsedFade)
                        .baseAlpha(1.0f)
                        .fresnelInvert(true)
                        .fresnelMix(0f)
                        .distortStrength(0.12f)
                        .color(new QuadColorState(new java.awt.Color(gr, gg, gb, 255)))
                        .useFramebuffer(true)
                        .build()
                        .render(leftX, y);

                java.awt.Color tintColor = new java.awt.Color(tintR, tintG, tintB, tintAc);
                Builder.rectangle()
                        .size(new SizeState(leftPillW, collapsedH))
                        .radius(new QuadRadiusState(pillR))
                        .color(new QuadColorState(tintColor))
                        .build()
                        .render(leftX, y);

                Builder.blur()
                        .size(new SizeState(pillW, rightH))
                        .radius(new QuadRadiusState(rightR))
                        .smoothness(0.1f)
                        .blurRadius(90f)
                        .color(new QuadColorState(new java.awt.Color(255, 255, 255, Math.max(0, Math.min(255, (int) (255f * alpha * collapsedFade))))))
                        .build()
                        .render(rightX, y);

                Builder.liquidGlass()
                        .size(new SizeState(pillW, rightH))
                        .radius(new QuadRadiusState(rightR))
                        .smoothness(0.5f)
                        .cornerSmoothness(7f)
                        .globalAlpha(alpha * collapsedFade)
                        .fresnelPower(50f)
                        .fresnelColor(new java.awt.Color(255, 255, 255).getRGB())
                        .fresnelAlpha(alpha * collapsedFade)
                        .baseAlpha(1.0f)
                        .fresnelInvert(true)
                        .fresnelMix(0f)
                        .distortStrength(0.12f)
                        .color(new QuadColorState(new java.awt.Color(gr, gg, gb, 255)))
                        .useFramebuffer(true)
                        .build()
                        .render(rightX, y);

                Builder.rectangle()
                        .size(new SizeState(pillW, rightH))
                        .radius(new QuadRadiusState(rightR))
                        .color(new QuadColorState(tintColor))
                        .build()
                        .render(rightX, y);
            }

            // Space left for text after padding, ping bars and their gap, clamped at 0. Text that
            // is too wide is shortened with "..." by trimToWidth.
            float leftAvailW = leftPillW - leftPadX * 2f;
            float textAvailW = leftAvailW - (showPing ? pingBarsW : 0f) - (showPing ? leftInfoGap : 0f);
            if (textAvailW < 0f) textAvailW = 0f;
            String leftRenderText = leftInfoText.isEmpty() ? "" : trimToWidth(font, leftInfoText, leftInfoSize, textAvailW);

            float textY = y + collapsedH / 2f - font.getHeight(leftInfoSize) / 2f;
            float leftContentX = leftX + leftPadX;
            if (showPing) {
                int pingA = Math.max(0, Math.min(255, (int) (255f * alpha * collapsedFade)));
                // Centres the 9 px tall bar group vertically in the 20 px pill.
                drawSignalBars(leftContentX, y + collapsedH / 2f - 4.5f, pingBars, pingA);
                leftContentX += pingBarsW + leftInfoGap;
            }
            if (!leftRenderText.isEmpty()) {
                Builder.text()
                        .font(font)
                        .text(leftRenderText)
                        .size(leftInfoSize)
                        .color(ColorUtils.rgba(255, 255, 255, (int) (255f * alpha * collapsedFade)))
                        .build()
                        .render(Math.round(leftContentX), Math.round(textY));
            }

            // The label is drawn only without music. An event label and its icon fade together
            // through eventMul, and the icon width plus 5 px shifts the label right.
            if (!hasMusicStable) {
                float labelX = rightX + pillPadX;
                float labelY = y + (collapsedH / 2f - font.getHeight(brandSize) / 2f);
                float eventMul = eventActive ? eventFade : 1f;
                int labelA = (int) (245f * alpha * collapsedFade * eventMul);
                if (eventActive) {
                    Builder.text().font(Fonts.AsyncIcons.get()).text(eventIcon).size(eventIconSize).color(ColorUtils.rgba(255, 255, 255, labelA)).build()
                            .render(Math.round(labelX), Math.round(y + (collapsedH - Fonts.AsyncIcons.get().getHeight(eventIconSize)) / 2f - 0.25f));
                    labelX += Fonts.AsyncIcons.get().getWidth(eventIcon, eventIconSize) + 5f;
                }
                Builder.text().font(font).text(brand).size(brandSize).color(ColorUtils.rgba(255, 255, 255, labelA)).build()
                        .render(Math.round(labelX), Math.round(labelY));
            }

            // The tail is skipped while PvP is active, because the countdown badge below takes
            // that spot.
            if (!pvpActive) {
                if (hasMusicStable) {

                    float artRadius = 4f;
                    float ext = extending;
                    // Art margin grows from 4 to 10 and art size from 14 to 26 as the card
                    // extends. The art moves from vertical centre to the top margin.
                    float imageMargin = 4f + 6f * ext;
                    float artSize = 14f + 12f * ext;
                    float artGap = 6f;

                    // Clips the card contents to the right pill in scaled screen space; this clip
                    // is closed by method_44380 at the end of this branch and must stay paired
                    // with it.
                    int scX1 = scissorCoord(rightX, x, hudScale, false);
                    int scY1 = scissorCoord(y, y, hudScale, false);
                    int scX2 = scissorCoord(rightX + pillW, x, hudScale, true);
                    int scY2 = scissorCoord(y + rightH, y, hudScale, true);
                    context.method_44379(scX1, scY1, scX2, scY2);

                    float centerYCollapsed = y + collapsedH / 2f;
                    float artY = lerp(centerYCollapsed - artSize / 2f, y + imageMargin, ext);
                    float artX = rightX + imageMargin;

                    net.minecraft.class_2960 artTexture = MediaPlayerRenderer.getCoverTextureLocation();
                    // Without a cover texture, a faint rounded placeholder of the same size is
                    // drawn instead.
                    if (artTexture != null) {
                        drawTexture(context, artTexture, artX, artY, artSize, artSize, artRadius + 5f * ext);
                    } else {
                        Builder.rectangle()
                                .size(new SizeState(artSize, artSize))
                                .radius(new QuadRadiusState(artRadius + 5f * ext))
                                .color(new QuadColorState(new java.awt.Color(255, 255, 255, (int) (25f * alpha * collapsedFade))))
                                .build()
                                .render(artX, artY);
                    }

                    // The line reads "title - artist", or just the title when the artist is empty;
                    // a missing title shows "Unknown Track". Text wider than the space scrolls
                    // through drawMarqueeText.
                    String musicTitle = (musicTitleStable != null && !musicTitleStable.isEmpty()) ? musicTitleStable : "Unknown Track";
                    String musicArtist = musicArtistStable == null ? "" : musicArtistStable;
                    String musicLabel = musicArtist.isEmpty() ? musicTitle : (musicTitle + " - " + musicArtist);
                    float textX = artX + artSize + artGap;
                    float textMaxW = (rightX + pillW - pillPadX) - textX;
                    if (textMaxW < 0f) textMaxW = 0f;
                    float titleY = y + (collapsedH / 2f - font.getHeight(brandSize) / 2f) + 11f * ext;
                    int textA = (int) (245f * alpha * collapsedFade);
                    drawMarqueeText(context, font, musicLabel, brandSize, ColorUtils.rgba(255, 255, 255, textA), textX, titleY, textMaxW, x, y, hudScale);

                    // Details fade in over ext 0.02 to 0.12; for example, ext 0.07 gives 0.5.
                    float detailsFade = clamp01((ext - 0.02f) / 0.10f);
                    if (detailsFade > 0.001f) {
                        long cur = MediaPlayerRenderer.getCurrentTime();
                        long total = MediaPlayerRenderer.getTotalTime();
                        float progress = MediaPlayerRenderer.getProgress();

                        String curStr = MediaPlayerRenderer.formatTimePublic(cur);
                        String totalStr = MediaPlayerRenderer.formatTimePublic(total);
                        float timeSize = 7.5f;
                        // The progress bar is up to 116 px, the same as the three control buttons
                        // span (3 × 32 + 2 × 10), and is centred in the pill.
                        float barWidth = Math.min(116f, pillW - 20f);
                        float barX = rightX + pillW / 2f - barWidth / 2f;
                        float barY = y + rightH - (27f * ext);

                        Builder.text().font(font).text(curStr).size(timeSize)
                                .color(ColorUtils.rgba(255, 255, 255, (int)(255 * alpha * detailsFade)))
                                .build().render(Math.round(rightX + 11f * ext), Math.round(y + 40f * ext));

                        // The total time is right-aligned against a 9.5 px margin, reaching full
                        // alignment only at ext 1.
                        float totW = font.getWidth(totalStr, timeSize);
                        Builder.text().font(font).text(totalStr).size(timeSize)
                                .color(ColorUtils.rgba(255, 255, 255, (int)(255 * alpha * detailsFade)))
                                .build().render(Math.round(rightX + pillW - (9.5f + totW * ext)), Math.round(y + 40f * ext));

                        Builder.rectangle()
                                .size(new SizeState(barWidth, 3f))
                                .radius(new QuadRadiusState(0.5f))
                                .color(new QuadColorState(new java.awt.Color(255, 255, 255, (int) (64f * alpha * detailsFade))))
                                .build()
                                .render(barX, barY);

                        // The filled part is capped at the full bar width.
                        float pw = barWidth * Math.min(1f, progress);
                        Builder.rectangle()
                                .size(new SizeState(pw, 3f))
                                .radius(new QuadRadiusState(0.5f))
                                .color(new QuadColorState(new java.awt.Color(255, 255, 255, (int) (150f * alpha * detailsFade))))
                                .build()
                                .render(barX, barY);

                        // Controls fade in over ext 0.55 to 0.8; for example, ext 0.675 gives 0.5.
                        // The button size, gap and vertical position must match those in
                        // handleClick, or clicks miss the drawn icons.
                        float controlsFade = clamp01((ext - 0.55f) / 0.25f);
                        if (controlsFade > 0.001f) {
                            MsdfFont controls = Fonts.AsyncIcons.get();
                            float iconSize = 14f;
                            float btnW = 32f;
                            float btnH = 18f;
                            float btnGap = 10f;

                            float totalW = btnW * 3f + btnGap * 2f;
                            float startX = rightX + pillW / 2f - totalW / 2f;
                            float controlY = y + rightH - (22f * ext);

                            float prevBoxX = startX;
                            float playBoxX = startX + btnW + btnGap;
                            float nextBoxX = startX + (btnW + btnGap) * 2f;

                            float glyphH = controls.getHeight(iconSize);
                            float glyphY = controlY + (btnH - glyphH) / 2f;

                            // The middle glyph switches with MediaPlayerRenderer.isPlaying().
                            String playGlyph = MediaPlayerRenderer.isPlaying() ? "Q" : "R";

                            float prevGX = prevBoxX + (btnW - controls.getWidth("P", iconSize)) / 2f;
                            float playGX = playBoxX + (btnW - controls.getWidth(playGlyph, iconSize)) / 2f;
                            float nextGX = nextBoxX + (btnW - controls.getWidth("O", iconSize)) / 2f;

                            int aIcons = (int) (255f * alpha * controlsFade);
                            Builder.text().font(controls).text("P").size(iconSize)
                                    .color(ColorUtils.rgba(255, 255, 255, aIcons))
                                    .build().render(prevGX, glyphY);
                            Builder.text().font(controls).text(playGlyph).size(iconSize)
                                    .color(ColorUtils.rgba(255, 255, 255, aIcons))
                                    .build().render(playGX, glyphY);
                            Builder.text().font(controls).text("O").size(iconSize)
                                    .color(ColorUtils.rgba(255, 255, 255, aIcons))
                                    .build().render(nextGX, glyphY);

                            // The toggle glyph sits in the top-right corner. It is dimmed to 140
                            // alpha when the media HUD is off, and its box is stored in
                            // toggleX/Y/W/H for handleClick.
                            float tglIconSize = 10.5f;
                            String tglIcon = "U";
                            float tglW = controls.getWidth(tglIcon, tglIconSize) + 6f;
                            float tglH = controls.getHeight(tglIconSize) + 4f;
                            float tglX = rightX + pillW - tglW - 6f;
                            float tglY = y + 6f * ext;

                            boolean tglActive = MediaPlayerRenderer.isHudEnabled();

                            int tglIconA = Math.max(0, Math.min(255, (int) ((tglActive ? 255f : 140f) * alpha * controlsFade)));
                            float tglGX = tglX + (tglW - controls.getWidth(tglIcon, tglIconSize)) / 2f;
                            float tglGY = tglY + (tglH - controls.getHeight(tglIconSize)) / 2f;
                            Builder.text().font(controls).text(tglIcon).size(tglIconSize)
                                    .color(ColorUtils.rgba(255, 255, 255, tglIconA))
                                    .build().render(tglGX, tglGY);

                            toggleX = tglX;
                            toggleY = tglY;
                            toggleW = tglW;
                            toggleH = tglH;
                        }
                    }

                    context.method_44380();
                } else if (expiringActive) {
                    // The expiring effect's icon blinks at 1.5 Hz, between 35% and 100% of the
                    // normal alpha.
                    float iconsX = rightX + pillW - pillPadX - effectsIcon;
                    float iconsY = y + collapsedH / 2f - effectsIcon / 2f + 0.5f;
                    float blink = (float) (0.35f + 0.65f * (0.5 + 0.5 * Math.sin((System.nanoTime() / 1_000_000_000.0) * Math.PI * 3.0)));
                    int blinkA = Math.max(0, Math.min(255, (int) (255f * alpha * collapsedFade * blink)));
                    drawEffects(context, iconsX, iconsY, effectsIcon, 0f, java.util.List.of(expiringEffect), 1, blinkA);
                } else {
                    // The theme orb is a circle filled with a gradient between the two theme
                    // colours, with a faint white outline.
                    float orbX = rightX + pillW - pillPadX - themeOrbS;
                    float orbY = y + collapsedH / 2f - themeOrbS / 2f;
                    int orbA = Math.max(0, Math.min(255, (int) (255f * alpha * collapsedFade)));
                    int c1i2 = Interface.firstColor.getInt();
                    int c2i2 = Interface.twinColor.getInt();
                    java.awt.Color tc1 = new java.awt.Color((c1i2 >>> 16) & 0xFF, (c1i2 >>> 8) & 0xFF, c1i2 & 0xFF, orbA);
                    java.awt.Color tc2 = new java.awt.Color((c2i2 >>> 16) & 0xFF, (c2i2 >>> 8) & 0xFF, c2i2 & 0xFF, orbA);
                    Builder.rectangle()
                            .size(new SizeState(themeOrbS, themeOrbS))
                            .radius(new QuadRadiusState(themeOrbS / 2f))
                            .color(new QuadColorState(tc1, tc2, tc2, tc1))
                            .build()
                            .render(orbX, orbY);
                    Builder.border()
                            .size(new SizeState(themeOrbS, themeOrbS))
                            .radius(new QuadRadiusState(themeOrbS / 2f))
                            .thickness(1f)
                            .smoothness(1f, 1f)
                            .shadow(false)
                            .color(new QuadColorState(new java.awt.Color(255, 255, 255, (int) (55f * alpha * collapsedFade))))
                            .build()
                            .render(orbX, orbY);
                }
            }

            // Draws the red PvP badge. A single digit is drawn centred and still. Two digits go
            // through a clipped per-slot roll, where the old character slides down one line height
            // and fades out while the new one drops in from above and fades in.
            if (pvpActive) {
                int sec = Math.max(0, pvpSeconds);
                String secTextRaw = String.valueOf(sec);
                String secText = secTextRaw;
                // With no previous text, the previous value equals the current one, so no slot
                // counts as changed.
                String prevText = (pvpPrevText == null || pvpPrevText.isEmpty()) ? secText : pvpPrevText;
                while (secText.length() < 2) secText = " " + secText;
                while (prevText.length() < 2) prevText = " " + prevText;
                int pvpA = Math.max(0, Math.min(255, (int) (255f * alpha * collapsedFade)));
                int pvpBgA = Math.max(0, Math.min(255, (int) (170f * alpha * collapsedFade)));

                float pvpPillH = collapsedH - 6f;
                float pvpPillY = y + (collapsedH - pvpPillH) / 2f;
                Builder.rectangle()
                        .size(new SizeState(pvpTimeW, pvpPillH))
                        .radius(new QuadRadiusState(pvpPillH / 2f))
                        .color(new QuadColorState(new java.awt.Color(235, 70, 70, pvpBgA)))
                        .build()
                        .render(pvpX, pvpPillY);

                float baseY = y + (collapsedH / 2f - font.getHeight(brandSize) / 2f);
                float lineH = font.getHeight(brandSize) + 4f;

                if (secTextRaw.length() == 1) {
                    float tw = font.getWidth(secTextRaw, brandSize);
                    float centeredX = pvpX + pvpTimeW / 2f - tw / 2f;
                    Builder.text()
                            .font(font)
                            .text(secTextRaw)
                            .size(brandSize)
                            .color(ColorUtils.rgba(255, 255, 255, pvpA))
                            .build()
                            .render(Math.round(centeredX), Math.round(baseY));
                } else {
                    int scX1 = scissorCoord(pvpX, x, hudScale, false);
                    int scY1 = scissorCoord(y, y, hudScale, false);
                    int scX2 = scissorCoord(pvpX + pvpTimeW, x, hudScale, true);
                    int scY2 = scissorCoord(y + collapsedH, y, hudScale, true);
                    context.method_44379(scX1, scY1, scX2, scY2);

                    float digitW = font.getWidth("0", brandSize);
                    float startX = pvpX + pvpPadX;

                    for (int i = 0; i < 2; i++) {
                        char curCh = secText.charAt(i);
                        char prevCh = prevText.charAt(i);
                        float dx = startX + i * digitW;

                        boolean changed = prevCh != curCh;
                        pvpDigitAnimations[i].update(changed);
                        float at = changed ? pvpDigitAnimations[i].getValue() : 1f;

                        // Above 0.98 progress the roll is treated as finished and the digit is
                        // drawn still, which avoids a last frame of faint ghosts.
                        if (changed && at < 0.98f) {
                            Builder.text()
                                    .font(font)
                                    .text(String.valueOf(prevCh))
                                    .size(brandSize)
                                    .color(ColorUtils.rgba(255, 255, 255, (int) (pvpA * (1f - at))))
                                    .build()
                                    .render(Math.round(dx), Math.round(baseY + at * lineH));

                            Builder.text()
                                    .font(font)
                                    .text(String.valueOf(curCh))
                                    .size(brandSize)
                                    .color(ColorUtils.rgba(255, 255, 255, (int) (pvpA * at)))
                                    .build()
                                    .render(Math.round(dx), Math.round(baseY - (1f - at) * lineH));
                        } else {
                            Builder.text()
                                    .font(font)
                                    .text(String.valueOf(curCh))
                                    .size(brandSize)
                                    .color(ColorUtils.rgba(255, 255, 255, pvpA))
                                    .build()
                                    .render(Math.round(dx), Math.round(baseY));
                        }
                    }

                    context.method_44380();
                }
            }

            // The boss pill is centred under the right pill, 4 px below it, and uses the same dark
            // or glass styling as the pills, faded by bossT.
            if (bossT > 0.01f) {
                float bx = rightX + pillW / 2f - bossW / 2f;
                float by = y + collapsedH + bossGapY;

                int bbgA = Math.max(0, Math.min(255, (int) (glassA * collapsedFade * bossT)));
                int btintA = Math.max(0, Math.min(255, (int) (tintA * collapsedFade * bossT)));

                if (darkStyle) {
                    int bgA3 = Math.max(0, Math.min(255, (int) (230f * alpha * collapsedFade * bossT)));
                    Builder.rectangle()
                            .size(new SizeState(bossW, bossH))
                            .radius(new QuadRadiusState(bossH / 2f))
                            .color(new QuadColorState(new java.awt.Color(0, 0, 0, bgA3)))
                            .build()
                            .render(bx, by);
                } else {
                    Builder.blur()
                            .size(new SizeState(bossW, bossH))
                            .radius(new QuadRadiusState(bossH / 2f))
                            .smoothness(0.1f)
                            .blurRadius(90f)
                            .color(new QuadColorState(new java.awt.Color(255, 255, 255, Math.max(0, Math.min(255, (int) (255f * alpha * collapsedFade * bossT))))))
                            .build()
                            .render(bx, by);

                    Builder.liquidGlass()
                            .size(new SizeState(bossW, bossH))
                            .radius(new QuadRadiusState(bossH / 2f))
                            .smoothness(0.5f)
                            .cornerSmoothness(7f)
                            .globalAlpha(alpha * collapsedFade * bossT)
                            .fresnelPower(50f)
                            .fresnelColor(new java.awt.Color(255, 255, 255).getRGB())
                            .fresnelAlpha(alpha * collapsedFade * bossT)
                            .baseAlpha(1.0f)
                            .fresnelInvert(true)
                            .fresnelMix(0f)
                            .distortStrength(0.12f)
                            .color(new QuadColorState(new java.awt.Color(gr, gg, gb, 255)))
                            .useFramebuffer(true)
                            .build()
                            .render(bx, by);

                    java.awt.Color bossTint = new java.awt.Color(tintR, tintG, tintB, btintA);
                    Builder.rectangle()
                            .size(new SizeState(bossW, bossH))
                            .radius(new QuadRadiusState(bossH / 2f))
                            .color(new QuadColorState(bossTint))
                            .build()
                            .render(bx, by);
                }

                Builder.text()
                        .font(font)
                        .text(bossLine)
                        .size(bossSize)
                        .color(ColorUtils.rgba(255, 255, 255, (int) (240f * alpha * collapsedFade * bossT)))
                        .build()
                        .render(Math.round(bx + bossPadX), Math.round(by + bossPadY));
            }
        }

        // Replaces the temporary height that included the boss pill with the frame height; hit
        // testing therefore covers only the pills, not the boss line.
        width = frameW;
        height = frameH;

        lastHudX = x;
        lastHudY = y;
        lastHudW = width;
        lastHudH = height;
        lastHasMusic = hasMusicStable;

        // Notifications are centred under the bar, 6 px below notificationAnchorH, which includes
        // the boss pill when it shows.
        if (Interface.elements.getByName("Нотификации").get()) {
            float centerX = x + width / 2f;
            float notificationY = y + notificationAnchorH + 6f;
            Notifications.render(context, centerX, notificationY);
        }

        if (expandedFade <= 0.01f) {
            return;
        }

    }

    /**
     * Draws four rounded bars of heights 3, 5, 7 and 9, aligned at the bottom of a 9 px box. The
     * first bars count are at full alpha and the rest at 25%, so bars = 2 shows two bright bars
     * and two faint ones.
     */
    private static void drawSignalBars(float x, float y, int bars, int a) {
        float w = 2.2f;
        float gap = 1.6f;
        float[] hs = new float[]{3f, 5f, 7f, 9f};
        for (int i = 0; i < 4; i++) {
            float h = hs[i];
            int aa = (i < bars) ? a : (int) (a * 0.25f);
            Builder.rectangle()
                    .size(new SizeState(w, h))
                    .radius(new QuadRadiusState(1f))
                    .color(new QuadColorState(new java.awt.Color(255, 255, 255, Math.max(0, Math.min(255, aa)))))
                    .build()
                    .render(x + i * (w + gap), y + (9f - h));
        }
    }

    /**
     * Maps ping in ms to a bar count: up to 60 gives 4, up to 120 gives 3, up to 200 gives 2, and
     * anything higher gives 1. Zero, which getPing returns when unknown, also gives 4.
     */
    private static int getSignalBars(int ping) {
        if (ping <= 0) return 4;
        if (ping <= 60) return 4;
        if (ping <= 120) return 3;
        if (ping <= 200) return 2;
        return 1;
    }

    /**
     * Linear interpolation: t = 0 gives start, t = 1 gives end, and values outside 0–1
     * extrapolate.
     */
    private static float lerp(float start, float end, float t) {
        return start + (end - start) * t;
    }

    private static float clamp01(float v) {
        if (v < 0f) return 0f;
        if (v > 1f) return 1f;
        return v;
    }

    /**
     * Looks up the local player's list entry by its method_5667 value and returns its method_2959
     * value. It returns 0 when there is no connection, no player or no entry.
     */
    public static int getPing() {
        if (IMinecraft.mc.method_1562() == null || IMinecraft.mc.field_1724 == null) return 0;
        net.minecraft.class_640 e = IMinecraft.mc.method_1562().method_2871(IMinecraft.mc.field_1724.method_5667());
        return e != null ? e.method_2959() : 0;
    }

    /**
     * Returns "single" when method_1542 is true or method_1576 is non-null. Otherwise it returns
     * the compacted field_3761 string if present, then the compacted connection address. Any
     * failure gives "".
     */
    private static String getServerIpShort() {
        try {
            if (IMinecraft.mc == null) return "";
            if (IMinecraft.mc.method_1542() || IMinecraft.mc.method_1576() != null) return "single";
            if (IMinecraft.mc.method_1558() != null && IMinecraft.mc.method_1558().field_3761 != null) {
                return compactAddress(IMinecraft.mc.method_1558().field_3761);
            }
            if (IMinecraft.mc.method_1562() == null || IMinecraft.mc.method_1562().method_48296() == null) return "";
            return compactAddress(String.valueOf(IMinecraft.mc.method_1562().method_48296().method_10755()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String compactAddress(String raw) {
        if (raw == null) return "";
        String v = raw.trim();
        if (v.startsWith("/")) v = v.substring(1);
        int slash = v.indexOf('/');
        if (slash >= 0) v = v.substring(0, slash);
        int colon = v.lastIndexOf(':');
        if (colon > 0 && v.indexOf(':') == colon) v = v.substring(0, colon);
        if (v.length() > 18) v = v.substring(0, 15) + "...";
        return v;
    }

    /**
     * Formats seconds as minutes and zero-padded seconds, with negatives shown as 0. For example,
     * 125 gives "2:05" and 59 gives "0:59".
     */
    private static String formatSeconds(int seconds) {
        if (seconds < 0) seconds = 0;
        int m = seconds / 60;
        int s = seconds % 60;
        return String.format("%d:%02d", m, s);
    }

    /**
     * Draws the first count effects as icons from the effect sprite atlas, placed size + gap apart
     * along x. Each quad is four vertices (bottom-left, bottom-right, top-right, top-left) with
     * matching atlas UVs and a white colour carrying the alpha. A null effect or null sprite is
     * skipped. count must not exceed the list size.
     */
    private static void drawEffects(net.minecraft.class_332 context, float x, float y, float size, float gap, java.util.List<net.minecraft.class_1293> effects, int count, int alpha) {
        if (context == null || effects == null) return;
        if (count <= 0) return;
        if (IMinecraft.mc == null || IMinecraft.mc.field_1724 == null) return;

        net.minecraft.class_4074 spriteManager = IMinecraft.mc.method_18505();

        net.minecraft.class_2960 atlasTexture = net.minecraft.class_2960.method_60656("textures/atlas/mob_effects.png");
        net.minecraft.class_4588 vertexConsumer = context.field_44658.getBuffer(net.minecraft.class_1921.method_62277(atlasTexture));
        org.joml.Matrix4f matrix4f = context.method_51448().method_23760().method_23761();

        int a = Math.max(0, Math.min(255, alpha));
        int color = ColorUtils.rgba(255, 255, 255, a);
        for (int i = 0; i < count; i++) {
            net.minecraft.class_1293 effect = effects.get(i);
            if (effect == null) continue;
            net.minecraft.class_1058 sprite = spriteManager.method_18663(effect.method_5579());
            if (sprite == null) continue;

            float u1 = sprite.method_4594();
            float v1 = sprite.method_4593();
            float u2 = sprite.method_4577();
            float v2 = sprite.method_4575();

            float ix = x + i * (size + gap);
            float iy = y;

            vertexConsumer.method_22918(matrix4f, ix, iy + size, 0).method_39415(color).method_22913(u1, v2);
            vertexConsumer.method_22918(matrix4f, ix + size, iy + size, 0).method_39415(color).method_22913(u2, v2);
            vertexConsumer.method_22918(matrix4f, ix + size, iy, 0).method_39415(color).method_22913(u2, v1);
            vertexConsumer.method_22918(matrix4f, ix, iy, 0).method_39415(color).method_22913(u1, v1);
        }
    }

    /**
     * Draws a loaded texture as a rounded, fully opaque image; when the texture manager has
     * nothing for that id, nothing is drawn.
     */
    private static void drawTexture(net.minecraft.class_332 context, net.minecraft.class_2960 texture, float x, float y, float w, float h, float radius) {
        net.minecraft.class_1044 tex = class_310.method_1551().method_1531().method_4619(texture);
        if (tex == null) return;

        Builder.texture()
                .size(new SizeState(w, h))
                .radius(new QuadRadiusState(radius))
                .texture(1f, 1f, 1f, 1f, tex)
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, 255)))
                .build()
                .render(x, y);
    }

    /**
     * Handles a left click against the last rendered bar and returns true when the click is
     * consumed. It needs a live session with a title; the grace period doesn't count. The cursor
     * is mapped back to unscaled coordinates around the HUD origin. For example, origin 100, mouse
     * 160 and scale 2 give 130.
     */
    public static boolean handleClick(float mouseX, float mouseY, int button) {
        if (button != 0) return false;

        var session = MediaPlayerRenderer.getSession();
        String title = MediaPlayerRenderer.getTrackName();
        if (session == null) return false;
        if (title == null || title.isEmpty()) return false;

        float scale = Interface.elements.getByName("DynamicIsland").getByName("scale").getFloat();
        if (scale <= 0f) scale = 1f;
        float px = lastHudX;
        float py = lastHudY;
        float tx = px + (mouseX - px) / scale;
        float ty = py + (mouseY - py) / scale;

        boolean inside = tx >= lastHudX && tx <= lastHudX + lastHudW && ty >= lastHudY && ty <= lastHudY + lastHudH;

        // The card counts as open while it is targeted open or still more than 8% extended. A
        // click outside closes it. Inside, once more than 55% extended, the toggle and then the
        // three buttons are tested. Any other inside click, or a control that throws, also closes
        // the card.
        boolean openLike = extendedTarget || extendingAnim.getValue() > 0.08f;
        if (openLike) {

            if (!inside) {
                extendedTarget = false;
                showLyrics = false;
                return true;
            }

            float ext = extendingAnim.getValue();
            if (ext > 0.55f) {
                float hitPad = 4f;
                if (toggleW > 0f && toggleH > 0f) {
                    // The toggle's hit box is its drawn box grown by 4 px on each side.
                    if (tx >= toggleX - hitPad && tx <= toggleX + toggleW + hitPad && ty >= toggleY - hitPad && ty <= toggleY + toggleH + hitPad) {
                        MediaPlayerRenderer.toggleHud();
                        return true;
                    }
                }

                // Rebuilds the button row with the same constants as render. Buttons get a 10 px
                // margin on every side, making each target 52 × 38 px; the 10 px gaps mean
                // neighbouring targets overlap, and prev wins, then play, then next.
                float rightX = lastMusicPillX > 0 ? lastMusicPillX : lastHudX;
                float pillW = lastMusicPillW > 0 ? lastMusicPillW : lastHudW;
                float rightH = lastHudH;

                float btnW = 32f;
                float btnH = 18f;
                float btnGap = 10f;
                float hitPadX = 10f;
                float hitPadY = 10f;

                float totalW = btnW * 3f + btnGap * 2f;
                float startX = rightX + pillW / 2f - totalW / 2f;
                float btnY = lastHudY + rightH - (22f * ext);

                float prevBoxX = startX;
                float playBoxX = startX + btnW + btnGap;
                float nextBoxX = startX + (btnW + btnGap) * 2f;

                if (ty >= btnY - hitPadY && ty <= btnY + btnH + hitPadY) {
                    try {
                        if (tx >= prevBoxX - hitPadX && tx <= prevBoxX + btnW + hitPadX) {
                            session.previous();
                            return true;
                        }
                        if (tx >= playBoxX - hitPadX && tx <= playBoxX + btnW + hitPadX) {
                            // If playPause throws, the code falls back to calling pause or play
                            // according to the current playing state.
                            try {
                                session.playPause();
                            } catch (Throwable t) {
                                if (MediaPlayerRenderer.isPlaying()) session.pause();
                                else session.play();
                            }
                            return true;
                        }
                        if (tx >= nextBoxX - hitPadX && tx <= nextBoxX + btnW + hitPadX) {
                            session.next();
                            return true;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            extendedTarget = false;
            showLyrics = false;
            return true;
        }

        // When closed, a click inside the bar asks render to extend the card on the following
        // frames.
        if (inside) {
            extendedTarget = true;
            return true;
        }

        return false;
    }

    /**
     * Reports that the island should not be dragged while the card is more than 8% extended; any
     * error counts as not locked.
     */
    public static boolean isDragLocked() {
        try {
            return extendingAnim.getValue() > 0.08f;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Uses the same unscaling transform and last-rendered rectangle as handleClick; any error
     * counts as not over.
     */
    public static boolean isMouseOverIsland(float mouseX, float mouseY) {
        try {
            float scale = Interface.elements.getByName("DynamicIsland").getByName("scale").getFloat();
            if (scale <= 0f) scale = 1f;
            float px = lastHudX;
            float py = lastHudY;
            float tx = px + (mouseX - px) / scale;
            float ty = py + (mouseY - py) / scale;
            return tx >= lastHudX && tx <= lastHudX + lastHudW && ty >= lastHudY && ty <= lastHudY + lastHudH;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Draws text plainly when it fits. Otherwise it scrolls left at 8 px per second inside a clip,
     * drawing a second copy one cycle (text width + 26 px gap) later so the loop looks seamless.
     * For example, a 150 px text gives a 176 px cycle; after 10 s the offset is 80, so copies
     * start at x − 80 and x + 96. A zero or negative maxWidth draws nothing.
     */
    private static void drawMarqueeText(net.minecraft.class_332 context, MsdfFont font, String text, float size, int color, float x, float y, float maxWidth, float originX, float originY, float scale) {
        if (text == null) text = "";
        if (maxWidth <= 0f) return;
        float textW = font.getWidth(text, size);
        float textH = font.getHeight(size);
        if (textW <= maxWidth) {
            Builder.text()
                    .font(font)
                    .text(text)
                    .size(size)
                    .color(color)
                    .build()
                    .render(Math.round(x), Math.round(y));
            return;
        }

        float gap = 26f;
        float speedPxPerSec = 8.0f;
        double seconds = (System.nanoTime() - MARQUEE_START_NS) / 1_000_000_000.0;
        double t = seconds * speedPxPerSec;
        float cycle = textW + gap;
        float off = cycle > 0 ? (float) (t % cycle) : 0f;

        float drawX = x - off;

        int scX1 = scissorCoord(x, originX, scale, false);
        int scY1 = scissorCoord(y, originY, scale, false);
        int scX2 = scissorCoord(x + maxWidth, originX, scale, true);
        // The clip is 2 px taller than the glyph height, so the lowest parts of glyphs aren't cut
        // off.
        int scY2 = scissorCoord(y + textH + 2f, originY, scale, true);
        context.method_44379(scX1, scY1, scX2, scY2);

        Builder.text()
                .font(font)
                .text(text)
                .size(size)
                .color(color)
                .build()
                .render(drawX, y);

        Builder.text()
                .font(font)
                .text(text)
                .size(size)
                .color(color)
                .build()
                .render(drawX + cycle, y);

        context.method_44380();
    }

    /**
     * Maps a HUD coordinate to scaled space around origin: origin 100, v 120 and scale 1.5 give
     * 130. Flooring the start and ceiling the end makes rounding only ever enlarge the clip box.
     */
    private static int scissorCoord(float v, float origin, float scale, boolean ceil) {
        float sv = origin + (v - origin) * scale;
        return ceil ? (int) Math.ceil(sv) : (int) Math.floor(sv);
    }

    /**
     * Removes one character at a time until the text plus "..." fits, or until only 3 characters
     * remain. The ellipsis is added only when more than 3 characters are left, so a too-wide
     * string of 3 or fewer characters comes back unchanged.
     */
    private static String trimToWidth(MsdfFont font, String s, float size, float maxW) {
        if (font.getWidth(s, size) <= maxW) return s;
        String trimmed = s;
        while (trimmed.length() > 3 && font.getWidth(trimmed + "...", size) > maxW) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.length() > 3 ? (trimmed + "...") : trimmed;
    }

    /**
     * Keeps one height per bar, starting at 5. Every 150 ms the targets are re-rolled to random
     * values in [3, 13), and each call moves every height halfway toward its target, so a height
     * of 5 with target 11 becomes 8, then 9.5.
     */
    private static void updateMusicWave(int bars) {
        if (waveHeights == null || waveHeights.length != bars) {
            waveHeights = new float[bars];
            waveTargets = new float[bars];
            for (int i = 0; i < bars; i++) {
                waveHeights[i] = 5f;
                waveTargets[i] = 5f;
            }
        }
        if (System.currentTimeMillis() - lastWaveUpdate > 150) {
            lastWaveUpdate = System.currentTimeMillis();
            for (int i = 0; i < bars; i++) {
                waveTargets[i] = 3f + (float) (Math.random() * 10f);
            }
        }
        for (int i = 0; i < bars; i++) {
            waveHeights[i] += (waveTargets[i] - waveHeights[i]) * 0.5f;
        }
    }
}
