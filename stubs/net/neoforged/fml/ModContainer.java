// Stand-in for NeoForge's ModContainer (host stub): the loaded mod's id.
package net.neoforged.fml;

public class ModContainer {
    public ModContainer(String modId) {}
}
