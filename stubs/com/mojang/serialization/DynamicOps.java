// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized form (here NBT). Readers throw Codec.Failure.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createBoolean(boolean value);

    T createShort(short value);

    T createInt(int value);

    T createLong(long value);

    T createString(String value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    Number getNumberValue(T input);

    String getStringValue(T input);

    List<T> getList(T input);

    Map<String, T> getMap(T input);
}
