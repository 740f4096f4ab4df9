package adventure.engine;

import java.util.List;

/**
 * transfers is kept by reference, not copied, so changes to the passed list show here.
 */
public class LockData {
    public int id;
    public List<ItemTransfer> transfers;
    public int specialId;
    public int messageId;

    public LockData(int id, List<ItemTransfer> transfers, int specialId, int messageId) {
        this.id = id;
        this.transfers = transfers;
        this.specialId = specialId;
        this.messageId = messageId;
    }
}
