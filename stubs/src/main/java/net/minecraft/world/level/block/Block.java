// Stand-in of Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    public Holder.Reference<Block> builtInRegistryHolder() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        if (id == null) throw new IllegalStateException("Block not registered: " + getClass().getName());
        return BuiltInRegistries.BLOCK.getHolder(id).orElseThrow();
    }

    public String getDescriptionId() { return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block"); }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }
    @Override public Item asItem() { return Item.byBlock(this); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
