// Stand-in for Minecraft's ProjectileUtil (host stub): what a projectile meets along this tick's move.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** The nearer of the first solid block along the move and the first entity box (inflated by 0.3) it crosses. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.position();
        Vec3 move = projectile.getDeltaMovement();
        Vec3 to = from.add(move);
        HitResult best = BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
        double bestD = Double.MAX_VALUE;

        // Samples points every 0.05 blocks, while Minecraft traces the ray exactly against block
        // shapes, so thin corners can be missed here.
        int steps = Math.max(1, (int) Math.ceil(move.length() / 0.05));
        BlockPos prev = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (!bp.equals(prev) && projectile.level().getBlockState(bp).isSolid()) {
                Direction face = bp.getY() < prev.getY() ? Direction.UP : bp.getY() > prev.getY() ? Direction.DOWN
                        : bp.getX() < prev.getX() ? Direction.EAST : bp.getX() > prev.getX() ? Direction.WEST
                        : bp.getZ() < prev.getZ() ? Direction.SOUTH : Direction.NORTH;
                best = new BlockHitResult(p, face, bp, false);
                bestD = from.distanceToSqr(p);
                break;
            }
            prev = bp;
        }

        for (Entity e : projectile.level().getEntities(projectile,
                projectile.getBoundingBox().expandTowards(move).inflate(1.0), filter)) {
            var hit = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < bestD) {
                bestD = from.distanceToSqr(hit.get());
                best = new EntityHitResult(e, hit.get());
            }
        }
        return best;
    }

    private ProjectileUtil() {}
}
