/*
 * Places a vehicle entity when the item is used on a block. The server builds the entity with the
 * factory given at construction, puts it on top of the clicked block facing the player's yaw, adds
 * it to the world and consumes one item outside creative mode. The client only reports success, so
 * the use animation plays while the server does the spawning.
 */
package vehicle;

import com.renlalix.core.RenlaLix;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class VehicleItem extends Item {

    private final EntityType<?> entityType;
    /**
     * Receives the stored entity type and the level, and returns an entity that useOn then
     * positions and adds to the world.
     */
    private final BiFunction<EntityType<?>, Level, AbstractVehicle> entityFactory;

    public VehicleItem(Item.Properties properties,
                       EntityType<?> entityType,
                       BiFunction<EntityType<?>, Level, AbstractVehicle> entityFactory) {
        super(properties);
        this.entityType    = entityType;
        this.entityFactory = entityFactory;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();

        RenlaLix.LOGGER.info("VehicleItem.useOn called - isClientSide: {}", level.isClientSide);

        // Without a player there is no yaw to copy and no inventory to charge, so the use fails
        // before anything is created.
        if (player == null) {
            RenlaLix.LOGGER.warn("Player is null!");
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide) {
            try {
                RenlaLix.LOGGER.info("Attempting to spawn vehicle on server side...");

                BlockPos pos = ctx.getClickedPos();
                BlockState blockState = level.getBlockState(pos);
                // The top of the block's shape sets the height: a full block at y=64 gives 1.0 and
                // a spawn y of 65.5, while a bottom slab gives 0.5 and 65.0.
                double yOffset = blockState.getShape(level, pos).max(Direction.Axis.Y);
                Vec3 spawnPos = new Vec3(pos.getX() + 0.5,
                                         pos.getY() + yOffset + 0.5,
                                         pos.getZ() + 0.5);

                RenlaLix.LOGGER.info("Spawn position: {}", spawnPos);

                AbstractVehicle vehicle = entityFactory.apply(entityType, level);
                vehicle.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                vehicle.setYRot(player.getYRot());
                level.addFreshEntity(vehicle);

                RenlaLix.LOGGER.info("✓ Vehicle spawned successfully: {} at {}",
                    entityType.getDescriptionId(), spawnPos);

                // The stack shrinks only after addFreshEntity, so if anything above throws, the
                // catch returns FAIL and the item is kept.
                if (!player.isCreative()) {
                    ctx.getItemInHand().shrink(1);
                    RenlaLix.LOGGER.info("Item stack reduced");
                }
                return InteractionResult.SUCCESS;
            } catch (Exception e) {
                RenlaLix.LOGGER.error("✗ Failed to spawn vehicle", e);
                e.printStackTrace();
                return InteractionResult.FAIL;
            }
        }
        RenlaLix.LOGGER.info("Client side - returning success");
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
