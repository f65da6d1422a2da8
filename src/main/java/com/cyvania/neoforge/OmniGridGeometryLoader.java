/*
 * Model loader that ignores the JSON it is given and returns a new OmniGridUnbakedGeometry on
 * every read.
 */
package com.cyvania.neoforge;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public class OmniGridGeometryLoader implements IGeometryLoader<OmniGridUnbakedGeometry> {
    @Override
    public OmniGridUnbakedGeometry read(JsonObject jsonObject, JsonDeserializationContext deserializationContext) {
        return new OmniGridUnbakedGeometry();
    }
}
