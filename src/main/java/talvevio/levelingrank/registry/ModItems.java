/*
 * Registers the mod's items under the levelingrank namespace: sixteen challenge crystals made by
 * the crystal helper, the rare candy, and the BlockItem that places the configuration station.
 * Each field is a DeferredHolder whose supplier runs only after register has hooked ITEMS onto the
 * mod event bus and item registration fires. None of the holders may be resolved before then.
 */
package talvevio.levelingrank.registry;

import talvevio.levelingrank.item.ItemChallengeCrystal;
import talvevio.levelingrank.item.LevelingRankItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Declared before every holder because static fields initialise in order, and crystal() and
     * the register calls below use ITEMS. Declared any lower, it would still be null when they
     * run.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "levelingrank");

    // One crystal per tier above Normal; using any of them starts the challenge one tier up.
    public static final DeferredHolder<Item, Item> HARD_CRYSTAL = crystal("hard_crystal");
    public static final DeferredHolder<Item, Item> EXPERT_CRYSTAL = crystal("expert_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE_CRYSTAL = crystal("nightmare_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE1_CRYSTAL = crystal("nightmare1_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE2_CRYSTAL = crystal("nightmare2_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE3_CRYSTAL = crystal("nightmare3_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE4_CRYSTAL = crystal("nightmare4_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE5_CRYSTAL = crystal("nightmare5_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE6_CRYSTAL = crystal("nightmare6_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE7_CRYSTAL = crystal("nightmare7_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE8_CRYSTAL = crystal("nightmare8_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE9_CRYSTAL = crystal("nightmare9_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE10_CRYSTAL = crystal("nightmare10_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE11_CRYSTAL = crystal("nightmare11_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE12_CRYSTAL = crystal("nightmare12_crystal");
    public static final DeferredHolder<Item, Item> NIGHTMARE13_CRYSTAL = crystal("nightmare13_crystal");

    public static final DeferredHolder<Item, Item> RARE_CANDY =
            ITEMS.register("rare_candy", () -> new LevelingRankItem(new Item.Properties()));

    /**
     * Shares the registry name configuration_station with the block and resolves
     * ModBlocks.CONFIGURATION_STATION inside its supplier. ModBlocks.register must therefore have
     * been called too, or this supplier fails.
     */
    public static final DeferredHolder<Item, Item> CONFIGURATION_STATION =
            ITEMS.register("configuration_station", () -> new BlockItem(ModBlocks.CONFIGURATION_STATION.get(), new Item.Properties()));

    /**
     * Every crystal gets default properties and the same ItemChallengeCrystal class, so the tiers
     * differ only by registry name. Using any of them sends the same
     * ChallengeDecisionPacket(true), whichever crystal is held.
     */
    private static DeferredHolder<Item, Item> crystal(String name) {
        return ITEMS.register(name, () -> new ItemChallengeCrystal(new Item.Properties()));
    }

    /**
     * Must be called during mod construction, or no item is ever registered.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
