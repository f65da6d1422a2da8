// Stand-in for Minecraft's StringRepresentable: marks the enums a block state property takes.
package net.minecraft.util;

public interface StringRepresentable {
}
