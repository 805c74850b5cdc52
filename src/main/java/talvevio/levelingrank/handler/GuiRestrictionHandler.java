/*
 * Cancels server-side right-clicks on blocks whose id or tag requires a difficulty above the
 * player's, running at highest priority, and sends a rate-limited action-bar notice through
 * ItemRestrictionManager.
 */
package talvevio.levelingrank.handler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "levelingrank")
public class GuiRestrictionHandler {

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;

        // Restrictions load lazily on first use, and again after any load that did not complete.
        ItemRestrictionManager.ensureLoaded();

        Player player = event.getEntity();

        BlockState state = event.getLevel().getBlockState(event.getPos());

        int requiredDifficulty = ItemRestrictionManager.getRequiredDifficulty(state);

        // -1 (not listed) and 0 both mean no restriction.
        if (requiredDifficulty > 0) {
            int playerDifficulty = ItemRestrictionManager.getPlayerDifficulty(player);

            if (playerDifficulty < requiredDifficulty) {
                event.setCanceled(true);
                ItemRestrictionManager.sendRequirementMessage(player, requiredDifficulty,
                        "message.levelingrank.use_requirement");
            }
        }
    }

}
