// Stand-in of Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType PORTAL = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:portal", new SimpleParticleType(false));

    private ParticleTypes() {}
}
