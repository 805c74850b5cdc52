package talvevio.levelingrank.item;

import talvevio.levelingrank.network.ChallengeDecisionPacket;
import talvevio.levelingrank.network.ModNetworkHandler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A challenge crystal. Using it asks the server to start a challenge; every check, the cooldown
 * and consuming the crystal happen in ChallengeDecisionPacket.handle on the server.
 */
public class ItemChallengeCrystal extends Item {
    public ItemChallengeCrystal(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            ModNetworkHandler.sendToServer(new ChallengeDecisionPacket(true));
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
