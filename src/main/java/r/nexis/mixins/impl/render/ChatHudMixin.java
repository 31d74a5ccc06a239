/*
 * Intercepts chat HUD messages to rewrite, stack and replay them, and animates new lines sliding
 * in. While BetterMinecraft is on, nexis$onAddMessage runs each incoming message through
 * nexis$transformChatMessage, which may auto-add a GPS point, play sounds, reformat event
 * announcements, recolor lines mentioning the player, or make coordinate triples clickable. The
 * result is kept in a static full history that is reset whenever the server session key changes.
 * Repeated identical messages are collapsed by rewriting the last history entry and rebuilding the
 * HUD from history, with a static bypass flag stopping those re-adds from being processed again.
 * The render injections push and pop a vertical offset computed from the enter animation state.
 */
package r.nexis.mixins.impl.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_642;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.BetterMinecraft;
import r.nexis.utils.client.ClientUtil;
import r.nexis.utils.config.GPSStorage;
import r.nexis.utils.math.animations.Easing;

@Mixin(class_338.class)
public class ChatHudMixin {

    /**
     * Length of the enter animation; once this many milliseconds have passed since the last start,
     * the shift is zero.
     */
    @Unique
    private static final long nexis$chatEnterDurationMs = 200L;

    /**
     * Offset added per new message; the accumulated shift is capped at three of these, 27 px.
     */
    @Unique
    private static final float nexis$chatEnterLineHeightPx = 9.0f;

    /**
     * Time the current animation began; 0 means none has started, which nexis$getChatEnterShiftPx
     * treats as no shift.
     */
    @Unique
    private long nexis$chatEnterStartMs = 0L;

    /**
     * Shift at the start of the current animation, eased down to zero over the duration.
     */
    @Unique
    private float nexis$chatEnterShiftPx = 0.0f;

    /**
     * Set by the render HEAD hook only when it pushed a matrix, so the RETURN hook pops exactly
     * once and never pops an entry it did not push.
     */
    @Unique
    private boolean nexis$chatEnterMatricesPushed = false;

    /**
     * Transformed messages for the current session in arrival order; copy-on-write, so iteration
     * during a rebuild sees a stable snapshot.
     */
    @Unique
    private static final List<class_2561> nexis$chatFullHistory = new CopyOnWriteArrayList<>();

    // Set while this mixin re-adds messages itself, so the injection does not process them again
    @Unique
    private static boolean nexis$chatBypassAddMessage = false;

    /**
     * Key of the session the history belongs to; a key from nexis$getChatSessionKey that differs
     * from this one clears the history and the repeat counter.
     */
    @Unique
    private static String nexis$chatSessionKey = "";

    /**
     * Plain string of the last transformed message, compared with the next one to detect repeats;
     * null after a session reset.
     */
    @Unique
    private static String nexis$chatLastMessageKey = null;

    /**
     * How many times the last message has arrived in a row; set to 1 by each new message.
     */
    @Unique
    private static int nexis$chatLastMessageCount = 0;

    private static final String BANANA_HEX_COLOR = "#D1673D";
    /**
     * Matched with matches(), so the whole message must fit this pattern to trigger the payment
     * sound.
     */
    private static final Pattern MONEY_TRANSFER_PATTERN = Pattern.compile("\\[\\$\\] \\$\\d+ отправлено игроку \\w+");
    /**
     * Searched by substring in this order; the first name found is used.
     */
    private static final List<String> EVENT_NAMES = Arrays.asList(
            "Метеоритный дождь", "Вулкан", "Сундук смерти", "Мистический сундук", "Маяк убийца"
    );

    private static final Pattern COORDS_PATTERN = Pattern.compile("Появился на координатах ([-?\\d]+) ([-?\\d]+) ([-?\\d]+)");
    /**
     * Three integers of 1 to 7 digits separated by whitespace and not touching other digits; for
     * example 'at 120 64 -45' yields 120, 64 and -45, while an 8-digit run is rejected.
     */
    private static final Pattern ANY_COORDS_PATTERN = Pattern.compile("(?<!\\d)(-?\\d{1,7})\\s+(-?\\d{1,7})\\s+(-?\\d{1,7})(?!\\d)");

    private static final Pattern RARITY_PATTERN = Pattern.compile("Уровень лута: (.+)");
    /**
     * First bracketed text of 2 to 64 characters with no line break, used as the auto-marked event
     * name.
     */
    private static final Pattern BRACKET_EVENT_PATTERN = Pattern.compile("\\[([^\\]\\r\\n]{2,64})\\]");

