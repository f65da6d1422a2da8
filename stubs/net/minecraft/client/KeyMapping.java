// Stand-in for Minecraft's key binding: a key code, a held state and a queue of presses.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return Minecraft.getInstance().keysDown.contains(key);
    }

    public boolean isUnbound() {
        return key == -1;
    }

    /**
     * Gives "key" plus the raw code, not Minecraft's localized key name.
     */
    public Component getTranslatedKeyMessage() {
        return Component.literal(isUnbound() ? "" : "key " + key);
    }
}
