/*
 * Lets a player use the rare candy item on a mob they own to raise that mob to the player's
 * current difficulty. On the server it checks, in order, the held item, the blacklist and
 * event-mob tags, ownership, and whether the player's difficulty is higher than the mob's stored
 * spawn difficulty. Every rejection shows an action-bar message and cancels the interaction with
 * FAIL. On success it reapplies stats through DifficultyManager from a stored base health, records
 * the new difficulty and flags in the mob's persistent data, heals it to full, and uses up one
 * candy unless the player is in creative.
 */
package talvevio.levelingrank.handler;

import talvevio.levelingrank.arena.ChallengeEventManager;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.ldifficulty.DifficultyManager;
import talvevio.levelingrank.registry.ModItems;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "levelingrank")
public class RareCandyHandler {

    /**
     * Persistent-data keys shared by name with the code that levels mobs at spawn; a renamed key
     * would stop this handler from seeing those values.
     */
    private static final String SPAWN_DIFFICULTY_KEY = "levelingrank_spawn_difficulty";
    private static final String BASE_HEALTH_KEY = "levelingrank_base_health";
    private static final String PROCESSED_KEY = "levelingrank_processed";
    private static final String BLACKLISTED_KEY = "levelingrank_blacklisted";
    private static final String IS_ENEMY_KEY = "levelingrank_is_enemy";
    private static final String IS_BOSS_KEY = "levelingrank_is_boss";
    private static final String HEALTH_FIXED_KEY = "levelingrank_health_fixed";
    private static final String EVENT_MOB_KEY = ChallengeEventManager.EVENT_MOB_KEY;

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        // The stat application below takes a Mob, so other living entities are ignored and the
        // interaction goes on as normal.
        if (!(target instanceof Mob)) return;

        ItemStack stack = event.getItemStack();
        if (stack.isEmpty() || stack.getItem() != ModItems.RARE_CANDY.get()) return;

        Mob mobTarget = (Mob) target;

