/*
 * Builds a bitmap of the rooms the game engine reports as reachable and draws a position marker
 * over it in a zoomable image view. reloadMap either rebuilds the whole bitmap on a paper
 * background when the current room's layer changes, or paints only rooms not yet drawn, and then
 * places the marker origin on the current room. onDraw maps that origin through the image matrix
 * and zoom on each frame and caches the scroll position in focusPoint, which centerOnMarker uses
 * as the start of a scroll animation towards the marker. Zoom is restored from and saved to
 * preferences.
 */
package app.ui.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.zendevel.theforgottennightmareremaster.R;

import java.util.List;

import adventure.engine.GameDataStore;
import adventure.engine.GameEngine;
import adventure.engine.MapCell;
import app.animation.Easing;
import app.util.BitmapLoader;

/**
 * Displays the map of the reached rooms together with the position marker.
 */
public class MapImageView extends ZoomImageView {

    /**
     * Room counts already painted onto mapBitmap; it is reset on a full rebuild so that the
     * incremental path in reloadMap draws only rooms missing from the bitmap.
     */
    public SparseBooleanArray drawnIds;
    /**
     * Size of the marker drawable placed at 0,0; it is the source rect for the marker and gives
     * the half-width and half-height used to centre it.
     */
    public Rect tileBounds;
    /**
     * Top-left of the marker in unzoomed map pixels, set by reloadMap.
     */
    public Point origin = new Point(0, 0);
    /**
     * Reused destination rect for the marker, recomputed in every onDraw.
     */
    public Rect drawBounds;
    public Bitmap markerBitmap;
    /**
     * Last scroll position as reported by getScrollPosition in onDraw; it is the starting point of
     * centerOnMarker's animation.
     */
    public PointF focusPoint = new PointF(0.5f, 0.5f);
    public GameDataStore settings = GameDataStore.getInstance();
    /**
     * Reused buffer for the image matrix values, so onDraw allocates no array per frame.
     */
    public float[] matrixValues = new float[9];
    /**
     * MAX_VALUE matches no layer, so the first reloadMap takes the full rebuild path.
     */
    public int lastLevel = Integer.MAX_VALUE;
    public Bitmap mapBitmap;
    /**
     * setLabelVisible casts this to MapContainerListener.
     */
    public MapCallback callback;

    public MapImageView(Context context) {
        super(context, null, 0);

        this.settings.loadStrings(this.getContext());
        this.drawnIds = new SparseBooleanArray();
        Point size = BitmapLoader.getDrawableSize(this.getResources(), R.drawable.newx);
        this.tileBounds = new Rect(0, 0, size.x, size.y);
        this.origin = new Point(0, 0);
        this.drawBounds = new Rect(0, 0, size.x, size.y);
        this.markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newx);

        reloadMap();
        // load any saved zoom
        float zoom = BitmapLoader.getFloatSetting(getContext(), SettingKey.MapZoom, 0f);
        float maxZoom = 1.f;
        // Screen density relative to 160 dpi; at 480 dpi it is 3.0, giving a max zoom of 3.0 and a
        // min zoom of 0.99.
        float density = getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        setScaleType(ScaleType.CENTER);
        setZoomEnabled(true);
        setMaxZoom(maxZoom * density);
        setMinZoom(0.33f * density);

