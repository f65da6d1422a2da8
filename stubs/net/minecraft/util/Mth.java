// Stand-in for Minecraft's Mth: math helpers.
package net.minecraft.util;

public class Mth {
    /**
     * Exact here; Minecraft looks the value up in a precomputed table.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
}
