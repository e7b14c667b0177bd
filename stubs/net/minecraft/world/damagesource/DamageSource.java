// Stand-in for Minecraft's DamageSource (host stub): who caused the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity directEntity) {
    public Entity getDirectEntity() { return directEntity; }
}
