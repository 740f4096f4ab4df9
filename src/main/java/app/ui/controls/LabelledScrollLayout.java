package app.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevel.theforgottennightmareremaster.R;

import java.util.ArrayList;

/**
 * Scrollable list of labels grouped by kind, each group under an icon header, over a tiled
 * background.
 */
public class LabelledScrollLayout extends ViewGroup {
    public Point viewportSize = new Point(0, 0), layoutBounds = new Point(0, 0);
    public int contentOffset, contentHeight;
    public ImageView actionIcon, inventoryIcon, visibleItemIcon, visibleDoorIcon;

    public LabelledScrollLayout(Context context) {
        super(context);
        // tile the frame bitmap as the background.
        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.list_background));
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        setBackground(background);
    }

    public void syncItems(ArrayList<LabelData> items, int viewHeight) {
        viewportSize.y = viewHeight;
        // Last child index, taken before any removals; the add loop below reuses this stale value.
        int childCount = getChildCount() - 1;
        boolean layoutRequired = false;
        // Walking backwards keeps the remaining indices valid while views are removed.
        for (int i = childCount; i > -1; i--) {
            // sync any existing items; removes anything that isn't in the "items" array.
            boolean found = false;
            View view = getChildAt(i);
            if (view instanceof ScrollItemView) {
                for (LabelData item : items) {
                    // An existing view is kept only when both the label, ignoring case, and the
                    // kind match an entry in items.
                    if (item.label.equalsIgnoreCase(((ScrollItemView) view).getLabel()) && item.kind == ((ScrollItemView) view).getKind()) {
                        found = true;
                    }
                }
            }
            // Header icons are never removed here; setGroupVisible hides them instead.
            if (view instanceof ImageView) {
                // icon view, don't remove us.
                found = true;
            }
            if (!found) {
                removeView(view);
                layoutRequired = true;
            }
        }
        for (LabelData item : items) {
            boolean found = false;
            // As in the removal pass above, a view matches when both its label and its kind do.
            for (int i = childCount; i > -1; i--) {
                View view = getChildAt(i);
                if (view instanceof ScrollItemView) {
                    if (item.label.equalsIgnoreCase(((ScrollItemView) view).getLabel()) && item.kind == ((ScrollItemView) view).getKind()) {
                        found = true;
                    }
                }
            }
            if (!found) {
                // item doesn't exist, add it.
                ScrollItemView itemView = new ScrollItemView(getContext());
                itemView.bind(item.kind, item.label);
                addView(itemView);
                layoutRequired = true;
            }
        }
        // Icon visibility and layout are refreshed only when a view was added or removed;
        // unchanged lists cost nothing.
        if (layoutRequired) {
            // we have a pending layout request due to an item being added or removed; determine if we
            // need to add or remove icons to/from the scroll view based on what kinds of items exist.
            boolean isActionGroupVisible = false;
            boolean isInventoryGroupVisible = false;
            boolean isVisibleItemGroupVisible = false;
            boolean isVisibleDoorGroupVisible = false;
            boolean isGenericGroupVisible = false;
            // Counts the children present after the sync, including any just added.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof ScrollItemView) {
                    if (((ScrollItemView) view).getKind() == ScrollItemView.ItemKind.Action) {
                        isActionGroupVisible = true;
                    }
                    if (((ScrollItemView) view).getKind() == ScrollItemView.ItemKind.Inventory) {
                        isInventoryGroupVisible = true;
                    }
                    if (((ScrollItemView) view).getKind() == ScrollItemView.ItemKind.VisibleItem) {
                        isVisibleItemGroupVisible = true;
                    }
                    if (((ScrollItemView) view).getKind() == ScrollItemView.ItemKind.VisibleDoor) {
                        isVisibleDoorGroupVisible = true;
                    }
                    if (((ScrollItemView) view).getKind() == ScrollItemView.ItemKind.Generic) {
                        isGenericGroupVisible = true;
                    }
                }
            }
            // ensure corresponding icons exist for these groups, adding/removing them as necessary.
            setGroupVisible(ScrollItemView.ItemKind.Action, isActionGroupVisible);
            setGroupVisible(ScrollItemView.ItemKind.Inventory, isInventoryGroupVisible);
            setGroupVisible(ScrollItemView.ItemKind.VisibleItem, isVisibleItemGroupVisible);
            setGroupVisible(ScrollItemView.ItemKind.VisibleDoor, isVisibleDoorGroupVisible);
            setGroupVisible(ScrollItemView.ItemKind.Generic, isGenericGroupVisible);
            // perform a layout pass and force the view to update.
            layoutItems();
        }
    }

    /**
     * Returns each label with its offset from the top of the content stored in count, not a
     * quantity.
     */
    public ArrayList<LabelData> getScrollViewItems() {
        ArrayList<LabelData> labelArray = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof ScrollItemView) {
                int top = ((ScrollItemView) view).getScrollViewTop();
                LabelData newLabel = new LabelData(((ScrollItemView) view).getKind(), ((ScrollItemView) view).getLabel());
                newLabel.count = top;
                labelArray.add(newLabel);
            }
        }
        return labelArray;
    }

    /**
     * Width is passed through as given, so the raw measure spec value is used as the width.
     */
    @Override
    public void onMeasure(final int viewWidth, int viewHeight) {
        // return the actual measured height based on the measure mode.
        int maxHeight = MeasureSpec.getSize(viewHeight);
        int measureMode = MeasureSpec.getMode(viewHeight);
        int height = 0;
        switch (measureMode) {
            case MeasureSpec.EXACTLY:
                height = maxHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no limit the full content height is requested; AT_MOST clips it to the
                // parent's maximum.
                height = contentHeight;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(contentHeight, maxHeight);
                break;
        }
        // set our measured dimensions.
        setMeasuredDimension(viewWidth, height);
    }

    /**
     * Returns child indices in child order, which is the order items were added.
     */
    public final ArrayList<Integer> indicesOfType(ScrollItemView.ItemKind kind) {
        // run through the view's children, grabbing the index of any that match the desired type.
        ArrayList<Integer> items = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof ScrollItemView) {
                if (((ScrollItemView) view).getKind() == kind) {
                    items.add(i);
                }
            }
        }
        return items;
    }

    public final void layoutItems() {
        Resources res = getResources();
        int singleLabelHeight = (int)res.getDimension(R.dimen.ScrollViewSingleLabelHeight);
        int headerHorizontalMargin = (int)res.getDimension(R.dimen.ScrollViewHorizontalMargin);
        int headerVerticalMargin = (int)res.getDimension(R.dimen.ScrollViewHeaderVerticalMargin);
        int headerHeight = (int)res.getDimension(R.dimen.ScrollViewHeaderHeight);
        // Layout runs only after onLayout has recorded nonzero bounds; before that, calls return
        // without positioning anything.
        if (layoutBounds.x == 0 || layoutBounds.y == 0) {
            // a valid layout has not yet been assigned to us; bail out for now.
            return;
        }
        // calculate the base content offset (what is "up" in terms of positioning) based on the height
        // of the label and the current view height.
        contentOffset = viewportSize.y / 2 - headerHeight - singleLabelHeight;
        int currentTop = contentOffset;
        int currentOffset = 0;
        // get a list of the location of all of the label items.
        ArrayList<Integer> actionItems = indicesOfType(ScrollItemView.ItemKind.Action);
        ArrayList<Integer> inventoryItems = indicesOfType(ScrollItemView.ItemKind.Inventory);
        ArrayList<Integer> visibleItems = indicesOfType(ScrollItemView.ItemKind.VisibleItem);
        ArrayList<Integer> visibleDoors = indicesOfType(ScrollItemView.ItemKind.VisibleDoor);
        ArrayList<Integer> genericItems = indicesOfType(ScrollItemView.ItemKind.Generic);
        // Generic items take over the whole list; all other groups are skipped and their icons are
        // not repositioned.
        if (genericItems.size() > 0) {
            // if there are any uncategorized items, these are the only ones laid out.
            int totalChildren = getChildCount();
            int lastIndex = genericItems.get(genericItems.size() - 1);
            currentTop += headerHeight;
            // lay out all uncategorized items.
            for (Integer child : genericItems) {
                // Guards against an index past the current child count.
                if (child < totalChildren) {
                    View childView = getChildAt(child);
                    if (childView instanceof ScrollItemView) {
                        // The last item in a group hides its separator so no line is drawn under
                        // the group's end.
                        if (child.equals(lastIndex)) {
                            ((ScrollItemView)childView).setSeparatorIsHidden(true);
                        } else {
                            ((ScrollItemView)childView).setSeparatorIsHidden(false);
                        }
                        ((ScrollItemView) childView).setScrollViewTop(currentOffset);
                        childView.layout(0, currentTop, layoutBounds.x, currentTop + ((ScrollItemView)childView).getContentHeight());
                        currentTop += ((ScrollItemView)childView).getContentHeight();
                        currentOffset += ((ScrollItemView) childView).getContentHeight();
                    }
                }
            }
            // calculate the new content height.
            contentHeight = viewportSize.y / 2 + currentTop - singleLabelHeight;
            // finally, ensure the view is forced to update with its new content height.
            requestLayout();
            return;
        }
        // Action items exclude the other groups; inventory, visible items and doors are laid out
        // only without actions.
        if (actionItems.size() > 0 && actionIcon != null) {
            // grab the total number of view children so that we can easily determine whether or not we've
            // run past the end of the view index in the main loop.
            int totalChildren = getChildCount();
            // we have items for the category represented by this icon. lay out the icon first.
            actionIcon.layout(headerHorizontalMargin, currentTop, layoutBounds.x - headerHorizontalMargin, currentTop + headerHeight);
            currentTop += headerHeight;
            if (actionItems.size() != 0) {
                int lastIndex = actionItems.get(actionItems.size() - 1);
                // lay out all of the action items associated with this section.
                for (Integer child: actionItems) {
                    if (child < totalChildren) {
                        View childView = getChildAt(child);
                        if (childView instanceof ScrollItemView) {
                            if (child.equals(lastIndex)) {
                                ((ScrollItemView)childView).setSeparatorIsHidden(true);
                            } else {
                                ((ScrollItemView)childView).setSeparatorIsHidden(false);
                            }
                            ((ScrollItemView) childView).setScrollViewTop(currentOffset);
                            childView.layout(0, currentTop, layoutBounds.x, currentTop + ((ScrollItemView) childView).getContentHeight());
                            currentTop += ((ScrollItemView) childView).getContentHeight();
                            currentOffset += ((ScrollItemView) childView).getContentHeight();
                        }
                    }
                }
            }
        } else {
            if (inventoryItems.size() > 0 && inventoryIcon != null) {
                int totalChildren = getChildCount();
                // we have items for the category represented by this icon. lay out the icon first.
                inventoryIcon.layout(headerHorizontalMargin, currentTop, layoutBounds.x - headerHorizontalMargin, currentTop + headerHeight);
                currentTop += headerHeight;
                if (inventoryItems.size() != 0) {
                    int lastIndex = inventoryItems.get(inventoryItems.size() - 1);
                    // lay out all of the inventory items associated with this section.
                    for (Integer child: inventoryItems) {
                        if (child < totalChildren) {
                            View childView = getChildAt(child);
                            if (childView instanceof ScrollItemView) {
                                if (child.equals(lastIndex)) {
                                    ((ScrollItemView)childView).setSeparatorIsHidden(true);
                                } else {
                                    ((ScrollItemView)childView).setSeparatorIsHidden(false);
                                }
                                ((ScrollItemView) childView).setScrollViewTop(currentOffset);
                                childView.layout(0, currentTop, layoutBounds.x, currentTop + ((ScrollItemView)childView).getContentHeight());
                                currentTop += ((ScrollItemView)childView).getContentHeight();
                                currentOffset += ((ScrollItemView)childView).getContentHeight();
                            }
                        }
                    }
                }
            }
            if (visibleItems.size() > 0 && visibleItemIcon != null) {
                // grab the total number of view children so that we can easily determine whether or not
                // we've run past the end of the view index in the main loop.
                int totalChildren = getChildCount();
                // we have items for the category represented by this icon. lay out the icon first.
                visibleItemIcon.layout(headerHorizontalMargin, currentTop + headerVerticalMargin,
                        layoutBounds.x - headerHorizontalMargin, currentTop + headerVerticalMargin +
                        headerHeight);
                currentTop += (headerVerticalMargin + headerHeight);
                // A header gap is added to the offset only after earlier content, so the first
                // group's offset still begins at 0.
                if (currentOffset != 0) {
                    currentOffset += (headerHeight + headerVerticalMargin);
                }
                if (visibleItems.size() != 0) {
                    int lastIndex = visibleItems.get(visibleItems.size() - 1);
                    // lay out all of the visible items associated with this section.
                    for (Integer child: visibleItems) {
                        if (child < totalChildren) {
                            View childView = getChildAt(child);
                            if (childView instanceof ScrollItemView) {
                                if (child.equals(lastIndex)) {
                                    ((ScrollItemView)childView).setSeparatorIsHidden(true);
                                } else {
                                    ((ScrollItemView)childView).setSeparatorIsHidden(false);
                                }
                                ((ScrollItemView) childView).setScrollViewTop(currentOffset);
                                childView.layout(0, currentTop, layoutBounds.x, currentTop + ((ScrollItemView)childView).getContentHeight());
                                currentTop += ((ScrollItemView)childView).getContentHeight();
                                currentOffset += ((ScrollItemView)childView).getContentHeight();
                            }
                        }
                    }
                }
            }
            if (visibleDoors.size() > 0 && visibleDoorIcon != null) {
                // grab the total number of view children so that we can easily determine whether or not
                // we've run past the end of the view index in the main loop.
                int totalChildren = getChildCount();
                // we have items for the category represented by this icon. lay out the icon first.
                visibleDoorIcon.layout(headerHorizontalMargin, currentTop + headerVerticalMargin,
                        layoutBounds.x - headerHorizontalMargin, currentTop + headerVerticalMargin +
                        headerHeight);
                currentTop += (headerVerticalMargin + headerHeight);
                if (currentOffset != 0) {
                    currentOffset += (headerHeight + headerVerticalMargin);
                }
                if (visibleDoors.size() != 0) {
                    int lastIndex = visibleDoors.get(visibleDoors.size() - 1);
                    // lay out all of the door items associated with this section.
                    for (Integer child: visibleDoors) {
                        if (child < totalChildren) {
                            View childView = getChildAt(child);
                            if (childView instanceof ScrollItemView) {
                                if (child.equals(lastIndex)) {
                                    ((ScrollItemView)childView).setSeparatorIsHidden(true);
                                } else {
                                    ((ScrollItemView)childView).setSeparatorIsHidden(false);
                                }
                                ((ScrollItemView) childView).setScrollViewTop(currentOffset);
                                childView.layout(0, currentTop, layoutBounds.x, currentTop + ((ScrollItemView)childView).getContentHeight());
                                currentTop += ((ScrollItemView)childView).getContentHeight();
                                currentOffset += ((ScrollItemView)childView).getContentHeight();
                            }
                        }
                    }
                }
            }
        }
        // calculate the new content height.
        contentHeight = viewportSize.y / 2 + currentTop - singleLabelHeight;
        // finally, ensure the view is forced to update with its new content height.
        requestLayout();
    }

    /**
     * Bounds record the view's own width and height.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutBounds.x = right - left;
        layoutBounds.y = bottom - top;

        layoutItems();
    }

    /**
     * Creates an icon the first time its group is shown, then toggles visibility; a hidden icon is
     * never removed.
     */
    public final void setGroupVisible(ScrollItemView.ItemKind kind, boolean visible) {
        ImageView icon = null;
        switch (kind) {
            case Action: {
                if (actionIcon == null && visible) {
                    actionIcon = new ImageView(getContext());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.action_group_icon);
                    actionIcon.setImageBitmap(bitmap);
                    addView(actionIcon);
                }
                icon = actionIcon;
            }
            break;
            case Inventory: {
                if (inventoryIcon == null && visible) {
                    inventoryIcon = new ImageView(getContext());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.inventory_icon);
                    inventoryIcon.setImageBitmap(bitmap);
                    addView(inventoryIcon);
                }
                icon = inventoryIcon;
            }
            break;
            case VisibleItem: {
                if (visibleItemIcon == null && visible) {
                    visibleItemIcon = new ImageView(getContext());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.item_icon);
                    visibleItemIcon.setImageBitmap(bitmap);
                    addView(visibleItemIcon);
                }
                icon = visibleItemIcon;
            }
            break;
            case VisibleDoor: {
                if (visibleDoorIcon == null && visible) {
                    visibleDoorIcon = new ImageView(getContext());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.door_icon);
                    visibleDoorIcon.setImageBitmap(bitmap);
                    addView(visibleDoorIcon);
                }
                icon = visibleDoorIcon;
            }
            break;
            case Generic:
                // there isn't an icon for uncategorized items; do nothing.
                return;
        }
        // An icon that was never created and is not wanted stays null, so there is nothing to
        // hide.
        if (icon == null) {
            return;
        }
        if (visible) {
            icon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden icon takes up no space.
            icon.setVisibility(View.GONE);
        }
    }
}
