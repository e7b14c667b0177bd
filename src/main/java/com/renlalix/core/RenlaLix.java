/*
 * Boots the mod and gates gameplay on whether a player rides an AbstractVehicle. The constructor
 * binds the item, creative tab, entity and sound registries to the mod bus and adds the setup,
 * attribute and payload listeners. It adds the renderer and key-mapping listeners only on the
 * client. ClientEvents drives the kill cam, the camera shake, the HUD overlays and the hiding of
 * vanilla layers and rider models. CommonEvents cancels block use, item use, incoming damage and
 * attacks consumed by the wrench. KillCam and CameraShake are static state shared across these
 * client handlers: the kill cam advances on player ticks and the shake on GUI frames.
 */
package com.renlalix.core;

import com.renlalix.client.VehicleInputHandler;

import vehicle.AbramsRenderer;
import vehicle.AbstractVehicle;
import vehicle.ArmorHud;
import vehicle.ArmorZoneRenderer;
import vehicle.BombRenderer;
import vehicle.BulletRenderer;
import vehicle.CameraShake;
import vehicle.FlareDecoyRenderer;
import vehicle.Geran1Renderer;
import vehicle.HeatMissileRenderer;
import vehicle.KamikazeDrone;
import vehicle.KillCam;
import vehicle.Ka52Renderer;
import vehicle.Mig35Renderer;
import vehicle.ModEntities;
import vehicle.ModItems;
import vehicle.ModSounds;
import vehicle.NetworkHandler;
import vehicle.UnguidedRocketRenderer;
import vehicle.VehicleHud;
import vehicle.WrenchItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(RenlaLix.MODID)
public class RenlaLix {
    public static final String MODID = "renlalix";
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * The registries are bound to the bus during mod construction, before the registry events
     * fire, so their entries are created when those events run.
     */
    public RenlaLix(IEventBus modBus, ModContainer container) {
        // Register all deferred registries
        ModItems.ITEMS.register(modBus);
        ModItems.CREATIVE_TABS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);

        // Register event listeners
        modBus.addListener(this::onCommonSetup);
        modBus.addListener(this::onEntityAttributeCreation);
        modBus.addListener(this::onRegisterPayloadHandlers);

