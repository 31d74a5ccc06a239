/*
 * Marks three auction listings in a chest-style container screen: the cheapest, the dearest and
 * the one priced nearest the average. Just before the hovered-item tooltip is drawn, it checks the
 * screen title and reads each filled slot's price through AuctionUtils. It then draws a pulsing,
 * blurred 16×16 rounded square over each chosen slot: green for the minimum, red for the maximum
 * and blue for the average. Because of this timing, the tooltip still lands on top.
 */
package r.nexis.mixins.impl.render;

import java.awt.Color;

import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.server.AuctionUtils;

@Mixin(class_476.class)
public abstract class GenericContainerScreenMixin extends class_465<class_1707> {

    public GenericContainerScreenMixin(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Inject(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screen/ingame/GenericContainerScreen;drawMouseoverTooltip(Lnet/minecraft/client/gui/DrawContext;II)V"))
    public void render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Only screens whose title contains one of these two substrings are treated as auction
        // pages; any other container is left as it is.
        if (method_25440().getString().contains("\u0420\u2564\u0413\u2568\u2551\u2564\u0416\u2568\u2555\u2568\u255b\u2568\u255c ")
                || method_25440().getString().contains("\u042f\u255b\u2555\u2564\u0411\u2568\u2551 ")) {
            int minPrice = Integer.MAX_VALUE;
            int maxPrice = Integer.MIN_VALUE;
            int totalPrice = 0;
            int priceCount = 0;

            class_1735 minSlot = null;
            class_1735 maxSlot = null;
            class_1735 avgSlot = null;

            // First pass: a negative price from AuctionUtils.getPrice means no price, so that slot
            // is skipped. Strict comparisons keep the earliest slot on ties; for example, prices
            // 300, 100, 100 make the second slot the minimum.
            for (class_1735 slot : field_2797.field_7761) {
                if (slot.method_7681()) {
                    class_1799 itemStack = slot.method_7677();
                    class_9279 component = itemStack.method_57824(class_9334.field_49628);
                    int price = AuctionUtils.getPrice(component);

                    if (price >= 0) {
                        if (price < minPrice) {
                            minPrice = price;
                            minSlot = slot;
                        }
                        if (price > maxPrice) {
                            maxPrice = price;
                            maxSlot = slot;
                        }
                        totalPrice += price;
                        priceCount++;
                    }
                }
            }

            // The second pass needs the finished average, so it can't be merged into the first.
            // Example: prices 100, 300 and 500 give an average of 300, so the 300 slot gets the
            // blue marker. With prices 100 and 200, the average of 150 is equally near both, and
            // the earlier slot wins.
            if (priceCount > 0) {
                float avgPrice = (float) totalPrice / priceCount;
                float closestDiff = Float.MAX_VALUE;

                for (class_1735 slot : field_2797.field_7761) {
                    if (slot.method_7681()) {
                        class_9279 component = slot.method_7677().method_57824(class_9334.field_49628);
                        int price = AuctionUtils.getPrice(component);
                        if (price >= 0) {
                            float diff = Math.abs(price - avgPrice);
                            if (diff < closestDiff) {
                                closestDiff = diff;
                                avgSlot = slot;
                            }
                        }
                    }
                }
            }

            // Slot coordinates are relative to the container panel, so half the screen width minus
            // half the panel width is added. A screen width of 480 and a panel width of 176 give
            // an offset of 152, which puts a slot at x 8 at 160. With a single priced slot, all
            // three markers fall on it, and the blue one, drawn last, ends up on top.
            if (minSlot != null) {
                Builder.blur().size(new SizeState(16, 16))
                        .radius(new QuadRadiusState(7.6f))
                        .blurRadius(Interface.blurStrength.getFloat())
                        .color(new QuadColorState(ColorUtils.pulse(new Color(0, 255, 0, 200), 20)))
                        .smoothness(4.1f)
                        .build()
                        .render(context.method_51448().method_23760().method_23761(),
                                (float) minSlot.field_7873 + field_22789 / 2f - field_2792 / 2f,
                                (float) minSlot.field_7872 + field_22790 / 2f - field_2779 / 2f);

            }

            // Uses the same geometry as the minimum marker; only the pulsing colour differs.
            if (maxSlot != null) {
                Builder.blur().size(new SizeState(16, 16))
                        .radius(new QuadRadiusState(7.6f))
                        .blurRadius(Interface.blurStrength.getFloat())
                        .color(new QuadColorState(ColorUtils.pulse(new Color(255, 0, 0, 200), 20)))
                        .smoothness(4.1f)
                        .build()
                        .render(context.method_51448().method_23760().method_23761(),
                                (float) maxSlot.field_7873 + field_22789 / 2f - field_2792 / 2f,
                                (float) maxSlot.field_7872 + field_22790 / 2f - field_2779 / 2f);
            }

            if (avgSlot != null) {
                Builder.blur().size(new SizeState(16, 16))
                        .radius(new QuadRadiusState(7.6f))
                        .blurRadius(Interface.blurStrength.getFloat())
                        .color(new QuadColorState(ColorUtils.pulse(new Color(0, 100, 255, 200), 20)))
                        .smoothness(4.1f)
                        .build()
                        .render(context.method_51448().method_23760().method_23761(),
                                (float) avgSlot.field_7873 + field_22789 / 2f - field_2792 / 2f,
                                (float) avgSlot.field_7872 + field_22790 / 2f - field_2779 / 2f);

            }
        }

    }

}
