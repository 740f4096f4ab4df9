/*
 * Reads values in order from a byte array. Every read moves one shared cursor forward, so calls
 * must follow the layout of the data.
 */
package adventure.engine;

public class ByteReader {

    public byte[] data;
    /**
     * Starts at -1 because advance increments before it returns, so the first read uses index 0.
     */
    public int position = -1;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    /**
     * Uses up one byte and tests it as a signed value, so bytes 128 to 255 count as not positive.
     */
    public boolean hasPositive() {
        return data[advance()] > 0;
    }

    public int readUnsignedByte() {
        return (int) data[advance()] & 0xff;
    }

    /**
     * Builds the value little-endian. For example, bytes 1,2,0,0 give 1 + 2*256 = 513. A top byte
     * of 128 or more wraps the int to a negative value.
     */
    public int readInt() {
        int x;
        x = ((int) data[advance()]) & 0xff;
        x += (((int) data[advance()]) & 0xff) * 256;
        x += (((int) data[advance()]) & 0xff) * 65536;
        x += (((int) data[advance()]) & 0xff) * 65536 * 256;
        return x;
    }

    /**
     * Also little-endian. The compound += narrows back to short, so results above 32767 come out
     * negative.
     */
    public short readShort() {
        short x;
        x = ((short) ((short) data[advance()] & 0xff));
        x += ((short) ((short) data[advance()] & 0xff)) * 256;
        return x;
    }

    public int readUnsignedShort() {
        int x;
        x = ((int) data[advance()]) & 0xff;
        x += (((int) data[advance()]) & 0xff) * 256;
        return x;
    }

    public final int advance() {
        position++;
        return position;
    }
}
