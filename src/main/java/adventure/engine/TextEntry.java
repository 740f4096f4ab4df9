/*
 * Holds a named text value with an integer priority; the constructor takes name, value and then
 * priority.
 */
package adventure.engine;

public class TextEntry {

    public int priority;
    public String name;
    public String value;

    public TextEntry(String name, String value, int priority) {

        this.name = name;
        this.value = value;
        this.priority = priority;
    }
}