        // Register entity renderers (client only)
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(this::onRegisterRenderers);
            modBus.addListener(VehicleInputHandler::onRegisterKeys);
        }
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("RenlaLix (MCHeli-style): Common setup complete");
    }

    private void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        ModEntities.registerAttributes();
    }

    private void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        NetworkHandler.registerPayloads(event);
    }

    /**
     * Each entity type is fetched with get(), which needs the entity registry already filled. That
     * holds by the time RegisterRenderers fires. Each type is paired with its renderer's
     * constructor.
     */
    private void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ABRAMS.get(), AbramsRenderer::new);

        event.registerEntityRenderer(ModEntities.KA52.get(), Ka52Renderer::new);

        event.registerEntityRenderer(ModEntities.MIG35.get(), Mig35Renderer::new);

        event.registerEntityRenderer(ModEntities.GERAN1.get(), Geran1Renderer::new);

        event.registerEntityRenderer(ModEntities.BULLET.get(), BulletRenderer::new);

        event.registerEntityRenderer(ModEntities.HEAT_MISSILE.get(), HeatMissileRenderer::new);

        event.registerEntityRenderer(ModEntities.UNGUIDED_ROCKET.get(), UnguidedRocketRenderer::new);

        event.registerEntityRenderer(ModEntities.BOMB.get(), BombRenderer::new);

        event.registerEntityRenderer(ModEntities.FLARE_DECOY.get(), FlareDecoyRenderer::new);

        event.registerEntityRenderer(ModEntities.ARMOR_ZONE.get(), ArmorZoneRenderer::new);

        LOGGER.info("RenlaLix: All renderers registered");
    }

    @EventBusSubscriber(modid = RenlaLix.MODID, value = Dist.CLIENT)
    public static class ClientEvents {

        @SubscribeEvent
        public static void onPlayerTick(PlayerTickEvent.Pre event) {
            if (!(event.getEntity() instanceof LocalPlayer player)) return;
            Minecraft mc = Minecraft.getInstance();

            // Kill cam overrides all input, camera, and HUD for viewer
            KillCam.tick();
            if (KillCam.isActive()) return;

            // Drone remote control: only the operator triggers the drone with the attack key
            if (player.getVehicle() instanceof KamikazeDrone drone) {
                // A drone with a null operatorUuid cannot be triggered by anyone. The check reads
                // isDown rather than a press edge, so detonate is called on every tick the key
                // stays held.
                boolean isOperator = drone.operatorUuid != null
                        && player != null
                        && player.getUUID().equals(drone.operatorUuid);
                if (isOperator && mc.options.keyAttack.isDown()) {
                    drone.detonate();
                }
            }

            // If player is in a vehicle, force-select hotbar slot 0
            if (player.getVehicle() instanceof AbstractVehicle) {
                // The slot is overwritten on every tick while riding, so any slot change is undone
                // on the next tick.
                player.getInventory().selected = 0;
            }
        }

        @SubscribeEvent
        public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
            if (KillCam.isActive()) {
                float[] angles = KillCam.getCameraAngles();
                if (angles != null) {
                    event.setYaw(angles[0]);
                    event.setPitch(angles[1]);
                    event.setRoll(0f);
                }
                return;
            }
            // Apply camera shake on top of normal camera angles
            if (CameraShake.isActive()) {
                // The offsets are added to the angles computed for this frame and are not stored,
                // so they never build up from frame to frame.
                event.setYaw(event.getYaw()     + CameraShake.getYawOffset());
                event.setPitch(event.getPitch() + CameraShake.getPitchOffset());
                event.setRoll(event.getRoll()   + CameraShake.getRollOffset());
            }
        }

        @SubscribeEvent
        public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
            // Clicking empty air while riding resets the attack strength ticker, so the vanilla
            // swing cooldown stays reset.
            if (event.getEntity().getVehicle() instanceof AbstractVehicle) {
                event.getEntity().resetAttackStrengthTicker();
            }
        }

        @SubscribeEvent
        public static void onRenderGUI(RenderGuiEvent.Post event) {
            // CameraShake advances once per rendered GUI frame here, so its timing follows the
            // frame rate rather than the game tick.
            Minecraft mc = Minecraft.getInstance();

            // Tick subsystems
            CameraShake.tick();

            // Kill cam overlay — suppresses vehicle HUD
            if (KillCam.isActive()) {
                GuiGraphics g = event.getGuiGraphics();
                int sw = mc.getWindow().getGuiScaledWidth();
                int sh = mc.getWindow().getGuiScaledHeight();
                float progress = KillCam.getProgress();
                int stage = KillCam.getStage();

                // Cinematic letterbox bars — fade in/out at start/end
                float bars = progress < 0.05f ? progress / 0.05f
                           : progress > 0.90f ? (1f - progress) / 0.10f
                           : 1f;
                // The bars value ramps from 0 to 1 over the first 5% of progress, holds at 1, then
                // falls to 0 over the last 10%. For example, progress 0.95 gives 0.5, and a scaled
                // height of 480 gives (int)(480 × 0.12 × 0.5) = 28 pixels per bar.
                int barH = (int) (sh * 0.12 * bars);
                if (barH > 0) {
                    g.fill(0, 0, sw, barH, 0xFF000000);
                    g.fill(0, sh - barH, sw, sh, 0xFF000000);
                }

                // "УНИЧТОЖЕН" banner — from stage 1 on, fading out during stage 2
                if (stage > 0) {
                    // In stage 2 the alpha falls linearly from 1 at progress 0.83 to 0 at 1.0; for
                    // example, 0.915 gives 0.5. The clamp keeps out-of-range progress inside 0 to
                    // 1. The text is drawn only while alpha exceeds 0.01.
                    float bannerAlpha = stage == 2 ? 1f - (progress - 0.83f) / 0.17f : 1f;
                    bannerAlpha = Math.max(0f, Math.min(1f, bannerAlpha));
                    if (bannerAlpha > 0.01f) {
                        String killed = "§l✦ УНИЧТОЖЕН ✦";
                        int kw = mc.font.width(killed);
                        // The banner sits 15 pixels below the top bar, so it moves with the bar
                        // height. The killer line goes 14 pixels lower, and both are centred using
                        // their font widths.
                        int killedY = barH + 15;
                        g.drawString(mc.font, killed, (sw - kw) / 2, killedY, 0xFFFF4444);

                        String killer = KillCam.getKillerName();
                        // getKillerName is called with isEmpty directly, so it must return a
                        // non-null string. An empty name skips only the second line.
                        if (!killer.isEmpty()) {
                            int kw2 = mc.font.width(killer);
                            g.drawString(mc.font, killer, (sw - kw2) / 2, killedY + 14, 0xFFFFFFFF);
                        }
                    }
                }

                // Slow-motion indicator
                float slow = KillCam.getTimeScale();
                // The indicator shows only when the time scale is below 0.9, formatted to one
                // decimal; 0.5 prints "×0.5 SLOW MOTION". It sits 18 pixels above the bottom bar.
                if (slow < 0.9f) {
                    String slowTxt = String.format("×%.1f SLOW MOTION", slow);
                    int tw = mc.font.width(slowTxt);
                    g.drawString(mc.font, slowTxt, (sw - tw) / 2, sh - barH - 18, 0xFFAAAAAA);
                }

                // Vignette corners
                if (bars > 0.3f) {
                    // The side strips are 15 pixels wide and span between the two bars. They are
                    // drawn only once the bars value passes 0.3, so they appear after the fade-in
                    // and vanish near the end.
                    int vA = 0x44000000;
                    g.fill(0, barH, 15, sh - barH, vA);
                    g.fill(sw - 15, barH, sw, sh - barH, vA);
                }
            }

            // Armor gun HUD — always show (works with or without vehicle)
            ArmorHud.render(event.getGuiGraphics(), mc);

            // ArmorHud draws on every frame, even during the kill cam. The vehicle HUD needs any
            // vehicle, not only an AbstractVehicle, and is suppressed while the kill cam runs.
            if (!KillCam.isActive() && mc.player != null && mc.player.getVehicle() != null) {
                VehicleHud.render(event.getGuiGraphics(), mc);
            }
        }

        @SubscribeEvent
        public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return;

            boolean inVehicle = mc.player.getVehicle() instanceof AbstractVehicle;
            boolean inKillCam = KillCam.isActive();
            // Layers are hidden only while riding an AbstractVehicle or during the kill cam.
            // Otherwise the method returns and every vanilla layer draws.
            if (!inVehicle && !inKillCam) return;

            ResourceLocation layer = event.getName();
            if (layer.equals(VanillaGuiLayers.HOTBAR)
                    || layer.equals(VanillaGuiLayers.EXPERIENCE_BAR)
                    || layer.equals(VanillaGuiLayers.EXPERIENCE_LEVEL)
                    || layer.equals(VanillaGuiLayers.SELECTED_ITEM_NAME)
                    || layer.equals(VanillaGuiLayers.CROSSHAIR)
                    || layer.equals(VanillaGuiLayers.JUMP_METER)) {
                // Cancelling the Pre event skips only the named layer. Layers not in this list,
                // such as health, still render.
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
            // The check applies to every rendered player, not just the local one, so any rider of
            // an AbstractVehicle is hidden and only the vehicle model shows.
            if (event.getEntity().getVehicle() instanceof AbstractVehicle) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * With no dist given, these handlers are registered on both client and server, so the
     * cancellations apply on whichever side fires the event.
     */
    @EventBusSubscriber(modid = RenlaLix.MODID)
    public static class CommonEvents {

        // Players in a vehicle cannot interact with blocks

        @SubscribeEvent
        public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
            // Right-clicks on blocks are cancelled for riders, so placing and using blocks is
            // blocked.
            if (event.getEntity().getVehicle() instanceof AbstractVehicle) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
            if (event.getEntity().getVehicle() instanceof AbstractVehicle) {
                // Left-clicks on blocks are cancelled too, so a rider cannot start breaking a
                // block.
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onLivingDamage(LivingIncomingDamageEvent event) {
            // Any player riding an AbstractVehicle takes no incoming damage from any source,
            // because the event is cancelled before damage applies.
            if (event.getEntity() instanceof Player p) {
                if (p.getVehicle() instanceof AbstractVehicle) {
                    event.setCanceled(true);
                }
            }
        }

        @SubscribeEvent
        public static void onAttackEntity(AttackEntityEvent event) {
            Player player = event.getEntity();
            // A true result from tryDismantle means the wrench handled the target. The attack is
            // then cancelled, so the hit deals no normal damage.
            if (WrenchItem.tryDismantle(player, event.getTarget(), player.level())) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
            // Item use is cancelled while riding, so held items cannot be used from inside the
            // vehicle.
            if (event.getEntity().getVehicle() instanceof AbstractVehicle) {
                event.setCanceled(true);
            }
        }
    }
}
