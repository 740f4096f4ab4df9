package adventure.engine;

public class Constants {

    /**
     * Descriptions shorter than this must equal a whole word in findCandidates.
     */
    public static final Integer shortWordLength = 4;
    /**
     * The most items the inventory holds; keys on the ring do not count.
     */
    public static final Integer maxCarriedItems = 40;
}
