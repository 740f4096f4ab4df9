/*
 * Holds a label with its item kind and a count that starts at zero.
 */
package app.ui.controls;

public class LabelData {
    public String label;
    public ScrollItemView.ItemKind kind;
    public int count;

    public LabelData(ScrollItemView.ItemKind kind, String label) {
        this.label = label;
        this.kind = kind;
        this.count = 0;
    }
}
