// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: lets mods wrap registered GUI layers.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void wrapLayer(ResourceLocation id, Function<LayeredDraw.Layer, LayeredDraw.Layer> wrapper) {
        if (!layers.containsKey(id)) {
            throw new IllegalArgumentException("No GUI layer " + id + " to wrap");
        }
        layers.put(id, wrapper.apply(layers.get(id)));
    }
}
