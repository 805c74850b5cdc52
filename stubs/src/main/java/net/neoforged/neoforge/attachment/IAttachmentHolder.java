// Stand-in of NeoForge's IAttachmentHolder: an object carrying data attachments (entities, players).
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    /** The value, created from the type's default on first access. */
    <T> T getData(AttachmentType<T> type);

    /** Sets the value and returns the previous one (or null). */
    <T> T setData(AttachmentType<T> type, T data);

    <T> T removeData(AttachmentType<T> type);
}