    @Inject(method = "addMessage(Lnet/minecraft/text/Text;Lnet/minecraft/network/message/MessageSignatureData;Lnet/minecraft/client/gui/hud/MessageIndicator;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void nexis$onAddMessage(class_2561 text, class_7469 signatureData, class_7591 indicator, CallbackInfo ci) {
        // Every step is skipped while BetterMinecraft is missing or off, so vanilla handles the
        // message untouched.
        BetterMinecraft betterMc = NexisKernel.getFunctionManager().getBetterMinecraft();
        if (betterMc == null || !betterMc.isState()) return;

        // Checked after the feature check, so re-added messages neither restart the animation nor
        // enter the history a second time.
        if (nexis$chatBypassAddMessage) return;

        if (BetterMinecraft.chatAnimation.get()) {
            nexis$startChatEnterAnim();
        }

        // Compared before transforming so history from a previous server or world is never stacked
        // with or rebuilt into the new one.
        String sessionKey = nexis$getChatSessionKey();
        if (!sessionKey.equals(nexis$chatSessionKey)) {
            nexis$chatSessionKey = sessionKey;
            nexis$chatFullHistory.clear();
            nexis$chatLastMessageKey = null;
            nexis$chatLastMessageCount = 0;
        }

        // Repeat detection compares plain strings of the transformed text, so styling differences
        // alone do not break a stack.
        class_2561 transformed = nexis$transformChatMessage(text);
        String transformedKey = transformed.getString();

        // Example: 'hi' arriving three times gives counts 1, 2, 3 and the last history entry
        // becomes 'hi x3'; the visible chat is then rebuilt instead of letting vanilla add a new
        // line.
        if (BetterMinecraft.chatStackRepeats.get() && nexis$chatLastMessageKey != null && nexis$chatLastMessageKey.equals(transformedKey)) {
            nexis$chatLastMessageCount = Math.max(2, nexis$chatLastMessageCount + 1);

            if (!nexis$chatFullHistory.isEmpty()) {
                class_2561 stacked = nexis$withRepeatSuffix(transformed, nexis$chatLastMessageCount);
                nexis$chatFullHistory.set(nexis$chatFullHistory.size() - 1, stacked);
            }
            nexis$rebuildChatFromHistory();

            ci.cancel();
            return;
        }

        // Reached for any non-repeat, and also for repeats when stacking is off, so the key tracks
        // the latest message.
        nexis$chatLastMessageKey = transformedKey;
        nexis$chatLastMessageCount = 1;

        nexis$chatFullHistory.add(transformed);

        // When the transform changed nothing, vanilla proceeds with the original arguments;
        // otherwise the original call is cancelled and the rewritten text is added through the
        // same method with the bypass flag set, keeping the signature and indicator.
        if (!transformed.equals(text)) {
            ci.cancel();
            nexis$chatBypassAddMessage = true;
            try {
                ((class_338) (Object) this).method_44811(transformed, signatureData, indicator);
            } finally {
                // Reset in finally so an exception during the nested add cannot leave every later
                // message bypassed.
                nexis$chatBypassAddMessage = false;
            }
        }
    }

    @Unique
    private static class_2561 nexis$withRepeatSuffix(class_2561 base, int count) {
        // Wraps the base under an empty literal so the suffix styling does not alter the base's
        // own style.
        return class_2561.method_43470("")
                .method_10852(base)
                .method_10852(class_2561.method_43470(" x" + count).method_27692(class_124.field_1063));
    }

    @Unique
    private static void nexis$rebuildChatFromHistory() {
        // Nothing to rebuild before the in-game HUD exists.
        if (class_310.method_1551().field_1705 == null) return;

        class_338 hud = class_310.method_1551().field_1705.method_1743();
        if (hud == null) return;

        nexis$chatBypassAddMessage = true;
        try {
            // Clears the visible chat, then replays at most the last 200 history entries in order;
            // with the bypass flag set, the HEAD injection returns before touching history or
            // counters.
            hud.method_1808(false);
            int start = Math.max(0, nexis$chatFullHistory.size() - 200);
            for (int i = start; i < nexis$chatFullHistory.size(); i++) {
                hud.method_1812(nexis$chatFullHistory.get(i));
            }
            hud.method_1820();
        } finally {
            nexis$chatBypassAddMessage = false;
        }
    }

