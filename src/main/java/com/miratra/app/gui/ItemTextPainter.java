/*
 * Measures and paints the styled text of owner-drawn SWT table and tree cells, and remembers where
 * tagged text ranges were drawn. The content provider fills a RichTextBuilder. measure then
 * prepares either plain text in drawingText or styled text in one shared TextLayout, and paint
 * draws whichever the latest measure prepared, so paint must follow measure for the same cell.
 * Ranges carrying string data become HitRegions stored per element in itemRegions; getDataAt
 * searches them and CacheCleaner prunes them when items are disposed.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import talvatra.EventFilter;

public final class ItemTextPainter {
  /**
   * Both are read once at class load: whether selected rows keep their range colors (defaulting to
   * true on Windows), and whether measured text is stored on items, taken from a system property.
   */
  public static final boolean colorsIfSelected;
  public static final boolean storeLabels;
  /**
   * Returns the bounds of column event.index of the event's tree or table item; any other item
   * type is treated as a bug.
   */
  public static Rectangle getItemBounds( Event event ) {
    if ( event == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* event */ ) );
    }
    Rectangle bounds;
    if ( event.item instanceof TreeItem ) {
      TreeItem treeItem = (TreeItem)event.item;
      bounds = treeItem.getBounds( event.index );
    } else if ( event.item instanceof TableItem ) {
      TableItem tableItem = (TableItem)event.item;
      bounds = tableItem.getBounds( event.index );
    } else {
      throw new talvatra.BugException();
    }
    if ( bounds == null ) {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }
    return bounds;
  }
  /**
   * Maps each element to its List of HitRegions; weak keys let an entry go once its key is
   * otherwise unreachable.
   */
  final WeakHashMap itemRegions;
  private final TextContentProvider contentProvider;
  private final Listener disposeListener;
  private ItemDecorator decorator;
  /**
   * Shared layout reused across measure and paint calls; getLayout creates it lazily and
   * disposeLayout frees it.
   */
  private TextLayout cachedLayout;
  /**
   * Text to draw with the GC when the latest measure found no style ranges; null means paint draws
   * cachedLayout instead.
   */
  private String drawingText;
  static {
    colorsIfSelected = talvatra.Settings.getBoolean( "ui.useColorsIfSelected", talvatra.SystemInfo.isWindows() );
    storeLabels = Boolean.getBoolean( "com.miratra.test.store_labels" );
  }
  public ItemTextPainter( TextContentProvider contentProvider ) {
    if ( contentProvider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* contentProvider */ ) );
    }
    itemRegions          = new WeakHashMap();
    decorator            = ItemDecorator.NONE;
    this.contentProvider = contentProvider;
    // One listener instance is shared, so removeListener in measure detaches exactly what
    // addListener attached.
    disposeListener      = new CacheCleaner( this );
  }
  /**
   * Measures the cell text for a measure event and prepares the state paint will use; xOffset is
   * where the text starts within the item and is used to place hit regions.
   */
  public Point measure( Object element, int xOffset, Event event ) {
    if ( element == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* item */ ) );
    }
    if ( event == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2"/* event */ ) );
    }
    Control        control = (Control)event.widget;
    boolean        selected = ( event.detail & SWT.SELECTED ) != 0;
    RichTextBuilder b = new RichTextBuilder();
    String         text     = fillText( element, selected, b );
    // Test hook that stores the text on the item under a key ending in the column index; for
    // example, column 2 uses com.miratra.item_text2.
    if ( storeLabels ) {
      event.item.setData( "com.miratra.item_text" + event.index, text );
    }
    Item       item        = (Item)event.item;
    List       itemRegions = (List)this.itemRegions.get( item.getData() );
    // With ranges, an existing list is cleared so stale regions go, or a new one is created and
    // the dispose listener attached once; without ranges, the list is dropped and the listener
    // detached so no empty entry stays.
    if ( b.hasRanges() ) {
      if ( itemRegions == null ) {
        itemRegions = new ArrayList();
        this.itemRegions.put( element, itemRegions );
        item.addListener( SWT.Dispose, disposeListener );
      } else {
        itemRegions.clear();
      }
    } else if ( itemRegions != null ) {
      itemRegions = null;
      this.itemRegions.remove( item.getData() );
      item.removeListener( SWT.Dispose, disposeListener );
    }
    StyleRange[] ranges = b.buildRanges( control );
    // With no styles, the plain text is measured with the event's GC and later drawn with
    // drawText, bypassing the layout.
    if ( ranges.length == 0 ) {
      talvatra.Log2.assertTrue( !b.hasRanges() );
      drawingText = text;
      final Point r = event.gc.textExtent( text );
      if ( r == null ) {
        throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
      }
      return r;
    } else {
      TextLayout textLayout = getLayout( control );
      textLayout.setText( text );
      // Clears styles left on the shared layout by the previously measured cell.
      textLayout.setStyle( null, 0, Integer.MAX_VALUE );
      // During an unfocused selection, the whole text first gets the list foreground color.
      if ( UbuntuThemeUtils.isUnfocusedSelection( event ) ) {
        final Color color = event.display.getSystemColor( SWT.COLOR_LIST_FOREGROUND );
        textLayout.setStyle( new StyleRange( -1, -1, color, null ), 0, text.length() );
      }
      for ( final StyleRange range : ranges ) {
        // Unless selected rows keep colors, a selected range loses its foreground so the selection
        // colors show; a range left without a color then gets the list foreground during an
        // unfocused selection.
        if ( !colorsIfSelected && selected ) {
          range.foreground = null;
        }
        if ( range.foreground == null && UbuntuThemeUtils.isUnfocusedSelection( event ) ) {
          range.foreground = event.display.getSystemColor( SWT.COLOR_LIST_FOREGROUND );
        }
        // setStyle takes an inclusive end, so a range with start 4 and length 3 covers characters
        // 4 to 6.
        final int endIndex = range.start + range.length - 1;
        textLayout.setStyle( range, range.start, endIndex );
        // Only ranges whose data is a String become clickable regions, and only when this item has
        // a region list.
        if ( itemRegions != null && range.data instanceof String ) {
          Rectangle regionBounds = textLayout.getBounds( range.start, endIndex );
          // Layout bounds start at the text origin; adding xOffset puts them in the coordinates
          // getDataAt is queried with.
          regionBounds.x += xOffset;
          if ( contentProvider.isRightToLeft() ) {
            // In right-to-left mode, shift by the free space between the item and the text.
            regionBounds.x += getItemBounds( event ).width - textLayout.getBounds().width;
          }
          itemRegions.add( new HitRegion( regionBounds, (String)range.data ) );
        }
      }
      Rectangle bounds = textLayout.getBounds();
      // Null tells paint to draw the shared layout, which now holds this cell's text and styles.
      drawingText = null;
      final Point r  = new Point( bounds.width, bounds.height );
      if ( r == null ) {
        throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
      }
      return r;
    }
  }
  /**
   * Measures an item's unselected text without touching the shared state, using a temporary layout
   * with the control's orientation that is disposed in every case.
   */
  public Point measureText( Object item, Control control ) {
    if ( item == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* item */ ) );
    }
    if ( control == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* control */ ) );
    }
    final int style = control.getStyle();
    TextLayout textLayout = new TextLayout( control.getDisplay() );
    try {
      // Keeps only the text direction bits of the control's style.
      textLayout.setOrientation( style & ( SWT.RIGHT_TO_LEFT | SWT.LEFT_TO_RIGHT ) );
      RichTextBuilder b = new RichTextBuilder();
      textLayout.setText( fillText( item, false, b ) );
      for ( final StyleRange range : b.buildRanges( control ) ) {
        final int endIndex = range.start + range.length - 1;
        textLayout.setStyle( range, range.start, endIndex );
      }
      Rectangle bounds = textLayout.getBounds();
      final Point r = new Point( bounds.width, bounds.height );
      if ( r == null ) {
        throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
      }
      return r;
    } finally {
      textLayout.dispose();
    }
  }
  /**
   * Draws the text prepared by the latest measure at the given offset; the decorator runs only for
   * a selected item whose event the filter accepts.
   */
  public void paint( Object element, int xOffset, int yOffset, int transparency, boolean isSelected, Event event ) {
    if ( element == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* item */ ) );
    }
    if ( event == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5"/* event */ ) );
    }
    GC gc = event.gc;
    if ( drawingText != null ) {
      if ( UbuntuThemeUtils.isUnfocusedSelection( event ) ) {
        gc.setForeground( event.display.getSystemColor( SWT.COLOR_LIST_FOREGROUND ) );
      }
      String realDrawingText = drawingText;
      if ( isSelected && EventFilter.accepts( event ) ) {
        realDrawingText = decorator.decorate( drawingText, transparency, event.gc );
      }
      // The final true draws the text without filling its background, so the row background stays
      // visible.
      gc.drawText( realDrawingText, xOffset, yOffset, true );
    } else {
      // On Mac, re-measure a selected item of a focused control before drawing it.
      if ( talvatra.SystemInfo.isMac() && ( event.detail & SWT.SELECTED ) != 0 && ( (Control)event.widget ).isFocusControl() ) {
        // A copy of the event is measured, at the offset relative to the row that the caller
        // measured with, so the caller's event is left unchanged.
        final Event event2 = new Event();
        event2.widget  = event.widget;
        event2.detail  = event.detail;
        event2.item    = event.item;
        event2.index   = event.index;
        event2.gc      = event.gc;
        event2.display = event.display;
        measure( element, xOffset - event.x, event2 );
      }
      // Uses the layout that measure filled, which holds the text and styles of the last measured
      // cell.
      TextLayout textLayout = getLayout( event.widget );
      if ( isSelected && EventFilter.accepts( event ) ) {
        decorator.decorate( textLayout, transparency, event.gc );
      }
      textLayout.draw( gc, xOffset, yOffset );
    }
  }
  /**
   * Returns the data of the first stored region for the element that contains pos, or null when
   * the element has no regions or none is hit.
   */
  public String getDataAt( Object element, Point pos ) {
    if ( element == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* item */ ) );
    }
    if ( pos == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* pos */ ) );
    }
    List regions = (List)itemRegions.get( element );
    if ( regions == null ) {
      return null;
    }
    for ( final HitRegion region : (Iterable<HitRegion>)regions ) {
      if ( region.bounds.contains( pos ) ) {
        return region.data;
      }
    }
    return null;
  }
  /**
   * Frees the shared layout; the next call that needs one creates a fresh layout.
   */
  public void disposeLayout() {
    if ( cachedLayout != null ) {
      cachedLayout.dispose();
      cachedLayout = null;
    }
  }
  public void setDecorator( ItemDecorator decorator ) {
    if ( decorator == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* decorator */ ) );
    }
    this.decorator = decorator;
  }
  private String fillText( Object item, boolean isSelected, RichTextBuilder b ) {
    contentProvider.appendText( item, isSelected, b );
    // Each newline becomes one space, so the text stays on one line and range offsets still match.
    String text = b.getText().replace( '\n', ' ' );
    return text;
  }
  /**
   * Returns the shared layout, creating it on first use with the widget's text direction; that
   * direction stays until disposeLayout.
   */
  private TextLayout getLayout( Widget widget ) {
    if ( cachedLayout == null ) {
      int style = widget.getStyle();
      cachedLayout = new TextLayout( widget.getDisplay() );
      cachedLayout.setOrientation( style & ( SWT.RIGHT_TO_LEFT | SWT.LEFT_TO_RIGHT ) );
    }
    TextLayout layout = cachedLayout;
    if ( layout == null ) {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }
    return layout;
  }
}
