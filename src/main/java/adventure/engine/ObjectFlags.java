/*
 * Display flags, defaulting to not hidden, lit and visible; two have getters.
 */
package adventure.engine;

public class ObjectFlags {
    public boolean hidden = false;
    public boolean lit = true;
    public boolean visible = true;

    public boolean getVisible() { return visible; }
    
    public boolean getLit() { return lit; }
}
