/*
 * Holds the fixed lists of selectable rounds for each vehicle category's primary and secondary
 * weapon. Each entry pairs a display name with an Armor.AmmoType, which supplies base penetration,
 * and a damage multiplier.
 */
package vehicle;

import java.util.List;

/**
 * Боекомплект: выбираемые типы снарядов основного и вспомогательного оружия каждой машины.
 */
public final class AmmoTable {

    /**
     * The multipliers in the tables range from 0.8 to 1.5; the penetration field is one of Armor's
     * shared AmmoType constants, e.g. SABOT at 900 mm.
     */
    public record AmmoEntry(String name, Armor.AmmoType penetration, double damageMultiplier) {}

    /**
     * The switch expression has no default, so a new VehicleType constant fails to compile until
     * it gets a case here; the lists are immutable and DRONE gets an empty one, so callers must
     * handle size 0.
     */
    public static List<AmmoEntry> forPrimary(VehicleSpec.VehicleType type) {
        return switch (type) {
            case TANK -> List.of(
                    new AmmoEntry("БКС (HEAT)", Armor.HOLLOW_CHARGE, 1.0),
                    new AmmoEntry("БОПС (APFSDS)", Armor.SABOT, 1.2),
                    new AmmoEntry("ОФС (HE)", Armor.HIGH_EXPLOSIVE, 0.8));
            case HELICOPTER -> List.of(
                    new AmmoEntry("С-8КО", Armor.HOLLOW_CHARGE, 1.0),
                    new AmmoEntry("С-8ОФ", Armor.HIGH_EXPLOSIVE, 1.3));
            case AIRPLANE -> List.of(
                    new AmmoEntry("С-13Т", Armor.ARMOR_PIERCING, 1.0),
                    new AmmoEntry("С-13ОФ", Armor.HIGH_EXPLOSIVE, 1.2));
            case DRONE -> List.of();
        };
    }

    /**
     * Same rules as forPrimary; airplanes get three secondary entries, the other armed types two,
     * and drones none.
     */
    public static List<AmmoEntry> forSecondary(VehicleSpec.VehicleType type) {
        return switch (type) {
            case TANK -> List.of(
                    new AmmoEntry("7.62 ПКТ", Armor.STANDARD, 1.0),
                    new AmmoEntry("12.7 НСВТ", Armor.ARMOR_PIERCING, 1.5));
            case HELICOPTER -> List.of(
                    new AmmoEntry("Вихрь", Armor.HOLLOW_CHARGE, 1.0),
                    new AmmoEntry("Атака", Armor.SABOT, 1.1));
            case AIRPLANE -> List.of(
                    new AmmoEntry("Р-73", Armor.HIGH_EXPLOSIVE, 1.0),
                    new AmmoEntry("Х-38", Armor.HOLLOW_CHARGE, 1.2),
                    new AmmoEntry("Х-29Т", Armor.SABOT, 1.4));
            case DRONE -> List.of();
        };
    }

    private AmmoTable() {}
}
