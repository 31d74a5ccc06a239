// Stand-in for the host (Minecraft 1.21.4, Pair): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Fixed once built, with identity equality; the game's pair has setters and value equality.
 */
public class class_3545<A, B> {
    private final A left;
    private final B right;

    public class_3545(A left, B right) {
        this.left = left;
        this.right = right;
    }

    public A method_15442() {
        return left;
    }

    public B method_15441() {
        return right;
    }
}
