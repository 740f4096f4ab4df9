/*
 * Tells whether a command was typed or clicked.
 */
package adventure.engine;

public enum CommandKind {
    TypedCommand,
    ClickedCommand
}
