/*
 * Holds one widget's text split into word keys and writes a chosen mnemonic back into it. A
 * factory method wraps the widget in its subclass and calls parse, which normalizes the text,
 * splits it into words with their start indices and moves preferred words to the front; an item
 * with no words becomes null. The builder later sorts the keys again and calls assignMnemonic,
 * which updates mnemonicInfo and passes its result to setText.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.MnemonicInfo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class MnemonicItem {

  @NotNull
  protected abstract String getText();

  protected abstract void setText(@NotNull String s);

  @Nullable
  public static MnemonicItem forButton(Button button) {
    final ButtonItem item = new ButtonItem(button);

    boolean allowMidWord = true;
    final int style = button.getStyle();
    // Either style bit 32 or 16 stops upper-case words after the first from being preferred keys
    // (see MnemonicKey).
    if ((style & 32) != 0) {
      allowMidWord = false;
    }
    if ((style & 16) != 0) {
      allowMidWord = false;
    }

    return parseOrNull(item, allowMidWord);
  }

  @Nullable
  public static MnemonicItem forLabel(Label label) {
    return parseOrNull(new LabelItem(label), true);
  }

  @Nullable
  public static MnemonicItem forMenuItem(MenuItem menuItem) {
    return parseOrNull(new MenuItemItem(menuItem), true);
  }

  private final MnemonicInfo mnemonicInfo = new MnemonicInfo();
  private final List keys = new ArrayList(3);

  protected MnemonicItem() {
  }

  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    for (Object key1 : keys) {
      MnemonicKey key = (MnemonicKey) key1;
      if (ret.length() > 0) {
        ret.append(", ");
      }

      ret.append('(');
      ret.append(key);
      ret.append(')');
    }

    return ret.toString();
  }

  public final int getMnemonicChar() {
    return mnemonicInfo.getKey();
  }

  /**
   * A read-only view; callers that need to remove entries copy it first.
   */
  public final List getKeys() {
    return Collections.unmodifiableList(keys);
  }

  public final void assignMnemonic(char chr, int pos) {
    mnemonicInfo.setChar(chr);
    mnemonicInfo.setIndex(pos);

    setText(mnemonicInfo.getResult());
  }

  public final void sortKeys(Comparator comparator) {
    Collections.sort(keys, comparator);
  }

  /**
   * Example: "Save As..." normalizes to "Save As   " and yields keys SAVE at 0 and AS at 5.
   * normalize keeps the length, so each index also points into the source text. Runs of separators
   * add no empty keys, and an empty text gives no keys and returns false.
   */
  protected boolean parse(boolean allowMidWord) {
    mnemonicInfo.setSource(getText());

    String str = normalize(mnemonicInfo.getSource());
    int idxBegin = 0;

    int idxCurrent = 0;
    while (true) {
      // idxCurrent advances over a word; falling through means a separator or the end was reached,
      // and the word from idxBegin is emitted.
      if (idxCurrent < str.length() && !isSeparator(str.charAt(idxCurrent))) {
        idxCurrent++;
        if (idxCurrent < str.length()) {
          continue;
        }
      }

      if (idxBegin < idxCurrent) {
        String text = str.substring(idxBegin, idxCurrent);
        keys.add(new MnemonicKey(text, idxBegin, allowMidWord));
      }

      idxCurrent++;
      idxBegin = idxCurrent;

      if (idxCurrent >= str.length()) {
        sortKeysByPriority();
        return keys.size() > 0;
      }
    }
  }

  private String normalize(String str) {
    StringBuilder buffer = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
      char chr = str.charAt(i);
      // Only ASCII letters and digits survive; everything else, including '-' and '/', becomes a
      // space, so isSeparator sees only spaces here.
      if (!isAlnum(chr)) {
        chr = ' ';
      }
      buffer.append(chr);
    }

    return buffer.toString();
  }

  private boolean isAlnum(char chr) {
    if (chr >= '0' && chr <= '9') {
      return true;
    }

    chr = Character.toLowerCase(chr);
    return chr >= 'a' && chr <= 'z';
  }

  /**
   * Preferred keys stay at the front in their order; a non-preferred AND is dropped; other
   * non-preferred keys move behind them, ordered by SingleCharComparator in a stable sort.
   * Example: "Save and close" gives SAVE, then CLOSE.
   */
  private void sortKeysByPriority() {
    List singleAlphaNums = new ArrayList(keys.size());
    Iterator it = keys.iterator();
    while (it.hasNext()) {
      MnemonicKey item1 = (MnemonicKey) it.next();
      if (item1.isPreferredKey()) {
        continue;
      }

      if (isAndKeyword(item1.getText())) {
        it.remove();
        continue;
      }

      singleAlphaNums.add(item1);
      it.remove();
    }

    Collections.sort(singleAlphaNums, new SingleCharComparator(this));
    keys.addAll(singleAlphaNums);
  }

  private boolean isAndKeyword(String text) {
    return "AND".equals(text);
  }

  @Nullable
  private static MnemonicItem parseOrNull(@NotNull MnemonicItem item, boolean allowMidWord) {
    return item.parse(allowMidWord) ? item : null;
  }

  private static boolean isSeparator(char chr) {
    return chr == ' ' || chr == '-' || chr == '/';
  }
}
