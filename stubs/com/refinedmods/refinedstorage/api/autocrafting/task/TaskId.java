// Stand-in for Refined Storage's autocrafting TaskId: the id of a crafting task.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import java.util.UUID;

public record TaskId(UUID id) {
}
