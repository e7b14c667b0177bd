// Stand-in for Minecraft's Player (host stub): inventory, hands, creative and shift flags, messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private boolean creative;
    private int attackStrengthTicker;
    private Component lastMessage;
    /** Stacks this player dropped into the world. */
    public final List<ItemStack> dropped = new ArrayList<>();

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    @Override public void tick() { attackStrengthTicker++; }

    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    public ItemStack getOffhandItem() { return inventory.offhand; }
    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    public boolean isLocalPlayer() { return false; }

    public void displayClientMessage(Component message, boolean actionBar) {
        lastMessage = message;
        // Prints to standard output, while Minecraft shows the message in chat or the action bar.
        System.out.println("[" + (level().isClientSide ? "client" : "server") + " message] " + message.getString());
    }

    public Component getLastMessage() { return lastMessage; }

    /**
     * Only records the stack, while Minecraft spawns an item entity in the world.
     */
    public void drop(ItemStack stack, boolean includeThrower) { dropped.add(stack); }

    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    public float getAttackStrengthScale(float partialTicks) { return Math.min(1f, (attackStrengthTicker + partialTicks) / 12.5f); }
}
