/*
 * A decoy entity registered as FLARE_DECOY. It moves by its own velocity, which is damped by 0.9
 * each tick, and the server discards it once tickCount passes LIFETIME. It keeps no synced data
 * and writes no extra save data.
 */
package vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Ловушка (дымовая): drifts with its motion, slows, and is gone after 5 s. Guided missiles that
 * meet it are absorbed.
 */
public class SmokeEntity extends Entity {
    private static final int LIFETIME = 100;

    public SmokeEntity(Level level) {
        super(ModEntities.FLARE_DECOY.get(), level);
        // With noPhysics set, the hand-made moves in tick pass through blocks without collision.
        this.noPhysics = true;
    }

    @Override
    public void tick() {
        super.tick();
        // Position is advanced directly rather than through move(), so no collision is checked and
        // blocks never stop it.
        setPos(getX() + getDeltaMovement().x, getY() + getDeltaMovement().y, getZ() + getDeltaMovement().z);
        // A factor of 0.9 per tick leaves a speed of 1 at about 0.35 after 10 ticks.
        setDeltaMovement(getDeltaMovement().scale(0.9));
        // tickCount > 100 removes it on the 101st tick, about 5 s at 20 ticks per second. Only the
        // server discards; the client copy goes with it.
        if (!level().isClientSide && tickCount > LIFETIME) discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
