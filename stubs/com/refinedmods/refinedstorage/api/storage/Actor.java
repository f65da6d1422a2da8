// Stand-in for Refined Storage's Actor: who performs a storage operation.
package com.refinedmods.refinedstorage.api.storage;

public interface Actor {
    Actor EMPTY = () -> "Empty";

    String name();
}
