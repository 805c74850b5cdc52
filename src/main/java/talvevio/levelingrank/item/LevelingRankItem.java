/*
 * Declares a plain item type that adds nothing to base Item behavior.
 */
package talvevio.levelingrank.item;

import net.minecraft.world.item.Item;

public class LevelingRankItem extends Item {
    public LevelingRankItem(Item.Properties properties) {
        super(properties);
    }
}
