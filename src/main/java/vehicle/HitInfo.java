/*
 * Holds the outcome of one hit (penetration and ricochet flags, hit zone, world position, armour
 * thickness and penetration value) along with the time it was created. A single static slot keeps
 * the latest hit: setCurrent replaces it, and getCurrent drops it once it is more than 3000 ms
 * old.
 */
package vehicle;

/** Информация о последнем попадании; текущее значение действует 3 секунды */
public final class HitInfo {
    final boolean      penetrated;
    final boolean      ricochet;
    final Armor.HitZone side;
     final double hitX, hitY, hitZ;
    final double       armorThickness;
    final double       penetration;
    final long         timestamp;

    public HitInfo(boolean penetrated, boolean ricochet, Armor.HitZone side,
            double hitX, double hitY, double hitZ,
            double armorThickness, double penetration) {
        this.penetrated      = penetrated;
        this.ricochet        = ricochet;
        this.side            = side;
        this.hitX            = hitX;
        this.hitY            = hitY;
        this.hitZ            = hitZ;
        this.armorThickness  = armorThickness;
        this.penetration     = penetration;
        // The timestamp is taken when the object is built, not when setCurrent is called, so any
        // delay between the two shortens the 3-second window.
        this.timestamp       = System.currentTimeMillis();
    }

    private static HitInfo current = null;
    public static void setCurrent(HitInfo hit) { current = hit; }
    public static HitInfo getCurrent() {
        if (current == null) return null;
        // Expiry is checked lazily on read; at exactly 3000 ms the hit is still returned, and it
        // is cleared from 3001 ms on.
        if (System.currentTimeMillis() - current.timestamp > 3000) { current = null; return null; }
        return current;
    }
}
