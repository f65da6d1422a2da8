// Stand-in for Minecraft's TooltipComponent marker.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
