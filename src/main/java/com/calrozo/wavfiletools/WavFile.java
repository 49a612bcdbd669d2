package com.calrozo.wavfiletools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A 16-bit PCM RIFF/WAVE file opened for reading (openWavFile) or created for writing
 * (newWavFile). Frames are read and written in order, as int samples indexed [channel][frame].
 */
public class WavFile {
    private static final int FMT_PCM = 1;
    private static final int HEADER_SIZE = 44;
    // frames converted per disk read or write
    private static final int BLOCK_FRAMES = 4096;

    private RandomAccessFile mFile;
    private int mNumChannels;
    private long mNumFrames;
    private int mValidBits;
    private long mSampleRate;
    private int mBytesPerFrame;
    private long mFrameCounter = 0;

    private WavFile() {
    }

    /**
     * Reads the header and stops at the start of the data chunk. Chunks other than "fmt " before
     * it are skipped, and nothing after the data is read.
     *
     * @param allowAnyFormatTag   accept a format tag other than PCM (1), as in files marked by
     *                            WavFileUtils.protectWavFile; the data is still read as PCM
     * @param allowTrailingBytes  accept a file longer than its RIFF size says, such as a record
     *                            carrying the 16-byte preset trailer after its data
     */
    public static WavFile openWavFile(File file, boolean allowAnyFormatTag, boolean allowTrailingBytes) throws IOException, WavFileException {
        WavFile wavFile = new WavFile();
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        boolean opened = false;
        try {
            byte[] buf = new byte[16];
            raf.readFully(buf, 0, 12);
            if (!chunkId(buf).equals("RIFF") || !new String(buf, 8, 4).equals("WAVE")) {
                throw new WavFileException("Not a RIFF/WAVE file: " + file.getName());
            }
            long riffEnd = 8 + (littleEndian(buf, 4, 4) & 0xFFFFFFFFL);
            if (!allowTrailingBytes && riffEnd != raf.length()) {
                throw new WavFileException("RIFF size " + riffEnd + " differs from file length " + raf.length());
            }

            boolean hasFormat = false;
            while (true) {
                if (raf.getFilePointer() + 8 > raf.length()) {
                    throw new WavFileException("No data chunk in " + file.getName());
                }
                raf.readFully(buf, 0, 8);
                String id = chunkId(buf);
                long size = littleEndian(buf, 4, 4) & 0xFFFFFFFFL;

                if (id.equals("data")) {
                    if (!hasFormat) {
                        throw new WavFileException("No fmt chunk before the data in " + file.getName());
                    }
                    wavFile.mNumFrames = size / wavFile.mBytesPerFrame;
                    break;
                }

                long next = raf.getFilePointer() + size + (size & 1); // chunks are padded to even sizes
                if (id.equals("fmt ")) {
                    raf.readFully(buf, 0, 16);
                    int formatTag = littleEndian(buf, 0, 2);
                    if (!allowAnyFormatTag && formatTag != FMT_PCM) {
                        throw new WavFileException("Not PCM data, format tag " + formatTag);
                    }
                    wavFile.mNumChannels = littleEndian(buf, 2, 2);
                    wavFile.mSampleRate = littleEndian(buf, 4, 4) & 0xFFFFFFFFL;
                    wavFile.mValidBits = littleEndian(buf, 14, 2);
                    wavFile.mBytesPerFrame = wavFile.mNumChannels * ((wavFile.mValidBits + 7) / 8);
                    if (wavFile.mBytesPerFrame == 0) {
                        throw new WavFileException("Bad fmt chunk in " + file.getName());
                    }
                    hasFormat = true;
                }
                raf.seek(next);
            }
            opened = true;
        } finally {
            if (!opened) {
                raf.close();
            }
        }
        wavFile.mFile = raf;
        return wavFile;
    }

