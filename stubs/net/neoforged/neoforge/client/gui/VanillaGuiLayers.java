// Stand-in for NeoForge's VanillaGuiLayers (host stub): names of the vanilla HUD layers.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    /**
     * Only some of the game's HUD layers are named here.
     */
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
    public static final ResourceLocation PLAYER_HEALTH = ResourceLocation.withDefaultNamespace("player_health");
    public static final ResourceLocation EXPERIENCE_BAR = ResourceLocation.withDefaultNamespace("experience_bar");
    public static final ResourceLocation EXPERIENCE_LEVEL = ResourceLocation.withDefaultNamespace("experience_level");
    public static final ResourceLocation SELECTED_ITEM_NAME = ResourceLocation.withDefaultNamespace("selected_item_name");
    public static final ResourceLocation CROSSHAIR = ResourceLocation.withDefaultNamespace("crosshair");
    public static final ResourceLocation JUMP_METER = ResourceLocation.withDefaultNamespace("jump_meter");
    public static final ResourceLocation CHAT = ResourceLocation.withDefaultNamespace("chat");

    /** In drawing order. */
    public static final List<ResourceLocation> ALL = List.of(CROSSHAIR, HOTBAR, JUMP_METER, EXPERIENCE_BAR,
            PLAYER_HEALTH, EXPERIENCE_LEVEL, SELECTED_ITEM_NAME, CHAT);

    private VanillaGuiLayers() {}
}
