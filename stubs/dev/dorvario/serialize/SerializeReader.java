package dev.dorvario.serialize;

/**
 * Stand-in for the serialization library's token reader, with only the members that this mod calls.
 */
public interface SerializeReader<TEx extends Exception, Self extends SerializeReader<TEx, Self>> {
    Token peek() throws TEx, MalformedDataException;

    void nextNull() throws TEx, MalformedDataException;

    void beginObject() throws TEx, MalformedDataException;

    void endObject() throws TEx, MalformedDataException;

    boolean hasNext() throws TEx, MalformedDataException;

    String nextName() throws TEx, MalformedDataException;

    int nextInt() throws TEx, MalformedDataException;

    String nextString() throws TEx, MalformedDataException;

    void skipValue() throws TEx, MalformedDataException;

    /**
     * A lenient reader lets the caller keep the last of repeated names and skip unknown ones.
     */
    boolean isLenient();
}
