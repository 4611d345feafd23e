package dev.dorvario.serialize;

/**
 * Stand-in for the serialization library's token writer, with only the members that this mod calls.
 */
public interface SerializeWriter<TEx extends Exception, Self extends SerializeWriter<TEx, Self>> {
    void beginObject() throws TEx, MalformedDataException;

    void endObject() throws TEx, MalformedDataException;

    void name(String name) throws TEx, MalformedDataException;

    void value(String value) throws TEx, MalformedDataException;

    void value(int value) throws TEx, MalformedDataException;

    void nullValue() throws TEx, MalformedDataException;

    boolean isSerializeNulls();
}
