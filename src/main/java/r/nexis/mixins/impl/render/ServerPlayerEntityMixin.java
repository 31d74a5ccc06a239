package r.nexis.mixins.impl.render;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin {

    @Shadow
    public abstract void method_14226();

    // Check if we're connected to the cherry.pizza server
    private boolean isOnCherryPizzaServer() {
        // Without a network handler the check returns false, so armor is removed.
        class_634 networkHandler = class_310.method_1551().method_1562();
        if (networkHandler == null) return false;

        // Get the server address from the connection
        String serverAddress = networkHandler.method_48296().method_10755().toString();

        // Substring match on the remote address text. Any address containing the host string
        // counts.
        return serverAddress.contains("cherry.pizza");
    }

    /**
     * Runs after each tick of class_3222 and reads and changes this entity.
     */
    @Inject(at = @At("TAIL"), method = "tick")
    private void onTick(CallbackInfo ci) {
        // Get the player instance
        class_3222 player = (class_3222) (Object) this;

        player.method_5682();

        // Remove armor unless we're on the cherry.pizza server
        if (!isOnCherryPizzaServer()) {
            removeAllArmor();
        }
    }

    /**
     * For each armor-type slot that is not empty, a copy of the stack is added to the inventory
     * first and then the slot is set to the empty stack.
     */
    public void removeAllArmor() {
        class_3222 player = (class_3222) (Object) this;
        // Loop through all armor slots (helmet, chestplate, leggings, boots)
        for (class_1304 slot : class_1304.values()) {
            // Check if the slot is an armor slot (Type HUMANOID_ARMOR)
            if (slot.method_5925() == class_1304.class_1305.field_6178) {
                // Get the current armor item in the slot
                class_1799 currentArmor = player.method_6118(slot);

                // If there's armor in the slot, remove it by moving it to the inventory
                if (!currentArmor.method_7960()) {

                    // Move the armor to the player's inventory
                    player.method_31548().method_7394(currentArmor.method_7972());  // Add the armor to the inventory

                    // Empty the armor slot
                    player.method_5673(slot, class_1799.field_8037);
                }
            }
        }
    }

}