    /**
     * Creates (or truncates) the file and writes a header sized for numFrames frames; exactly that
     * many frames are then expected from writeFrames.
     */
    public static WavFile newWavFile(File file, int numChannels, long numFrames, int validBits, long sampleRate) throws IOException, WavFileException {
        if (validBits != 16 || numChannels < 1 || numChannels > 2) {
            throw new WavFileException("Only 16-bit mono or stereo files can be written");
        }
        WavFile wavFile = new WavFile();
        wavFile.mNumChannels = numChannels;
        wavFile.mNumFrames = numFrames;
        wavFile.mValidBits = validBits;
        wavFile.mSampleRate = sampleRate;
        wavFile.mBytesPerFrame = numChannels * 2;

        long dataSize = numFrames * wavFile.mBytesPerFrame;
        byte[] header = new byte[HEADER_SIZE];
        putChunkHeader(header, 0, "RIFF", 36 + dataSize);
        System.arraycopy("WAVE".getBytes(), 0, header, 8, 4);
        putChunkHeader(header, 12, "fmt ", 16);
        putLittleEndian(header, 20, 2, FMT_PCM);
        putLittleEndian(header, 22, 2, numChannels);
        putLittleEndian(header, 24, 4, sampleRate);
        putLittleEndian(header, 28, 4, sampleRate * wavFile.mBytesPerFrame); // bytes per second
        putLittleEndian(header, 32, 2, wavFile.mBytesPerFrame);             // block align
        putLittleEndian(header, 34, 2, validBits);
        putChunkHeader(header, 36, "data", dataSize);

        wavFile.mFile = new RandomAccessFile(file, "rw");
        wavFile.mFile.setLength(0);
        wavFile.mFile.write(header);
        return wavFile;
    }

    public long getNumFrames() {
        return mNumFrames;
    }

    public long getSampleRate() {
        return mSampleRate;
    }

    public int getNumChannels() {
        return mNumChannels;
    }

    public int getValidBits() {
        return mValidBits;
    }

    /**
     * Reads up to numFramesToRead frames into sampleBuffer[channel][0..]; a mono file fills row 0
     * only. Returns the number of frames read, fewer at the end of the data.
     */
    public int readFrames(int[][] sampleBuffer, int numFramesToRead) throws IOException, WavFileException {
        if (mValidBits != 16) {
            throw new WavFileException("Only 16-bit samples can be read, this file has " + mValidBits);
        }
        int frames = (int) Math.min(numFramesToRead, mNumFrames - mFrameCounter);
        byte[] block = new byte[BLOCK_FRAMES * mBytesPerFrame];
        for (int done = 0; done < frames; done += BLOCK_FRAMES) {
            int count = Math.min(BLOCK_FRAMES, frames - done);
            mFile.readFully(block, 0, count * mBytesPerFrame);
            int pos = 0;
            for (int f = done; f < done + count; f++) {
                for (int c = 0; c < mNumChannels; c++) {
                    sampleBuffer[c][f] = (short) ((block[pos] & 0xFF) | (block[pos + 1] << 8));
                    pos += 2;
                }
            }
        }
        mFrameCounter += frames;
        return frames;
    }

    /**
     * Writes numFramesToWrite frames from an interleaved buffer (for a mono file, one sample per
     * frame).
     */
    public int writeFrames(int[] sampleBuffer, int numFramesToWrite) throws IOException, WavFileException {
        return writeFrames(null, sampleBuffer, numFramesToWrite);
    }

    public int writeFrames(int[][] sampleBuffer, int numFramesToWrite) throws IOException, WavFileException {
        return writeFrames(sampleBuffer, null, numFramesToWrite);
    }

    private int writeFrames(int[][] channels, int[] interleaved, int frames) throws IOException, WavFileException {
        if (frames > mNumFrames - mFrameCounter) {
            throw new WavFileException("More frames written than the " + mNumFrames + " declared");
        }
        byte[] block = new byte[BLOCK_FRAMES * mBytesPerFrame];
        for (int done = 0; done < frames; done += BLOCK_FRAMES) {
            int count = Math.min(BLOCK_FRAMES, frames - done);
            int pos = 0;
            for (int f = done; f < done + count; f++) {
                for (int c = 0; c < mNumChannels; c++) {
                    int sample = channels != null ? channels[c][f] : interleaved[f * mNumChannels + c];
                    block[pos++] = (byte) sample;
                    block[pos++] = (byte) (sample >> 8);
                }
            }
            mFile.write(block, 0, pos);
        }
        mFrameCounter += frames;
        return frames;
    }

    public void close() throws IOException {
        mFile.close();
    }

    private static String chunkId(byte[] buf) {
        return new String(buf, 0, 4);
    }

    private static int littleEndian(byte[] buf, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (buf[offset + i] & 0xFF);
        }
        return value;
    }

    private static void putLittleEndian(byte[] buf, int offset, int length, long value) {
        for (int i = 0; i < length; i++) {
            buf[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putChunkHeader(byte[] buf, int offset, String id, long size) {
        System.arraycopy(id.getBytes(), 0, buf, offset, 4);
        putLittleEndian(buf, offset + 4, 4, size);
    }
}
