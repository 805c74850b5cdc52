// Stand-in host: registers the vanilla content of the stand-in (blocks, items, entity types, effects, attributes,
// damage types, sounds, particles) before the mod's registries fill. Vanilla tags are data files under
// data/minecraft/tags/ and bind when the server starts.
package standin;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Vanilla {
    private Vanilla() {}

    /** Loads the vanilla holder classes (each registers its entries when it loads); safe to call again. */
    public static void register() {
        Object[] loaded = {Blocks.AIR, Items.AIR, Attributes.MAX_HEALTH, MobEffects.MOVEMENT_SPEED, EntityType.PLAYER, SoundEvents.PLAYER_LEVELUP, ParticleTypes.PORTAL};
        DamageSources.bootstrap();
    }
}
