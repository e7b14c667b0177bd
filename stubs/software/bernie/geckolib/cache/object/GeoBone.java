// Stand-in for GeckoLib's GeoBone (host stub): a named bone with a rotation in radians.
package software.bernie.geckolib.cache.object;

public class GeoBone {
    private final String name;
    private float rotX, rotY, rotZ;

    public GeoBone(String name) { this.name = name; }

    public String getName() { return name; }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public void setRotX(float r) { rotX = r; }
    public void setRotY(float r) { rotY = r; }
    public void setRotZ(float r) { rotZ = r; }
}
