/*
 * Pairs a piece of text with the MessageKind it belongs to.
 */
package adventure.engine;

public class Phrase {
    public String text;
    public MessageKind grammar;

    public Phrase(String text, MessageKind grammar) {
        this.text = text;
        this.grammar = grammar;
    }
}
