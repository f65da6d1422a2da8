/*
 * Record holding one int colour used to draw the grid block's item.
 */
package com.cyvania.neoforge;

public record OmniGridBlockItemRenderInfo(int color) {
}
