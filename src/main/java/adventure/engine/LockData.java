package adventure.engine;

import java.util.List;

/**
 * keys is kept by reference, not copied, so changes to the passed list show here.
 */
public class LockData {
    public int keyId;
    public List<ItemTransfer> keys;
    public int state;
    public int attempts;

    public LockData(int keyId, List<ItemTransfer> keys, int state, int attempts) {
        this.keyId = keyId;
        this.keys = keys;
        this.state = state;
        this.attempts = attempts;
    }
}
