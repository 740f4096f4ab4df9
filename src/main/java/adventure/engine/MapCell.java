/*
 * Holds one map cell: source and target Bounds, row, column, layer, a count and a label.
 * Constructor parameters map layout to layer, styles to count and marker to target.
 */
package adventure.engine;

public class MapCell {

    public MapCell(Bounds bounds, short row, short column, short layout, int styles, Bounds marker, String text) {

        this.source = bounds;
        this.rowIndex = row;
        this.columnIndex = column;
        this.layer = layout;
        this.count = styles;
        this.target = marker;
        this.label = text;
    }

    public Bounds source;
    public short rowIndex;
    public short columnIndex;
    public short layer;
    public int count;
    public Bounds target;
    public String label;
}
