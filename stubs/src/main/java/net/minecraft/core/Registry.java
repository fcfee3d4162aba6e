// Stand-in for Minecraft's net.minecraft.core.Registry: ids to values and back; with a factory it makes a value for any id on first use.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final Function<ResourceLocation, ? extends T> factory;

    public Registry(Function<ResourceLocation, ? extends T> factory) {
        this.factory = factory;
    }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        if (value == null && factory != null) {
            value = factory.apply(id);
            register(id, value);
        }
        return value;
    }

    public void register(ResourceLocation id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }
}
