// Stand-in for the host (Minecraft 1.21.4, ClientPlayerInteractionManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;

public class class_636 {
    /** What a mixin woven into interactItem does first: a result it gives ends the call (the launcher sets it). */
    public static BiFunction<class_1657, class_1268, class_1269> woven = (player, hand) -> null;
    /** What a mixin woven into clickSlot does first, given its arguments; true cancels the click (the launcher sets it). */
    public static BiPredicate<class_636, Object[]> wovenClickSlot = (manager, args) -> false;

    private final class_634 networkHandler;
    public class_1934 field_3719 = class_1934.field_9215;
    private int sequence;

    public class_636(class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    public void method_2911() {
    }

    public void method_41931(class_638 world, class_7204 packetCreator) {
        networkHandler.method_52787(packetCreator.predict(++sequence));
    }

    /** interactItem: sends the use packet and uses the held stack. */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1269 hooked = woven.apply(player, hand);
        if (hooked != null) return hooked;
        // There is no spectator check here; the game returns a pass for a spectator.
        method_2911();
        method_41931(class_310.method_1551().field_1687, seq -> new class_2886(hand, seq, player.method_36454(), player.method_36455()));
        return player.method_5998(hand).method_7913(class_310.method_1551().field_1687, player, hand);
    }

    /** stopUsingItem: sends the release-use action and the player stops using its item. */
    public void method_2897(class_1657 player) {
        networkHandler.method_52787(new class_2846(class_2846.class_2847.field_12974, new class_2338(0, 0, 0), class_2350.field_11033));
        player.method_6075();
    }

    /** attackEntity: sends the attack packet, then the player attacks. */
    public void method_2918(class_1657 player, class_1297 target) {
        networkHandler.method_52787(class_2824.method_34206(target, player.method_5715()));
        // Attacks even in spectator mode here, unlike the game.
        player.method_7324(target);
    }

    /** clickSlot: the click packet is not modelled. */
    /** clickSlot: sends the click packet, unless the hook cancels the click. */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        // The packet carries no click data and no slots change, unlike the game.
        if (!wovenClickSlot.test(this, new Object[]{syncId, slotId, button, actionType, player})) networkHandler.method_52787(new class_2813());
    }
}
