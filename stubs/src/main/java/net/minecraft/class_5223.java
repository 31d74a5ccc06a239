// Stand-in for the host (Minecraft 1.21.4, TextVisitFactory): each string drawn as text is visited here.
package net.minecraft;

import java.util.function.UnaryOperator;

public class class_5223 {
    /** What a mixin woven into visitFormatted does to the string drawn (the launcher sets it). */
    public static UnaryOperator<String> woven = UnaryOperator.identity();
}
