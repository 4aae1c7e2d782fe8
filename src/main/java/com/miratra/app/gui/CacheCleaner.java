/*
 * Dispose listener that drops a disposed item's cached hit regions from the painter's map, using
 * the item's data object as key.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;

class CacheCleaner implements Listener {
  final ItemTextPainter owner;
  CacheCleaner( ItemTextPainter painter ) {
    owner = painter;
  }
  @Override
  public void handleEvent( Event event ) {
    Item item = (Item)event.widget;
    owner.itemRegions.remove( item.getData() );
  }
}
