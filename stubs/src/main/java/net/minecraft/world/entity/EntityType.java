// Stand-in of Minecraft's EntityType: a factory, category and default attributes per entity id, with
// the vanilla types the stand-in has (registered in BuiltInRegistries.ENTITY_TYPE on class load).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    static { DamageSources.bootstrap(); }
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.of(ItemEntity::new, MobCategory.MISC));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).attributes(Player.createAttributes()));
    public static final EntityType<Monster> ZOMBIE = register("zombie", Builder.of(Monster::new, MobCategory.MONSTER).attributes(Monster.createMonsterAttributes()
            .add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0)));
    public static final EntityType<Monster> SKELETON = register("skeleton", Builder.of(Monster::new, MobCategory.MONSTER).attributes(Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25)));
    public static final EntityType<Monster> CREEPER = register("creeper", Builder.of(Monster::new, MobCategory.MONSTER).attributes(Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25)));
    public static final EntityType<Monster> SPIDER = register("spider", Builder.of(Monster::new, MobCategory.MONSTER).attributes(Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.3)));
    public static final EntityType<TamableAnimal> WOLF = register("wolf", Builder.of(TamableAnimal::new, MobCategory.CREATURE).attributes(Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 4.0)));
    public static final EntityType<TamableAnimal> CAT = register("cat", Builder.of(TamableAnimal::new, MobCategory.CREATURE).attributes(Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 3.0)));
    public static final EntityType<Mob> COW = register("cow", Builder.of(Mob::new, MobCategory.CREATURE).attributes(Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2)));
    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", Builder.of(LivingEntity::new, MobCategory.MISC));
    public static final EntityType<Projectile> ARROW = register("arrow", Builder.of(Projectile::new, MobCategory.MISC));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final AttributeSupplier attributes;

    public EntityType(EntityFactory<T> factory, MobCategory category, AttributeSupplier attributes) {
        this.factory = factory; this.category = category; this.attributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    /** A new entity of this type in the level (not added to it), or null for types that cannot be made. */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    public MobCategory getCategory() { return category; }
    /** Stand-in of DefaultAttributes.getSupplier: the attributes living entities of this type get. */
    public AttributeSupplier getDefaultAttributes() { return attributes; }
    public String getDescriptionId() { ResourceLocation k = getKey(this); return k == null ? "entity.unregistered" : k.toLanguageKey("entity"); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return "EntityType{" + getKey(this) + "}"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private AttributeSupplier attributes;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null, category); }
        public Builder<T> sized(float width, float height) { return this; }
        /** Stand-in: the default attributes (the real game registers them through EntityAttributeCreationEvent). */
        public Builder<T> attributes(AttributeSupplier.Builder b) { attributes = b.build(); return this; }
        public EntityType<T> build(String id) { return new EntityType<>(factory, category, attributes); }
    }
}
