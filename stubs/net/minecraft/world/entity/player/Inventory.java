// Stand-in for Minecraft's Inventory (host stub): 36 slots, the selected hotbar slot and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(java.util.Collections.nCopies(36, ItemStack.EMPTY));
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public ItemStack getSelected() { return items.get(selected); }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Puts the stack into the selected slot when that is empty, else into the first empty slot. */
    public boolean add(ItemStack stack) {
        int slot = getSelected().isEmpty() ? selected : items.indexOf(ItemStack.EMPTY);
        for (int i = 0; slot < 0 && i < items.size(); i++) if (items.get(i).isEmpty()) slot = i;
        if (slot < 0) return false;
        items.set(slot, stack);
        return true;
    }
}
