// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: the running dist (a client with its integrated server).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Starts as CLIENT here; the real loader sets it at launch.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
