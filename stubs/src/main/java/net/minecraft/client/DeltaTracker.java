// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: the frame's timing, handed through to GUI layers.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}
