/*
 * Describes a rule as two condition Providers joined by a Connective, plus its own id and a hint
 * text id. Each nested Provider carries the data for one test and reports which Condition it is
 * through resolve. A caller can therefore check that tag first and then read the fields of the
 * matching class.
 */
package adventure.engine;

public class SpecialRule {

    public int ruleId;
    public Provider firstCondition;
    public Connective outcome;
    public Provider secondCondition;
    public int hintTextId;

    public SpecialRule(int ruleId, Provider firstCondition, Connective outcome, Provider secondCondition, int hintTextId) {

        this.ruleId = ruleId;
        this.firstCondition = firstCondition;
        this.outcome = outcome;
        this.secondCondition = secondCondition;
        this.hintTextId = hintTextId;
    }

    /**
     * These are inner, not static, classes, so each instance needs an enclosing SpecialRule, as in
     * rule.new SpecialDone(3, true).
     */
    public class SpecialDone implements Provider {

        /**
         * The field initializer sets the tag, and resolve returns it unchanged.
         */
        public Condition conditionType = Condition.IsSpecialDone;
        public int specialId;
        public boolean done;

        public SpecialDone(int specialId, boolean done) {

            this.specialId = specialId;
            this.done = done;
        }

        @Override
        public Condition resolve() {
            return conditionType;
        }
    }

    /**
     * Pairs a location id with a visited flag; resolve reports Condition.BeenAtLocation.
     */
    public class BeenAtLocation implements Provider {

        public Condition conditionType = Condition.BeenAtLocation;
        public int locationId;
        public boolean visited;

        public BeenAtLocation(int locationId, boolean visited) {

            this.locationId = locationId;
            this.visited = visited;
        }

        @Override
        public Condition resolve() {
            return conditionType;
        }
    }

    /**
     * ItemAtLocation and ItemNotAtLocation hold the same two ids and differ only in the Condition
     * that resolve reports.
     */
    public class ItemAtLocation implements Provider {

        public Condition conditionType = Condition.IsItemAtLocation;
        public int itemId;
        public int locationId;

        public ItemAtLocation(int itemId, int locationId) {

            this.itemId = itemId;
            this.locationId = locationId;
        }

        @Override
        public Condition resolve() {
            return conditionType;
        }
    }

    public class ItemNotAtLocation implements Provider {

        public Condition conditionType = Condition.IsItemNotAtLocation;
        public int itemId;
        public int locationId;

        public ItemNotAtLocation(int itemId, int locationId) {

            this.itemId = itemId;
            this.locationId = locationId;
        }

        @Override
        public Condition resolve() {
            return conditionType;
        }
    }

}