    @Unique
    private void nexis$clearChatScreenOnly() {
        if (class_310.method_1551().field_1705 == null) return;

        class_338 hud = class_310.method_1551().field_1705.method_1743();
        if (hud == null) return;

        nexis$chatBypassAddMessage = true;
        try {
            hud.method_1808(false);
            hud.method_1820();
        } finally {
            nexis$chatBypassAddMessage = false;
        }
    }

    @Unique
    private void nexis$restoreChatFromFullHistory() {
        nexis$rebuildChatFromHistory();
    }

    /**
     * Returns 'singleplayer' for an integrated server, the current server entry's field_3761
     * string, 'unknown' when that is missing or the lookup throws, and an empty string when no
     * client instance is returned.
     */
    @Unique
    private static String nexis$getChatSessionKey() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return "";
        if (mc.method_1542()) return "singleplayer";
        try {
            class_642 entry = mc.method_1558();
            if (entry == null || entry.field_3761 == null) return "unknown";
            return entry.field_3761;
        } catch (Throwable ignored) {
            return "unknown";
        }
    }

    /**
     * Auto-marking and the payment check run on every message; then the first of event rewrite,
     * player-name recolor or coordinate links that applies decides the result, and otherwise the
     * original is returned.
     */
    private class_2561 nexis$transformChatMessage(class_2561 original) {
        String originalText = original.getString();

        nexis$tryAutoMarkEvent(originalText);

        if (MONEY_TRANSFER_PATTERN.matcher(originalText).matches()) ClientUtil.playSound("other/pay", 80f, false);

        String eventName = null;
        for (String event : EVENT_NAMES) {
            if (originalText.contains(event)) {
                eventName = event;
                break;
            }
        }

        boolean hasCoordsPhrase = originalText.contains("Появился на координатах");
        boolean hasRarityPhrase = originalText.contains("Уровень лута:");

        // An event needs a listed name plus the loot-level phrase, and also the spawn phrase
        // unless it is the death chest, whose location is fixed.
        boolean isEvent = (eventName != null && hasRarityPhrase && (eventName.equals("Сундук смерти") || hasCoordsPhrase));

        if (isEvent) {
            ClientUtil.playSound("other/event", 85f, false);
            List<String> contentParts = new ArrayList<>();
            List<class_2583> styleParts = new ArrayList<>();

            // Collects the non-empty styled segments so the rarity can later be copied with its
            // original colors.
            original.method_27658((style, content) -> {
                if (!content.isEmpty()) {
                    contentParts.add(content);
                    styleParts.add(style);
                }
                return Optional.empty();
            }, class_2583.field_24360);

            // Replacing newlines with spaces keeps the length, so character indexes in fullText
            // match positions counted through contentParts.
            String fullText = String.join("", contentParts).replace("\n", " ");

            Matcher rarityMatcher = RARITY_PATTERN.matcher(fullText);
            class_5250 rarityText = class_2561.method_43470("");
            if (rarityMatcher.find()) {
                String rarityStr = rarityMatcher.group(1).trim();
                int startIndex = fullText.indexOf("Уровень лута: ") + "Уровень лута: ".length();
                int endIndex = startIndex + rarityStr.length();

                // Copy the rarity characters with the style of the segment each one came from
                int charIndex = 0;
                for (int i = 0; i < contentParts.size(); i++) {
                    String part = contentParts.get(i);
                    class_2583 partStyle = styleParts.get(i);
                    for (int j = 0; j < part.length(); j++) {
                        // Example: if the rarity spans indexes 40 to 44 and a segment boundary
                        // falls at 43, the first three characters take one segment's style and the
                        // last two the next one's.
                        if (charIndex >= startIndex && charIndex < endIndex) {
                            rarityText.method_10852(class_2561.method_43470(String.valueOf(part.charAt(j))).method_10862(partStyle));
                        }
                        charIndex++;
                    }
                }
            }

            class_5250 locationText;
            if (eventName.equals("Сундук смерти")) {
                locationText = class_2561.method_43470("на /warp arena");
            } else {
                Matcher coordsMatcher = COORDS_PATTERN.matcher(fullText);
                String coordsStr;
                // Without parsed coordinates the untouched original is returned, though the event
                // sound has already played.
                if (!coordsMatcher.find()) {
                    System.err.println("Failed to parse coordinates for event: " + eventName);
                    return original;
                } else {
                    coordsStr = coordsMatcher.group(1) + " " + coordsMatcher.group(2) + " " + coordsMatcher.group(3);
                }

                // The coordinates become a link that runs the GPS add command on click and shows a
                // hint on hover.
                locationText = class_2561.method_43470("на координатах ")
                        .method_10852(class_2561.method_43470(coordsStr)
                                .method_27692(class_124.field_1060)
                                .method_27694(style -> style
                                        .method_10958(new class_2558(class_2558.class_2559.field_11750, gpsAddCommandFromCoords(coordsStr)))
                                        .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Поставить GPS-метку")))
                                ));
            }

            return class_2561.method_43470("На сервере появился ивент \"")
                    .method_10852(class_2561.method_43470(eventName))
                    .method_27693("\" ")
                    .method_10852(locationText)
                    .method_27693(" c уровнем редкости ")
                    .method_10852(rarityText);
        }

        String playerName = "";
        if (class_310.method_1551().field_1724 != null) playerName = class_310.method_1551().field_1724.method_5477().getString();
        // Case-insensitive substring match on the player's name; the message is rebuilt as one
        // flat literal carrying the root style recolored, so per-segment styles and click events
        // of the original are replaced.
        if (!playerName.isEmpty() && originalText.toLowerCase().contains(playerName.toLowerCase())) {
            class_5250 coloredText = class_2561.method_43470(originalText);
            // If the color does not parse, the literal keeps no style and an error is logged.
            Optional<class_5251> parsedColor = class_5251.method_27719(BANANA_HEX_COLOR).result();
            if (parsedColor.isPresent()) {
                coloredText.method_10862(original.method_10866().method_27703(parsedColor.get()));
            } else {
                System.err.println("Failed to parse banana color: " + BANANA_HEX_COLOR);
            }
            return coloredText;
        }

        // A null result means no coordinate triple was found, which falls through to the original.
        class_2561 withGpsCoords = addGpsClicksToAnyCoords(original);
        if (withGpsCoords != null) return withGpsCoords;

        return original;
    }

    /**
     * Adds a GPS point for messages that look like event spawns: it needs a spawn-like keyword, a
     * coordinate triple and a bracketed name of at least 4 characters, skips coordinates already
     * stored, and suffixes ' #2', ' #3' and so on when the name is taken.
     */
    @Unique
    private static void nexis$tryAutoMarkEvent(String message) {
        if (message == null || message.isEmpty()) return;
        if (NexisKernel.getInstance() == null) return;
        GPSStorage storage = NexisKernel.getInstance().getGpsStorage();
        if (storage == null) return;

        String lower = message.toLowerCase(Locale.ROOT);
        boolean likelyEvent = lower.contains("координ")
                || lower.contains("появ")
                || lower.contains("призван")
                || lower.contains("заспав")
                || lower.contains("spawn");
        if (!likelyEvent) return;

        // Searching from the first 'координ' prefers coordinates after that word over numbers
        // earlier in the message; if that region finds none, the whole message is searched again.
        // An index of 0 leaves the region unset since it would change nothing.
        int coordsStart = 0;
        int coordsIdx = lower.indexOf("координ");
        if (coordsIdx >= 0) coordsStart = coordsIdx;

        Matcher coordsMatcher = ANY_COORDS_PATTERN.matcher(message);
        if (coordsStart > 0) {
            coordsMatcher.region(coordsStart, message.length());
        }
        if (!coordsMatcher.find()) {
            coordsMatcher = ANY_COORDS_PATTERN.matcher(message);
            if (!coordsMatcher.find()) return;
        }

        int x;
        int y;
        int z;
        // Groups are at most 7 digits, so the values fit in an int; the catch returns without
        // adding on any parse failure.
        try {
            x = Integer.parseInt(coordsMatcher.group(1));
            y = Integer.parseInt(coordsMatcher.group(2));
            z = Integer.parseInt(coordsMatcher.group(3));
        } catch (Throwable ignored) {
            return;
        }

        String eventName = null;
        Matcher bracketMatcher = BRACKET_EVENT_PATTERN.matcher(message);
        if (bracketMatcher.find()) {
            eventName = bracketMatcher.group(1);
        }

        if (eventName == null) return;
        eventName = eventName.trim();
        if (eventName.isEmpty()) return;
        if (eventName.length() < 4) return;
        // Names over 48 characters are cut to 48 and trimmed again.
        if (eventName.length() > 48) eventName = eventName.substring(0, 48).trim();

        String base = eventName;
        String name = base;
        int idx = 2;
        // Tries ' #2' upward and gives up without adding once ' #49' is also taken.
        while (storage.exists(name)) {
            name = base + " #" + idx;
            idx++;
            if (idx > 50) return;
        }

        // A point at the exact same coordinates under any name stops the add, so repeated
        // announcements do not create duplicates.
        for (GPSStorage.GPSPoint point : storage.getPoints()) {
            if (point.getX() == x && point.getY() == y && point.getZ() == z) return;
        }

        storage.add(name, x, y, z);
    }

    /**
     * Moves the whole chat by the current animation offset along y; the pushed matrix is popped by
     * the RETURN hook.
     */
    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void nexis$chatRenderHead(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        BetterMinecraft betterMc = NexisKernel.getFunctionManager().getBetterMinecraft();
        if (betterMc == null || !betterMc.isState() || !BetterMinecraft.chatAnimation.get()) return;

        float shift = nexis$getChatEnterShiftPx(System.currentTimeMillis());
        // Below 0.01 px the frame is drawn unshifted and no matrix is pushed.
        if (shift <= 0.01f) return;

        context.method_51448().method_22903();
        context.method_51448().method_22904(0.0, shift, 0.0);
        nexis$chatEnterMatricesPushed = true;
    }

    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void nexis$chatRenderReturn(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        // Clears the flag before popping so the next frame starts unpushed.
        if (nexis$chatEnterMatricesPushed) {
            nexis$chatEnterMatricesPushed = false;
            context.method_51448().method_22909();
        }
    }

    @Unique
    private void nexis$startChatEnterAnim() {
        // Continues from the shift still remaining so rapid messages accumulate: the first gives 9
        // px, a second arriving mid-animation gives its remaining offset plus 9, and the total
        // never exceeds 27.
        long now = System.currentTimeMillis();
        float remaining = nexis$getChatEnterShiftPx(now);
        nexis$chatEnterShiftPx = Math.min(3.0f * nexis$chatEnterLineHeightPx, remaining + nexis$chatEnterLineHeightPx);
        nexis$chatEnterStartMs = now;
    }

    @Unique
    private float nexis$getChatEnterShiftPx(long now) {
        // Example: 50 ms after a start with shift 9, t is 0.25 and the result is 9 times one minus
        // IOS_SMOOTH(0.25); at 200 ms or later it is 0, and a clock that has not advanced returns
        // the full shift.
        if (nexis$chatEnterStartMs <= 0L) return 0.0f;
        long dt = now - nexis$chatEnterStartMs;
        if (dt <= 0L) return nexis$chatEnterShiftPx;
        if (dt >= nexis$chatEnterDurationMs) return 0.0f;

        float t = (float) dt / (float) nexis$chatEnterDurationMs;
        t = Math.max(0.0f, Math.min(1.0f, t));
        float eased = (float) Easing.IOS_SMOOTH.apply(t);
        return nexis$chatEnterShiftPx * (1.0f - eased);
    }

    /**
     * Rebuilds the text as flat pieces carrying the root style: plain gaps between matches, and
     * each coordinate triple as an underlined class_124.field_1060 link that runs the GPS add
     * command. Styles of inner segments are not carried over.
     */
    private static class_2561 addGpsClicksToAnyCoords(class_2561 original) {
        String text = original.getString();
        Matcher matcher = ANY_COORDS_PATTERN.matcher(text);
        // Pre-check so messages without coordinates return null; reset rewinds the matcher for the
        // building pass.
        if (!matcher.find()) return null;

        class_5250 out = class_2561.method_43470("");
        int last = 0;
        matcher.reset();
        while (matcher.find()) {
            if (matcher.start() > last) {
                out.method_10852(class_2561.method_43470(text.substring(last, matcher.start())).method_10862(original.method_10866()));
            }

            String coords = matcher.group(1) + " " + matcher.group(2) + " " + matcher.group(3);
            out.method_10852(class_2561.method_43470(coords)
                    .method_10862(original.method_10866()
                            .method_10977(class_124.field_1060)
                            .method_30938(true)
                            .method_10958(new class_2558(class_2558.class_2559.field_11750, gpsAddCommandFromCoords(coords)))
                            .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Поставить GPS-метку")))
                    ));

            last = matcher.end();
        }
        if (last < text.length()) {
            out.method_10852(class_2561.method_43470(text.substring(last)).method_10862(original.method_10866()));
        }
        return out;
    }

    /**
     * Collapses whitespace and derives a marker name; for '100  64 -200' it returns '.gps add
     * chat_100_64_-200 100 64 -200'.
     */
    private static String gpsAddCommandFromCoords(String coords) {
        String normalized = coords.trim().replaceAll("\\s+", " ");
        String markerName = "chat_" + normalized.replace(' ', '_');
        return ".gps add " + markerName + " " + normalized;
    }

}
