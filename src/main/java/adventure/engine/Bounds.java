/*
 * Four mutable short edge coordinates, set by the constructor in left, top, right, bottom order.
 */
package adventure.engine;

public class Bounds {
    public short left;
    public short top;
    public short right;
    public short bottom;
    
    public Bounds(short left, short top, short right, short bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
