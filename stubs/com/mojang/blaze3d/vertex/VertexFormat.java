// Stand-in for Minecraft's VertexFormat (host stub).
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode { LINES }
}
