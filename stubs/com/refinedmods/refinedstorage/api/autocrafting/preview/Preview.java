// Stand-in for Refined Storage's autocrafting Preview: a plain holder (the grid offers no autocrafting).
package com.refinedmods.refinedstorage.api.autocrafting.preview;

public record Preview() {
}
