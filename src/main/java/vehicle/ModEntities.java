/*
 * Declares the mod's ten entity types in one deferred register under the mod id: four vehicles,
 * five projectile and decoy kinds, and the armor-zone box. Each holder gets its value only once
 * registration for ENTITY_TYPES has run. Registry names and the ids passed to build are the same
 * strings. All use MobCategory.MISC.
 */
package vehicle;

import com.renlalix.core.RenlaLix;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity types of the mod. WrenchItem matches the four vehicle names.
 */
public final class ModEntities {

    /**
     * Every holder below is created through this register, so all registry names share the mod id
     * namespace.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, RenlaLix.MODID);

    /**
     * sized takes width then height; the width covers both horizontal axes, so the Abrams box is
     * 3.0 × 3.0 in plan and 2.4 tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Tank>> ABRAMS =
            ENTITY_TYPES.register("abrams", () -> EntityType.Builder.<Tank>of(Tank::new, MobCategory.MISC)
                    .sized(3.0f, 2.4f).build("abrams"));

    public static final DeferredHolder<EntityType<?>, EntityType<AttackHelicopter>> KA52 =
            ENTITY_TYPES.register("ka52", () -> EntityType.Builder.<AttackHelicopter>of(AttackHelicopter::new, MobCategory.MISC)
                    .sized(3.5f, 3.0f).build("ka52"));

    public static final DeferredHolder<EntityType<?>, EntityType<FighterJet>> MIG35 =
            ENTITY_TYPES.register("mig35", () -> EntityType.Builder.<FighterJet>of(FighterJet::new, MobCategory.MISC)
                    .sized(5.0f, 2.5f).build("mig35"));

    public static final DeferredHolder<EntityType<?>, EntityType<KamikazeDrone>> GERAN1 =
            ENTITY_TYPES.register("geran1", () -> EntityType.Builder.<KamikazeDrone>of(KamikazeDrone::new, MobCategory.MISC)
                    .sized(2.0f, 1.0f).build("geran1"));

    /**
     * The lambda discards the EntityType argument and calls ShellProjectile's level-taking
     * constructor with null and 0; BOMB and FLARE_DECOY follow the same pattern.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShellProjectile>> BULLET =
            ENTITY_TYPES.register("bullet", () -> EntityType.Builder.<ShellProjectile>of(
                    (type, level) -> new ShellProjectile(level, null, 0), MobCategory.MISC)
                    .sized(0.25f, 0.25f).build("bullet"));

    public static final DeferredHolder<EntityType<?>, EntityType<HeatMissile>> HEAT_MISSILE =
            ENTITY_TYPES.register("heat_missile", () -> EntityType.Builder.<HeatMissile>of(HeatMissile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).build("heat_missile"));

    /**
     * Registered from RocketProjectile::new, a different class from the RocketEntity behind BOMB.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RocketProjectile>> UNGUIDED_ROCKET =
            ENTITY_TYPES.register("unguided_rocket", () -> EntityType.Builder.<RocketProjectile>of(RocketProjectile::new, MobCategory.MISC)
                    .sized(0.4f, 0.4f).build("unguided_rocket"));

    /**
     * The "bomb" type is built from RocketEntity, the class BombRenderer draws as a smoke trail.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RocketEntity>> BOMB =
            ENTITY_TYPES.register("bomb", () -> EntityType.Builder.<RocketEntity>of(
                    (type, level) -> new RocketEntity(level, null, 0), MobCategory.MISC)
                    .sized(0.5f, 0.5f).build("bomb"));

    public static final DeferredHolder<EntityType<?>, EntityType<SmokeEntity>> FLARE_DECOY =
            ENTITY_TYPES.register("flare_decoy", () -> EntityType.Builder.<SmokeEntity>of(
                    (type, level) -> new SmokeEntity(level), MobCategory.MISC)
                    .sized(1.0f, 1.0f).build("flare_decoy"));

    /**
     * The 1×1 size is only the registered default; ArmorZoneEntity builds its box from its synced
     * sizes in makeBoundingBox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ArmorZoneEntity>> ARMOR_ZONE =
            ENTITY_TYPES.register("armor_zone", () -> EntityType.Builder.<ArmorZoneEntity>of(ArmorZoneEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f).build("armor_zone"));

    /** None of these is a living entity, so there are no attributes to create. */
    public static void registerAttributes() {
    }

    private ModEntities() {}
}
