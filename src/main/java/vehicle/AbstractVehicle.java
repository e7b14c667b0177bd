/*
 * Runs a rideable vehicle entity on both logical sides. On the server, each tick reads the control
 * flags cached by handleInput, burns fuel, drops flares, moves the hull with a ground or flight
 * model, counts down and fires weapons, keeps the armor-zone child entities in place, and destroys
 * the vehicle at zero health. On the client, the pose eases toward the targets stored by lerpTo,
 * and pitch and throttle are read back from synced data. onProjectileHit finds the hit zone, runs
 * penetration through Armor, applies damage and sends hit and kill packets to the players
 * involved. Synced data carries the shared state between sides, and the NBT methods persist it.
 */
package vehicle;

import com.renlalix.core.RenlaLix;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base class for all controllable military vehicles.
 *
 * <h3>Physics model</h3>
 * Movement is force-based: thrust is applied each tick as a world-space velocity
 * delta, then gravity and drag are layered on top.
 *
 * <h3>Networking</h3>
 * Health, fuel, ammo, selected weapon, engine state, hover mode and pitch are
 * synced via SynchedEntityData.
 */
public abstract class AbstractVehicle extends Entity implements GeoEntity {
    /**
     * Holds one ArmorZoneEntity per Armor.HitZone value, in values() order. It is null until the
     * first server tickVehicle and again after destroy.
     */
    private ArmorZoneEntity[] armorZones;
    private boolean zonesSpawned = false;

