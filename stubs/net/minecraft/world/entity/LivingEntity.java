// Stand-in for Minecraft's LivingEntity (host stub): health, and damage that NeoForge's incoming-damage event may cancel.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20f;
    private float yHeadRot;

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Skips the armor, invulnerability frames and death handling that Minecraft's hurt
        // applies.
        if (level().isClientSide || isInvulnerable()) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) return false;
        health = Math.max(0f, health - amount);
        return true;
    }

    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    /**
     * Fixed at 1.62 for every living entity, while Minecraft derives eye height from each type's
     * dimensions.
     */
    @Override public double getEyeY() { return getY() + 1.62; }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { health = tag.getFloat("Health"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }
}
