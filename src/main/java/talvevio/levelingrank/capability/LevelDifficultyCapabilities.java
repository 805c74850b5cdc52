package talvevio.levelingrank.capability;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data Attachments registration for LevelingRank.
 */
public class LevelDifficultyCapabilities {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "levelingrank");

    /**
     * The attachment that stores LevelDifficultyData on players.
     * Serialized through the data codec and copied on death.
     */
    public static final Supplier<AttachmentType<LevelDifficultyData>> DIFFICULTY_DATA = ATTACHMENT_TYPES.register(
        "difficulty_data",
        () -> AttachmentType.builder(LevelDifficultyData::new)
            .serialize(new IAttachmentSerializer<Tag, LevelDifficultyData>() {
                @Override
                public Tag write(LevelDifficultyData data, HolderLookup.Provider provider) {
                    // If encoding fails, an empty compound is written instead of throwing. All
                    // three codec fields are required, so on the next load that tag fails to parse
                    // and the player starts again at defaults.
                    return LevelDifficultyData.CODEC.encodeStart(NbtOps.INSTANCE, data).result().orElseGet(CompoundTag::new);
                }

                @Override
                public LevelDifficultyData read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
                    // A missing or malformed tag yields a fresh instance (difficulty 0, 0 points,
                    // no kills) rather than failing the player load.
                    return LevelDifficultyData.CODEC.parse(NbtOps.INSTANCE, tag).result().orElseGet(LevelDifficultyData::new);
                }
            })
            .copyOnDeath()
            .build()
    );

    /**
     * Registers the attachment types on the mod event bus.
     */
    public static void register(IEventBus modBus) {
        // Must be given the mod event bus before registration runs; until then DIFFICULTY_DATA has
        // no attachment type behind it.
        ATTACHMENT_TYPES.register(modBus);
    }

    /**
     * Helper method to get LevelDifficultyData from a player's attachments.
     * @param player The player to get data from
     * @return The LevelDifficultyData attachment instance
     */
    public static LevelDifficultyData getData(Player player) {
        // On first access, the attachment is created through the no-arg constructor, so this never
        // returns null for a player.
        return player.getData(DIFFICULTY_DATA.get());
    }

    /**
     * Helper method to set LevelDifficultyData on a player's attachments.
     * @param player The player to set data on
     * @param data The data to set
     */
    public static void setData(Player player, LevelDifficultyData data) {
        // Replaces the whole instance. Callers holding the old object no longer affect saved
        // state.
        player.setData(DIFFICULTY_DATA.get(), data);
    }
}
