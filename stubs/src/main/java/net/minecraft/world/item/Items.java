// Stand-in of Minecraft's Items: the vanilla items the stand-in has (block items take their block's id).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;

public class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    public static final Item BARRIER = registerBlock(Blocks.BARRIER);
    public static final Item WOODEN_SWORD = register("wooden_sword", new SwordItem(3.0F, new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(5.0F, new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(6.0F, new Item.Properties()));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new ArmorItem(ArmorItem.Type.HELMET, 3, 2.0F, new Item.Properties()));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 8, 2.0F, new Item.Properties()));
    /**
     * BOW is a plain Item here, so using it just passes, unlike the real bow, which starts drawing
     * when the player has arrows or is in creative.
     */
    public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));

    private static Item registerBlock(Block block) { return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties())); }
    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item); }
}
