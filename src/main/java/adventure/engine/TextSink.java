package adventure.engine;

/**
 * The parser's output listener as the engine installs it: it hands room moves to the engine,
 * and a finished command's text and errors to the listener's callbacks.
 */
public abstract class TextSink implements CommandProcessor.OutputListener {
    /**
     * The engine that receives room moves from the parser.
     */
    public final GameEngine outer;

    public TextSink(GameEngine outer) {
        this.outer = outer;
    }

    public void refresh() {
        // The subclass must supply onResponse and onCommand; this class only forwards to them.
        onResponse();
    }

    public void write(String text, GameWorld world) {
        onCommand(text, world);
    }
}
