/*
 * Declares a single method, resolve, which gives its caller a Condition.
 */
package adventure.engine;

public interface Provider {
    Condition resolve();
}
