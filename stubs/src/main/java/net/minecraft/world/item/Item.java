// Stand-in of Minecraft's Item: properties (stack size), use, hover text, names and its registry holder.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }
    @Override public Item asItem() { return this; }

    /**
     * Always passes here, whereas the real item starts eating when the stack has a food component.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.getItemInHand(hand)); }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}
    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** Stand-in of the item's attribute modifiers component: what it adds to its wearer in a slot. */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> out) {}

    public String getDescriptionId() { return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item"); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    public Holder.Reference<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.getHolderOrThrow(BuiltInRegistries.ITEM.getResourceKey(this).orElseThrow()); }

    @Override public String toString() { ResourceLocation k = BuiltInRegistries.ITEM.getKey(this); return k == null ? super.toString() : k.getPath(); }

    public static class Properties {
        int maxStackSize = 64;
        public Properties stacksTo(int n) { maxStackSize = n; return this; }
    }

    /** What a tooltip is shown in (the stand-in keeps no registries in it). */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
        /**
         * The level is ignored and the empty context returned, unlike the real one, which carries
         * the level's registries.
         */
        static TooltipContext of(Level level) { return EMPTY; }
    }
}
