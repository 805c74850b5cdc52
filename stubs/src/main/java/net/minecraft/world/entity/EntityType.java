// Stand-in of Minecraft's EntityType: a factory and default attributes per entity id, and the vanilla types.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    static { DamageSources.bootstrap(); }
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, null);
    public static final EntityType<Player> PLAYER = register("player", null, Player.createAttributes());
    /**
     * Minecraft's zombie also sets a follow range of 35 and a spawn-reinforcements chance; neither
     * is given here.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, Monster.createMonsterAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0));
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25));
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25));
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.3));
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 4.0));
    public static final EntityType<TamableAnimal> CAT = register("cat", TamableAnimal::new, Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 3.0));
    public static final EntityType<Mob> COW = register("cow", Mob::new, Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2));
    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", LivingEntity::new, null);
    public static final EntityType<Projectile> ARROW = register("arrow", Projectile::new, null);

    private final EntityFactory<T> factory;
    private final AttributeSupplier attributes;

    private EntityType(EntityFactory<T> factory, AttributeSupplier attributes) { this.factory = factory; this.attributes = attributes; }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, AttributeSupplier.Builder attributes) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name),
                new EntityType<>(factory, attributes == null ? null : attributes.build()));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    /** A new entity of this type in the level (not added to it), or null for types that cannot be made. */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    /** Stand-in of DefaultAttributes.getSupplier: the attributes living entities of this type get. */
    public AttributeSupplier getDefaultAttributes() { return attributes; }
    public Component getDescription() { return Component.translatable(getKey(this).toLanguageKey("entity")); }

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
}
