// Stand-in for Minecraft's ItemStack (host stub): item, count and damage.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public void shrink(int n) { if (this != EMPTY) count -= n; }
    public int getDamageValue() { return damage; }
    public int getMaxDamage() { return item == null ? 0 : item.getMaxDamage(); }

    /** Adds damage; a stack whose damage reaches its durability breaks. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // No Unbreaking or creative-mode skip here, while Minecraft applies both before damaging.
        if (getMaxDamage() <= 0) return;
        damage += amount;
        if (damage >= getMaxDamage()) shrink(1);
    }
}
