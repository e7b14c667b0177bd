/*
 * Shared player steps for the tests. boot resets the client statics and starts a GameHost with the
 * mod's entry classes. spawn places a vehicle by using its item on the ground, and board spawns
 * one and then mounts it. spawn and board act on the host boot returns, so boot comes first in
 * every test.
 */
package vehicle;

import java.lang.reflect.Field;
import java.util.List;

import com.renlalix.client.VehicleInputHandler;
import com.renlalix.core.RenlaLix;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Test helper: the mod loaded by the host, and the steps a player takes. */
final class Play {
    static GameHost boot() {
        // Client-side state lives in statics; each test starts from a fresh client.
        try {
            // Camera mode 0 and a released attack button are the fresh values; ControlsTest relies
            // on mode 0 when it expects the first camera tap to report FREE.
            Field mode = VehicleInputHandler.class.getDeclaredField("cameraMode");
            mode.setAccessible(true);
            mode.setInt(null, 0);
            Field attack = VehicleInputHandler.class.getDeclaredField("prevAttackDown");
            attack.setAccessible(true);
            attack.setBoolean(null, false);
            // KillCam's held packet is cleared too, so no kill camera from an earlier test carries
            // over.
            Field kill = KillCam.class.getDeclaredField("packet");
            kill.setAccessible(true);
            kill.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Camera shake and the current hit info are reset the same way before the host starts.
        CameraShake.reset();
        HitInfo.setCurrent(null);
        return GameHost.boot(RenlaLix.class,
                RenlaLix.ClientEvents.class, RenlaLix.CommonEvents.class, VehicleInputHandler.class);
    }

    /** Uses the vehicle item on the ground at (x, z) and lets the vehicle settle. */
    static <T extends Entity> T spawn(GameHost host, Item item, Class<T> type, int x, int z) {
        // Gives the item, then selects the first inventory slot holding it, so useItemOn below
        // uses that vehicle item.
        host.give(new ItemStack(item));
        host.serverPlayer.getInventory().selected = host.serverPlayer.getInventory().items.indexOf(
                host.serverPlayer.getInventory().items.stream().filter(s -> s.getItem() == item).findFirst().orElseThrow());
        // Uses the item on the block at y 63, whose top is y 64, and gives the vehicle 20 ticks to
        // settle.
        host.useItemOn(new BlockPos(x, 63, z));
        host.tick(20);
        // Returns the last entity of the type in the level's iteration order, and fails if there
        // is none.
        return host.serverLevel.getAllEntities().stream().filter(type::isInstance).map(type::cast)
                .reduce((a, b) -> b).orElseThrow();
    }

    static <T> List<T> all(GameHost host, Class<T> type) {
        return host.serverLevel.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Spawns and boards a vehicle. */
    static <T extends Entity> T board(GameHost host, Item item, Class<T> type) {
        // Every board spawns at (0, 5), interacts to mount, and runs one tick before returning.
        T vehicle = spawn(host, item, type, 0, 5);
        host.interact(vehicle, InteractionHand.MAIN_HAND);
        host.tick();
        return vehicle;
    }

    private Play() {}
}
