/*
 * Chooses mnemonic characters for SWT buttons, labels and menu items so that no two of them share
 * a character. Each added widget is parsed into an item with ranked word keys; apply then runs
 * assign, which sorts keys, gives 'X' to a lone EXIT word, gives each first-key starting character
 * claimed by exactly one item to that item, and fills the rest by scanning key columns for free
 * characters. The pending items and usedChars are state that each step shrinks and grows. Child
 * builders run after their parent and start from its used characters.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MnemonicBuilder {
  /**
   * Read once when the class loads; when false, apply does nothing and widgets keep their text.
   */
  private static final boolean useMnemonics = Settings.getBoolean("mnemonics", !SystemInfo.isMac());

  public static MnemonicBuilder create() {
    return new MnemonicBuilder(false, false);
  }

  /**
   * Immediate builders assign on every add, so they may not have children (see createChild).
   */
  public static MnemonicBuilder createImmediate() {
    return new MnemonicBuilder(true, false);
  }

  /**
   * Items still waiting for a mnemonic; assignKey and assignRemaining remove them once they have
   * one.
   */
  private final List items = new ArrayList();
  /**
   * Characters already taken, whether preset in a widget's text or assigned here; children copy it
   * before their own pass.
   */
  private final Set usedChars = new HashSet();
  private final List children = new ArrayList(2);
  private final boolean isChild;
  private final boolean immediate;

  private MnemonicBuilder(boolean immediate, boolean isChild) {
    this.immediate = immediate;
    this.isChild = isChild;
  }

  public void addButton(@NotNull Button button) {
    addItem(MnemonicItem.forButton(button));
  }

  public void addLabel(@NotNull Label label) {
    addItem(MnemonicItem.forLabel(label));
  }

  public void addMenuItem(@NotNull MenuItem menuItem) {
    addItem(MnemonicItem.forMenuItem(menuItem));
  }

  /**
   * Children are assigned inside the parent's assign, after the parent, so only a non-immediate
   * builder may create them.
   */
  public MnemonicBuilder createChild() {
    Log2.assertTrue(!immediate);

    final MnemonicBuilder child = new MnemonicBuilder(false, true);
    children.add(child);
    return child;
  }

  /**
   * Only the root builder may call this; children are reached through assign.
   */
  public void apply() {
    if (isChild) {
      throw new BugException("will be invoked by the parent");
    }

    if (!useMnemonics) {
      return;
    }

    assign();
  }

  /**
   * A null item comes from a widget whose text yields no keys and is skipped. An item whose
   * getMnemonicChar is positive keeps its text and only reserves that character.
   */
  private void addItem(@Nullable MnemonicItem item) {
    if (item == null) {
      return;
    }

    int mnemonicChar = item.getMnemonicChar();
    if (mnemonicChar > 0) {
      usedChars.add(new Character((char) mnemonicChar));
    } else {
      items.add(item);
    }


    // In immediate mode every add reruns the whole assignment over the items still pending.
    if (immediate) {
      apply();
    }
  }

  private void applyAssignment() {
    // counts must come from the same items whose keys are sorted, because CountComparator looks up
    // every key's text in it.
    final Map counts = countKeys();

    final Comparator customComparator = new CompletionComparator(
        new StopWordFilter(this),
        new CountComparator(this, counts));

    for (Object item1 : items) {
      MnemonicItem item = (MnemonicItem) item1;
      item.sortKeys(customComparator);
    }
  }

  private Map countKeys() {
    Map counts = new java.util.HashMap();
    for (Object item1 : items) {
      MnemonicItem item = (MnemonicItem) item1;
      Iterator itKeys = item.getKeys().iterator();

      while (itKeys.hasNext()) {
        MnemonicKey key = (MnemonicKey) itKeys.next();
        String keyText = key.getText();
        Counter counter = (Counter) counts.get(keyText);
        if (counter != null) {
          counter.increment();
        } else {
          counts.put(keyText, new Counter(1));
        }
      }
    }

    return counts;
  }

  /**
   * Order matters: keys are sorted before the first-character step reads each item's first key,
   * and the EXIT rule runs before the general steps so 'X' is still free. The assignRemaining loop
   * stops after a pass that assigns nothing; each productive pass removes at least one item, so it
   * ends after at most as many passes as there were items.
   */
  private void assign() {
    applyAssignment();
    assignExitKeys();
    assignFirstChars();

    //noinspection StatementWithEmptyBody
    while (assignRemaining()) {
      // nothing to do
    }

    // Each child starts from the parent's used characters, so its mnemonics never repeat the
    // parent's.
    Iterator itChildren = children.iterator();
    while (itChildren.hasNext()) {
      MnemonicBuilder child = (MnemonicBuilder) itChildren.next();
      child.usedChars.addAll(usedChars);
      child.assign();
    }
  }

  private void assignExitKeys() {
    // Copied because assignKey removes from this.items while this loop runs.
    ArrayList items = new ArrayList(this.items);

    for (Object item1 : items) {
      MnemonicItem item = (MnemonicItem) item1;
      List keys = item.getKeys();
      if (keys.size() != 1) {
        continue;
      }

      MnemonicKey key = (MnemonicKey) keys.get(0);
      String text = key.getText();
      // Only an item whose single key is EXIT matches; it gets 'X' with index 1, the position of
      // 'X' in "EXIT".
      assignIfMatch(text, "EXIT", 'X', item);
    }
  }

  private void assignIfMatch(String name, String str, char chr, MnemonicItem item) {
    int pos = str.indexOf(chr);
    Log2.assertTrue(pos >= 0);
    if (name.equals(str) && !usedChars.contains(new Character(chr))) {
      assignKey(chr, pos, item);
    }
  }

  private void assignFirstChars() {
    // Groups items by the first character of their first key, which is upper-cased and already
    // sorted. Example: single-word items Open, Options and Save put O under two items and S under
    // one, so only Save gets its character here.
    PathMultimap index = PathMultimap.create();
    Iterator itItems = items.iterator();

    while (itItems.hasNext()) {
      MnemonicItem item = (MnemonicItem) itItems.next();
      List keys = item.getKeys();
      if (keys.isEmpty()) {
        continue;
      }

      MnemonicKey key = (MnemonicKey) keys.get(0);
      String text = key.getText();
      if (text.length() == 0) {
        continue;
      }

      Character firstChar = new Character(text.charAt(0));
      index.put(firstChar, item);
    }

    Iterator itIndex = (index.keySet()).iterator();
    while (itIndex.hasNext()) {
      Character firstChar = (Character) itIndex.next();
      Set items = index.get(firstChar);
      // Shared or already-used characters are left for assignRemaining.
      if (items.size() != 1 || usedChars.contains(firstChar)) {
        continue;
      }

      MnemonicItem item = (MnemonicItem) items.iterator().next();


      MnemonicKey key = (MnemonicKey) item.getKeys().get(0);
      String text = key.getText();
      Log2.assertTrue(text.length() > 0);
      Log2.assertTrue(text.charAt(0) == firstChar.charValue());

      // The key's position is its start index in the widget text, which is where its first
      // character sits.
      assignKey(firstChar.charValue(), key.getPosition(), item);
    }
  }

  /**
   * Writes the mnemonic into the widget text, reserves the character and drops the item from the
   * pending list.
   */
  private void assignKey(char chr, int pos, MnemonicItem item) {
    item.assignMnemonic(chr, pos);

    usedChars.add(new Character(chr));
    items.remove(item);
  }

  /**
   * One pass over pending items; an item with no free character stays pending and may end without
   * a mnemonic.
   */
  private boolean assignRemaining() {
    boolean assigned = false;

    Iterator itItems = items.iterator();
    while (itItems.hasNext()) {
      MnemonicItem item1 = (MnemonicItem) itItems.next();
      Character character = findFreeChar(item1, usedChars);
      if (character != null) {
        usedChars.add(character);
        itItems.remove();
        assigned = true;
      }
    }

    return assigned;
  }

  /**
   * Scans the item's keys column by column: every key's character at index 0, then at index 1, and
   * so on, dropping keys shorter than the column. The first unused allowed character is assigned
   * at the key's position plus the column; for example keys OPEN and FILE, with O and F used, find
   * nothing at column 0 and then P at column 1. A disallowed character ends the current column for
   * the remaining keys, and null comes back once all keys run out.
   */
  @Nullable
  private Character findFreeChar(MnemonicItem item, Set usedChars) {
    List keysCurrent = new ArrayList(item.getKeys());

    int pos = 0;
    while (keysCurrent.size() > 0) {

      Iterator itKeys = keysCurrent.iterator();
      while (itKeys.hasNext()) {
        MnemonicKey key = (MnemonicKey) itKeys.next();
        String text = key.getText();
        if (pos >= text.length()) {
          itKeys.remove();
          continue;
        }

        char chr = text.charAt(pos);
        if (!isAllowedChar(chr)) {
          break;
        }

        Character character = new Character(chr);
        if (!usedChars.contains(character)) {
          item.assignMnemonic(chr, key.getPosition() + pos);
          return character;
        }
      }

      pos++;
    }

    return null;
  }

  /**
   * Only digits, A to Z and the upper-case umlauts Ä, Ö and Ü may become mnemonics; key text is
   * upper-cased, so letters arrive in this form.
   */
  private static boolean isAllowedChar(char chr) {
    if (chr >= '0' && chr <= '9') {
      return true;
    }

    if (chr >= 'A' && chr <= 'Z') {
      return true;
    }

    return chr == '\u00c4' || chr == '\u00d6' || chr == '\u00dc';
  }
}
