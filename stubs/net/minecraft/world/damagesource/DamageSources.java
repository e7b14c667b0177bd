// Stand-in for Minecraft's DamageSources (host stub).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource generic() { return new DamageSource("generic", null); }
    public DamageSource explosion(Entity source) { return new DamageSource("explosion", source); }
    /**
     * Accepts any entity, where the game's playerAttack takes only a Player.
     */
    public DamageSource playerAttack(Entity player) { return new DamageSource("player", player); }
}
