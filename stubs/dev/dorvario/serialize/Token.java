package dev.dorvario.serialize;

/**
 * Stand-in for the serialization library's token kinds: what SerializeReader.peek() says comes next.
 */
public enum Token {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
