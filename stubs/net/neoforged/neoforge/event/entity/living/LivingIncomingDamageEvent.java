// Stand-in for NeoForge's LivingIncomingDamageEvent (host stub): cancelling it stops the damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingIncomingDamageEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;

    /**
     * The source and amount are dropped, so a handler can neither read nor change them as it can
     * in the game.
     */
    public LivingIncomingDamageEvent(LivingEntity entity, DamageSource source, float amount) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
