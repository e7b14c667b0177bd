// Stand-in for Minecraft's FriendlyByteBuf (host stub): a growable byte buffer read back in order.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private ByteBuffer buf = ByteBuffer.allocate(256);
    private int readIndex = 0;

    private ByteBuffer room(int n) {
        if (buf.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + n));
            buf.flip();
            bigger.put(buf);
            buf = bigger;
        }
        return buf;
    }

    public FriendlyByteBuf writeInt(int v) { room(4).putInt(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { room(4).putFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { room(8).putDouble(v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { room(1).put((byte) (v ? 1 : 0)); return this; }
    public FriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // A fixed four-byte length with no limit check, where Minecraft writes a VarInt and
        // rejects overlong strings.
        writeInt(b.length);
        room(b.length).put(b);
        return this;
    }
    /**
     * A fixed four-byte ordinal, not the VarInt that Minecraft writes.
     */
    public FriendlyByteBuf writeEnum(Enum<?> e) { return writeInt(e.ordinal()); }

    public int readInt() { int v = buf.getInt(readIndex); readIndex += 4; return v; }
    public float readFloat() { float v = buf.getFloat(readIndex); readIndex += 4; return v; }
    public double readDouble() { double v = buf.getDouble(readIndex); readIndex += 8; return v; }
    public boolean readBoolean() { return buf.get(readIndex++) != 0; }
    public String readUtf() {
        int n = readInt();
        byte[] b = new byte[n];
        buf.get(readIndex, b);
        readIndex += n;
        return new String(b, StandardCharsets.UTF_8);
    }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readInt()]; }

    /** Bytes written and not yet read. */
    public int readableBytes() { return buf.position() - readIndex; }
}
