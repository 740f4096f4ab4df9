package adventure.engine;

public class Constants {

    /**
     * Descriptions shorter than this must equal a whole word in findCandidates.
     */
    public static final Integer shortWordLength = 4;
    public static final Integer maxSearchWordLength = 40;
}
