// Stand-in for NeoForge's model data: the extra data a block entity hands its model (none here).
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
