// Stand-in of NeoForge's AttachmentType: default value factory, optional serializer, copy on death.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import net.minecraft.nbt.Tag;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    IAttachmentSerializer<Tag, T> serializer;
    boolean copyOnDeath;

    private AttachmentType(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(new AttachmentType<>(defaultValueSupplier));
    }

    public static class Builder<T> {
        private final AttachmentType<T> type;

        private Builder(AttachmentType<T> type) { this.type = type; }

        @SuppressWarnings("unchecked")
        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            type.serializer = (IAttachmentSerializer<Tag, T>) serializer;
            return this;
        }

        /**
         * No serializer is required here, whereas NeoForge throws when copyOnDeath is set on a
         * type without one.
         */
        public Builder<T> copyOnDeath() {
            type.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return type; }
    }
}
