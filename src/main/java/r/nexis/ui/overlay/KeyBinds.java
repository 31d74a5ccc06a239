/*
 * Draws an on-screen panel listing functions that have a key bind and are currently enabled, with
 * rows that fade and slide and a panel that resizes smoothly. Each call to render advances every
 * animation by the real time since the previous call, so it expects to run once per frame from a
 * screen render event. Per-function fade and position state lives in a shared static map keyed by
 * Function. The smoothed panel size is published through the static width and height fields. When
 * the style setting names the alternative layout, drawing and sizing are handed to KeyBindsNew
 * instead.
 */
package r.nexis.ui.overlay;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_408;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.newhud.KeyBindsNew;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class KeyBinds {

   /**
    * Speeds are per second: each frame moves a value by speed × deltaTime of the remaining gap, so
    * at 0.016 s a speed of 15 closes about 24% of it.
    */
   private static final float EFFECTS_ALPHA_SPEED = 15.0F;
   private static final float BIND_ALPHA_SPEED = 11.0F;
   private static final float BIND_Y_SPEED = 12.0F;
   private static final float HEIGHT_LERP_SPEED = 20.0F;
   private static final float WIDTH_LERP_SPEED = 40.0F;
   /**
    * Overall panel opacity from 0 to 1, applied to the background, header, divider and every row.
    */
   public static float effectsAlpha = 0.0F;
   private static float effectsAlphaTarget = 0.0F;
   private static float currentHeight = 17.1F;
   private static float currentWidth = 120.0F;
   /**
    * Timestamp of the previous render. It starts at class load, so the first frame's long gap is
    * caught by the 0.1 s cap.
    */
   private static long lastTime = System.nanoTime();
   /**
    * Size of the drawn panel, reset to zero once the panel has fully faded out.
    */
   public static float width;
   public static float height;
   /**
    * A concurrent map lets render remove entries through the values iterator. An entry outlives
    * its function's enabled state until its fade-out finishes.
    */
   private static final ConcurrentHashMap<Function, BindAnimation> bindAnimations = new ConcurrentHashMap();

   private static class BindAnimation {

      public final Function function;
      public float currentAlpha;
      public float targetAlpha;
      public float currentY;
      public float targetY;

      private BindAnimation(Function function, float initialY) {
         this.currentAlpha = 0.0F;
         this.targetAlpha = 0.0F;
         this.function = function;
         this.currentY = initialY;
         this.targetY = initialY;
      }

      /**
       * Moves alpha and Y a fraction of the remaining distance; at 60 fps the alpha factor is 11 ×
       * 0.0167 ≈ 0.18. With the 0.1 s cap the factor can pass 1, so alpha is clamped. Y snaps once
       * within 0.03 so it stops creeping.
       */
      private void update(float deltaTime) {
         this.currentAlpha += (this.targetAlpha - this.currentAlpha) * BIND_ALPHA_SPEED * deltaTime;
         this.currentAlpha = Math.max(0.0F, Math.min(1.0F, this.currentAlpha));
         this.currentY += (this.targetY - this.currentY) * BIND_Y_SPEED * deltaTime;
         if (Math.abs(this.targetY - this.currentY) < 0.03F) {
            this.currentY = this.targetY;
         }

      }
   }

   public static void render(EventRender.Screen event, float x, float y) {
      class_332 context = event.getContext();
      Matrix4f matrix = context.method_51448().method_23760().method_23761();
      // The style is read from the settings element whose name is the same string later passed to
      // isHudBeingDragged.
      String style = Interface.elements.getByName("\u0411\u0438\u043d\u0434\u044b").getByName("style").getString();
      if (style != null && style.equalsIgnoreCase("Rockstar")) {
         KeyBindsNew.render(event, x, y);
         width = KeyBindsNew.width;
         height = KeyBindsNew.height;
      } else {
         boolean darkStyle = style != null && (style.equalsIgnoreCase("Dark") || style.equalsIgnoreCase("RAR"));
         List<Function> allFunctions = NexisKernel.getFunctionManager().getFunctions();
         long currentTime = System.nanoTime();
         // Nanoseconds become seconds, capped at 0.1 s so a 0.5 s stall does not throw animations
         // far past their targets.
         float deltaTime = (float)(currentTime - lastTime) / 1.0E9F;
         deltaTime = Math.min(deltaTime, 0.1F);
         lastTime = currentTime;
         Iterator<Function> functionIterator = allFunctions.iterator();

         Function f;
         while(functionIterator.hasNext()) {
            f = functionIterator.next();
            // Codes 0 and -1 count as unbound. New entries start one unit below the first row slot
            // at y + 16.6, so they drift upward as they fade in.
            if(f.getBind() != 0 && f.getBind() != -1) {
               BindAnimation anim = bindAnimations.computeIfAbsent(f, k -> new BindAnimation(k, y + 17.6F));
               anim.targetAlpha = f.isState() ? 1.0F : 0.0F;
            }
         }

         List<BindAnimation> bindsToRender = new ArrayList();
         Iterator<BindAnimation> iterator = bindAnimations.values().iterator();

         // Visible binds are collected; fully faded ones are dropped from the map
         while(iterator.hasNext()) {
            BindAnimation anim = iterator.next();
            anim.update(deltaTime);
            if(anim.function.getBind() > 0 && anim.currentAlpha > 0.01F) {
               bindsToRender.add(anim);
            } else if(anim.targetAlpha == 0.0F && anim.currentAlpha <= 0.01F) {
               iterator.remove();
            }
         }

         // Rows are ordered alphabetically by alias, so a newly shown bind can shift the rows
         // after it.
         bindsToRender.sort(Comparator.comparing(bindAnim -> bindAnim.function.getAlias()));
         boolean inChat = IMinecraft.mc.field_1755 instanceof class_408;
         // While the current screen is a class_408, the header stays visible even with no binds.
         boolean shouldShowHud = inChat || !bindsToRender.isEmpty();
         // Header height is 19.6 plus 11.8 per row, so three binds give 19.6 + 35.4 = 55.0.
         float targetHeight = shouldShowHud ? 19.6F + (float)bindsToRender.size() * 11.8F : 0.0F;
         float targetWidth = shouldShowHud ? Math.max(94.0F, calculateMaxBindWidth(bindsToRender) + 20.0F) : 94.0F;
         // The 0.1 floor moves height at least a tenth of the gap every frame, even at very high
         // frame rates. The width factor reaches 1 at 0.025 s frames, where width snaps to its
         // target.
         currentHeight += (targetHeight - currentHeight) * Math.min(1.0F, Math.max(0.1F, HEIGHT_LERP_SPEED * deltaTime));
         currentWidth += (targetWidth - currentWidth) * Math.min(1.0F, WIDTH_LERP_SPEED * deltaTime);
         width = currentWidth;
         height = currentHeight;
         boolean draggingHud = Interface.isHudBeingDragged("\u0411\u0438\u043d\u0434\u044b");

         // Row targets are recomputed every frame from the sorted order. While the panel is
         // dragged, rows snap to them so they do not trail behind it.
         for(int i = 0; i < bindsToRender.size(); ++i) {
            BindAnimation bindAnim = bindsToRender.get(i);
            bindAnim.targetY = y + 16.6F + (float)i * 11.8F;
            if(draggingHud) {
               bindAnim.currentY = bindAnim.targetY;
            }
         }

         effectsAlphaTarget = shouldShowHud ? 1.0F : 0.0F;
         effectsAlpha += (effectsAlphaTarget - effectsAlpha) * Math.min(1.0F, EFFECTS_ALPHA_SPEED * deltaTime);
         effectsAlpha = Math.max(0.0F, Math.min(1.0F, effectsAlpha));
         // Once the panel has fully faded with nothing to show, it reports zero size and draws
         // nothing.
         if(!shouldShowHud && effectsAlpha <= 0.01F) {
            width = 0.0F;
            height = 0.0F;
         } else {
            // With rows present, the header keeps two corners square, and the rows panel uses the
            // opposite radius pattern so the two read as one shape.
            QuadRadiusState radiusState = !bindsToRender.isEmpty() ? new QuadRadiusState(4.5F, 0.0F, 0.0F, 4.5F) : new QuadRadiusState(4.5F);
            if(darkStyle) {
               // The dark header background alpha scales 198 by the fade and is clamped to 0–255.
               int bgA = Math.max(0, Math.min(255, (int)(198.0F * effectsAlpha)));
               Builder.rectangle().size(new SizeState(currentWidth, 17.6F)).radius(radiusState).color(new QuadColorState(new Color(14, 16, 22, bgA))).build().render(matrix, x, y);
            } else {
               LiquidGlass.panel(matrix, x, y, currentWidth, 17.6F, radiusState, effectsAlpha);
            }

            // Oscillates between 0 and 1 with a 2 second period, since sin(t·π) repeats every 2 s.
            // It blends the first theme colour toward the second.
            float cycle = (float)(0.5D + 0.5D * Math.sin((double)System.nanoTime() / 1.0E9D * 3.141592653589793D));
            int c1 = Interface.firstColor.getInt();
            int c2 = Interface.twinColor.getInt();
            // Unpacks 0xRRGGBB channels, so 0xFF8040 gives 255, 128 and 64.
            int r1 = c1 >> 16 & 255;
            int g1 = c1 >> 8 & 255;
            int b1 = c1 & 255;
            int r2 = c2 >> 16 & 255;
            int g2 = c2 >> 8 & 255;
            int b2 = c2 & 255;
            int rr = (int)((float)r1 + (float)(r2 - r1) * cycle);
            int gg = (int)((float)g1 + (float)(g2 - g1) * cycle);
            int bb = (int)((float)b1 + (float)(b2 - b1) * cycle);
            // In the dark style the gradient runs from the pulsing blend to the second colour;
            // otherwise both ends are white.
            Color headerStart = darkStyle ? new Color(rr, gg, bb, (int)(255.0F * effectsAlpha)) : new Color(255, 255, 255, (int)(255.0F * effectsAlpha));
            Color headerEnd = darkStyle ? new Color(r2, g2, b2, (int)(255.0F * effectsAlpha)) : new Color(255, 255, 255, (int)(255.0F * effectsAlpha));
            BuiltText bindsHeader = Builder.text().font(Fonts.SfProRegular.get()).text("Keybinds").smoothness(0.5F).gradient(headerStart, headerEnd).size(9.5F).build();
            bindsHeader.render(matrix, x + 5.0F, y + 3.0F);
            if(!bindsToRender.isEmpty()) {
               // The rows panel starts one unit above the header's 17.6 bottom and fills the rest
               // of the animated height: 55.0 gives 39.4. Panels of 0.5 or less are skipped.
               float modulesHeight = Math.max(0.0F, currentHeight - 15.6F);
               float modulesY = y + 16.6F;
               QuadRadiusState modulesRadius = new QuadRadiusState(0.0F, 4.5F, 4.5F, 0.0F);
               if(darkStyle) {
                  int bgA = Math.max(0, Math.min(255, (int)(192.0F * effectsAlpha)));
                  if(modulesHeight > 0.5F) {
                     Builder.rectangle().size(new SizeState(currentWidth, modulesHeight)).radius(modulesRadius).color(new QuadColorState(new Color(14, 16, 22, bgA))).build().render(matrix, x, modulesY);
                  }
               } else if(modulesHeight > 0.5F) {
                  LiquidGlass.panel(matrix, x, modulesY, currentWidth, modulesHeight, modulesRadius, effectsAlpha);
               }
            }

            // Thin divider drawn just left of the header icon, fading with the panel.
            Builder.rectangle().size(new SizeState(0.75F, 11.0F)).radius(new QuadRadiusState(0.375F)).color(new QuadColorState(new Color(255, 255, 255, (int)(58.0F * effectsAlpha)))).build().render(matrix, x + currentWidth - 19.0F, y + 3.2F);
            drawHeaderIcon(matrix, "d", x + width - 16.0F, y + 3.6F, 11.5F, headerStart, headerEnd);
            Iterator<BindAnimation> renderIterator = bindsToRender.iterator();

            while(true) {
               while(renderIterator.hasNext()) {
                  BindAnimation bindAnim = renderIterator.next();
                  f = bindAnim.function;
                  float alpha = bindAnim.currentAlpha;
                  float bindY = bindAnim.currentY;
                  String bindName = f.getAlias();
                  String keyName = "[" + formatBindName(f.getBind()) + "]";
                  float textHeight = 8.5F;
                  // Centres 8.5-high text in a 15.4 slot and lifts it by 1, which puts it at bindY
                  // + 2.45.
                  float bindCenterY = bindY + (15.4F - textHeight) / 2.0F - 1.0F;
                  // Row text alpha multiplies the panel fade by the row fade and peaks at 232.
                  int aTxt = (int)(232.0F * effectsAlpha * alpha);
                  Color rowGradientStart;
                  Color rowGradientEnd;
                  if(darkStyle) {
                     rowGradientStart = new Color(rr, gg, bb, aTxt);
                     rowGradientEnd = new Color(r2, g2, b2, aTxt);
                  } else {
                     rowGradientStart = new Color(255, 255, 255, aTxt);
                     rowGradientEnd = new Color(255, 255, 255, aTxt);
                  }

                  Builder.text().font(Fonts.SfProRegular.get()).text(bindName).smoothness(0.5F).gradient(rowGradientStart, rowGradientEnd).spacing(0.01F).size(8.5F).build().render(matrix, x + 5.0F, bindCenterY);
                  // The key label is right-aligned about 3 units inside the panel edge.
                  float keyX = x + currentWidth - Fonts.SfProRegular.get().getWidth(keyName, 9.5F) - 3.0F;
                  Builder.text().font(Fonts.SfProRegular.get()).text(keyName).smoothness(0.5F).gradient(rowGradientStart, rowGradientEnd).spacing(0.01F).size(8.5F).build().render(matrix, keyX, bindCenterY);
               }

               return;
            }
         }
      }
   }

   /**
    * Each row is sized as alias width plus key width plus 15 padding, measured at size 10 without
    * brackets. An empty list returns 0, so render falls back to the 94 minimum width.
    */
   private static float calculateMaxBindWidth(List<BindAnimation> binds) {
      float maxWidth = 0.0F;

      for(BindAnimation bindAnim : binds) {
         Function f = bindAnim.function;
         String bindName = f.getAlias();
         String keyName = formatBindName(f.getBind());
         float bindNameWidth = Fonts.SfProRegular.get().getWidth(bindName, 10.0F);
         float keyNameWidth = Fonts.SfProRegular.get().getWidth(keyName, 10.0F);
         maxWidth = Math.max(maxWidth, bindNameWidth + keyNameWidth + 15.0F);
      }

      return maxWidth;
   }

   /**
    * Returns an empty string for codes 0 and -1 and whenever the key lookup throws. Codes 1 to 7
    * are shifted to one-based names, so code 1 becomes BUTTON2. Other codes are resolved through
    * class_3675, and their translation-key prefix is stripped before conversion.
    */
   private static String formatBindName(int code) {
      if(code != -1 && code != 0) {
         // Codes below 8 are mouse buttons
         if(code >= 0 && code < 8) {
            return FTCooldowns.translateKeyNameToRussian("BUTTON" + (code + 1));
         } else {
            try {
               class_3675.class_306 key = class_3675.method_15985(code, -1);
               String tk = key.method_1441();
               if(tk != null && tk.startsWith("key.keyboard.")) {
                  return FTCooldowns.translateKeyNameToRussian(tk.replace("key.keyboard.", "").toUpperCase());
               } else if(tk != null && tk.startsWith("key.mouse.")) {
                  // Left, right and middle map to BUTTON1 to BUTTON3. A name like button.4
                  // uppercases to BUTTON.4 and becomes BUTTON4, while a non-numeric suffix returns
                  // the raw name.
                  String btn = tk.replace("key.mouse.", "").toUpperCase();
                  if("LEFT".equals(btn)) {
                     return FTCooldowns.translateKeyNameToRussian("BUTTON1");
                  } else if("RIGHT".equals(btn)) {
                     return FTCooldowns.translateKeyNameToRussian("BUTTON2");
                  } else if("MIDDLE".equals(btn)) {
                     return FTCooldowns.translateKeyNameToRussian("BUTTON3");
                  } else if(!btn.startsWith("BUTTON.")) {
                     return btn;
                  } else {
                     try {
                        int n = Integer.parseInt(btn.substring("BUTTON.".length()));
                        return FTCooldowns.translateKeyNameToRussian("BUTTON" + n);
                     } catch (Exception e) {
                        return btn;
                     }
                  }
               } else {
                  return tk != null ? FTCooldowns.translateKeyNameToRussian(tk.toUpperCase()) : "";
               }
            } catch (Exception e) {
               return "";
            }
         }
      } else {
         return "";
      }
   }

   /**
    * Draws a glyph from the icon font at pixel-rounded coordinates. Any exception is caught and
    * ignored, so a failure skips the icon instead of ending the frame.
    */
   private static void drawHeaderIcon(Matrix4f matrix, String iconPath, float x, float y, float size, Color start, Color end) {
      try {
         Builder.text().font(Fonts.AsyncIcons.get()).text(iconPath).size(size).gradient(start, end).build().render(matrix, Math.round(x), Math.round(y));
      } catch (Exception e) {
      }

   }
}
