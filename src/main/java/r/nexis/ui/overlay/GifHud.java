/*
 * Draws an animated GIF picked in the "Гиф" settings as a HUD element, decoding it off the render
 * thread and cycling its frames by wall-clock time. render resolves the file under the game
 * directory's CascadeVisual/gifs folder and calls scheduleLoad whenever the name or modification
 * time differs from the last request. The decode runs on a single background thread, which
 * composites every frame and then posts the frames to the client thread for registration. The
 * static fields frames, totalDurationMs, startMs, lastFileName, lastModified and loading link the
 * two threads, and frames is only changed inside that client-thread task. A rounded grey
 * placeholder is drawn while no frames exist.
 */
package r.nexis.ui.overlay;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class GifHud {
    /**
     * Last drawn size, starting at 64x64; render overwrites it with each frame's scaled size, so
     * the placeholder later takes the size of the previous GIF.
     */
    public static float width = 64;
    public static float height = 64;

    /**
     * One worker thread, so together with the loading flag at most one decode is in flight at a
     * time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set by a successful scheduleLoad and cleared only when the client-thread task has published
     * the new frames.
     */
    private static final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Name and modification time of the last scheduled load; -1 means the file did not exist when
     * it was scheduled.
     */
    private static String lastFileName = null;
    private static long lastModified = -1L;

    /**
     * id is the key under which tex is registered with the texture manager; w and h are the full
     * composited canvas size, not the raw sub-image size.
     */
    private record GifFrame(class_2960 id, class_1043 tex, long durationMs, int w, int h) {}

    private static final List<GifFrame> frames = new ArrayList<>();
    /**
     * Sum of all frame delays; startMs is reset on each publish so a newly loaded GIF starts from
     * frame 0.
     */
    private static long totalDurationMs = 0L;
    private static long startMs = 0L;

    public static void render(EventRender.Screen event, float x, float y) {
        ensureDir();

        String fn = Interface.elements.getByName("Гиф").getByName("file").getString();
        // An unset name falls back to default.gif, and a missing extension is appended, so "cat"
        // becomes "cat.gif".
        if (fn == null || fn.isEmpty()) fn = "default.gif";
        if (!fn.toLowerCase().endsWith(".gif")) fn += ".gif";

        File f = new File(new File(class_310.method_1551().field_1697, "CascadeVisual" + File.separator + "gifs"), fn);
        long mod = f.exists() ? f.lastModified() : -1L;

        // The name is compared case-insensitively, so renaming "Cat.gif" to "cat.gif" does not
        // reload, but touching the file does. If a load is already running, scheduleLoad drops the
        // request without updating these fields, so the mismatch persists and the load is retried
        // on a later frame.
        if (lastFileName == null || !lastFileName.equalsIgnoreCase(fn) || lastModified != mod) {
            scheduleLoad(fn, f, mod);
        }

        GifFrame frame = getCurrentFrame();
        // No frames yet, a failed decode or a missing file all end up here.
        if (frame == null) {
            float maxWidth = Interface.elements.getByName("Гиф").getByName("maxWidth").getFloat();
            float maxHeight = Interface.elements.getByName("Гиф").getByName("maxHeight").getFloat();

            if (maxWidth <= 0) maxWidth = 200f;
            if (maxHeight <= 0) maxHeight = 200f;

            float placeholderWidth = Math.min(width, maxWidth);
            float placeholderHeight = Math.min(height, maxHeight);

            Builder.rectangle()
                    .size(new SizeState(placeholderWidth, placeholderHeight))
                    .radius(new QuadRadiusState(6f))
                    .color(new QuadColorState(new Color(20, 20, 20, 120)))
                    .build()
                    .render(event.getContext().method_51448().method_23760().method_23761(), x, y);
            return;
        }

        class_1044 tex = IMinecraft.mc.method_1531().method_4619(frame.id);
        // Nothing at all is drawn this frame, not even the placeholder, when the lookup returns
        // null or method_4624 gives 0.
        if (tex == null || tex.method_4624() == 0) return;

        width = frame.w;
        height = frame.h;

        float maxWidth = Interface.elements.getByName("Гиф").getByName("maxWidth").getFloat();
        float maxHeight = Interface.elements.getByName("Гиф").getByName("maxHeight").getFloat();

        if (maxWidth <= 0) maxWidth = 200f;
        if (maxHeight <= 0) maxHeight = 200f;

        // The frame is only shrunk, never enlarged, and keeps its aspect ratio; a 400x100 frame
        // with 200x200 limits gives scaleX 0.5 and scaleY 2, so it is drawn at 200x50.
        float scaleFactor = 1.0f;
        if (width > maxWidth || height > maxHeight) {
            float scaleX = maxWidth / width;
            float scaleY = maxHeight / height;
            scaleFactor = Math.min(scaleX, scaleY);

            width = width * scaleFactor;
            height = height * scaleFactor;
        }

        Builder.texture()
                .size(new SizeState(width, height))
                .radius(new QuadRadiusState(6f))
                .texture(0, 0, 1, 1, tex)
                .color(new QuadColorState(new Color(255, 255, 255, 255)))
                .build()
                .render(event.getContext().method_51448().method_23760().method_23761(), x, y);
    }


    /**
     * Called on every render, but files are only written when the gifs folder is missing; any
     * failure is swallowed so rendering continues.
     */
    private static void ensureDir() {
        try {
            File baseDir = new File(class_310.method_1551().field_1697, "CascadeVisual");
            File dir = new File(baseDir, "gifs");
            if (!dir.exists()) {
                baseDir.mkdirs();
                dir.mkdirs();
                createDisclaimerFiles(dir);
            }
        } catch (Exception ignored) {
        }
    }

    private static void createDisclaimerFiles(File gifsDir) {
        createEnglishDisclaimer(gifsDir);
        createRussianDisclaimer(gifsDir);
    }

    /**
     * An existing file is left untouched, so edits the user made survive; a write error can leave
     * a partial file.
     */
    private static void createEnglishDisclaimer(File gifsDir) {
        File disclaimerFile = new File(gifsDir, "GIF_USAGE_DISCLAIMER_EN.txt");

        if (disclaimerFile.exists()) {
            return;
        }

        try (FileWriter writer = new FileWriter(disclaimerFile)) {
            writer.write("================================================================================\n");
            writer.write("                          GIF USAGE DISCLAIMER - IMPORTANT\n");
            writer.write("================================================================================\n\n");
            writer.write("IMPORTANT: Please read this disclaimer before using any GIF files.\n\n");
            writer.write("The creator of this software does NOT take any responsibility for the content\n");
            writer.write("of GIF files that users may choose to display. All responsibility for the\n");
            writer.write("content, appropriateness, and legality of any GIF files used lies entirely\n");
            writer.write("with the user who chooses to use them.\n\n");
            writer.write("By using GIF files with this software, you acknowledge and agree that:\n");
            writer.write("1. You are solely responsible for the content of your GIF files\n");
            writer.write("2. You will not use inappropriate, offensive, or illegal content\n");
            writer.write("3. The software creator is not liable for any consequences of GIF usage\n");
            writer.write("4. You comply with all applicable laws and regulations\n\n");
            writer.write("Use GIF files responsibly and at your own risk.\n\n");
            writer.write("================================================================================\n");
            writer.write("                              END OF DISCLAIMER\n");
            writer.write("================================================================================\n");
        } catch (IOException e) {
        }
    }

    private static void createRussianDisclaimer(File gifsDir) {
        File disclaimerFile = new File(gifsDir, "GIF_USAGE_DISCLAIMER_RU.txt");

        if (disclaimerFile.exists()) {
            return;
        }

        try (FileWriter writer = new FileWriter(disclaimerFile)) {
            writer.write("================================================================================\n");
            writer.write("                        ПРЕДУПРЕЖДЕНИЕ ИСПОЛЬЗОВАНИЯ GIF - ВАЖНО\n");
            writer.write("================================================================================\n\n");
            writer.write("ВАЖНО: Пожалуйста, прочитайте это предупреждение перед использованием GIF файлов.\n\n");
            writer.write("Создатель данного программного обеспечения НЕ несет никакой ответственности\n");
            writer.write("за содержимое GIF файлов, которые пользователи могут выбирать для отображения.\n");
            writer.write("Вся ответственность за содержимое, уместность и законность любых используемых\n");
            writer.write("GIF файлов полностью лежит на пользователе, который выбирает их использовать.\n\n");
            writer.write("Используя GIF файлы с этим программным обеспечением, вы подтверждаете и соглашаетесь:\n");
            writer.write("1. Вы несете полную ответственность за содержимое ваших GIF файлов\n");
            writer.write("2. Вы не будете использовать неуместный, оскорбительный или незаконный контент\n");
            writer.write("3. Создатель программного обеспечения не несет ответственности за последствия использования GIF\n");
            writer.write("4. Вы соблюдаете все применимые законы и нормативные акты\n\n");
            writer.write("Используйте GIF файлы ответственно и на свой страх и риск.\n\n");
            writer.write("================================================================================\n");
            writer.write("                              КОНЕЦ ПРЕДУПРЕЖДЕНИЯ\n");
            writer.write("================================================================================\n");
        } catch (IOException e) {
        }
    }

    private static void scheduleLoad(String fn, File file, long mod) {
        // Only the caller that flips loading from false to true proceeds; the rest return without
        // touching lastFileName, which is what lets render retry later.
        if (!loading.compareAndSet(false, true)) return;
        lastFileName = fn;
        lastModified = mod;

        executor.execute(() -> {
            List<GifFrame> newFrames = new ArrayList<>();
            long newTotal = 0L;

            try {
                // A missing file yields an empty frame list, which still gets published and clears
                // the previous GIF.
                if (file.exists()) {
                    try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
                        if (stream != null) {
                            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
                            if (readers.hasNext()) {
                                ImageReader reader = readers.next();
                                reader.setInput(stream, false);

                                // Passing true makes the reader scan the whole stream to count
                                // frames before any are decoded.
                                int count = reader.getNumImages(true);
                                IIOMetadataNode screen = findNode(metadataTree(reader.getStreamMetadata()), "LogicalScreenDescriptor");
                                BufferedImage canvas = null;
                                for (int i = 0; i < count; i++) {
                                    // Each frame is drawn at its offset onto a shared canvas, and the
                                    // frame's disposal method is applied before the next one.
                                    BufferedImage raw = reader.read(i);
                                    IIOMetadataNode frameRoot = metadataTree(reader.getImageMetadata(i));
                                    IIOMetadataNode desc = findNode(frameRoot, "ImageDescriptor");
                                    IIOMetadataNode frameGce = findNode(frameRoot, "GraphicControlExtension");
                                    int ox = intAttr(desc, "imageLeftPosition");
                                    int oy = intAttr(desc, "imageTopPosition");
                                    // The canvas is sized once, from the first frame: a 100x80
                                    // logical screen with a 95-wide frame at x offset 10 gives a
                                    // canvas 105 wide.
                                    if (canvas == null) {
                                        canvas = new BufferedImage(Math.max(intAttr(screen, "logicalScreenWidth"), ox + raw.getWidth()),
                                                Math.max(intAttr(screen, "logicalScreenHeight"), oy + raw.getHeight()), BufferedImage.TYPE_INT_ARGB);
                                    }
                                    String disposal = frameGce != null ? frameGce.getAttribute("disposalMethod") : "";
                                    // For restore-to-previous, the canvas is snapshotted before
                                    // drawing so it can be put back after this frame has been
                                    // captured.
                                    BufferedImage previous = "restoreToPrevious".equals(disposal) ? copyImage(canvas) : null;
                                    Graphics2D g = canvas.createGraphics();
                                    g.drawImage(raw, ox, oy, null);
                                    g.dispose();
                                    // The published image is a copy, because the canvas keeps
                                    // changing as later frames are composited onto it.
                                    BufferedImage img = copyImage(canvas);
                                    // Restore-to-background clears only this frame's rectangle to
                                    // transparent, so the next frame is drawn over an empty area
                                    // there.
                                    if ("restoreToBackgroundColor".equals(disposal)) {
                                        Graphics2D cg = canvas.createGraphics();
                                        cg.setComposite(AlphaComposite.Clear);
                                        cg.fillRect(ox, oy, raw.getWidth(), raw.getHeight());
                                        cg.dispose();
                                    } else if (previous != null) {
                                        canvas = previous;
                                    }
                                    int w = img.getWidth();
                                    int h = img.getHeight();

                                    long delayMs = readDelayMs(reader.getImageMetadata(i));
                                    // A delayTime of 0 or absent timing becomes 100 ms, so every
                                    // stored duration is positive.
                                    if (delayMs <= 0) delayMs = 100L;

                                    class_1011 ni = bufferedToNative(img);

                                    // The id combines the frame index with the absolute value of
                                    // the path's hash, so frame 3 of a file gets "gif_frame_3_"
                                    // followed by that number.
                                    class_2960 id = class_2960.method_60655("cascadevisual", "gif_frame_" + i + "_" + Math.abs(file.getAbsolutePath().hashCode()));
                                    class_1043 tex = new class_1043(ni);

                                    newTotal += delayMs;
                                    newFrames.add(new GifFrame(id, tex, delayMs, w, h));
                                }
                                reader.dispose();
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // Any decode error discards every frame read so far, so a partly readable GIF
                // shows the placeholder; lastModified is already recorded, so the load is not
                // retried until the file changes.
                newFrames.clear();
                newTotal = 0L;
            }

            // Effectively final copies are needed for capture by the second lambda.
            long finalTotal = newTotal;
            List<GifFrame> finalFrames = newFrames;

            // Texture registration has to happen on the client thread
            class_310.method_1551().execute(() -> {
                // Old textures are released before the new ones are registered.
                clearFrames();

                class_1060 tm = class_310.method_1551().method_1531();
                for (GifFrame fr : finalFrames) {
                    tm.method_4616(fr.id, fr.tex);
                    frames.add(fr);
                }

                totalDurationMs = finalTotal;
                // The animation clock restarts and loading is released only after frames is fully
                // filled, so render never sees a half-built list together with a free slot for a
                // new load.
                startMs = System.currentTimeMillis();
                loading.set(false);
            });
        });
    }

    /**
     * GIF delays are stored in hundredths of a second, so a delayTime of 7 returns 70 ms; missing
     * metadata or a parse error returns 0, which the loader turns into 100 ms.
     */
    private static long readDelayMs(IIOMetadata metadata) {
        if (metadata == null) return 0L;
        try {
            String name = metadata.getNativeMetadataFormatName();
            if (name == null) return 0L;
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(name);
            IIOMetadataNode gce = findNode(root, "GraphicControlExtension");
            if (gce == null) return 0L;
            String delay = gce.getAttribute("delayTime");
            if (delay == null || delay.isEmpty()) return 0L;
            int d = Integer.parseInt(delay);
            return d * 10L;
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Returns the tree in the reader's native format, where the GIF node names such as
     * ImageDescriptor are found; null metadata or format name gives null.
     */
    private static IIOMetadataNode metadataTree(IIOMetadata metadata) {
        if (metadata == null) return null;
        String name = metadata.getNativeMetadataFormatName();
        return name == null ? null : (IIOMetadataNode) metadata.getAsTree(name);
    }

    /**
     * A missing node or attribute reads as 0; a non-numeric value throws, which in the loader
     * aborts the whole GIF.
     */
    private static int intAttr(IIOMetadataNode node, String attr) {
        if (node == null) return 0;
        String v = node.getAttribute(attr);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /**
     * The Src composite copies alpha exactly instead of blending over the new image's transparent
     * pixels.
     */
    private static BufferedImage copyImage(BufferedImage src) {
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return copy;
    }

    /**
     * Depth-first search, case-insensitive on the node name, returning the first match in document
     * order or null.
     */
    private static IIOMetadataNode findNode(IIOMetadataNode root, String name) {
        if (root == null) return null;
        if (name.equalsIgnoreCase(root.getNodeName())) return root;
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i) instanceof IIOMetadataNode n) {
                IIOMetadataNode found = findNode(n, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Copies pixel by pixel via getRGB, which converts any source type to packed ARGB; the
     * channels are split and repacked in the same A-R-G-B order before being passed to
     * method_61941.
     */
    private static class_1011 bufferedToNative(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        class_1011 ni = new class_1011(w, h, true);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getRGB(x, y);
                int a = (argb >> 24) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                ni.method_61941(x, y, (a << 24) | (r << 16) | (g << 8) | b);
            }
        }
        return ni;
    }

    /**
     * Maps elapsed time onto the loop by walking cumulative durations. With delays 100, 50 and 200
     * ms (total 350) and 1230 ms elapsed, t is 180; the running sum passes 100 and 150, and t
     * first falls below it at 350, so the third frame is returned.
     */
    private static GifFrame getCurrentFrame() {
        if (frames.isEmpty()) return null;
        // Only reachable when every frame list sums to zero, which would otherwise make the modulo
        // below divide by zero.
        if (totalDurationMs <= 0L) return frames.get(0);

        long now = System.currentTimeMillis();
        long t = (now - startMs) % totalDurationMs;

        long acc = 0L;
        for (GifFrame f : frames) {
            // Each frame counts at least 1 ms, so the running sum always grows.
            acc += Math.max(1L, f.durationMs);
            if (t < acc) return f;
        }
        // Fallback if t lands past the summed durations.
        return frames.get(0);
    }

    /**
     * Each frame's id is passed to method_4615 and its texture closed, with close failures ignored
     * so the remaining frames are still processed.
     */
    private static void clearFrames() {
        try {
            class_1060 tm = class_310.method_1551().method_1531();
            for (GifFrame fr : frames) {
                tm.method_4615(fr.id);
                try {
                    fr.tex.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        // The list and total are reset even if the texture manager calls failed, so no stale
        // frames are ever drawn.
        frames.clear();
        totalDurationMs = 0L;
    }


}
