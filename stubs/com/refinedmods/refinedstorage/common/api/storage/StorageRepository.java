// Stand-in for Refined Storage's StorageRepository: storages by UUID (one per server, shared by its levels).
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class StorageRepository {
    private final Map<UUID, SerializableStorage> storages = new HashMap<>();

    public Optional<SerializableStorage> get(UUID id) {
        return Optional.ofNullable(id == null ? null : storages.get(id));
    }

    public void set(UUID id, SerializableStorage storage) {
        storages.put(id, storage);
    }

    public StorageInfo getInfo(UUID id) {
        return get(id).map(s -> new StorageInfo(s.getStored(), s.getCapacity())).orElse(new StorageInfo(0, 0));
    }
}