        // A stored zoom of 0 means nothing was saved, since 0 is the default; a stored value is
        // applied as is, while the fallback 0.66 is multiplied by density, for example 1.98 at 480
        // dpi.
        if (zoom != 0) {
            setZoom(zoom);
        } else {
            zoom = 0.66f;
            setZoom(zoom * density);
        }
    }

    public final void drawLabel(Resources res, Bitmap canvasBitmap, MapCell cell) {
        final Canvas canvas = new Canvas(canvasBitmap);
        String text = cell.label;

        final TextPaint paint = new TextPaint();
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        try {
            // The typeface is loaded once into the shared GameDataStore and reused for every
            // label; if loading the asset throws, the default typeface is cached instead.
            if (settings.typefaceCache == null) {
                settings.typefaceCache = Typeface.createFromAsset(res.getAssets(), "fonts/reeniebeanieregular.ttf");
            }
        } catch (RuntimeException e) {
            settings.typefaceCache = Typeface.DEFAULT;
        }
        paint.setTypeface(settings.typefaceCache);

        // target.right is used as a width here: it sets the wrap width, and half of it is added to
        // target.left to find the label's horizontal middle.
        int textWidth = cell.target.right;
        canvas.save();
        {
            // Moving the canvas origin to the middle of target lets the paint's CENTER alignment
            // lay each line out around that middle, starting at the target's top edge.
            canvas.translate(cell.target.left + (float) 0.5f * cell.target.right,
                    cell.target.top);

            // Before API 23 only the deprecated constructor is available; both branches use the
            // same layout settings: normal alignment, spacing multiplier 1, no added spacing and
            // no include-pad.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //noinspection deprecation
                StaticLayout textLayout = new StaticLayout(text,
                        paint,
                        textWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1.f, 0.f, false);
                textLayout.draw(canvas);
            } else {
                StaticLayout textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(0, 1)
                        .setIncludePad(false)
                        .build();
                textLayout.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Creates an image based on the users current location.
     */
    public final void reloadMap() {

        Resources res = getResources();

        GameEngine engine = settings.loadStrings(getContext());
        MapCell cell = engine.getRoomData(engine.state.currentRoom);

        // A layer of 0 skips all drawing and shows the no-map text instead.
        if (cell.layer != 0) {
            // load any saved zoom
            float newZoom = BitmapLoader.getFloatSetting(getContext(), SettingKey.MapZoom, 0f);
            float zoom = getCurrentZoom();

            // Saves the live zoom when it differs from the stored one, unless it equals 1; with a
            // stored 1.5 and a current 2.0, the value 2.0 is written under the MapZoom key.
            if (newZoom != getCurrentZoom() && zoom != 1f) {
                Context context = getContext();
                SettingKey zoomKey = SettingKey.MapZoom;
                if (GameDataStore.getInstance() != null) {
                    String name = zoomKey.value;
                    // A null or empty key name leaves the preference untouched.
                    if (name != null && !name.equals("")) {
                        SharedPreferences.Editor editor = BitmapLoader.settings(context).edit();
                        editor.putFloat(name, zoom);
                        editor.apply();
                    }
                }
            }

            // A full rebuild happens when the layer changed since the last call or no bitmap
            // exists yet; otherwise rooms are added to the existing bitmap.
            if (this.lastLevel != cell.layer || this.mapBitmap == null) {

                // calculate visited ids
                this.drawnIds = new SparseBooleanArray();

                // getCurrentPoint supplies the pixel size of the bitmap created below.
                Point size = settings.loadStrings(getContext()).getCurrentPoint();

                List<MapCell> reachedItems = settings.loadStrings(getContext()).getReachableRooms();
                for (MapCell visitedCell : reachedItems) {
                    // Every reachable room is marked as drawn up front, including rooms skipped
                    // below for lacking an image, so the incremental path will not retry them on
                    // the same layer.
                    this.drawnIds.put(visitedCell.count, true);
                }

                // Maps a room's count to a drawable resource id; SparseIntArray.get yields 0 for a
                // missing entry.
                SparseIntArray roomIds = settings.loadMapResources(getContext());

                // create new map
                Bitmap newMap = createBlankBitmap(res, new Point(size.x, size.y));
                final Canvas canvas = new Canvas(newMap);

                // if we found visited areas to draw
                if (reachedItems.size() != 0 && roomIds != null) {
                    // draw them using the cached local values
                    for (MapCell visitedCell : reachedItems) {
                        int resourceId = roomIds.get(visitedCell.count);
                        // Rooms with count 0 and rooms with no resource id are left off the map.
                        if (visitedCell.count == 0 || resourceId == 0) {
                            // skip
                        } else {

                            // you can cache this to save effort
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // Decodes without density scaling, so the image keeps its own pixel
                            // size until it is stretched into newRect.
                            opt.inScaled = false;
                            Bitmap map2 = BitmapFactory.decodeResource(res, roomIds.get(visitedCell.count), opt);

                            if (map2 != null) {
                                // source stores x, y, width and height: a room at left 100 and top
                                // 50, with right 80 and bottom 60, fills 100,50 to 180,110.
                                Rect newRect = new Rect(
                                        visitedCell.source.left,
                                        visitedCell.source.top,
                                        visitedCell.source.left + visitedCell.source.right,
                                        visitedCell.source.top + visitedCell.source.bottom);

                                canvas.drawBitmap(map2, null, newRect, null);

                                if (visitedCell.label != null &&
                                        visitedCell.label.length() != 0) {
                                    // The label is drawn straight after the room's image, onto the
                                    // same bitmap.
                                    drawLabel(res, newMap, visitedCell);
                                }
                            }
                        }
                    }
                }

                mapBitmap = newMap;
                setImageBitmap(mapBitmap);
                setScaleType(ScaleType.CENTER);
            } else {
                // same level: only draw the rooms that are not on the map yet
                Point size = settings.loadStrings(getContext()).getCurrentPoint();
                for (MapCell reachedCell : settings.loadStrings(getContext()).getReachableRooms()) {
                    // Only rooms not yet in drawnIds are painted, and each is marked so that it is
                    // drawn once per layer.
                    if (!this.drawnIds.get(reachedCell.count, false)) {
                        this.drawnIds.put(reachedCell.count, true);
                        mapBitmap = drawTile(getResources(), mapBitmap, size, reachedCell,
                                settings.loadMapResources(getContext()));
                    }
                }
                // The current room is painted again on every call, even when it is already on the
                // map.
                mapBitmap = drawTile(getResources(), mapBitmap, size, cell, settings.loadMapResources(getContext()));
                setImageBitmap(mapBitmap);
            }

            // Stored so that the next call can tell whether the layer changed.
            this.lastLevel = cell.layer;

            setLabelVisible(false);

            Point point = new Point(0, 0);
            // Centres the marker tile on the room, with x taken from rowIndex and y from
            // columnIndex, each less half the tile size using integer division; rowIndex 300 and a
            // 64 pixel wide tile give x 268.
            point.x = (int) (cell.rowIndex - tileBounds.right / 2);
            point.y = (int) (cell.columnIndex - tileBounds.bottom / 2);

            setOrigin(point);
        } else {
            //clear
            setLabelVisible(true);
        }
    }

    public final void setLabelVisible(boolean visible) {

        if (callback != null) {
            // Throws ClassCastException if the callback is any other MapCallback; a null callback
            // leaves the text as it is.
            MapContainerListener listener = (MapContainerListener) callback;
            if (visible) {
                MapContainerView.getNoMapText(listener.mapContainer).setVisibility(View.VISIBLE);
            } else {
                MapContainerView.getNoMapText(listener.mapContainer).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Draws one room onto newMap, creating a blank map when it is null; a room with no image
     * leaves the map as it was.
     */
    public final Bitmap drawTile(Resources res, Bitmap newMap, Point size, MapCell cell, SparseIntArray roomIds) {
        // A null map is replaced by a blank paper bitmap of the given size, so the first tile can
        // start a new map.
        if (newMap == null) {
            newMap = createBlankBitmap(res, size);
        }

        final Canvas canvas = new Canvas(newMap);
        if (cell == null || roomIds == null) {
            // dont draw it
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            // roomIds.get returns 0 for an unknown count; when decoding yields no bitmap, the map
            // is returned unchanged.
            Bitmap map2 = BitmapFactory.decodeResource(res, roomIds.get(cell.count), opt);
            if (map2 == null) {
                return newMap;
            }
            Rect newRect = new Rect(
                    cell.source.left,
                    cell.source.top,
                    cell.source.left + cell.source.right,
                    cell.source.top + cell.source.bottom);
            canvas.drawBitmap(map2, null, newRect, null);

            if (cell.label != null && cell.label.length() != 0) {
                drawLabel(res, newMap, cell);
            }
        }
        // The bitmap passed in is drawn on and returned; a new one exists only when newMap was
        // null.
        return newMap;
    }

    /**
     * Creates a blank bitmap of a given size
     *
     * @param res  application resources
     * @param size the size of image required
     * @return a bitmap of the correct size.
     */
    public final Bitmap createBlankBitmap(Resources res, Point size) {
        // create new bitmap to draw
        Bitmap newMap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMap);

        // tile the paper background
        Point leftTileSize = BitmapLoader.getDrawableSize(res, R.drawable.mappapertileleft);
        Point tileSize = BitmapLoader.getDrawableSize(res, R.drawable.mappapertile);

        // init tile
        BitmapDrawable bitmapDrawableLeft = new BitmapDrawable(res, BitmapLoader.loadScaledBitmap(res, R.drawable.mappapertileleft, leftTileSize.x, leftTileSize.y));
        // The left edge strip is one left-tile wide and repeats only vertically, while the rest of
        // the width is filled with the paper tile repeated both ways; for a 1000 pixel wide map
        // and a 40 pixel left tile, the strip covers 0 to 40 and the paper covers 40 to 1000.
        bitmapDrawableLeft.setBounds(0, 0, leftTileSize.x, size.y);
        bitmapDrawableLeft.setTileModeY(Shader.TileMode.REPEAT);
        bitmapDrawableLeft.draw(canvas);

        // init tile
        BitmapDrawable bitmapDrawableRight = new BitmapDrawable(res, BitmapLoader.loadScaledBitmap(res, R.drawable.mappapertile, tileSize.x, tileSize.y));
        bitmapDrawableRight.setBounds(leftTileSize.x, 0, size.x, size.y);
        bitmapDrawableRight.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapDrawableRight.draw(canvas);

        // assign bitmap
        return newMap;
    }

    /**
     * Only stores the point; the marker moves on the next onDraw, and centerOnMarker reads the
     * point.
     */
    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    /**
     * Animates the view's scroll position onto the given point. Used to bring the
     * marker into view.
     *
     * @param view  the view to animate.
     * @param toX   the X point to
     * @param toY   the Y point to
     * @param fromX the X point from
     * @param fromY the Y point from
     */
    public void animateTo(final ZoomImageView view, final float toX, final float toY, final float fromX, final float fromY) {
        // Cancels any running scroll animation so that two never compete over the position.
        view.clearAnimation();

        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On each frame x comes from Easing.interpolate and y moves linearly: going from
                // 0.2 to 0.6, y is 0.4 at time 0.5. The time has already passed through the
                // DecelerateInterpolator, so movement slows near the end.
                view.setPosition(Easing.interpolate(toX, fromX, interpolatedTime, fromX), (toY - fromY) * interpolatedTime + fromY);
            }
        };
        // The duration is an integer resource, in milliseconds.
        animation.setDuration(getResources().getInteger(R.integer.MAPVIEW_SCROLL_TO_X_DELAY));
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
    }

    public void setCallback(MapCallback callback) {
        this.callback = callback;
    }

    public void centerOnMarker() {

        // Nothing happens when the engine reports no current point.
        Point size = settings.loadStrings(getContext()).getCurrentPoint();
        if (size != null) {
            // The marker centre in map pixels, divided by the map size, gives the scroll ratios;
            // origin 268,168 with a 64 by 64 tile on a 1000 by 800 map gives centre 300,200 and
            // ratios 0.3 and 0.25.
            float currentMarkerX = origin.x + (float) (tileBounds.right / 2.f);
            float currentMarkerY = origin.y + (float) (tileBounds.bottom / 2.f);

            float scrollViewX = currentMarkerX / size.x;
            float scrollViewY = currentMarkerY / size.y;
            markerPoint = new Point((int) currentMarkerX, (int) currentMarkerY);

            // if focus point is invalid, reset it to the marker
            if (focusPoint == null) {
                focusPoint = new PointF(0.f, 0.f); // these are the last ratios supplied
            }

            // A starting x above the map width, below 0 or NaN is replaced by the marker ratio, so
            // the animation then starts at its target.
            if (focusPoint.x > size.x || focusPoint.x < 0 || Float.isNaN(focusPoint.x)) {
                focusPoint.x = scrollViewX;
            }

            if (focusPoint.y > size.y || focusPoint.y < 0 || Float.isNaN(focusPoint.y)) {
                focusPoint.y = scrollViewY;
            }

            // Scrolls from the last cached position to the marker.
            animateTo(this, scrollViewX, scrollViewY, focusPoint.x, focusPoint.y);
        }
    }

    public void refresh() {
        // reloadMap comes first because it sets the origin that centerOnMarker reads.
        reloadMap();
        centerOnMarker();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // only if the marker is loaded.
        if (markerBitmap != null) {
            Matrix m = getImageMatrix();
            if (m != null) {
                // Indices 2 and 5 of the matrix hold its x and y translation, which is where the
                // image's top-left lands in the view.
                m.getValues(matrixValues);
                // get the markers correct size and position.
                drawBounds.left = (int) (getCurrentZoom() * origin.x + (int) matrixValues[2]);
                drawBounds.right = drawBounds.left + (int) (tileBounds.right * getCurrentZoom());
                drawBounds.top = (int) (getCurrentZoom() * origin.y + (int) matrixValues[5]);
                drawBounds.bottom = drawBounds.top + (int) (tileBounds.bottom * getCurrentZoom());

                // draw the marker
                canvas.drawBitmap(markerBitmap, tileBounds, drawBounds, null);

                // whenever the view is drawn, cache the current scroll position
                focusPoint = getScrollPosition();

                // Keeps focusPoint current for centerOnMarker; a null scroll position becomes 0,0.
                if (focusPoint == null) {
                    focusPoint = new PointF(0.0f, 0.0f);
                }
            }
        }
    }

    /**
     * Empty marker type; setLabelVisible expects the concrete callback to be a
     * MapContainerListener.
     */
    public interface MapCallback {

    }
}
