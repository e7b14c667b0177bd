// Stand-in for Minecraft's EquipmentSlot (host stub).
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND }
