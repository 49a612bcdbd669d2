package com.calrozo.wavfiletools;

/**
 * Thrown when a file is not a WAV file WavFile can handle, or when it is used outside the frame
 * count it declares. Plain I/O failures come as IOException instead.
 */
public class WavFileException extends Exception {
    public WavFileException(String message) {
        super(message);
    }
}
