/*
 * Classifies a class_437 screen by its runtime type, with three static checks that each return
 * false for null. The two container checks share the same eighteen types, and isContainerScreen
 * adds class_490 to them. isMyInventory matches only class_490 and class_481, so class_481 passes
 * neither container check. A type added to one container list has to be added to the other to keep
 * that relation.
 */
package r.nexis.utils.render.player;

import net.minecraft.class_3802;
import net.minecraft.class_3871;
import net.minecraft.class_3873;
import net.minecraft.class_3874;
import net.minecraft.class_3934;
import net.minecraft.class_3979;
import net.minecraft.class_437;
import net.minecraft.class_466;
import net.minecraft.class_471;
import net.minecraft.class_472;
import net.minecraft.class_476;
import net.minecraft.class_479;
import net.minecraft.class_481;
import net.minecraft.class_486;
import net.minecraft.class_488;
import net.minecraft.class_4895;
import net.minecraft.class_490;
import net.minecraft.class_491;
import net.minecraft.class_492;
import net.minecraft.class_494;
import net.minecraft.class_495;

public class ContainerManager {
    /**
     * True when screen is an instance of any of the eighteen listed types; instanceof also matches
     * their subclasses.
     */
    public static boolean isContainerScreenWithoutInventory(class_437 screen) {
        if (screen == null) {
            return false;
        }
        return screen instanceof class_479 ||
                screen instanceof class_476 ||
                screen instanceof class_3873 ||
                screen instanceof class_3871 ||
                screen instanceof class_3874 ||
                screen instanceof class_488 ||
                screen instanceof class_495 ||
                screen instanceof class_472 ||
                screen instanceof class_466 ||
                screen instanceof class_471 ||
                screen instanceof class_486 ||
                screen instanceof class_3934 ||
                screen instanceof class_3802 ||
                screen instanceof class_494 ||
                screen instanceof class_3979 ||
                screen instanceof class_4895 ||
                screen instanceof class_491 ||
                screen instanceof class_492;
    }

    /**
     * The same eighteen types as isContainerScreenWithoutInventory plus class_490, so any screen
     * passing that method also passes this one, while a class_490 screen passes only this one.
     */
    public static boolean isContainerScreen(class_437 screen) {
        if (screen == null) {
            return false;
        }
        return screen instanceof class_490 ||
                screen instanceof class_479 ||
                screen instanceof class_476 ||
                screen instanceof class_3873 ||
                screen instanceof class_3871 ||
                screen instanceof class_3874 ||
                screen instanceof class_488 ||
                screen instanceof class_495 ||
                screen instanceof class_472 ||
                screen instanceof class_466 ||
                screen instanceof class_471 ||
                screen instanceof class_486 ||
                screen instanceof class_3934 ||
                screen instanceof class_3802 ||
                screen instanceof class_494 ||
                screen instanceof class_3979 ||
                screen instanceof class_4895 ||
                screen instanceof class_491 ||
                screen instanceof class_492;
    }

    /**
     * True for class_490 or class_481 screens and their subclasses; unlike the container checks,
     * class_481 counts here.
     */
    public static boolean isMyInventory(class_437 screen) {
        if (screen == null) {
            return false;
        }
        return screen instanceof class_490 ||
                screen instanceof class_481;
    }

}
