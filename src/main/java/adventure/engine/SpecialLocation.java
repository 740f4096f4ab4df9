/*
 * Reserved location codes from 9981 to 10001. MovableItem.isAvailable compares an item's first
 * location against Inventory (9998) and KeyRing (9997).
 */
package adventure.engine;

public enum SpecialLocation {

    SpecialLocationDoNothingSpecial(10001),
    SpecialLocationContinueWithSpecialsList(10000),

    /**
     * Codes count down from OnGround at 9999, and the numbered slots fill 9981 to 9990.
     */
    OnGround(9999),
    Inventory(9998),
    KeyRing(9997),
    SpecialLocation1(9981),
    SpecialLocation2(9982),
    SpecialLocation3(9983),
    SpecialLocation4(9984),
    SpecialLocation5(9985),
    SpecialLocation6(9986),
    SpecialLocation7(9987),
    SpecialLocation8(9988),
    SpecialLocation9(9989),
    SpecialLocation10(9990),
    Anything(9991),
    CurrentLocation(9992),
    PreviousItemLocation(9993),
    Nowhere(9994);

    public final int code;

    private SpecialLocation(int code) {
        this.code = code;
    }
}
