// Stand-in for Minecraft's net.minecraft.world.level.Level: a server or client world; the client one records sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;

public class Level {
    public final boolean isClientSide;
    public final List<String> sounds = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Records even server-side; real servers spawn no particles.
        particles.add(String.format(Locale.ROOT, "%s at %.1f %.1f %.1f", particle.id(), x, y, z));
    }
}