    // ── Synced data ───────────────────────────────────────────────────────────
    private static EntityDataAccessor<Float>   healthData      =
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.FLOAT);
    private static EntityDataAccessor<Float>   fuelData        =
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.FLOAT);
    /**
     * Primary ammo is spent one round per shot while selectedWeaponData is 0. Nothing here stops
     * it from going below zero, because firing is gated on a count above 0.
     */
    private static EntityDataAccessor<Integer> primaryAmmoData =
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.INT);
    private static EntityDataAccessor<Integer> secondaryAmmoData=
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.INT);
    /**
     * 0 selects the primary weapon and any other value the secondary. handleInput only ever writes
     * 0 or 1.
     */
    private static EntityDataAccessor<Integer> selectedWeaponData=
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.INT);
    /**
     * Cleared by consumeFuel once fuel reaches zero. While it is false, tickVehicle clears all
     * movement keys and the flight model doubles gravity.
     */
    private static EntityDataAccessor<Boolean> engineOnData    =
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.BOOLEAN);
    /**
     * Mirrors the hoverMode field for clients. It is written whenever handleInput or
     * readAdditionalSaveData change that field.
     */
    protected static final EntityDataAccessor<Boolean> hoverModeData =
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.BOOLEAN);

    /** Client-side entity pitch — synced so renderer can read it */
    private static EntityDataAccessor<Float> pitchData =
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.FLOAT);
    /** Throttle, synced so the client's HUD and afterburner see it. */
    private static final EntityDataAccessor<Float> throttleData =
            SynchedEntityData.defineId(AbstractVehicle.class, EntityDataSerializers.FLOAT);

    // ── State ─────────────────────────────────────────────────────────────────
    protected final VehicleSpec stats;
    /**
     * Owns the cooldownTicks and reloadTicks counters that tickVehicle decrements once per server
     * tick, and performs the actual shots through fireWeapon.
     */
    private Weapon weapon;

    /**
     * Changed on the server only by the flight model and by the engine toggle. The ground model
     * never reads it. On the client it is overwritten from throttleData every tick.
     */
    protected float throttle = 0f;   // [0,1]
    /**
     * Positive values point the nose down: the flight model's forward vector has y = -sin(pitch).
     * On the client it is replaced each tick by the server's synced value.
     */
    protected float pitch    = 0f;   // vehicle pitch in degrees, clamped to [-75,75]
    /**
     * Carried over between ticks and multiplied by 0.92 after each use, so a spin of 1.0 degree
     * per tick falls to about 0.43 after ten ticks without input.
     */
    protected float yawSpeed = 0f;   // yaw delta (degrees/tick)
    /**
     * Only flips when stats.hovering is set. The flight model uses it only together with a running
     * engine.
     */
    protected boolean hoverMode = false;
    /**
     * Both camera fields change only on a cameraMode packet, which cycles 0, 1, 0; thirdPerson is
     * true exactly when the mode is 1.
     */
    private boolean thirdPerson = false;
    private int cameraMode = 0; // 0=1st,1=3rd

    // Ticks with at least one passenger
    private int occupiedTicks = 0;

    // ── Input cache from VehicleControlPacket ─────────────────────────────
    // Движение
    protected boolean throttleUp, throttleDown, strafeLeft, strafeRight;

    // Мышь (дельта за тик)
    protected float mouseDeltaX;
    /**
     * Each unit moves pitch by 0.15 degrees in updateAim, and values of 0.01 or less in magnitude
     * are ignored.
     */
    private float mouseDeltaY;

    // Нажатия клавиш (фронт)
    private boolean hoverToggle, gunnerToggle, weapon2, weaponMode, zoom, flare, cameraToggle, unmount, engineToggle, fire;

    // Ticks until the next flare
    private int flareCooldown = 0;

    /** Последний атакующий */
    private Entity lastAttacker = null;
    private int remainingTicks = 0;

    // ── Armor system ──────────────────────────────────────────────────────────
    /** The rider's look direction, sent with the client's controls */
    private Vec3 lookDirection = null;

    protected float wheelRotation = 0f;

    // ── Animation ─────────────────────────────────────────────────────────────
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The Entity super constructor calls defineSynchedData while stats is still null, so the
     * setters here replace its fallback values with the spec's. The Weapon is built before them
     * and receives this vehicle and the spec.
     */
    public AbstractVehicle(EntityType<?> type, Level level, VehicleSpec stats) {
        super(type, level);
        this.stats = stats;
        this.weapon = new Weapon(this, stats);
        setHealth((float) stats.health); setFuel((float) stats.fuelCapacity); setPrimaryAmmo(stats.ammoCapacity); setSecondaryAmmo(stats.reloadTicks);
        // With noPhysics false, move() in tickVehicle collides the hull with blocks instead of
        // passing through them.
        this.noPhysics = false;
    }

    /** Generic constructor — uses the default tank stats. */
    public AbstractVehicle(EntityType<?> type, Level level) {
        // Every vehicle made through this constructor uses the VehicleSpec.TANK figures for
        // health, fuel, ammo and movement.
        this(type, level, VehicleSpec.TANK);
    }

    // ── Entity interpolation ──────────────────────────────────────────────────
    // Independent x/y/z lerp

    private double targetX, targetY, targetZ;
    /**
     * targetYaw is kept unwrapped by lerpTo, so it may run past ±180; tick follows it by wrapped
     * differences.
     */
    private float  targetYaw, targetPitch;

    /**
     * Set at the start of each client tick, before pitch is refreshed from synced data, so
     * getInterpolatedPitch spans exactly one tick.
     */
    private float prevPitch = 0f;

    /**
     * The client's smoothed pose, seeded once from the entity's own position, then moved a fixed
     * fraction toward the targets each tick.
     */
    private double interpX, interpY, interpZ;
    private float  interpYaw, interpPitch;
    private boolean interpInitialized = false;

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Runs from the Entity constructor, before this.stats is assigned, so the null fallbacks
        // are defined here and the constructors then set the spec's values. Fuel capacity uses
        // stats.fuelCapacity and secondary ammo uses stats.reloadTicks, matching the caps in refuel
        // and refillSecondaryAmmo.
        float hp   = stats != null ? (float) stats.health   : 1000f;
        float fuel = stats != null ? (float) stats.fuelCapacity  : 500f;
        int ammo   = stats != null ? stats.ammoCapacity : 200;
        int aux    = stats != null ? stats.reloadTicks  : 20;
        builder.define(healthData,         hp);
        builder.define(fuelData,            fuel);
        builder.define(primaryAmmoData,   ammo);
        builder.define(secondaryAmmoData, aux);
        builder.define(selectedWeaponData, 0);
        builder.define(engineOnData,        false);
        builder.define(hoverModeData,       false);
        builder.define(pitchData,           0f);
        builder.define(throttleData,        0f);
    }

    /**
     * Entity interpolation: store target and let tick() lerp toward it.
     */
    @Override
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        // The steps argument is not used; tick's fixed fractions set the approach speed instead.
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        // Unwrap so wrap-boundary crossing is continuous
        float delta = net.minecraft.util.Mth.wrapDegrees(yaw - targetYaw);
        // Example: targetYaw 170 and new yaw -170 give wrapDegrees(-340) = 20, so targetYaw
        // becomes 190 and the hull turns 20 degrees instead of swinging 340 the other way.
        this.targetYaw   = targetYaw + delta;
        this.targetPitch = pitch;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    /**
     * Returns the corrected pitch for rendering, interpolated between previous and current.
     */
    public final float getInterpolatedPitch(float partialTicks) {
        // partialTicks runs from 0 to 1 within a frame, so 0.5 between pitches 10 and 20 renders
        // 15.
        return Mth.lerp(partialTicks, prevPitch, pitch);
    }

    @Override
    public void tick() {
        if (level().isClientSide) {
            // Captured before pitch is overwritten below, so the renderer blends last tick's
            // synced pitch with this tick's.
            prevPitch = pitch;
            // Client: interpolate position/rotation.
            // Local rider gets snappier sync; observers keep old smooth lerp.
            if (!interpInitialized) {
                interpX     = getX();
                interpY     = getY();
                interpZ     = getZ();
                interpYaw   = getYRot();
                interpPitch = getXRot();
                targetX     = interpX;
                targetY     = interpY;
                targetZ     = interpZ;
                targetYaw   = interpYaw;
                targetPitch = interpPitch;
                interpInitialized = true;
            }

            // The local rider closes 45% of the position gap per tick and observers 25%. Example:
            // a 10-block gap leaves 5.5 blocks for the rider and 7.5 for observers after one tick,
            // shrinking by the same factor each tick after.
            boolean local = isControlledByLocalInstance();
            float posLerp = local ? 0.45f : 0.25f;
            float rotLerp = local ? 0.20f : 0.25f;

            interpX += (targetX - interpX) * posLerp;
            interpY += (targetY - interpY) * posLerp;
            interpZ += (targetZ - interpZ) * posLerp;

            float yawDelta = net.minecraft.util.Mth.wrapDegrees(targetYaw - interpYaw);
            interpYaw += yawDelta * rotLerp;

            float pitchDelta = net.minecraft.util.Mth.wrapDegrees(targetPitch - interpPitch);
            // Pitch eases at a fixed 35% per tick for everyone, taken over the wrapped difference.
            interpPitch += pitchDelta * 0.35f;

            this.setPos(interpX, interpY, interpZ);
            this.setYRot(interpYaw);
            this.setXRot(interpPitch);

            // Run the base tick without letting it move the interpolated pose
            double savedX = getX();
            double savedY = getY();
            double savedZ = getZ();
            float savedYaw = getYRot();
            float savedPitch = getXRot();
            super.tick();
            setPos(savedX, savedY, savedZ);
            setYRot(savedYaw);
            setXRot(savedPitch);
            // Setting the previous-tick fields equal to the current ones means the renderer's
            // partial-tick blend has nothing to interpolate and draws the smoothed pose exactly.
            xo = getX();
            yo = getY();
            zo = getZ();
            yRotO = getYRot();
            xRotO = getXRot();
            // The server is authoritative for pitch and throttle; the client only copies them from
            // synced data.
            pitch = entityData.get(pitchData);
            throttle = entityData.get(throttleData);
        } else {
            // On the server the base tick runs normally; the vehicle's own movement follows in
            // tickVehicle.
            super.tick();
        }

        if (!level().isClientSide) {
            // Gameplay runs only on the server; the client only draws damage particles.
            tickVehicle();
        } else {
            clientTick();
        }

        // Unified passenger attachment.
        if (level().isClientSide) {
            Minecraft mc = Minecraft.getInstance();
            // This only checks whether the local player rides this vehicle, whatever the camera
            // mode; that player is left out of the placement below and every other passenger is
            // still placed.
            boolean inFirstPerson = mc.player != null && mc.player.getVehicle() == this;
            if (inFirstPerson) {
                // Don't reposition the local player.
                for (Entity p : this.getPassengers()) {
                    if (p != mc.player) positionRider(p, Entity::setPos);
                }
            } else {
                positionPassengers();
            }
        } else {
            // On the server every passenger, the driver included, is moved to the camera offset
            // after the hull has moved this tick.
            positionPassengers();
        }

        if (!level().isClientSide && tickCount % 20 == 0) {
        }
    }

    /**
     * The order of steps matters: zones spawn once, fuel burns, the flare drops, the hull moves,
     * weapon counters tick, the weapon fires, zones follow the new position, throttle syncs, and
     * the health check with destroy runs last so nothing touches a discarded entity.
     */
    protected void tickVehicle() {
    if (!zonesSpawned) {
        // Zone entities are made on the first server tick, so they start from the vehicle's
        // position and bounding box at that time.
        if (!level().isClientSide()) {

            Armor.HitZone[] zones = Armor.HitZone.values();
            // One slot per HitZone value; any value not handled by the switch below keeps its
            // entity's default offsets and sizes.
            armorZones = new ArmorZoneEntity[zones.length];

            for (int i = 0; i < zones.length; i++) {

                ArmorZoneEntity z = new ArmorZoneEntity(
                        ModEntities.ARMOR_ZONE.get(), level()
                );

                Armor.HitZone hitZone = zones[i];

                z.hitZone = hitZone;
                z.vehicle = this;
                z.vehicleUuid = getUUID();
                z.setInvisible(false);
                z.noCulling = true;

                // Example for a hull 3 wide and 2 high: halfW 1.5 and halfH 1, so FRONT gets
                // offsetX -1.75, offsetZ 1 and size 0.25 by 1.2 by 0.8, and REAR the same with
                // offsetX 1.75.
                double w = getBbWidth();
                double h = getBbHeight();

                double halfW = w * 0.5;
                double halfH = h * 0.5;

                switch (hitZone) {

                    // ── ПЕРЕД ──
                    case FRONT -> {
                        z.offsetX = -(halfW + 0.25);
                        z.offsetY = 0.0;
                        z.offsetZ = halfH;

                        z.sizeX = 0.25;
                        z.sizeY = w * 0.4;
                        z.sizeZ = h * 0.4;
                    }

                    // ── ЗАД ──
                    case REAR -> {
                        z.offsetX = halfW + 0.25;
                        z.offsetY = 0.0;
                        z.offsetZ = halfH;

                        z.sizeX = 0.25;
                        z.sizeY = w * 0.4;
                        z.sizeZ = h * 0.4;
                    }

                    // ── БОК ЛЕВО ──
                    case SIDE_L -> {
                        z.offsetX = 0.0;
                        z.offsetY = -(halfW + 0.25);
                        z.offsetZ = halfH;

                        z.sizeX = w * 0.4;
                        z.sizeY = 0.25;
                        z.sizeZ = h * 0.4;
                    }

                    // ── БОК ПРАВО ──
                    case SIDE_R -> {
                        z.offsetX = 0.0;
                        z.offsetY = halfW + 0.25;
                        z.offsetZ = halfH;

                        z.sizeX = w * 0.4;
                        z.sizeY = 0.25;
                        z.sizeZ = h * 0.4;
                    }

                    // ── ВЕРХ ──
                    case TOP -> {
                        z.offsetX = 0.0;
                        z.offsetY = 0.0;
                        // With height 2 the top zone sits at 2 + 0.25 + 0.5 = 2.75, and it is w ×
                        // 0.4 square and 0.25 thick.
                        z.offsetZ = h + 0.25 + 0.5;

                        z.sizeX = w * 0.4;
                        z.sizeY = w * 0.4;
                        z.sizeZ = 0.25;
                    }
                }

                // Each zone spawns at the vehicle's origin; the updateZones call after the loop
                // then runs updatePosition on each one.
                z.setPos(getX(), getY(), getZ());
                level().addFreshEntity(z);

                armorZones[i] = z;
            }

            updateZones();
        }

        // Set outside the server check, so this block runs only once per life of the zones;
        // destroy clears it again.
        zonesSpawned = true;
    }


    // 2. ЖИЗНЬ: ПРИВЯЗКА И ГОРЕНИЕ

        if (isEngineOn()) consumeFuel(stats.fuelBurnRate / 20.0);
        // Counts ticks with at least one passenger and resets to 0 as soon as the vehicle is
        // empty; interact also resets it on mounting.
        if (!getPassengers().isEmpty()) occupiedTicks++;
        else occupiedTicks = 0;
        // Counts down one per tick, so with the 600 set below the next flare is possible 600 ticks
        // later.
        if (flareCooldown > 0) flareCooldown--;

        // ── Flare ─────────────────────────────────────────────────────────
        if (flare && !stats.armored && flareCooldown == 0 && !getPassengers().isEmpty()) {
            // Smoke rises from mid-height of the bounding box. The eight puffs sit at 45-degree
            // steps on a 1.5-block ring, e.g. i = 2 gives 90 degrees and an offset of (0, +1.5) in
            // x and z.
            double cx = this.getX();
            double cy = this.getY() + this.getBbHeight() * 0.5;
            double cz = this.getZ();
            for (int i = 0; i < 8; i++) {
                double angle = Math.toRadians(i * 45.0);
                double ox = cx + Math.cos(angle) * 1.5;
                double oz = cz + Math.sin(angle) * 1.5;
                SmokeEntity s = new SmokeEntity(this.level());
                s.setPos(ox, cy, oz);
                // Each puff flies outward at 0.6 to 0.9 per tick and rises at 0.25 to 0.45, both
                // random per puff.
                double speed = 0.6 + this.random.nextDouble() * 0.3;
                double rise  = 0.25 + this.random.nextDouble() * 0.2;
                s.setDeltaMovement(Math.cos(angle) * speed, rise, Math.sin(angle) * speed);
                this.level().addFreshEntity(s);
            }
            // A ninth puff starts one block higher and rises at 0.8 with a small random sideways
            // drift of up to ±0.15.
            SmokeEntity central = new SmokeEntity(this.level());
            central.setPos(cx, cy + 1.0, cz);
            central.setDeltaMovement((this.random.nextDouble() - 0.5) * 0.3, 0.8, (this.random.nextDouble() - 0.5) * 0.3);
            this.level().addFreshEntity(central);
            flareCooldown = 600;
        }

        // ── Movement ──────────────────────────────────────────────────────
        if (!isEngineOn()) throttleUp = throttleDown = strafeLeft = strafeRight = false;
        // Movement keys are cleared before the model runs, so with the engine off only drag and
        // gravity act on the stored motion.
        Vec3 motion = this.getDeltaMovement();
        // Armored vehicles use the ground model and every other spec uses the flight model.
        motion = stats.armored ? applyGroundMovement(motion) : applyVehicleMovement(motion);
        this.setDeltaMovement(motion);
        // move() applies the new velocity with block collisions; the velocity itself is kept for
        // the next tick's model.
        this.move(MoverType.SELF, this.getDeltaMovement());

        // ── Weapon cooldowns ──────────────────────────────────────────────────
        if (this.weapon.cooldownTicks > 0) this.weapon.cooldownTicks--;
        // Both counters count down every tick whatever the selected weapon, so switching weapons
        // does not reset them.
        if (this.weapon.reloadTicks   > 0) this.weapon.reloadTicks--;

        // ── Fire ─────────────────────────────────────────────────────────────
        // While the rider holds attack, the selected weapon fires when it is ready and loaded,
        // along the rider's look (lookDirection).
        if (fire) {
            // Example with fireRateTicks 4: a shot at tick T sets the cooldown to 4, and the
            // decrements before each later check reach 0 at T + 4, so a held trigger fires once
            // every 4 ticks.
            if (getSelectedWeapon() == 0) {
                if (weapon.cooldownTicks == 0 && getPrimaryAmmo() > 0) {
                    // lookDirection is passed as it stands and stays null until the client has
                    // sent one through setLookDirection.
                    weapon.fireWeapon(weapon.primaryKind, true, lookDirection);
                    setPrimaryAmmo(getPrimaryAmmo() - 1);
                    weapon.cooldownTicks = stats.fireRateTicks;
                }
            } else if (weapon.reloadTicks == 0 && getSecondaryAmmo() > 0) {
                weapon.fireWeapon(weapon.secondaryKind, false, lookDirection);
                setSecondaryAmmo(getSecondaryAmmo() - 1);
                weapon.reloadTicks = stats.reloadTicks;
            }
        }

        // Runs after move() so the zones track this tick's position.
        updateZones();
        // Written every server tick so the client's copy follows the flight model's ramp.
        this.entityData.set(throttleData, throttle);

        // 3. ЗДОРОВЬЕ
        if (this.getHealth() <= 0) {
            // destroy discards the entity, which is why this check comes last in the tick.
            destroy();
        }
    }

    /** Updates every armor zone that is still alive. */
    private void updateZones() {
        // Null before the zones exist and after destroy; nothing to move then.
        if (armorZones == null) return;
        for (ArmorZoneEntity zone : armorZones) {
            // Removed zones are skipped but never replaced, so their slot stays empty for the rest
            // of the vehicle's life.
            if (zone != null && !zone.isRemoved()) {
                zone.updatePosition();
            }
        }
    }

    protected void clientTick() {
        if (!getPassengers().isEmpty()) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc.player != null && mc.player.getVehicle() == this) {
                com.renlalix.client.VehicleInputHandler.getCameraMode();
            }
        }

        // ── Damage Effects ──────────────────────────────────────────────────
        if (this.level().isClientSide()) {
            // Example with spec health 1000 and 400 left: hpPercent 0.4 gives dark smoke on about
            // one tick in three, drifting back at a tenth of the horizontal velocity. At 0.2,
            // taller smoke appears on about half the ticks and a flame on about a quarter, on top
            // of that.
            float hpPercent = this.getHealth() / (float) this.stats.health;
            Vec3 velocity = this.getDeltaMovement();
            
            // Черный дым при < 50% здоровья
            if (hpPercent < 0.5f && this.random.nextInt(3) == 0) {
                this.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        this.getX() + (this.random.nextDouble() - 0.5) * 1.5,
                        this.getY() + 1.0 + this.random.nextDouble() * 0.5,
                        this.getZ() + (this.random.nextDouble() - 0.5) * 1.5,
                        -velocity.x * 0.1, 0.05 + this.random.nextDouble() * 0.05, -velocity.z * 0.1);
            }
            
            // Огонь/дополнительный дым при < 25% здоровья
            if (hpPercent < 0.25f) {
                if (this.random.nextInt(2) == 0) {
                    this.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                            this.getX() + (this.random.nextDouble() - 0.5) * 1.5,
                            this.getY() + 1.5 + this.random.nextDouble() * 1.0,
                            this.getZ() + (this.random.nextDouble() - 0.5) * 1.5,
                            0, 0.1, 0);
                }
                if (this.random.nextInt(4) == 0) {
                    this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                            this.getX() + (this.random.nextDouble() - 0.5) * 1.0,
                            this.getY() + 0.5 + this.random.nextDouble() * 0.5,
                            this.getZ() + (this.random.nextDouble() - 0.5) * 1.0,
                            0, 0.02, 0);
                }
            }
        }
    }

    // ── Input handling  ─────────────────────────────
    public final void handleInput(VehicleControlPacket packet) {
        // Движение
        this.throttleUp    = packet.throttleUp();
        // Each packet overwrites every cached flag and mouse delta, and tickVehicle keeps reading
        // them until the next packet, so a held key stays in effect between packets.
        this.throttleDown  = packet.throttleDown();
        this.strafeLeft    = packet.strafeLeft();
        this.strafeRight   = packet.strafeRight();

        // Мышь
        this.mouseDeltaX = packet.mouseDeltaX();
        this.mouseDeltaY = packet.mouseDeltaY();

        // Нажатия
        this.hoverToggle   = packet.hoverToggle();
        // The toggle flags are stored for reference, but the toggles themselves are acted on right
        // here, once per packet that carries them.
        this.gunnerToggle  = packet.gunnerToggle();
        this.weapon2       = packet.weapon2();
        this.weaponMode    = packet.weaponMode();
        this.zoom          = packet.zoom();
        this.flare         = packet.flare();
        this.cameraToggle  = packet.cameraMode();
        this.unmount       = packet.unmount();
        this.engineToggle  = packet.engineToggle();
        this.fire          = packet.fire();

        // Обработка Hover Mode
        if (packet.hoverToggle() && this.stats.hovering) {
            // Flips once per packet whose hoverToggle is true, and only for specs with hovering
            // set.
            this.hoverMode = !this.hoverMode;
            this.entityData.set(hoverModeData, this.hoverMode);
        }

        // Обработка Camera
        if (packet.cameraMode()) {
            // Cycles 0, 1, 0, so thirdPerson alternates with each packet that carries the flag.
            this.cameraMode = (this.cameraMode + 1) % 2;
            this.thirdPerson = this.cameraMode != 0;
        }

        // Обработка Weapon Switch
        if (packet.weapon2()) {
            int current = getSelectedWeapon();
            // 0 becomes 1 and any other value becomes 0.
            entityData.set(selectedWeaponData, current == 0 ? 1 : 0);
        }

        // Unmount
        if (packet.unmount()) {
            ejectPassengers();
        }

        // Engine
        if (packet.engineToggle()) {
            // Turning the engine off also zeroes throttle and stops the hull at once, instead of
            // letting drag slow it.
            setEngineOn(!isEngineOn());
            if (!isEngineOn()) {
                throttle = 0f;
                setDeltaMovement(Vec3.ZERO);
            }
        }
        
        // Гарантируем активность дрона во время управления
        if (this instanceof KamikazeDrone drone) {
            // Every control packet refreshes a drone's controlTimeout to 100 and marks it
            // controlled again.
            drone.controlTimeout = 100;
            drone.controlled = true;
        }
    }

    /** Stores the rider's look direction, along which the weapons fire. */
    public void setLookDirection(Vec3 look) {
        // Stored as given and passed straight to fireWeapon; null until the first call.
        this.lookDirection = look;
    }

    /**
     * The nearest other live vehicle within 128 blocks whose direction lies within 30° of this
     * vehicle's aim (yaw and xRot, as Weapon aims); null when none.
     */
    public AbstractVehicle getLockedTarget() {
        // The aim vector uses the entity's yaw and xRot, with forward (-sin yaw·cos pitch, -sin
        // pitch, cos yaw·cos pitch), so yaw 0 and pitch 0 aim along +Z.
        double yawRad = Math.toRadians(getYRot()), pitchRad = Math.toRadians(getXRot());
        Vec3 aim = new Vec3(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
        AbstractVehicle best = null;
        double bestDist = 128.0;
        // The inflated box is a cube; the distance test below trims it to a 128-block sphere.
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(128.0),
                e -> e instanceof AbstractVehicle && e.isAlive())) {
            Vec3 to = e.position().subtract(position());
            double dist = to.length();
            // The cone test needs a dot product of at least cos 30° ≈ 0.866. Example: a target 40
            // ahead and 10 aside lies about 14° off and qualifies. bestDist shrinks as targets are
            // found, so the nearest wins, and at equal distance the later one.
            if (dist > 0 && dist <= bestDist && to.normalize().dot(aim) >= Math.cos(Math.toRadians(30))) {
                best = (AbstractVehicle) e;
                bestDist = dist;
            }
        }
        return best;
    }

    // ── Movement models ───────────────────────────────────────────────────────

    protected Vec3 applyGroundMovement(Vec3 motion) {
        // Same forward convention as the flight model: yaw 0 pushes along +Z.
        double yawRad = Math.toRadians(getYRot());

        // Thrust here scales stats.thrust: ×2 forward and ×0.8 in reverse, which makes
        // reverse 40% of forward.
        if (this.throttleUp) {
            // The thrust lands before the 25% drag below, so steady speed v solves v = 0.75(v +
            // a), giving v = 3a. Example: stats.thrust 0.05 gives a = 0.1 and a steady forward
            // speed of 0.3 unless maxSpeed is lower.
            motion = motion.add(-Math.sin(yawRad) * stats.thrust * 2,
                    0,
                    Math.cos(yawRad) * stats.thrust * 2);
        } else if (this.throttleDown) {
            motion = motion.add(Math.sin(yawRad) * stats.thrust * 0.8,
                    0,
                    -Math.cos(yawRad) * stats.thrust * 0.8);
        }

        float yaw = 0;
        // Left and right together cancel to 0.
        if (this.strafeLeft)  yaw -= 1.0f;
        if (this.strafeRight) yaw += 1.0f;

        // Turn rate scales stats.turnRate. yawSpeed is kept between ticks and decays by 0.92 per
        // tick, so turning eases in and out.
        yawSpeed += yaw * (float) stats.turnRate * 0.15f;

        // Учитываем движение мыши в управлении поворотом
        if (Math.abs(this.mouseDeltaX) > 0.5f) {
            // Mouse steering adds 0.075 degrees per tick per unit of delta, but only for deltas
            // above 0.5 in magnitude, which filters small jitter.
            yawSpeed += this.mouseDeltaX * 0.15f * 0.5f;
        }

        // The turn is applied before decay, so a single key tap of 0.15 × turnRate still turns the
        // hull over several ticks.
        setYRot(getYRot() + yawSpeed);
        yawSpeed *= 0.92f;

        // Horizontal speed loses 25% each tick, then is capped at stats.maxSpeed. Example: 0.8
        // against a cap of 0.5 gives factor 0.625.
        Vec3 scaled = new Vec3(motion.x * 0.75, motion.y, motion.z * 0.75);
        // The cap applies only to x and z; vertical speed keeps falling by stats.gravity each tick
        // without a limit here.
        double horizSpeed = Math.sqrt(scaled.x * scaled.x + scaled.z * scaled.z);
        if (horizSpeed > stats.maxSpeed) {
            double factor = stats.maxSpeed / horizSpeed;
            scaled = new Vec3(scaled.x * factor, scaled.y, scaled.z * factor);
        }

        // Gravity per tick.
        return scaled.add(0, -stats.gravity, 0);
    }

    /**
     * Only the occupied branch handles input, throttle and aim.
     */
    protected Vec3 applyVehicleMovement(Vec3 motion) {
        boolean occupied = !getPassengers().isEmpty();
        // Without a passenger the vehicle just drifts: 2% horizontal and 5% vertical damping plus
        // double gravity, while throttle and pitch keep their last values.
        if (!occupied) {
            return motion.multiply(0.98, 0.95, 0.98)
                    .add(0, -stats.gravity * 2, 0);
        }

        // Поворот самолета рулями
        float yaw = 0;
        if (this.strafeLeft)  yaw -= 1.0f;
        if (this.strafeRight) yaw += 1.0f;
        // The threshold only skips the add when no turn key is held; decay below still runs.
        if (Math.abs(yaw) > 0.01f) {
            yawSpeed += yaw * (float) stats.turnRate * 0.15f;
        }
        
        setYRot(getYRot() + yawSpeed);
        yawSpeed *= 0.92f;
        
        // Aim updates first so the thrust and lift below use this tick's pitch.
        updateAim();

        if (this.throttleUp) {
            // Throttle ramps at 0.025 per tick, 40 ticks from 0 to 1. With no key it decays 1.5%
            // per tick, so 1.0 falls to about 0.86 after 10 ticks.
            throttle = Math.min(1.0f, throttle + 0.025f);
        } else if (this.throttleDown) {
            throttle = Math.max(0.0f, throttle - 0.025f);
        } else {
            throttle *= 0.985f;
        }

        double yawRad   = Math.toRadians(getYRot());
        double pitchRad = Math.toRadians(pitch);

        // Forward direction vector
        double fx = -Math.sin(yawRad) * Math.cos(pitchRad);
        // Positive pitch gives negative fy, so a nose-down vehicle thrusts downward.
        double fy = -Math.sin(pitchRad);
        double fz =  Math.cos(yawRad) * Math.cos(pitchRad);

        // Base thrust
        double thrust = throttle * stats.maxSpeed * 0.15f;
        // Thrust is throttle × maxSpeed × 0.15 along the nose direction.
        Vec3 newV = motion.add(fx * thrust, fy * thrust, fz * thrust);

        // ── Физика Крыла (Lift & Drag) для самолетов ──
        if (!stats.hovering) {
            // Передаем угол тангажа (pitch) как опускание/подъем носа относительно ветра
            newV = newV.add(0, -(Math.sin(pitchRad) * stats.maxSpeed * 0.06), 0);

            // Nose down adds extra forward speed that scales with throttle. Example: throttle 1,
            // pitch 30 and maxSpeed 2 give 0.5 × 2 × 0.08 = 0.08.
            if (pitch > 0) {
                double tAngleLift = throttle * Math.sin(pitchRad) * stats.maxSpeed * 0.08;
                newV = newV.add(fx * tAngleLift, 0, fz * tAngleLift);
            } else if (pitch < 0) {
                // Nose up bleeds horizontal speed by a fixed amount, floored at zero. Example:
                // pitch -30 and maxSpeed 2 give dive 0.06, so a horizontal speed of 0.5 is scaled
                // by 0.88.
                double dive = Math.sin(-pitchRad) * stats.maxSpeed * 0.06;
                double currentHoriz = Math.sqrt(newV.x*newV.x + newV.z*newV.z);
                // Below 0.001 horizontal speed the division is skipped, so a near-still vehicle
                // loses nothing here.
                if (currentHoriz > 0.001) {
                    double dragFactor = Math.max(0.0, 1.0 - dive / currentHoriz);
                    newV = new Vec3(newV.x*dragFactor, newV.y, newV.z*dragFactor);
                }
            }
        }

        // Unified hover mode logic
        if (stats.hovering && this.hoverMode && isEngineOn()) {
            // Hover damps vertical speed by 18% per tick and adds gravity upward to cancel
            // gravity. Throttle keys then climb or sink by a quarter of maxSpeed.
            newV = new Vec3(newV.x, newV.y * 0.82f, newV.z);
            newV = newV.add(0, this.stats.gravity, 0);

            // Example with maxSpeed 2: each throttle key moves the vehicle 0.5 up or down per tick
            // before drag and the cap.
            double vStep = this.stats.maxSpeed * 0.25;
            if (this.throttleUp)   newV = newV.add(0,  vStep, 0);
            if (this.throttleDown) newV = newV.add(0, -vStep, 0);

            double rad = Math.toRadians(this.getYRot());
            double cos = Math.cos(rad), sin = Math.sin(rad);
            // Strafe steps follow (cos yaw, sin yaw), at right angles to the forward vector (-sin
            // yaw, cos yaw), at 0.21 × maxSpeed per tick.
            double lat = this.stats.maxSpeed * 0.35f;

            if (this.strafeLeft)  newV = newV.add(-cos * lat * 0.6, 0, -sin * lat * 0.6);
            if (this.strafeRight) newV = newV.add( cos * lat * 0.6, 0,  sin * lat * 0.6);
        } else {
            // A hovering spec outside hover mode, or with the engine off, gets no lift of any kind
            // here; only thrust, gravity and drag act.
            if (!stats.hovering) {
                // Обычный самолет (не in hover mode)
                double horizSpeed = Math.sqrt(newV.x * newV.x + newV.z * newV.z);
                // Only airplanes with a running engine use the pitch-based lift; other
                // non-hovering specs, and airplanes with the engine off, get lift from horizontal
                // speed alone, whatever the pitch.
                if (stats.type == VehicleSpec.VehicleType.AIRPLANE && isEngineOn()) {
                    // Для самолетов: вертикальное движение зависит от pitch
                    double pitchFactor = Math.max(-1.0, Math.min(1.0, -pitch / 45.0)); // -1 (вниз) до +1 (вверх)
                    // pitchFactor maps -45° (nose up) to +1 and +45° to -1, clamped beyond that.
                    // Example: speed 0.8, liftFactor 0.1, pitch -22.5 gives 0.04 of lift.
                    double verticalInertia = horizSpeed * stats.liftFactor * pitchFactor;
                    // The extra gravity cancels the engine-on gravity added below, so a
                    // level airplane with its engine on keeps its height.
                    newV = newV.add(0, verticalInertia + stats.gravity, 0);
                } else {
                    // Example: horizontal speed 0.8 and liftFactor 0.1 give 0.08 upward each tick.
                    newV = newV.add(0, horizSpeed * stats.liftFactor, 0);
                }
            }
        }
        // Gravity acts in every mode, so hover's lift above cancels it. It doubles with the engine
        // off.
        newV = newV.add(0, -(isEngineOn() ? stats.gravity : stats.gravity * 2), 0);

        // Внедрение: Guard против бесконечного ускорения
        newV = newV.multiply(0.96f, 0.96f, 0.96f);
        // After 4% drag the whole vector, vertical included, is capped at stats.maxSpeed.
        double currentSpeed = newV.length();
        // Example with maxSpeed 1: a vector of length 1.25 after drag is scaled by 0.8.
        if (currentSpeed > stats.maxSpeed) {
            newV = newV.scale(stats.maxSpeed / currentSpeed);
        }
        
        return newV;
    }

    // ── Shared mouse-look: updates yaw (mouseDeltaX) and pitch (mouseDeltaY) ──
    // setXRot(pitch) makes the renderer draw the vehicle at the pitch angle.
    protected final void updateAim() {
        // Each unit of horizontal mouse delta turns 0.15 degrees, and deltas of 0.01 or less in
        // magnitude are ignored.
        if (Math.abs(this.mouseDeltaX) > 0.01f) {
            setYRot(getYRot() + this.mouseDeltaX * 0.15f);
        }

        if (Math.abs(this.mouseDeltaY) > 0.01f) {
            // Управляем тангажом (pitch)
            this.pitch += this.mouseDeltaY * 0.15f;
            // Clamped to ±75 so the nose can never point straight up or down.
            this.pitch = Math.max(-75f, Math.min(75f, this.pitch));
            
            // Банкинг (Крен) при повороте мышью
            float roll = this.pitch * 0.15f;
            // Adds a small yaw of pitch × 0.0075 degrees on every tick the mouse moves vertically,
            // e.g. 0.3 at pitch 40.
            setYRot(getYRot() + roll * 0.05f);
        }

        // Плавное возвращение нулевого тангажа на зависшем вертолете
        if (stats.hovering && this.hoverMode) {
            // In hover mode pitch decays 3.5% per tick, so 20 falls to about 14 after ten ticks.
            this.pitch *= 0.965f; 
        }

        // Применяем рассчитанный тангаж к визуальной модели
        this.setXRot(this.pitch);
        // Written each call so clients render the same pitch and getOffsetWorldPos places riders
        // with it.
        this.entityData.set(pitchData, this.pitch);
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public net.minecraft.world.InteractionResult interact(Player player, InteractionHand hand) {
        // The client always answers FAIL; mounting and control are decided on the server.
        if (level().isClientSide) return net.minecraft.world.InteractionResult.FAIL;

        // Drones get their own takeover and exit logic; every other vehicle uses the plain mount
        // rules further down.
        if ((Object)this instanceof KamikazeDrone drone) {
            // ── Control / unmount logic ────────────────────────────────────────────────
            // Shift + ПКМ — выход из управления
            if (player.isShiftKeyDown()) {
                // Only a player riding this drone leaves it; any other player's shift-click still
                // returns SUCCESS and does nothing.
                if (player.getVehicle() == this) {
                    // Determine drop position (saved previous mount position or current drone pos)
                    net.minecraft.world.entity.player.Player p = (net.minecraft.world.entity.player.Player) (Object) player;
                    // The full handback only runs for the recorded operator; any other rider just
                    // stops riding below.
                    if (p != null && drone.operatorUuid != null && p.getUUID().equals(drone.operatorUuid)) {
                        drone.controlled = false;
                        drone.controlTimeout = 0;
                        if (!drone.level().isClientSide && (p instanceof net.minecraft.server.level.ServerPlayer sp)) {
                            // The operator returns to the position saved when control began, or to
                            // 5 blocks above the drone when none was saved.
                            Vec3 drop = drone.mountPosition != null ? drone.mountPosition : new Vec3(drone.getX(), drone.getY() + 5, drone.getZ());
                            // Handle vehicle riding state
                            if (p.getVehicle() != null) p.stopRiding();
                            sp.setInvulnerable(false);
                            // Return the operator to the drop position
                            drone.teleportPassengerToGround(sp, drop);
                        }
                        // Visibility and the saved operator data are cleared so the next player
                        // can take control.
                        p.setInvisible(false);
                        drone.operatorUuid = null;
                        drone.mountPosition = null;
                    }
                    player.stopRiding();
                }
                return net.minecraft.world.InteractionResult.SUCCESS;
            }

            // Если дрон не управляем — ПКМ берёт управление
            if (!drone.controlled) {
                net.minecraft.world.entity.player.Player p = (net.minecraft.world.entity.player.Player) (Object) player;
                if (!drone.controlled || drone.operatorUuid == null || drone.operatorUuid.equals(p.getUUID())) {
                    // Takeover records the operator, refreshes the 100-tick timeout, starts the
                    // engine and saves the player's spot for the later drop, then mounts the
                    // player and hides them.
                    drone.operatorUuid = p.getUUID();
                    drone.controlled = true;
                    drone.controlTimeout = 100;
                    drone.setEngineOn(true);
                    drone.mountPosition = p.position();
                    if (!drone.level().isClientSide) {
                        p.startRiding(drone);
                        p.setInvisible(true);
                    }
                }
                // The text goes to the action bar and is sent whether or not the takeover
                // conditions passed.
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("Герань-1. ЛКМ — взрыв, Shift — выход."), true);
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
            // A drone that is already controlled ignores further clicks.
            return net.minecraft.world.InteractionResult.PASS;
        }

        // Обычная логика для остальных транспортных средств
        if (hand == InteractionHand.MAIN_HAND) {
            // Shift-click dismounts only the player riding this vehicle; for anyone else it
            // passes.
            if (player.isShiftKeyDown()) {
                if (player.getVehicle() == this) {
                    player.stopRiding();
                    return net.minecraft.world.InteractionResult.SUCCESS;
                }
                return net.minecraft.world.InteractionResult.PASS;
            } else if (getFirstPassenger() == null) {
                // Mounting is refused once there is a first passenger, so these vehicles take a
                // single rider through interaction.
                player.startRiding(this);
                this.occupiedTicks = 0;
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
        }

        // Off-hand clicks, and main-hand clicks on an occupied vehicle, end here.
        return net.minecraft.world.InteractionResult.FAIL;
    }

    // ── Damage ────────────────────────────────────────────────────────────────

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is applied only on the server; the client gets health through synced data.
        if (level().isClientSide) return false;
        // Hits whose direct entity is a player deal no damage here.
        if (source.getDirectEntity() instanceof Player) return false;
        // Health is floored at 0, so a 300-point hit on 200 health leaves 0 and triggers destroy.
        setHealth(Math.max(0, getHealth() - amount));
        if (getHealth() <= 0) destroy();
        return true;
    }

    // ── Armor system ──────────────────────────────────────────────────────────

    public Armor.VehicleType getVehicleType() { return Armor.profileOf(stats.type); }

    /**
     * Called by {@link #onProjectileHit} after armor calculation when the shell
     * penetrates (damage already applied). Subclasses can override to react.
     *
     * <p>Default implementation: does nothing extra (hull takes all damage).
     */
    protected void onZoneDamaged(Armor.HitZone zone, float damage) {
    }

    /**
     * Return hull dimensions [halfLength, halfWidth] for hit-zone detection.
     * Override in subclasses for vehicles with different footprints.
     * Default: half-length is 1.5 × half-width (half-width = bbWidth / 2).
     */
    protected double[] getZoneExtents() {
        // Example: bbWidth 3 gives half-width 1.5 and half-length 2.25.
        double w = this.getBbWidth() * 0.5;
        return new double[]{ w * 1.5, w };
    }

    /**
     * Called when a projectile hits this vehicle. Determines hit zone,
     * runs penetration, applies damage.
     *
     * @param projectile  The incoming projectile entity
     * @param hitPoint    World-space hit position
     * @param ammoType    Type of round
     * @param ammoPower   Penetration power of the round
     */
    public final void onProjectileHit(
            net.minecraft.world.entity.Entity projectile,
            Vec3 hitPoint,
            Armor.AmmoType ammoType,
            double ammoPower) {
        // The projectile must be a Projectile, or the cast below throws.
        if (level().isClientSide) return;

        // Shooter = first passenger of the vehicle that owns the projectile.
        net.minecraft.world.entity.projectile.Projectile proj = (net.minecraft.world.entity.projectile.Projectile) projectile;
        // The shooter is the first passenger of the vehicle that owns the projectile; any other
        // owner, a vehicle without passengers included, leaves pilot null, so no shooter packet or
        // kill feed is sent.
        net.minecraft.world.entity.Entity rawOwner = proj.getOwner();
        net.minecraft.world.entity.Entity pilot = null;
        if (rawOwner instanceof AbstractVehicle ownerVeh
                && !ownerVeh.getPassengers().isEmpty()) {
            pilot = ownerVeh.getFirstPassenger();
        }
        Armor.VehicleType vt = getVehicleType();
        double[] extents = getZoneExtents();
        // The zone depends on where the hit point lies relative to this vehicle's position and yaw
        // within the extents.
        Armor.HitZone zone = Armor.hitZoneAt(hitPoint, this.position(), this.getYRot(), extents[0], extents[1]);

        // Distance traveled by the projectile; 50 when the start position is unknown
        double distTraveled = 50.0;
        // Only these four projectile types record a start position; any other type keeps the
        // 50-block default.
        if (projectile instanceof RocketEntity rocketEntity) {
            if (rocketEntity.startPos != null) distTraveled = rocketEntity.startPos.distanceTo(hitPoint);
        } else if (projectile instanceof HeatMissile hm) {
            if (hm.startPos != null) distTraveled = hm.startPos.distanceTo(hitPoint);
        } else if (projectile instanceof RocketProjectile rp) {
            if (rp.startPos != null) distTraveled = rp.startPos.distanceTo(hitPoint);
        } else if (projectile instanceof ShellProjectile ge) {
            if (ge.startPos != null) distTraveled = ge.startPos.distanceTo(hitPoint);
        }

        // Penetration depends on ammo type, vehicle profile, zone, the projectile's velocity
        // against this hull's yaw, range and power.
        Armor.PenetrationResult result = Armor.penetrate(
                ammoType, vt, zone, projectile.getDeltaMovement(),
                getYRot(), distTraveled, ammoPower);

        // Every hit is logged with its position, this vehicle's position and yaw, and the chosen
        // zone.
        RenlaLix.LOGGER.info(
                "[ZONE] {} | hit=({},{},{}) pos=({},{},{}) yaw={}° → Зона: {}",
                stats.displayName,
                String.format("%.1f", hitPoint.x), String.format("%.1f", hitPoint.y), String.format("%.1f", hitPoint.z),
                String.format("%.1f", getX()), String.format("%.1f", getY()), String.format("%.1f", getZ()),
                (int) getYRot(), zone.displayName
        );

        // ── Point damage indicator packet ──────────
        // Recipients: driver + the shooter, if a player — no distance filter.
        if (this.level() instanceof ServerLevel sLevel) {
            // One packet describes the outcome: penetration, ricochet, zone ordinal, hit point,
            // effective armor and penetration power.
            ArmorHitPacket hitPkt = new ArmorHitPacket(
                    result.penetrated(),
                    result.ricocheted(),
                    result.hitZone().ordinal(),
                    hitPoint.x, hitPoint.y, hitPoint.z,
                    result.effectiveArmor(),
                    result.penetrationPower()
            );
            if (!this.getPassengers().isEmpty()
                    && this.getFirstPassenger() instanceof ServerPlayer driver) {
                PacketDistributor.sendToPlayer(driver, hitPkt);
            }
            // The shooter is skipped when they are also this vehicle's driver, so they do not get
            // the packet twice.
            if (pilot instanceof ServerPlayer shooter
                    && shooter != this.getFirstPassenger()) {
                PacketDistributor.sendToPlayer(shooter, hitPkt);
            }
        }

        // Only penetrating hits cost health; ricochets and stopped rounds just log and spawn
        // smoke.
        if (result.penetrated()) {
            float dmg = (float) result.damage();
            setHealth(Math.max(0, getHealth() - dmg));
            // The hook runs after health is lowered and before the kill check, so an override sees
            // the new health.
            onZoneDamaged(zone, dmg);
            RenlaLix.LOGGER.info(
                    "[ARMOR] {} {} → ПРОБИЛ! Броня={}мм, Пробитие={}мм, Урон={}, Угол={}°",
                    stats.displayName, zone.displayName,
                    (int) result.effectiveArmor(), (int) result.penetrationPower(),
                    (int) result.damage(), (int) result.hitAngle()
            );
            if (getHealth() <= 0) {
                // ── Kill feed ────────────────────────────────────────────────────
                // Sent to the shooter unless they drive this vehicle.
                if (this.level() instanceof ServerLevel killLevel) {
                    if (pilot instanceof ServerPlayer killerPlayer
                            && (this.getPassengers().isEmpty() || this.getFirstPassenger() != killerPlayer)) {
                        // For projectile types without trail data, empty arrays and a count of 0
                        // are sent.
                        double[] tX = new double[0], tY = new double[0], tZ = new double[0];
                        int tC = 0;
                        if (projectile instanceof RocketEntity r)       { tX=r.trailX; tY=r.trailY; tZ=r.trailZ; tC=r.trailCount; }
                        else if (projectile instanceof HeatMissile m)   { tX=m.trailX; tY=m.trailY; tZ=m.trailZ; tC=m.trailCount; }
                        else if (projectile instanceof RocketProjectile rp){ tX=rp.trailX; tY=rp.trailY; tZ=rp.trailZ; tC=rp.trailCount; }
                        else if (projectile instanceof ShellProjectile g) { tX=g.trailX; tY=g.trailY; tZ=g.trailZ; tC=g.trailCount; }
                        // The kill feed goes only to a shooting player who is not riding this
                        // vehicle as its driver.
                        PacketDistributor.sendToPlayer(killerPlayer,
                                new ArmorDamagePacket(
                                        this.getId(), this.getX(), this.getY(), this.getZ(),
                                        tC, tX, tY, tZ, this.stats.displayName));
                    }
                }
                // destroy runs after the packet so the position and id sent are still those of the
                // live vehicle.
                destroy();
            }
        } else if (result.ricocheted()) {
            RenlaLix.LOGGER.info(
                    "[ARMOR] {} {} → РИКОШЕТ! Угол={}° (>75°)",
                    stats.displayName, zone.displayName, (int) result.hitAngle()
            );
            // Impact effect at the hit point
            if (level() instanceof ServerLevel sl) {
                // A ricochet only spawns a smoke puff at the hit point; health is unchanged.
                ParticleEffects.spawnSmokePuff(sl, hitPoint.x, hitPoint.y, hitPoint.z, random);
            }
        } else {
            RenlaLix.LOGGER.info(
                    "[ARMOR] {} {} → НЕ пробил. Броня={}мм > Пробитие={}мм, Угол={}°",
                    stats.displayName, zone.displayName,
                    (int) result.effectiveArmor(), (int) result.penetrationPower(),
                    (int) result.hitAngle()
            );
            if (level() instanceof ServerLevel sl) {
                ParticleEffects.spawnSmokePuff(sl, hitPoint.x, hitPoint.y, hitPoint.z, random);
            }
        }
    }

    /**
     * Returning false means falling never damages the vehicle.
     */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    private void destroy() {

    // 🔥 удаляем зоны
    if (armorZones != null) {
        // Zones are discarded first so none of them outlive the hull; clearing the array and flag
        // also keeps updateZones from touching them.
        for (ArmorZoneEntity z : armorZones) {
            if (z != null && !z.isRemoved()) {
                z.discard();
            }
        }
        armorZones = null;
        zonesSpawned = false;
    }

    // пассажиры
    ejectPassengers();

    // The explosion, burst and sound happen only on the server; on the client destroy just removes
    // zones, passengers and the body.
    if (!level().isClientSide) {
        ServerLevel serverLevel = (ServerLevel) level();

        // Power 6 with TNT interaction, so terrain around the wreck is damaged like a TNT blast,
        // and this entity is passed as the source.
        level().explode(this,
                getX(), getY(), getZ(),
                6.0f,
                Level.ExplosionInteraction.TNT);

        ParticleEffects.spawnSoulBurst(serverLevel, getX(), getY(), getZ(), random);

        // Played for all nearby players at volume 4, with pitch randomised between 0.9 and 1.1.
        serverLevel.playSound(null,
                getX(), getY(), getZ(),
                ModSounds.EXPLOSION_VEHICLE.get(),
                SoundSource.NEUTRAL,
                4.0f,
                0.9f + random.nextFloat() * 0.2f
        );
    }

    // 💥 убираем тело
    discard();
}

    // ── Passengers ────────────────────────────────────────────────────────────

    /**
     * Places a passenger at the camera offset (cameraOffsetX, cameraHeight,
     * cameraDistance), rotated with the hull via {@link #getOffsetWorldPos}.
     */
    public void positionRider(Entity entity, Entity.MoveFunction moveFunc) {
        // Entities that do not ride this vehicle are left where they are.
        if (!this.hasPassenger(entity)) return;
        // Pass cameraDistance as the Z offset — getOffsetWorldPos applies rotation so
        // adjusting this value moves the camera forward/backward along the vehicle's
        // current facing direction.
        double[] worldPos = getOffsetWorldPos(stats.cameraOffsetX, stats.cameraHeight, stats.cameraDistance);
        // The rider is placed half a block below the computed camera point.
        moveFunc.accept(entity, worldPos[0], worldPos[1] - 0.5, worldPos[2]);
    }

    /**
     * Rotates a local offset by synced pitch, then by yaw, and adds the vehicle's position; roll
     * is fixed at 0, so its block never runs. Example: yaw 90 and pitch 0 turn local (0, 2, -3)
     * into world offset (3, 2, 0), behind a hull facing -X.
     */
    protected final double[] getOffsetWorldPos(double localX, double localY, double localZ) {
        float negYaw  = -this.getYRot();
        float pitchDeg = this.getVehiclePitch(); // уже с сервера
        double yaw   = Math.toRadians(negYaw);
        double pitch = Math.toRadians(pitchDeg);
        double roll  = Math.toRadians(0f);
        // 1. Крен (Z) — вокруг продольной оси
        double lx = localX, ly = localY, lz = localZ;
        if (roll != 0) {
            double cosR = Math.cos(roll), sinR = Math.sin(roll);
            double nx = lx * cosR + ly * sinR;
            double ny = -lx * sinR + ly * cosR;
            lx = nx; ly = ny;
        }
        // 2. Тангаж (Pitch) — вокруг поперечной оси
        double cosP = Math.cos(pitch), sinP = Math.sin(pitch);
        // Example: pitch 30 turns local (0, 0, 2) into (0, -1, 1.73), so points ahead of the hull
        // drop as the nose drops.
        double ny2 = ly * cosP - lz * sinP;
        double nz2 = ly * sinP + lz * cosP;
        ly = ny2; lz = nz2;
        // 3. Рыскание (Yaw) — вокруг вертикальной оси
        double cosY = Math.cos(yaw), sinY = Math.sin(yaw);
        double worldX = lx * cosY + lz * sinY;
        double worldZ = -lx * sinY + lz * cosY;
        return new double[]{ getX() + worldX, getY() + ly, getZ() + worldZ };
    }

    /**
     * Moves every passenger to the same camera offset through setPos.
     */
    private void positionPassengers() {
        for (Entity passenger : getPassengers()) {
            positionRider(passenger, Entity::setPos);
        }
    }

    /**
     * Public entry point to the same placement used each tick.
     */
    public final void repositionPassengers() {
        positionPassengers();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    @Override
    public void push(double x, double y, double z) {}
    /**
     * Vehicles are solid to other entities and can be targeted; they are neither pushed nor
     * affected by push, which is a no-op.
     */
    @Override
    public boolean canBeCollidedWith() { return true; }
    @Override
    public boolean canCollideWith(Entity entity) {
        // ArmorZoneEntity instances never collide with a vehicle, so the hull is not blocked by
        // its own zones.
        if (entity instanceof ArmorZoneEntity) return false;
        return true; // стандартная коллизия VANILLA
    }
    @Override
    public boolean isPushable() { return false; }
    @Override
    public boolean isPickable() { return true; }

    @Override
    public void removePassenger(Entity passenger) {
        // Any player leaving on the server is made visible again, which undoes the hiding done at
        // drone takeover.
        super.removePassenger(passenger);
        if (!level().isClientSide && passenger instanceof Player player) {
            player.setInvisible(false);
        }
    }

    public final void consumeFuel(double amount) {
        // Fuel is floored at 0, and reaching it switches the engine off, which stops thrust on the
        // next tick.
        float fuel = Math.max(0.0f, getFuel() - (float) amount);
        setFuel(fuel);
        if (fuel <= 0.0f) setEngineOn(false);
    }

    public final void refuel(float amount) {
        // The result never exceeds stats.fuelCapacity.
        setFuel(Math.min((float) stats.fuelCapacity, getFuel() + 999999));
    }

    public final void refillPrimaryAmmo(int amount) {
        setPrimaryAmmo(Math.min(stats.ammoCapacity, getPrimaryAmmo() + 999999));
    }

    public final void refillSecondaryAmmo(int amount) {
        setSecondaryAmmo(Math.min(stats.reloadTicks, getSecondaryAmmo() + 999999));
    }

    public final boolean isUnderAttack() {
        Entity attacker = lastAttacker;
        return false;
    }

    public final Entity getLastAttacker() { return lastAttacker; }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // CompoundTag reads missing keys as 0 or false, so a tag without Health loads with 0
        // health and is destroyed on its first server tick.
        setHealth(tag.getFloat("Health"));
        setFuel(tag.getFloat("Fuel"));
        setPrimaryAmmo(tag.getInt("PrimaryAmmo"));
        setSecondaryAmmo(tag.getInt("SecondaryAmmo"));
        setEngineOn(tag.getBoolean("EngineOn"));
        // Pitch and hover mode are pushed into synced data at once so clients render them right
        // away.
        this.pitch = tag.getFloat("VehiclePitch");
        this.entityData.set(pitchData, this.pitch);
        hoverMode = tag.getBoolean("HoverMode");
        this.entityData.set(hoverModeData, hoverMode);
        // Throttle is only stored in the field here; tickVehicle syncs it on its next run.
        throttle  = tag.getFloat("Throttle");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The keys match those in readAdditionalSaveData one for one.
        tag.putFloat("Health",           getHealth());
        tag.putFloat("Fuel",              getFuel());
        tag.putInt("PrimaryAmmo",       getPrimaryAmmo());
        tag.putInt("SecondaryAmmo",     getSecondaryAmmo());
        tag.putBoolean("EngineOn",      isEngineOn());
        tag.putFloat("VehiclePitch",    this.pitch);
        tag.putBoolean("HoverMode",     hoverMode);
        tag.putFloat("Throttle",        throttle);
    }

    // ── Synced data getters / setters ─────────────────────────────────────────

    public final float getHealth()          { return entityData.get(healthData); }
    /**
     * No clamping here; hurt and onProjectileHit floor health at 0 before calling it.
     */
    public final void  setHealth(float hp)  { entityData.set(healthData, hp); }
    public final float getFuel()             { return entityData.get(fuelData); }
    /**
     * Private, so other classes change fuel only through consumeFuel and refuel.
     */
    private void  setFuel(float fuel)     { entityData.set(fuelData, fuel); }
    public final int   getPrimaryAmmo()      { return entityData.get(primaryAmmoData); }
    public final void  setPrimaryAmmo(int a) { entityData.set(primaryAmmoData, a); }
    public final int   getSecondaryAmmo()   { return entityData.get(secondaryAmmoData); }
    public final void  setSecondaryAmmo(int a) { entityData.set(secondaryAmmoData, a); }
    public final int   getSelectedWeapon()  { return entityData.get(selectedWeaponData); }
    public final boolean isEngineOn()        { return entityData.get(engineOnData); }
    public final void  setEngineOn(boolean on){ entityData.set(engineOnData, on); }
    public final boolean isHoverMode()       { return hoverMode; }
    public final float getThrottle()         { return throttle; }
    /** Реальный угол тангажа носа самолёта — используется рендером */
    public final float getVehiclePitch()     { return entityData.get(pitchData); }

    public final VehicleSpec  getStats()        { return stats; }
    public final Weapon  getWeapon()      { return weapon; }

    // ── GeckoLib ──────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // One controller with a looping idle animation.
        registrar.add(new AnimationController<>(this, "vehicleController", this::playIdleAnimation));
    }

    protected PlayState playIdleAnimation(AnimationState<AbstractVehicle> state) {
        // Continues the looping idle animation on every call, whatever the vehicle's state.
        return state.setAndContinue(RawAnimation.begin().thenLoop("animation.vehicle.idle"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animationCache; }
}
