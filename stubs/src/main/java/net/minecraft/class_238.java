// Stand-in for the host (Minecraft 1.21.4, Box): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public double field_1320;
    public double field_1321;
    public double field_1322;
    public double field_1323;
    public double field_1324;
    public double field_1325;

    public class_238() {
    }

    public class_238(double a0, double a1, double a2, double a3, double a4, double a5) {
    }

    public class_238(class_243 a0, class_243 a1) {
    }

    public class_238 method_1014(double a0) {
        return this;
    }

    public class_238 method_989(double a0, double a1, double a2) {
        return this;
    }

    public Optional<class_243> method_992(class_243 a0, class_243 a1) {
        return Optional.empty();
    }
}
