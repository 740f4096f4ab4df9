/*
 * Map image callback with no methods of its own; it keeps the container that installed it.
 */
package app.ui.controls;

public class MapContainerListener implements MapImageView.MapCallback {
  public final MapContainerView mapContainer;

  public MapContainerListener(MapContainerView mapContainer) {
    this.mapContainer = mapContainer;
  }

}
