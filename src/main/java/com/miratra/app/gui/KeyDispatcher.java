package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

import talvatra.Action2;
import talvatra.Log2;

/**
 * Runs keyboard shortcuts for one SWT control. Static helpers find or create a single dispatcher
 * per control and hook it to KeyDown and Traverse events. Bindings map a key code OR'd with
 * modifier bits to the actions registered for that combination. A key press is tried first by its
 * key code and then by its character, and the first ready action runs and consumes the event.
 */
public class KeyDispatcher implements Listener {
  /**
   * Maps an Integer (key | modifiers) to a List of Action2. A single action is stored as an
   * immutable singleton list, and a second action turns it into an ArrayList.
   */
  private final Map bindings = new HashMap();

  /**
   * Stores the key stroke on the action and then attaches it. The binding itself is made through
   * the ActionKeyBinding listener.
   */
  public static void bindKey(@NotNull Action2 action, KeyStroke key, @NotNull Control control) {
    action.setKeyStroke(key);
    attach(action, control);
  }

  public static void attach(@NotNull Action2 action, @NotNull Control control) {
    KeyDispatcher keyListener = getKeyListener(control);
    // getKeyListener reuses the dispatcher already stored on the control, so all actions on one
    // control share one bindings map.
    action.setListener(new ActionKeyBinding(action, keyListener));
  }

  /**
   * Instances come only from getKeyListener, which also registers them on the control.
   */
  private KeyDispatcher() { }

  @Override
  public void handleEvent(Event event) {
    // 1 = SWT.KeyDown
    if (event.type == SWT.KeyDown) {
      // Skips events that an earlier listener has already consumed.
      if (!event.doit) {
        return;
      }
      int keyCode = event.keyCode & SWT.KEY_MASK;
      // The masked key code is tried first; the character is used only when the code is 0 or no
      // ready action matched it.
      if (keyCode != 0 && dispatchKey(keyCode, event)) {
        return;
      }
      if (event.character != '\000') {
        dispatchKey(event.character, event);
      }

    // 31 = SWT.Traverse, detail 4 = SWT.TRAVERSE_RETURN
    } else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
      // A Return that carries any modifier is left to normal traversal.
      if ((event.stateMask & SWT.MODIFIER_MASK) != 0) {
        return;
      }
      // The lookup uses the bare character with no modifier bits. If a binding exists, doit =
      // false cancels the traversal so the Return arrives as a KeyDown event and reaches
      // dispatchKey.
      List list = (List)this.bindings.get(new Integer(event.character));
      if (list == null)
        return;
      event.doit = false;
    }
  }

  /**
   * A null key stroke registers nothing. Duplicate calls add the same action to the list again.
   */
  void putBinding(@NotNull Action2 action, KeyStroke key) {
    if (key == null) {
      return;
    }
    Integer code = toKey(key);
    List list = (List)this.bindings.get(code);
    if (list == null) {
      List list1 = Collections.singletonList(action);
      this.bindings.put(code, list1);
    } else {
      // A one-element list is still the immutable singleton, so it is copied before add; without
      // the copy, add would throw.
      if (list.size() == 1) {
        list = new ArrayList(list);
        this.bindings.put(code, list);
      }
      list.add(action);
    }
  }

  /**
   * The key must already be bound: the asserts expect a list for the code that contains the
   * action. The map entry is dropped only when its last action goes.
   */
  final void removeBinding(@NotNull Action2 action, KeyStroke key) {
    if (key == null) {
      return;
    }
    Integer code = toKey(key);
    List list = (List) this.bindings.get(code);
    Log2.requireNonNull(list);
    if (list.size() == 1) {
      Log2.assertTrue(list.contains(action));
      this.bindings.remove(code);
    } else {
      Log2.assertTrue(list.remove(action));
      Log2.assertTrue((list.size() > 0));
    }
  }

  private boolean dispatchKey(int key, Event event) {
    // Bindings keep letters in upper case, as KeyStroke does; SWT reports them in lower case.
    if (key >= 'a' && key <= 'z') {
      key = Character.toUpperCase((char) key);
    }
    // Example: 'S' with Ctrl held becomes 'S' | SWT.CTRL, the same value toKey builds for that
    // KeyStroke.
    int keyWithModifiers = key | event.stateMask & SWT.MODIFIER_MASK;
    List actions = (List) this.bindings.get(keyWithModifiers);
    if (actions == null) {
      return false;
    }
    // Actions run in registration order; the first one reporting isReady runs and consumes the
    // event, and later ones are skipped.
    for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
      Action2 action = (Action2)iter.next();
      if (action.isReady()) {
        action.execute(event.widget);
        event.doit = false;
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static KeyDispatcher getKeyListener(@NotNull Control control) {
    // The dispatcher is kept on the control under the data key "miratra.keyListener", so listeners
    // are added only on the first call for each control.
    KeyDispatcher keyListener = (KeyDispatcher) control.getData("miratra.keyListener");
    if (keyListener == null) {
      keyListener = new KeyDispatcher();
      control.setData("miratra.keyListener", keyListener);
      control.addListener(SWT.KeyDown, keyListener);
      control.addListener(SWT.Traverse, keyListener);
    }
    return keyListener;
  }

  @NotNull
  private static Integer toKey(@NotNull KeyStroke key) {
    // Produces the same combined value that dispatchKey builds from an event, which lets bindings
    // and events meet in the map.
    Integer integer = key.getKeyCode() | key.getModifierMask();
    return integer;
  }
}
