// Stand-in for Minecraft's CompoundTag (host stub): a typed key-value map.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }

    public void putFloat(String k, float v) { values.put(k, v); }
    public void putInt(String k, int v) { values.put(k, v); }
    public void putDouble(String k, double v) { values.put(k, v); }
    public void putBoolean(String k, boolean v) { values.put(k, v); }
    public void putUUID(String k, UUID v) { values.put(k, v); }

    public float getFloat(String k) { return values.get(k) instanceof Number n ? n.floatValue() : 0f; }
    public int getInt(String k) { return values.get(k) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String k) { return values.get(k) instanceof Number n ? n.doubleValue() : 0.0; }
    /**
     * A number stored under the key reads as false here, whereas Minecraft's getBoolean reads any
     * numeric tag as true when it is nonzero.
     */
    public boolean getBoolean(String k) { return values.get(k) instanceof Boolean b && b; }
    public boolean hasUUID(String k) { return values.get(k) instanceof UUID; }
    public UUID getUUID(String k) { return (UUID) values.get(k); }
}
