package vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Бомба: a shell that falls, with a fragmentation charge by default.
 */
public class RocketEntity extends ShellProjectile {
    public RocketEntity(Level level, Entity owner, double damage) {
        super(ModEntities.BOMB.get(), level, owner, damage);
        this.gravity = 0.04;
        this.blastRadius = 4f;
        this.ammoType = Armor.FRAGMENTATION;
    }
}
