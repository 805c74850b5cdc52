package talvevio.levelingrank.ldifficulty;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Scales explosion damage caused by mobs that carry a stored difficulty level.
 */
@EventBusSubscriber(modid = "levelingrank")
public class ExplosionDamageHandler {

    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        // Check if damage is from explosion
        DamageSource source = event.getSource();
        if (!source.is(DamageTypeTags.IS_EXPLOSION)) {
            return;
        }

        // Check if the attacker is a mob with stored level
        Entity attacker = source.getEntity();
        // getEntity() is the causing entity. A null or non-living source fails this check and
        // leaves the damage unchanged.
        if (!(attacker instanceof LivingEntity)) {
            return;
        }

        LivingEntity livingAttacker = (LivingEntity) attacker;
        CompoundTag persistentData = livingAttacker.getPersistentData();

        // Only apply to mobs with stored level
        if (!persistentData.contains("levelingrank_spawn_difficulty")) {
            return;
        }

        int mobLevel = persistentData.getInt("levelingrank_spawn_difficulty");
        // Negative levels are skipped so the multiplier never drops below 1.
        if (mobLevel < 0) {
            return;
        }

        // Apply explosion damage multiplier
        // Explosion damage scales at +50% per level
        float explosionMultiplier = 1.0f + (mobLevel * 0.50f);
        // Example: level 2 gives 1 + 2 × 0.5 = 2.0, turning 8 damage into 16. Level 0 leaves the
        // damage unchanged.
        float originalDamage = event.getAmount();
        event.setAmount(originalDamage * explosionMultiplier);
    }
}