        if (target.getPersistentData().getBoolean(BLACKLISTED_KEY)) {
            player.displayClientMessage(Component.translatable("item.levelingrank.rare_candy.invalid_target").withStyle(ChatFormatting.RED), true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // Mobs tagged by the challenge event manager carry a UUID under its key; the mere presence
        // of that UUID rules them out.
        if (target.getPersistentData().hasUUID(EVENT_MOB_KEY)) {
            player.displayClientMessage(Component.translatable("item.levelingrank.rare_candy.invalid_target").withStyle(ChatFormatting.RED),
                    true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        UUID ownerUUID = getOwnerUUID(target);
        if (ownerUUID == null) {
            player.displayClientMessage(Component.translatable("item.levelingrank.rare_candy.no_owner").withStyle(ChatFormatting.RED), true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }
        if (!ownerUUID.equals(player.getUUID())) {
            player.displayClientMessage(Component.translatable("item.levelingrank.rare_candy.not_yours").withStyle(ChatFormatting.RED), true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        var data = LevelDifficultyCapabilities.getData(player);
        int playerDifficulty = data.getCurrentDifficulty();

        // A mob with no recorded spawn difficulty counts as 0, so any positive player difficulty
        // is an upgrade.
        int currentMobDifficulty = target.getPersistentData().contains(SPAWN_DIFFICULTY_KEY)
                ? target.getPersistentData().getInt(SPAWN_DIFFICULTY_KEY)
                : 0;

        if (playerDifficulty <= currentMobDifficulty) {
            player.displayClientMessage(Component.translatable("item.levelingrank.rare_candy.no_upgrade").withStyle(ChatFormatting.YELLOW),
                    true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        boolean isEnemy = target.getPersistentData().getBoolean(IS_ENEMY_KEY);
        boolean isBoss = target.getPersistentData().getBoolean(IS_BOSS_KEY);
        // Stats are applied from the stored base health once it exists, so repeated candies scale
        // from the same base instead of from health already boosted.
        double baseHealth = target.getPersistentData().contains(BASE_HEALTH_KEY)
                ? target.getPersistentData().getDouble(BASE_HEALTH_KEY)
                : getBaseHealth(target);

        DifficultyManager.applyDifficultyStatsToMob(mobTarget, playerDifficulty, baseHealth, isEnemy, isBoss);

        // Written after the stats are applied, so a later candy compares against this new
        // difficulty and reuses the same base health.
        target.getPersistentData().putInt(SPAWN_DIFFICULTY_KEY, playerDifficulty);
        target.getPersistentData().putDouble(BASE_HEALTH_KEY, baseHealth);
        target.getPersistentData().putBoolean(PROCESSED_KEY, true);
        target.getPersistentData().putBoolean(HEALTH_FIXED_KEY, true);

        // Heals to the new maximum, since raising max health does not refill current health.
        target.setHealth(target.getMaxHealth());

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        player.displayClientMessage(Component.translatable("item.levelingrank.rare_candy.success").withStyle(ChatFormatting.GOLD), true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // The success path cancels too, so no other interaction with the mob runs after the candy
        // is used.
        event.setCanceled(true);
    }

    /**
     * Tries the vanilla ownership interfaces first, stored owner UUID before the loaded owner
     * entity, and falls back to reflection for mobs that expose ownership some other way. Returns
     * null when nothing resolves.
     */
    private static UUID getOwnerUUID(Entity entity) {
        if (entity instanceof TamableAnimal tamable) {
            UUID uuid = tamable.getOwnerUUID();
            if (uuid != null) {
                return uuid;
            }
            var owner = tamable.getOwner();
            if (owner != null) {
                return owner.getUUID();
            }
        }

        if (entity instanceof OwnableEntity ownable) {
            UUID uuid = ownable.getOwnerUUID();
            if (uuid != null) {
                return uuid;
            }
            var owner = ownable.getOwner();
            if (owner != null) {
                return owner.getUUID();
            }
        }

        return tryResolveOwnerByReflection(entity);
    }

    /**
     * Tries public no-argument methods by common names in a fixed order, and the first one that
     * yields a UUID wins.
     */
    private static UUID tryResolveOwnerByReflection(Entity entity) {
        UUID uuid = invokeUuidMethod(entity, "getOwnerUUID");
        if (uuid != null) {
            return uuid;
        }

        uuid = invokeUuidMethod(entity, "getOwnerId");
        if (uuid != null) {
            return uuid;
        }

        uuid = invokePlayerMethod(entity, "getPlayer");
        if (uuid != null) {
            return uuid;
        }

        uuid = invokeEntityMethod(entity, "getOwner");
        if (uuid != null) {
            return uuid;
        }

        uuid = invokeEntityMethod(entity, "getPlayerOwner");
        if (uuid != null) {
            return uuid;
        }

        return null;
    }

    /**
     * getMethod finds only public methods, including inherited ones. A missing method, an access
     * failure or a thrown exception all give null, so the lookup goes on to the next name.
     */
    private static UUID invokeUuidMethod(Entity entity, String methodName) {
        try {
            var method = entity.getClass().getMethod(methodName);
            Object result = method.invoke(entity);
            if (!(result instanceof UUID uuid)) {
                return null;
            }
            return uuid;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Accepts a Player, a raw UUID, or any other Entity as the result, and returns that entity's
     * UUID.
     */
    private static UUID invokePlayerMethod(Entity entity, String methodName) {
        try {
            var method = entity.getClass().getMethod(methodName);
            Object result = method.invoke(entity);
            if (result instanceof Player player) {
                return player.getUUID();
            }
            if (result instanceof UUID uuid) {
                return uuid;
            }
            if (!(result instanceof Entity ownerEntity)) {
                return null;
            }
            return ownerEntity.getUUID();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Like invokePlayerMethod, but only distinguishes an Entity result from a UUID result.
     */
    private static UUID invokeEntityMethod(Entity entity, String methodName) {
        try {
            var method = entity.getClass().getMethod(methodName);
            Object result = method.invoke(entity);
            if (result instanceof Entity ownerEntity) {
                return ownerEntity.getUUID();
            }
            if (!(result instanceof UUID uuid)) {
                return null;
            }
            return uuid;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Estimates unmodified max health by taking the current maximum and subtracting every flat
     * ADD_VALUE modifier. Other operations are left in. For example, max 40 with a +20 flat
     * modifier gives 20. The result is never below 1.0.
     */
    private static double getBaseHealth(LivingEntity entity) {
        if (entity.getPersistentData().contains(BASE_HEALTH_KEY)) {
            return entity.getPersistentData().getDouble(BASE_HEALTH_KEY);
        }

        // With no max-health attribute there is nothing to measure, so the 1.0 floor is used.
        if (entity.getAttribute(Attributes.MAX_HEALTH) == null)
            return 1.0;

        double baseValue = entity.getMaxHealth();
        var modifiers = entity.getAttribute(Attributes.MAX_HEALTH).getModifiers();
        for (var mod : modifiers) {
            if (mod.operation() == AttributeModifier.Operation.ADD_VALUE) {
                baseValue -= mod.amount();
            }
        }
        return Math.max(baseValue, 1.0);
    }
}
