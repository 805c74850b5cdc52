// Stand-in of Minecraft's Vec2: a rotation pair (x = pitch, y = yaw) for command sources.
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0, 0);
    public final float x, y;

    public Vec2(float x, float y) { this.x = x; this.y = y; }
}
