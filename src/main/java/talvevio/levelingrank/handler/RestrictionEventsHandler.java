/*
 * Enforces difficulty requirements on items and blocks. A mod-bus setup hook loads the restriction
 * data, and a nested game-bus class checks each event against the player's difficulty. Attacks
 * with a restricted main-hand item are cancelled, and breaking a block is cancelled when either
 * the tool or the block needs more difficulty than the player has. Restricted armor put into an
 * armor slot is taken off and dropped. Each refusal sends a requirement message through
 * ItemRestrictionManager, and a required difficulty of zero or less means no restriction.
 */
package talvevio.levelingrank.handler;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "levelingrank", bus = EventBusSubscriber.Bus.MOD)
public class RestrictionEventsHandler {

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the load on the main thread after parallel setup, not on the setup
        // worker thread.
        event.enqueueWork(ItemRestrictionManager::loadRestrictions);
    }

    /**
     * Separate nested subscriber because game events are posted on the game bus, not the mod bus
     * the outer class listens on.
     */
    @EventBusSubscriber(modid = "levelingrank")
    public static class GameEvents {
        @SubscribeEvent
        public static void onLivingHurt(LivingIncomingDamageEvent event) {
            // getEntity is the responsible entity, so for projectiles this is the shooter, and the
            // check still uses whatever is in their main hand.
            if (!(event.getSource().getEntity() instanceof Player player))
                return;
            if (player.level().isClientSide())
                return;
            ItemRestrictionManager.ensureLoaded();

            ItemStack heldItem = player.getMainHandItem();
            if (heldItem.isEmpty())
                return;

            int requiredDifficulty = ItemRestrictionManager.getRequiredDifficulty(heldItem);
            if (requiredDifficulty <= 0)
                return;

            int playerDifficulty = ItemRestrictionManager.getPlayerDifficulty(player);
            if (playerDifficulty >= requiredDifficulty)
                return;

            // Cancelling this event stops the damage entirely rather than reducing it.
            event.setCanceled(true);
            ItemRestrictionManager.sendRequirementMessage(player, requiredDifficulty, "message.levelingrank.use_requirement");
        }

        @SubscribeEvent
        public static void onBlockBreak(BlockEvent.BreakEvent event) {
            Player player = event.getPlayer();
            if (player.level().isClientSide())
                return;
            ItemRestrictionManager.ensureLoaded();

            // An empty hand counts as a tool requirement of 0, so only the block's own requirement
            // can apply.
            ItemStack heldItem = player.getMainHandItem();
            int playerDifficulty = ItemRestrictionManager.getPlayerDifficulty(player);

            int toolRequiredDifficulty = heldItem.isEmpty() ? 0 : ItemRestrictionManager.getRequiredDifficulty(heldItem);
            int blockRequiredDifficulty = ItemRestrictionManager.getRequiredDifficulty(event.getState());

            // The tool is checked before the block, so when both are too high only the tool
            // message is sent.
            if (toolRequiredDifficulty > 0 && playerDifficulty < toolRequiredDifficulty) {
                event.setCanceled(true);
                ItemRestrictionManager.sendRequirementMessage(player, toolRequiredDifficulty, "message.levelingrank.use_requirement");
                return;
            }

            if (blockRequiredDifficulty > 0 && playerDifficulty < blockRequiredDifficulty) {
                event.setCanceled(true);
                ItemRestrictionManager.sendRequirementMessage(player, blockRequiredDifficulty, "message.levelingrank.mine_block_requirement");
            }
        }

        @SubscribeEvent
        public static void onArmorEquip(LivingEquipmentChangeEvent event) {
            if (event.getEntity().level().isClientSide())
                return;
            if (!(event.getEntity() instanceof Player player))
                return;
            ItemRestrictionManager.ensureLoaded();

            EquipmentSlot slot = event.getSlot();
            // Equipment changes also fire for hand slots; only the four armor slots are enforced
            // here.
            if (!isArmorSlot(slot))
                return;

            ItemStack newStack = event.getTo();
            if (newStack.isEmpty())
                return;

            // Only ArmorItem stacks are checked, so other items placed in armor slots pass without
            // a lookup.
            if (!(newStack.getItem() instanceof ArmorItem))
                return;

            int requiredDifficulty = ItemRestrictionManager.getRequiredDifficulty(newStack);
            if (requiredDifficulty <= 0)
                return;

            int playerDifficulty = ItemRestrictionManager.getPlayerDifficulty(player);
            if (playerDifficulty >= requiredDifficulty)
                return;

            // The slot is cleared before dropping the stack, so the player does not keep it
            // equipped while the same stack lands on the ground.
            player.setItemSlot(slot, ItemStack.EMPTY);
            player.drop(newStack, false, true);
            ItemRestrictionManager.sendRequirementMessage(player, requiredDifficulty, "message.levelingrank.use_requirement");
        }

        private static boolean isArmorSlot(EquipmentSlot slot) {
            return slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
        }
    }
}
