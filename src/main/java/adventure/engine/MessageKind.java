/*
 * Kind tags that EventQueue.addEvent attaches to each queued Phrase.
 */
package adventure.engine;

public enum MessageKind {

    Response(0),
    Story(1),
    Items(2),
    Doors(3),
    Exits(4),
    InVehicle(5),
    Command(6);

    MessageKind(int code) {
    }
}
