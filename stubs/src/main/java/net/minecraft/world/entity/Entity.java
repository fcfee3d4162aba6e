// Stand-in for Minecraft's net.minecraft.world.entity.Entity: type, world, id, position, a seeded random and attachments.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public class Entity extends AttachmentHolder {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private final RandomSource random;
    protected double x;
    protected double y;
    protected double z;

    public Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
        // Seeded from the UUID so runs repeat; Minecraft gives each entity an unseeded random.
        this.random = RandomSource.create(uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits());
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Only logs the sound to the level; the game plays it at the entity's position.
        level.sounds.add(String.format(Locale.ROOT, "%s volume %.1f pitch %.1f", sound.location(), volume, pitch));
    }
}
