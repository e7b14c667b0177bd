/*
 * Turns three server packets into client effects: a fuel payload opens the vehicle maintenance
 * screen with its health, fuel and ammo figures, an armor hit packet becomes the current HitInfo,
 * and a damage packet starts the kill cam. Each handler only forwards packet fields and keeps no
 * state of its own.
 */
package com.renlalix.client;

import vehicle.Armor;
import vehicle.ArmorDamagePacket;
import vehicle.ArmorHitPacket;
import vehicle.FuelGuiPayload;
import vehicle.HitInfo;
import vehicle.KillCam;
import vehicle.VehicleMaintenanceScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side packet handlers.
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    @OnlyIn(Dist.CLIENT)
    public static void handleFuelGui(FuelGuiPayload payload) {
        Minecraft.getInstance().setScreen(new VehicleMaintenanceScreen(
                payload.vehicleId(), payload.health(), payload.maxHealth(),
                payload.fuel(), payload.maxFuel(), payload.primaryAmmo(), payload.maxPrimaryAmmo(),
                payload.secondaryAmmo(), payload.maxSecondaryAmmo()));
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleHitMarker(ArmorHitPacket packet) {
        // The ordinal indexes HitZone.values() directly, so it must lie between zero and the zone
        // count minus one. Any other value throws ArrayIndexOutOfBoundsException before a HitInfo
        // is set.
        var zone = Armor.HitZone.values()[packet.hitZoneOrdinal()];
        HitInfo.setCurrent(new HitInfo(
                packet.penetrated(), packet.ricocheted(), zone,
                packet.hitX(), packet.hitY(), packet.hitZ(),
                packet.effectiveArmor(), packet.penetrationPower()
        ));
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleKillCam(ArmorDamagePacket killCamPacket) {
        KillCam.start(killCamPacket);
    }
}
