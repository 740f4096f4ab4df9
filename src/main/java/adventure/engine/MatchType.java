package adventure.engine;

/**
 * A lower code means a closer match, and 99 means no match at all.
 */
public enum MatchType {
    TwoToTwoFull(1),        // two words or two synonyms used together forming a matching object.
            TwoToTwoPartial(2),     // two words or two synonyms used together not forming a matching object.
            OneToOneFull(3),        // one word or synonym forming a matching object.
            OneToTwoFull(4),        // one word or synonym forming the first word of a two word object, FULL object found.
            OneToOnePartial(5),     // one word or synonym forming a partial object.
            OneToTwoPartial(6),     // one word or synonym forming the first word of a two word object, PARTIAL object found
    NoMatchAtAll(99);       // no match at all.

    public final int code;

    MatchType(int code) {

        this.code = code;
    }
}
