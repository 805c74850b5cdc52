// Stand-in of NeoForge's IAttachmentHolder: an object carrying data attachments (entities, players).
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {
    <T> T getData(AttachmentType<T> type);

    <T> T setData(AttachmentType<T> type, T data);
}
