/*
 * Boots a host with the mod's main class, its client and common event classes and the vehicle
 * input handler, then plays a scripted session. It places an Abrams from its item, ticks, finds
 * the spawned Tank, boards it and holds the forward key for 40 ticks. It prints position, fuel and
 * engine state before and after the drive.
 */
package example;

import com.renlalix.client.VehicleInputHandler;
import com.renlalix.core.RenlaLix;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import vehicle.ModItems;
import vehicle.Tank;

/** The host's part: load the mod, spawn an Abrams, board it and drive forward for 40 ticks. */
public final class DriveTank {
    public static void main(String[] args) {
        GameHost host = GameHost.boot(RenlaLix.class,
                RenlaLix.ClientEvents.class, RenlaLix.CommonEvents.class, VehicleInputHandler.class);
        host.give(new ItemStack(ModItems.ABRAMS_ITEM.get()));
        host.useItemOn(new BlockPos(0, 63, 5));
        // Twenty ticks pass before the lookup; orElseThrow ends the run with an exception if no
        // Tank is in the server level by then.
        host.tick(20);
        Tank tank = (Tank) host.serverLevel.getAllEntities().stream()
                .filter(e -> e instanceof Tank).findFirst().orElseThrow();
        host.interact(tank, InteractionHand.MAIN_HAND);
        // One tick after interacting, so the boarding is processed before the first reading.
        host.tick();
        print("before", tank);
        host.press(host.mc.options.keyUp);
        host.tick(40);
        host.release(host.mc.options.keyUp);
        print("after ", tank);
    }

    private static void print(String when, Tank tank) {
        System.out.printf("%s: position (%.2f, %.2f, %.2f)  fuel %.3f  engine %s%n",
                when, tank.getX(), tank.getY(), tank.getZ(), tank.getFuel(), tank.isEngineOn() ? "ON" : "OFF");
    }
}
