// Stand-in of Minecraft's CreativeModeTab: title and the items its displayItems generator lists (buildContents
// runs it). Icons are not drawn.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component displayName, DisplayItemsGenerator generator) { this.displayName = displayName; this.displayItemsGenerator = generator; }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }
    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // The visibility is ignored and every stack goes to the one display list, while the real
        // tab also fills a separate search-tab list.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> displayItems.add(stack));
    }

    /** Stand-in: the feature flags (first component) are not modelled, any value is accepted. */
    public record ItemDisplayParameters(Object enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {}

    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);
        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS }

    public static class Builder {
        private Component displayName = Component.empty();
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder title(Component title) { displayName = title; return this; }
        /**
         * The icon is dropped, whereas the real builder keeps it for the tab.
         */
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(displayName, generator); }
    }
}
