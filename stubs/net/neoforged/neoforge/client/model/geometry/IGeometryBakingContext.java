// Stand-in for NeoForge's IGeometryBakingContext: what a model is baked in (nothing the mod reads).
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryBakingContext {
}
