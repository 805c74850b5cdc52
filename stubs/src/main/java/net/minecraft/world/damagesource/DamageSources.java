// Stand-in of Minecraft's DamageSources. bootstrap() registers the vanilla damage types (EntityType's class
// init calls it, before tags bind).
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public class DamageSources {
    private static final String[][] TYPES = {
        {"generic", "generic"}, {"generic_kill", "genericKill"}, {"player_attack", "player"}, {"mob_attack", "mob"},
        {"arrow", "arrow"}, {"explosion", "explosion"}, {"player_explosion", "explosion.player"},
        {"out_of_world", "outOfWorld"}};

    public DamageSources() { bootstrap(); }

    public static void bootstrap() {
        for (String[] t : TYPES) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(t[0]);
            // Registers only the eight types listed, into a built-in registry; in Minecraft damage
            // types are data-driven, and DamageSources looks them up in the registry access given
            // to its constructor.
            if (!BuiltInRegistries.DAMAGE_TYPE.containsKey(id)) Registry.register(BuiltInRegistries.DAMAGE_TYPE, id, new DamageType(t[1]));
        }
    }

    private static DamageSource source(String type, Entity direct, Entity causing) {
        return new DamageSource(BuiltInRegistries.DAMAGE_TYPE.getHolder(ResourceLocation.withDefaultNamespace(type)).orElseThrow(), direct, causing);
    }

    public DamageSource generic() { return source("generic", null, null); }
    public DamageSource genericKill() { return source("generic_kill", null, null); }
    public DamageSource playerAttack(Player player) { return source("player_attack", player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source("mob_attack", mob, mob); }
    public DamageSource arrow(Projectile arrow, Entity shooter) { return source("arrow", arrow, shooter); }
    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing != null && direct != null ? "player_explosion" : "explosion", direct, causing);
    }
}
