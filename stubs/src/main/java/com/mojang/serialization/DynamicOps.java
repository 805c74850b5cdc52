// Stand-in of DataFixerUpper's DynamicOps: how codecs build and read one data format (NbtOps).
// Maps are read with getMapEntries, a stand-in name (the real one streams Pairs).
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number n);
    T createString(String s);
    T createMap(Map<T, T> map);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Map<T, T>> getMapEntries(T input);
}
