// Stand-in for DataFixerUpper's JsonOps: the DynamicOps that builds and reads gson JSON elements.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }
    public JsonElement createShort(short v) { return new JsonPrimitive(v); }
    public JsonElement createInt(int v) { return new JsonPrimitive(v); }
    public JsonElement createLong(long v) { return new JsonPrimitive(v); }
    public JsonElement createString(String v) { return new JsonPrimitive(v); }

    public JsonElement createList(List<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    public JsonElement createMap(Map<String, JsonElement> values) {
        JsonObject o = new JsonObject();
        values.forEach(o::add);
        return o;
    }

    /**
     * A value of the wrong kind throws Codec.Failure in this stub, unlike DataFixerUpper's
     * JsonOps, which returns an error DataResult instead of throwing.
     */
    public Number getNumberValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        if (in instanceof JsonPrimitive p && p.isNumber()) return p.getAsNumber();
        throw new Codec.Failure("Not a number: " + in);
    }

    public String getStringValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && p.isString()) return p.getAsString();
        throw new Codec.Failure("Not a string: " + in);
    }

    public List<JsonElement> getList(JsonElement in) {
        if (in instanceof JsonArray a) return new ArrayList<>(a.asList());
        throw new Codec.Failure("Not a list: " + in);
    }

    public Map<String, JsonElement> getMap(JsonElement in) {
        if (in instanceof JsonObject o) return new LinkedHashMap<>(o.asMap());
        throw new Codec.Failure("Not a map: " + in);
    }
}
