/*
 * Three unlock modes coded 1 to 3, read through the code field.
 */
package adventure.engine;

public enum UnlockMode {
    UnlockWithoutAKeyNeither(1),
    UnlockWithoutAKeyPrimarySide(2),
    UnlockWithoutAKeySecondarySide(3);

    public final int code;

    UnlockMode(int code) {

        this.code = code;
    }
}
