/*
 * Two owner values, Yourself and KeyRing, with codes 1 and 2.
 */
package adventure.engine;

public enum Owner {
    Yourself(1),
    KeyRing(2);

    public final int code;

    private Owner(int code) {

        this.code = code;
    }
}
