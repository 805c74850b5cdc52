// Stand-in of Minecraft's RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Only nextInt is offered here, unlike the game's fuller interface.
 */
public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt() { return r.nextInt(); }
            public int nextInt(int bound) { return r.nextInt(bound); }
        };
    }

    int nextInt();
    int nextInt(int bound);
}
