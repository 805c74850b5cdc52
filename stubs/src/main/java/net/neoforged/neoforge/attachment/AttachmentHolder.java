// Stand-in of NeoForge's AttachmentHolder: keeps attachments by type, saves/loads those with a serializer,
// and copies the copyOnDeath ones to a respawned player.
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
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.apply(this));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        if (data == null) throw new NullPointerException("attachment data");
        return (T) attachments.put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    /** The serializable attachments keyed by type id, or null when there are none. */
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Tag t = write(e.getKey(), e.getValue(), provider);
            if (t == null) continue;
            if (tag == null) tag = new CompoundTag();
            tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey()).toString(), t);
        }
        return tag;
    }

    /** Reads attachments written by serializeAttachments (unknown ids are skipped). */
    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        if (tag == null) return;
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type == null || type.serializer == null) continue;
            attachments.put(type, type.serializer.read(this, tag.get(key), provider));
        }
    }

    /** Copies the copyOnDeath attachments of a dead player to its respawned copy (through the serializer). */
    public static void copyOnDeath(AttachmentHolder from, AttachmentHolder to) {
        HolderLookup.Provider provider = new HolderLookup.Provider() {};
        for (Map.Entry<AttachmentType<?>, Object> e : from.attachments.entrySet()) {
            AttachmentType<?> type = e.getKey();
            if (!type.copyOnDeath) continue;
            Tag t = write(type, e.getValue(), provider);
            if (t != null) to.attachments.put(type, type.serializer.read(to, t, provider));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag write(AttachmentType<T> type, Object value, HolderLookup.Provider provider) {
        return type.serializer == null ? null : type.serializer.write((T) value, provider);
    }
}
