// Stand-in for Refined Storage's ResourceRepositoryFilter: which view resources a repository shows.
package com.refinedmods.refinedstorage.api.resource.repository;

@FunctionalInterface
public interface ResourceRepositoryFilter<T> {
    boolean test(ResourceRepository<T> repository, T resource);
}
