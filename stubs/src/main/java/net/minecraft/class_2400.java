// Stand-in for the host (Minecraft 1.21.4, SimpleParticleType): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    @Override
    public class_2400 method_10295() {
        return this;
    }
}
