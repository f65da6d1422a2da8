// Stand-in for Minecraft's sound manager: nothing sounds.
package net.minecraft.client.sounds;

public class SoundManager {
}
