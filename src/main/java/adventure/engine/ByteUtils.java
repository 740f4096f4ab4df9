/*
 * Converts long values into byte arrays and appends byte arrays to lists. toBytes always yields
 * all eight bytes, while toBytesOfLength keeps only the lowest ones and raises the shared overflow
 * flag when a dropped byte is non-zero.
 */
package adventure.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteUtils {

    /**
     * Once set it stays true, since nothing in this class sets it back to false.
     */
    public boolean overflow = false;

    public final List<Byte> appendAll(List<Byte> origList, Byte[] array){
        // Copies origList before appending, so the caller's list is left unchanged.
        var list = new ArrayList<Byte>(origList);
        list.addAll(Arrays.asList(array));
        return list;
    }

    /**
     * Big-endian order: 0x0102 gives {0,0,0,0,0,0,1,2}.
     */
    public final byte[] toBytes(long val){
        byte[] array = new byte[8];
        array[0] = (byte) ((val >> 56) & 0xFF);
        array[1] = (byte) ((val >> 48) & 0xFF);
        array[2] = (byte) ((val >> 40) & 0xFF);
        array[3] = (byte) ((val >> 32) & 0xFF);
        array[4] = (byte) ((val >> 24) & 0xFF);
        array[5] = (byte) ((val >> 16) & 0xFF);
        array[6] = (byte) ((val >> 8) & 0xFF);
        array[7] = (byte) (val & 0xFF);

        return array;
    }

    /**
     * The kept bytes come out least significant first: 0x1234 with 2 gives {0x34,0x12}, while
     * 0x10000 with 2 gives {0,0} and sets overflow because all[5] is 1.
     */
    public final Byte[] toBytesOfLength(long val, int bytesCount){
        var all = toBytes(val);

        // Flag any non-zero byte dropped by the truncation.
        for (int i = all.length - bytesCount - 1; i >= 0; i--) {
            var b = all[i];
            if(b != 0){
                overflow = true;
            }
        }

        if(bytesCount > all.length){
            overflow = true;
        }

        var bytes = new Byte[bytesCount];

        int byteIndex = bytes.length - 1;
        for (int i = all.length - bytesCount; i < all.length; i++) {
            bytes[byteIndex] = all[i];
            byteIndex--;
        }

        return bytes;
    }
}
