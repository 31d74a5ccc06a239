/*
 * Reads auction data that items carry in their custom data; Lombok's UtilityClass makes getPrice
 * static.
 */
package r.nexis.utils.server;

import lombok.experimental.UtilityClass;

import net.minecraft.class_2487;
import net.minecraft.class_9279;

@UtilityClass
public class AuctionUtils {
    /** The price an auction item carries in its custom data ("price"), or -1 when it has none. */
    public int getPrice(class_9279 customData) {
        if (customData == null) return -1;
        class_2487 nbt = customData.method_57461();
        // A price stored as -1 cannot be told apart from a missing one.
        return nbt.method_10545("price") ? nbt.method_10550("price") : -1;
    }
}
