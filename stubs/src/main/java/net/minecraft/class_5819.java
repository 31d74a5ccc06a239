// Stand-in for the host (Minecraft 1.21.4, Random): a java.util.Random behind the game's interface.
package net.minecraft;

public interface class_5819 {
    /**
     * Only five draws exist here, each forwarded to java.util.Random; the game's interface also
     * offers seeding and longs.
     */
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public boolean method_43056() {
                return random.nextBoolean();
            }

            @Override
            public float method_43057() {
                return random.nextFloat();
            }

            @Override
            public double method_43058() {
                return random.nextDouble();
            }

            @Override
            public double method_43059() {
                return random.nextGaussian();
            }
        };
    }

    int method_43048(int bound);

    boolean method_43056();

    float method_43057();

    double method_43058();

    double method_43059();
}
