// Stand-in for Minecraft's SynchedEntityData (host stub): an entity's synced values, copied to its client twin.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;

public class SynchedEntityData {
    private static int nextId = 0;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) { this.values = values; }

    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalStateException("Undefined entity data " + accessor.id());
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) throw new IllegalStateException("Undefined entity data " + accessor.id());
        values.put(accessor.id(), value);
    }

    /** Host side: what the network sync does, every value of the server entity onto its client twin. */
    public void copyFrom(SynchedEntityData other) { values.putAll(other.values); }

    public static class Builder {
        private final Map<Integer, Object> values = new LinkedHashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id " + accessor.id());
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
