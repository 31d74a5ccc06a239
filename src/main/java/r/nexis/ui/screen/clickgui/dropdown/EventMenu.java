/*
 * Shows a centered, blurred menu that lists servers from a FunTimeClient and, below them, the
 * event names of the selected server. The constructor starts loadServers on a background thread.
 * That call fills servers, selects the first one and calls loadEvents, which fetches on another
 * thread while each frame redraws from the shared lists. A click on a server row selects it and
 * reloads its events, and a request counter keeps only the newest fetch. Escape starts a fade out,
 * and render closes the screen once the animation value drops to 0.01 or less.
 */
package r.nexis.ui.screen.clickgui.dropdown;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.json.JSONArray;
import org.json.JSONObject;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.FunTimeClient;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltRectangle;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class EventMenu extends class_437 {
    /**
     * render multiplies this animation's value by 255 to get alpha, and closes the screen once the
     * value is 0.01 or less.
     */
    private final Animation openAnimation = new Animation(300, 1.0, true, Easing.BOTH_SINE);
    /**
     * Escape sets this and nothing clears it; while it is true, render drives the animation toward
     * closed.
     */
    private boolean isClosing = false;
    /**
     * This is static, so getAlpha reports the fade of the EventMenu drawn last, and every frame
     * overwrites it.
     */
    private static float alpha = 0;
    
    private final FunTimeClient apiClient = new FunTimeClient();
    // Filled by the fetching thread while frames draw them.
    private List<String> servers = new CopyOnWriteArrayList<>();
    /**
     * Each element here is one element of the events response. The list also serves as the lock
     * for eventsRequest.
     */
    private List<EventData> events = new CopyOnWriteArrayList<>();
    /**
     * This stays null until a server list with at least one entry arrives. render compares each
     * row with it to choose the brighter fill.
     */
    private String selectedServer = null;
    /**
     * While this is true, render draws the loading text after the server rows and skips the event
     * list.
     */
    private boolean loading = false;
    // Counts loadEvents calls; guarded by events, so only the latest fetch fills the list.
    private int eventsRequest = 0;
    
    /**
     * One element of the events response: the server name it reports and its event names, in
     * response order.
     */
    private static class EventData {
        String server;
        List<String> eventNames;
        
        EventData(String server, List<String> eventNames) {
            this.server = server;
            this.eventNames = eventNames;
        }
    }
    
    private static final float MENU_WIDTH = 200;
    private static final float MENU_HEIGHT = 100;
    /**
     * Each server row takes 25 plus 5 spacing, which is 30 of menu height; each event line takes
     * 12.
     */
    private static final float ITEM_HEIGHT = 25;
    private static final float SPACING = 5;
    private static final float EVENT_HEIGHT = 12;
    
    public EventMenu() {
        // Fetching starts at once, so rows can appear after the screen is already open.
        super(class_2561.method_43470("Event Menu"));
        loadServers();
    }
    
    public static void setAlpha(float value) {
        // The next render call replaces this value with the animation value.
        alpha = value;
    }
    
    public static float getAlpha() {
        return alpha;
    }

    /**
     * MENU_HEIGHT holds one server row; each further row and each event line of the selected
     * server makes the menu taller, so every row lies inside it and can be clicked.
     */
    private float menuHeight() {
        int eventLines = events.stream().mapToInt(e -> e.eventNames.size()).sum();
        return MENU_HEIGHT + Math.max(0, servers.size() - 1) * (ITEM_HEIGHT + SPACING) + eventLines * EVENT_HEIGHT;
    }

    /**
     * Uses one gray level for all three channels and truncates alpha to int. For example, gray 200
     * and alpha 127.5 give (200, 200, 200, 127).
     */
    private static BuiltText text(String text, int size, int gray, float alpha) {
        return Builder.text().font(Fonts.SfRegular.get()).text(text)
                .color(new Color(gray, gray, gray, (int) alpha)).size(size).build();
    }
    
    private void loadServers() {
        loading = true;
        CompletableFuture.runAsync(() -> {
            try {
                JSONArray serversArray = apiClient.getServers();
                // The list is cleared only after getServers returns, so a request that throws
                // leaves the previous list in place.
                servers.clear();
                for (int i = 0; i < serversArray.length(); i++) {
                    servers.add(serversArray.getString(i));
                }
                // With no servers, nothing is selected and no events load, so the menu stays at
                // its base height.
                if (!servers.isEmpty()) {
                    selectedServer = servers.get(0);
                    loadEvents(selectedServer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs on success or failure, so an exception does not leave the loading text
                // on screen.
                loading = false;
            }
        });
    }
    
    private void loadEvents(String server) {
        // A null server is ignored, and the current list and flag stay as they are.
        if (server == null) return;
        loading = true;
        final int request;
        // The counter bump and the clear happen together under the lock. Example: two quick clicks
        // create requests 1 and 2; fetch 1 finishes later, finds eventsRequest is 2 and adds
        // nothing.
        synchronized (events) {
            request = ++eventsRequest;
            events.clear();
        }
        CompletableFuture.runAsync(() -> {
            try {
                // This blocks the pool thread until the client returns. Each element needs a
                // server string and an events array; otherwise getString or getJSONArray throws
                // and the rest of the response is dropped.
                JSONArray eventsArray = apiClient.getEvents(server);
                for (int i = 0; i < eventsArray.length(); i++) {
                    JSONObject eventObj = eventsArray.getJSONObject(i);
                    String serverName = eventObj.getString("server");
                    JSONArray eventsList = eventObj.getJSONArray("events");
                    List<String> eventNames = new ArrayList<>();
                    for (int j = 0; j < eventsList.length(); j++) {
                        JSONObject metadata = eventsList.getJSONObject(j);
                        // An event object without a name shows as Unknown Event instead of failing
                        // the fetch.
                        eventNames.add(metadata.optString("name", "Unknown Event"));
                    }
                    synchronized (events) {
                        // The check runs for each element, so a fetch that is superseded partway
                        // stops at its next element and leaves the newer list alone.
                        if (request != eventsRequest) return;
                        events.add(new EventData(serverName, eventNames));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (events) {
                    // Only the newest request clears loading, so an older fetch that ends first
                    // does not hide the text while the current one is still pending.
                    if (request == eventsRequest) loading = false;
                }
            }
        });
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        openAnimation.update(!isClosing);
        alpha = openAnimation.getValue() * 255;
        
        // The cursor is reset to the standard arrow before the superclass close, and the return
        // stops this frame from drawing anything more.
        if (isClosing && openAnimation.getValue() <= 0.01f) {
            GLFW.glfwSetCursor(IMinecraft.mc.method_22683().method_4490(),
                    GLFW.glfwCreateStandardCursor(GLFW.GLFW_ARROW_CURSOR));
            super.method_25419();
            return;
        }
        
        // Рендер фона
        BuiltRectangle background = Builder.rectangle()
                .size(new SizeState(this.field_22789 + 10, this.field_22790 + 10))
                .color(new QuadColorState(new Color(0, 0, 0, (int) (alpha * 0.3f))))
                .build();
        // The rectangle is 10 larger in each direction and drawn at -5, so it overruns every
        // screen edge, at 30% of alpha.
        background.render(context.method_51448().method_23760().method_23761(), -5, -5);
        
        // Centers the 200 wide menu; for example, field_22789 of 854 gives menuX 327.
        float menuHeight = menuHeight();
        float menuX = (this.field_22789 - MENU_WIDTH) / 2;
        // menuHeight is recomputed every frame, so the menu recenters vertically as servers and
        // events arrive.
        float menuY = (this.field_22790 - menuHeight) / 2;
        
        // Рендер меню
        Builder.blur()
                .size(new SizeState(MENU_WIDTH, menuHeight))
                .color(new QuadColorState(Interface.isStyleDark() ? 
                        ColorUtils.darkenWithAlpha(ColorUtils.rgba(
                                ColorUtils.red(NexisKernel.getInstance().getTheme().getColor().getRGB()),
                                ColorUtils.green(NexisKernel.getInstance().getTheme().getColor().getRGB()),
                                ColorUtils.blue(NexisKernel.getInstance().getTheme().getColor().getRGB()),
                                215), 0.6F) :
                        ColorUtils.rgba(ColorUtils.red(NexisKernel.getInstance().getTheme().getColor().getRGB()),
                                ColorUtils.green(NexisKernel.getInstance().getTheme().getColor().getRGB()),
                                ColorUtils.blue(NexisKernel.getInstance().getTheme().getColor().getRGB()),
                                170)))
                .radius(new QuadRadiusState(8))
                .blurRadius(8)
                .build()
                .render(context.method_51448().method_23760().method_23761(), menuX, menuY);
        
        // Заголовок
        BuiltText title = Builder.text()
                .font(Fonts.SfRegular.get())
                .text("Меню Эвентов")
                .color(new Color(255, 255, 255, (int) alpha))
                .size(16)
                .build();
        // Centers the title by subtracting half its measured width at size 16 from the menu's
        // middle.
        title.render(context.method_51448().method_23760().method_23761(), 
                menuX + MENU_WIDTH / 2 - Fonts.SfRegular.get().getWidth("Меню Эвентов", 16) / 2, 
                menuY + 15);
        
        // Content starts 50 below the menu top. method_25402 uses the same offset for hit testing:
        // a row per server, 160 wide, the selected one brighter, then the selected server's events.
        float currentY = menuY + 50;
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        for (String server : servers) {
            // The fill is white at 25% of alpha for the selected server and 8% for the others. The
            // 20 inset on each side matches the click test.
            Builder.rectangle()
                    .size(new SizeState(MENU_WIDTH - 40, ITEM_HEIGHT))
                    .color(new QuadColorState(new Color(255, 255, 255, (int) (alpha * (server.equals(selectedServer) ? 0.25f : 0.08f)))))
                    .radius(new QuadRadiusState(4))
                    .build()
                    .render(matrix, menuX + 20, currentY);
            // The label sits 8 inside the row and 7 below the row's top.
            text(server, 12, 255, alpha).render(matrix, menuX + 28, currentY + 7);
            currentY += ITEM_HEIGHT + SPACING;
        }
        
        if (loading) {
            text("Загрузка...", 12, 200, alpha).render(matrix,
                    menuX + MENU_WIDTH / 2 - Fonts.SfRegular.get().getWidth("Загрузка...", 12) / 2,
                    currentY);
            // Returning here means the event list is never drawn under the loading text.
            return;
        }
        // Event lines follow directly below the last server row, one 12-high line per name, for
        // every element the response gave.
        for (EventData data : events) {
            for (String name : data.eventNames) {
                text("• " + name, 10, 200, alpha).render(matrix, menuX + 20, currentY);
                currentY += EVENT_HEIGHT;
            }
        }
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // This recomputes the same layout as render so the hit areas match the drawn rows. A hit
        // reloads events even when that server is already selected.
        float menuHeight = menuHeight();
        float menuX = (this.field_22789 - MENU_WIDTH) / 2;
        float menuY = (this.field_22790 - menuHeight) / 2;
        float currentY = menuY + 50;
        
        // Проверить клики по серверам
        for (int i = 0; i < servers.size(); i++) {
            // Rows are 25 high with 5 spacing, so they sit at menuY+50, menuY+80, and so on. The
            // menu's height fits every row, so the last one sits at the limit.
            float itemY = currentY + i * (ITEM_HEIGHT + SPACING);
            if (itemY > menuY + menuHeight - 50) break;
            
            // The x range is the 160-wide row that starts 20 inside the menu; points on the edges
            // count as hits.
            if (mouseX >= menuX + 20 && mouseX <= menuX + MENU_WIDTH - 20 &&
                mouseY >= itemY && mouseY <= itemY + ITEM_HEIGHT) {
                selectedServer = servers.get(i);
                loadEvents(selectedServer);
                return true;
            }
        }
        
        // Clicks that miss every row go to the superclass.
        return super.method_25402(mouseX, mouseY, button);
    }
    
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key code. After the fade has started, further presses fall through
        // to the superclass.
        if (keyCode == 256 && !isClosing) {
            isClosing = true;
            openAnimation.update(false);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean method_25421() {
        // Returns false in every case.
        return false;
    }
}
