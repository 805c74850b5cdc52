// Stand-in of Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.*;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // Each block has this one state only, whereas the real block builds a state for every
        // combination of its properties.
        defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    public Holder.Reference<Block> builtInRegistryHolder() { return BuiltInRegistries.BLOCK.getHolder(BuiltInRegistries.BLOCK.getKey(this)).orElseThrow(); }

    public String getDescriptionId() { return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block"); }
    @Override public Item asItem() { return Item.byBlock(this); }
}
