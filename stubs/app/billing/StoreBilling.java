package app.billing;

/**
 * Stand-in for the app store's billing service, which can't be reached here: no payment is ever
 * taken. A purchase answers "not paid" unless a test's own call has said otherwise.
 */
public final class StoreBilling {
    private static boolean paid = false;

    /** For tests only: what the next purchases answer. */
    public static void answerPaidForTest(boolean answer) {
        paid = answer;
    }

    /** Asks the store to take a payment; true when it was paid. */
    public static boolean purchase() {
        return paid;
    }
}
