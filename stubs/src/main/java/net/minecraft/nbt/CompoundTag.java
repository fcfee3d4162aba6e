// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public final class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        tags.put(key, value);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(tags.get(key));
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }
}
