// Stand-in for Refined Storage's TrackedResource: the name of who last changed a resource, and when.
package com.refinedmods.refinedstorage.api.storage.tracked;

public record TrackedResource(String sourceName, long time) {
}
