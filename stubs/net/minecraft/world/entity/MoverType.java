// Stand-in for Minecraft's MoverType (host stub).
package net.minecraft.world.entity;

public enum MoverType { SELF }
