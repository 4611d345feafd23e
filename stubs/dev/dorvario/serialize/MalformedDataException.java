package dev.dorvario.serialize;

/**
 * Stand-in for the serialization library's error for data that does not fit what is read or written.
 */
public class MalformedDataException extends Exception {
    public MalformedDataException(String message) {
        super(message);
    }
}
