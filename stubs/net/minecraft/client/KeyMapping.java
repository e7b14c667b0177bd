// Stand-in for Minecraft's KeyMapping (host stub): held state and queued clicks, pressed by the host.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host side: the key goes down (one click). */
    public void press() { down = true; clickCount++; }
    /** Host side: the key comes up. */
    public void release() { down = false; }
    /** Host side: a press and release between two ticks. */
    public void click() { clickCount++; }
}
