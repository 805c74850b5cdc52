// Stand-in of NeoForge's AttachmentHolder: attachments by type, saved and copied on death through their serializer.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    /** Keyed by type id; null when none is serializable. */
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Tag t = write(e.getKey(), e.getValue());
            if (t == null) continue;
            if (tag == null) tag = new CompoundTag();
            tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey()).toString(), t);
        }
        return tag;
    }

    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type != null && type.serializer != null) attachments.put(type, type.serializer.read(this, tag.get(key), provider));
        }
    }

    /** Stand-in: called by PlayerList on respawn. */
    public static void copyOnDeath(AttachmentHolder from, AttachmentHolder to) {
        from.attachments.forEach((type, value) -> {
            if (type.copyOnDeath) to.attachments.put(type, type.serializer.read(to, write(type, value), null));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag write(AttachmentType<T> type, Object value) {
        // Serializers get null instead of the given provider here, both when saving and on copy on
        // death, whereas NeoForge hands them a registry lookup.
        return type.serializer == null ? null : type.serializer.write((T) value, null);
    }
}
