/*
 * Covers placing and boarding vehicles. Using a vehicle item on a block spawns the vehicle over
 * the block top, facing the player's yaw, and spends the item only outside creative. A use with no
 * player fails and spawns nothing. A main-hand right-click boards, sneak right-click leaves, and a
 * second player is refused. A tank's armor zones each lie in the hit zone they name.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SpawnAndBoardTest {

    @Test
    void vehicleItemSpawnsOnTopOfTheBlockFacingThePlayer() {
        GameHost host = Play.boot();
        host.look(90f, 10f);
        host.give(new ItemStack(ModItems.KA52_ITEM.get()));
        assertEquals(InteractionResult.SUCCESS, host.useItemOn(new BlockPos(3, 63, 4)));
        AttackHelicopter heli = (AttackHelicopter) host.serverLevel.getAllEntities().stream()
                .filter(e -> e instanceof AttackHelicopter).findFirst().orElseThrow();
        // GameHost.useItemOn hits the top of (3, 63, 4) at (3.5, 64, 4.5), and the helicopter
        // lands half a block above that point, at (3.5, 64.5, 4.5).
        assertEquals(new Vec3(3.5, 64.5, 4.5), heli.position());
        assertEquals(90f, heli.getYRot());
        assertTrue(host.serverPlayer.getMainHandItem().isEmpty(), "survival uses the item up");

        // On a slab the vehicle stands half a block lower.
        host.serverLevel.setBlock(new BlockPos(8, 63, 8), Blocks.STONE_SLAB.defaultBlockState(), 3);
        // Creative is switched on before the second use so that the count check below tells it
        // apart from the survival case above.
        host.serverPlayer.setCreative(true);
        host.give(new ItemStack(ModItems.ABRAMS_ITEM.get()));
        host.useItemOn(new BlockPos(8, 63, 8));
        Tank tank = (Tank) host.serverLevel.getAllEntities().stream().filter(e -> e instanceof Tank).findFirst().orElseThrow();
        assertEquals(64.0, tank.getY());
        assertEquals(1, host.serverPlayer.getMainHandItem().getCount(), "creative keeps the item");
    }

    @Test
    void useWithoutAPlayerFails() {
        GameHost host = Play.boot();
        ItemStack stack = new ItemStack(ModItems.MIG35_ITEM.get());
        // Uses the UseOnContext form with a null player, since GameHost.useItemOn always passes
        // its server player.
        UseOnContext noPlayer = new UseOnContext(host.serverLevel, null, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(new Vec3(0.5, 64, 0.5), Direction.UP, new BlockPos(0, 63, 0), false));
        assertEquals(InteractionResult.FAIL, stack.getItem().useOn(noPlayer));
        assertTrue(host.serverLevel.getAllEntities().stream().noneMatch(e -> e instanceof FighterJet));
        assertEquals(1, stack.getCount());
    }

    @Test
    void rightClickBoardsShiftRightClickLeaves() {
        GameHost host = Play.boot();
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 5);

        // The off hand is refused first, so the player is still on foot when the main-hand
        // boarding starts.
        assertEquals(InteractionResult.FAIL, host.interact(tank, InteractionHand.OFF_HAND));
        assertNull(host.serverPlayer.getVehicle());
        assertEquals(InteractionResult.SUCCESS, host.interact(tank, InteractionHand.MAIN_HAND));
        host.tick();
        assertSame(tank, host.serverPlayer.getVehicle());
        assertSame(host.twin(tank), host.player.getVehicle());
        assertTrue(host.serverPlayer.isInvisible());

        // A second player added straight to the server level tries the occupied tank. FAIL and a
        // passenger count of 1 show the tank takes no second rider.
        ServerPlayer second = new ServerPlayer(host.serverLevel);
        host.serverLevel.addFreshEntity(second);
        assertEquals(InteractionResult.FAIL, tank.interact(second, InteractionHand.MAIN_HAND));
        assertEquals(1, tank.getPassengers().size());

        // Holding sneak turns the same main-hand interact into a dismount. Press, rather than tap,
        // keeps shift down through the interact.
        host.press(host.mc.options.keyShift);
        assertEquals(InteractionResult.SUCCESS, host.interact(tank, InteractionHand.MAIN_HAND));
        host.tick();
        assertNull(host.serverPlayer.getVehicle());
        assertNull(host.player.getVehicle());
        assertFalse(host.serverPlayer.isInvisible());
    }

    @Test
    void armorZonesSurroundTheHullOnTheirOwnSides() {
        GameHost host = Play.boot();
        // The zone check below passes tank.getYRot() itself, so it holds for whatever yaw the tank
        // takes from this 30-degree look.
        host.look(30f, 0f);
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 5);
        List<ArmorZoneEntity> zones = host.serverLevel.getAllEntities().stream()
                .filter(e -> e instanceof ArmorZoneEntity).map(e -> (ArmorZoneEntity) e).toList();
        // Exactly one zone entity is expected per HitZone constant, and the tank is the only
        // vehicle here.
        assertEquals(Armor.HitZone.values().length, zones.size());
        double[] ext = tank.getZoneExtents();
        for (ArmorZoneEntity zone : zones) {
            assertSame(tank, zone.vehicle);
            // Each zone must lie in the hit zone that Armor.hitZoneAt gives for the zone's
            // position, the tank's position and yaw, and the first two extents.
            assertEquals(zone.hitZone, Armor.hitZoneAt(zone.position(), tank.position(), tank.getYRot(), ext[0], ext[1]));
        }
    }
}
