// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder: an entity's attached data; only the
// serialized kinds are saved and loaded.
package net.neoforged.neoforge.attachment;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, unused -> type.defaultValue.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public Map<String, String> serializeAttachments() {
        Map<String, String> saved = new HashMap<>();
        attachments.forEach((type, value) -> save(saved, type, value));
        return saved;
    }

    /**
     * Each saved id is looked up and decoded with no check; NeoForge instead logs and skips ids
     * that are unknown or have no serializer.
     */
    public void deserializeAttachments(Map<String, String> saved) {
        saved.forEach((id, value) -> load(NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(id)), value));
    }

    @SuppressWarnings("unchecked")
    private static <T> void save(Map<String, String> saved, AttachmentType<T> type, Object value) {
        if (type.serializer != null) {
            saved.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), type.serializer.encode((T) value));
        }
    }

    private <T> void load(AttachmentType<T> type, String value) {
        setData(type, type.serializer.decode(value));
    }
}
