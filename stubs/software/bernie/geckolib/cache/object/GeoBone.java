// Stand-in for GeckoLib's GeoBone (host stub): a named bone with a rotation in radians.
package software.bernie.geckolib.cache.object;

public class GeoBone {
    private final String name;
    private float rotX, rotY;

    public GeoBone(String name) { this.name = name; }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public void setRotX(float r) { rotX = r; }
    public void setRotY(float r) { rotY = r; }
}
