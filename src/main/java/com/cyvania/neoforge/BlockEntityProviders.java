/*
 * Record carrying the one provider that creates grid block entities during registration.
 */
package com.cyvania.neoforge;

public record BlockEntityProviders(BlockEntityProvider<AbstractOmniGridEntity> cyvaNia) {
}
