/*
 * Defines one creative-mode tab for the mod through a deferred register, using the hard crystal
 * item as its icon. Its display callback adds the sixteen crystal items in a fixed order, then the
 * rare candy and the configuration station item, and the tab lists them in that order.
 * register(eventBus) must be called during mod setup, or the tab is never created.
 */
package talvevio.levelingrank.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "levelingrank");

    /**
     * The icon is given as a supplier so the item holder is read only when the icon is needed, not
     * when this class loads. The title is a translation key resolved from the language files.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> LEVELING_RANK_TAB = CREATIVE_MODE_TABS.register("leveling_rank_tab", () ->
            CreativeModeTab.builder()
                    .icon(() -> new ItemStack(ModItems.HARD_CRYSTAL.get()))
                    .title(Component.translatable("creativetab.levelingrank.main"))
                    .displayItems((params, output) -> {
                        // All 16 crystals
                        output.accept(ModItems.HARD_CRYSTAL.get());
                        output.accept(ModItems.EXPERT_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE1_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE2_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE3_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE4_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE5_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE6_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE7_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE8_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE9_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE10_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE11_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE12_CRYSTAL.get());
                        output.accept(ModItems.NIGHTMARE13_CRYSTAL.get());

                        // Other items
                        output.accept(ModItems.RARE_CANDY.get());
                        output.accept(ModItems.CONFIGURATION_STATION.get());
                    }).build());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
