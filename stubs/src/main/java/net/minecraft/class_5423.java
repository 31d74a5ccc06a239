// Stand-in for the host (Minecraft 1.21.4, RegistryWorldView): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_5423 extends class_4538, class_1924 {

}
