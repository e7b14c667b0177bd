// Stand-in for Minecraft's EntityType (host stub): factory, size and registry name of an entity kind.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * With PLAYER's null factory, create throws here, while Minecraft's player type yields null.
     */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6f, 1.8f);

    static {
        PLAYER.holder.bindKey(new ResourceKey<>(ResourceLocation.withDefaultNamespace("player")));
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width, height;
    private final Holder.Reference<EntityType<?>> holder = new Holder.Reference<>();

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() { return holder; }

    public String getDescriptionId() {
        ResourceLocation id = holder.key().location();
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        /**
         * The default is 1 by 1 here, while Minecraft's builder defaults to 0.6 by 1.8.
         */
        private float width = 1f, height = 1f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            // The category is dropped here, while Minecraft keeps it on the type.
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> build(String name) { return new EntityType<>(factory, width, height); }
    }
}
