// Stand-in for Refined Storage's autocrafting TreePreview: a plain holder (the grid offers no autocrafting).
package com.refinedmods.refinedstorage.api.autocrafting.preview;

public record TreePreview() {
}
