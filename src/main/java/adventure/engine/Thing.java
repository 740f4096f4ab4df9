/*
 * A parse result for a word of text: it starts with count 0 and kind Unknown and reports them as
 * score and entity.
 */
package adventure.engine;

public class Thing implements ParseResult {
    public String text;
    public int count;
    public ItemType kind;

    public Thing(String text) {
        this.text = text;
        this.count = 0;
        this.kind = ItemType.Unknown;
    }

    @Override public ItemType getEntity() { return kind; }
    @Override public int getScore() { return count; }
    @Override public String getText() { return text; }
}
