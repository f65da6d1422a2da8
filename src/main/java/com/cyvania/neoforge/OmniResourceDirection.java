/*
 * Targets a task acts on; command targets are matched by ordinal, so order matters.
 */
package com.cyvania.neoforge;

public enum OmniResourceDirection {
    NONE,
    PLAYER_CONTAINER,
    UP,
    PLAYER,
    LEFT,
    FRONT,
    RIGHT,
    DOWN,
    BACK
}
