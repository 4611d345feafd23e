package dev.dorvario.serialize.emulated;

import com.google.gson.JsonElement;

/**
 * Stand-in for the serialization library's in-memory data tree (null, string, number, and object with
 * its names in order), held as Gson's JsonElement.
 */
public record DataElement(JsonElement json) {
}
