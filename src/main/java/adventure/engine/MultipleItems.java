/*
 * Result for a set of options under one description, typed Multiple. Its score is count, which
 * starts at 0 and is read through getScore.
 */
package adventure.engine;

import java.util.List;

public class MultipleItems implements ParseResult {
    public int count;
    public String description;
    public List<String> options;

    public ItemType itemType;

    @Override
    public ItemType getEntity() {
        return itemType;
    }

    public MultipleItems(List<String> options, String description) {
        this.description = description;
        this.options = options;
        this.count = 0;
        itemType = ItemType.Multiple;
    }

    @Override
    public int getScore() {
        return count;
    }

    @Override
    public String getText() {
        return description;
    }
}
