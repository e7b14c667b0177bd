/*
 * Registers the mod's items and its creative tab under the "renlalix" namespace through two
 * deferred registers, so each item is built by its supplier when the registry event fires rather
 * than when this class loads. Four vehicle items pair an entity type with a factory that creates
 * the matching vehicle entity. The rest are plain stackable items plus a damageable wrench. One
 * creative tab lists every item registered here, and other code reads the holders, such as the
 * wrench when it turns a vehicle back into its item.
 */
package vehicle;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "renlalix");

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "renlalix");

    /**
     * The entity type is looked up only when this supplier runs. WrenchItem maps an entity whose
     * type path is "ka52" back to this holder, so a new vehicle needs a case there as well as an
     * entry in the tab below.
     */
    public static final DeferredHolder<Item, VehicleItem> KA52_ITEM =
            ITEMS.register("ka52", () -> new VehicleItem(
                    new Item.Properties().stacksTo(1),
                    ModEntities.KA52.get(),
                    (type, level) -> new AttackHelicopter(ModEntities.KA52.get(), level)
            ));

    public static final DeferredHolder<Item, VehicleItem> ABRAMS_ITEM =
            ITEMS.register("abrams", () -> new VehicleItem(
                    new Item.Properties().stacksTo(1),
                    ModEntities.ABRAMS.get(),
                    (type, level) -> new Tank(ModEntities.ABRAMS.get(), level)
            ));

    public static final DeferredHolder<Item, VehicleItem> MIG35_ITEM =
            ITEMS.register("mig35", () -> new VehicleItem(
                    new Item.Properties().stacksTo(1),
                    ModEntities.MIG35.get(),
                    (type, level) -> new FighterJet(ModEntities.MIG35.get(), level)
            ));

    public static final DeferredHolder<Item, VehicleItem> GERAN1_ITEM =
            ITEMS.register("geran1", () -> new VehicleItem(
                    new Item.Properties().stacksTo(1),
                    ModEntities.GERAN1.get(),
                    (type, level) -> new KamikazeDrone(ModEntities.GERAN1.get(), level)
            ));

    public static final DeferredHolder<Item, Item> AMMO_BOX =
            ITEMS.register("ammo_box", () -> new Item(
                    new Item.Properties().stacksTo(16)
            ));

    public static final DeferredHolder<Item, Item> FUEL_STATION =
            ITEMS.register("fuel_station", () -> new Item(
                    new Item.Properties().stacksTo(4)
            ));

    public static final DeferredHolder<Item, Item> BULLET_30MM =
            ITEMS.register("bullet_30mm", () -> new Item(
                    new Item.Properties().stacksTo(64)
            ));

    public static final DeferredHolder<Item, Item> SHELL_120MM =
            ITEMS.register("shell_120mm", () -> new Item(
                    new Item.Properties().stacksTo(16)
            ));

    public static final DeferredHolder<Item, Item> MISSILE_IR_ITEM =
            ITEMS.register("missile_ir", () -> new Item(
                    new Item.Properties().stacksTo(8)
            ));

    public static final DeferredHolder<Item, Item> NURS_ITEM =
            ITEMS.register("nurs", () -> new Item(
                    new Item.Properties().stacksTo(32)
            ));

    /**
     * A durability of 256 allows 256 dismantles outside creative mode, because
     * WrenchItem.tryDismantle costs one point per dismantle and nothing in creative mode.
     */
    public static final DeferredHolder<Item, WrenchItem> WRENCH =
            ITEMS.register("wrench", () -> new WrenchItem(
                    new Item.Properties().stacksTo(1).durability(256)
            ));

    /**
     * The icon stack is built lazily from the Abrams item. The title is a translation key, and the
     * raw key is shown if no language entry exists for it.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MILITARY_TAB =
            CREATIVE_TABS.register("military_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.renlalix.tab"))
                    .icon(() -> new ItemStack(ABRAMS_ITEM.get()))
                    .displayItems((params, output) -> {
                        // Items appear in the tab in this accept order, and a newly registered
                        // item stays out of the tab until it is accepted here.
                        output.accept(KA52_ITEM.get());
                        output.accept(ABRAMS_ITEM.get());
                        output.accept(MIG35_ITEM.get());
                        output.accept(GERAN1_ITEM.get());
                        output.accept(AMMO_BOX.get());
                        output.accept(FUEL_STATION.get());
                        output.accept(BULLET_30MM.get());
                        output.accept(SHELL_120MM.get());
                        output.accept(MISSILE_IR_ITEM.get());
                        output.accept(NURS_ITEM.get());
                        output.accept(WRENCH.get());
                    })
                    .build());
}
