/*
 * Article choices for naming things, each carrying a fixed integer code from 1 to 10.
 */
package adventure.engine;

// Grammar
public enum Article {
    a(1),
    an(2),
    some(3),
    several(4),
    nothing(5),
    Custom1(6),
    Custom2(7),
    Custom3(8),
    Custom4(9),
    Custom5(10);

    public final int code;
    private Article(int code) { this.code = code; }
}
