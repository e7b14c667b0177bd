/*
 * Lets a sneaking player holding the wrench in either hand turn an unoccupied vehicle back into
 * its item. tryDismantle returns true when it handles the interaction. On the server it removes
 * the entity, gives or drops the matching item and, outside creative mode, costs the wrench one
 * durability point.
 */
package vehicle;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class WrenchItem extends Item {

    public WrenchItem(Properties props) {
        super(props);
    }

    public static boolean tryDismantle(Player player, Entity target, Level level) {
        if (!player.isShiftKeyDown()) return false;

        ItemStack main = player.getMainHandItem();
        ItemStack off  = player.getOffhandItem();
        if (!(main.getItem() instanceof WrenchItem) && !(off.getItem() instanceof WrenchItem)) return false;
        // The main hand wins when both hands hold a wrench, and the chosen stack decides which
        // slot takes the damage later.
        ItemStack wrench = main.getItem() instanceof WrenchItem ? main : off;

        if (!(target instanceof AbstractVehicle vehicle)) return false;
        // The client claims the interaction without changing anything and leaves the removal and
        // the reward to the server.
        if (level.isClientSide) return true;

        if (!vehicle.getPassengers().isEmpty()) {
            player.displayClientMessage(
                    Component.literal("§cСначала нужно выйти из техники!"), true);
            return false;
        }

        // The registry path of the entity type picks the item, so a vehicle type missing from this
        // switch cannot be dismantled and shows a failure message instead.
        ItemStack dropItem = switch (vehicle.getType().builtInRegistryHolder().key().location().getPath()) {
            case "ka52"   -> new ItemStack(ModItems.KA52_ITEM.get());
            case "abrams" -> new ItemStack(ModItems.ABRAMS_ITEM.get());
            case "mig35"  -> new ItemStack(ModItems.MIG35_ITEM.get());
            case "geran1" -> new ItemStack(ModItems.GERAN1_ITEM.get());
            default -> ItemStack.EMPTY;
        };

        if (dropItem.isEmpty()) {
            player.displayClientMessage(Component.literal("§cНе удалось определить тип техники!"), true);
            return false;
        }

        vehicle.discard();
        // The item goes into the inventory if it fits and is dropped at the player otherwise.
        if (!player.getInventory().add(dropItem)) player.drop(dropItem, false);

        player.displayClientMessage(Component.literal("§aТехника успешно разобрана!"), true);

        if (!player.isCreative()) {
            wrench.hurtAndBreak(1, player, wrench == main ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        return true;
    }
}
