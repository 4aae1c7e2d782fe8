/*
 * Underlines misspelled words in a StyledText. Modify, caret and paint events reach a debounced
 * task with delay 200 through SpellCheckListener, and the task calls recheck. recheck gets
 * misspelled spans from the checker, starts the dictionary load if needed with a callback that
 * rechecks again, and replaces the widget's style ranges. recheck and findMisspellingAt share the
 * misspellings list under this object's lock.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;

public final class SpellCheckHighlighter {
   private final DialogDisplayer host;
   private final SpellCheckerSource checkerSource;
   final StyledText textWidget;
   private final List misspellings;
   private final StyleRange highlightStyle;
   /**
    * Set when recheck found the widget hidden; while set, paint events also request a recheck.
    */
   boolean deferred;


   /**
    * The new highlighter is not returned; the listeners it registers on the widget keep it
    * reachable.
    */
   public static void install(SpellCheckerSource checkerSource, StyledText textWidget, DialogDisplayer host) {
      if(checkerSource == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(textWidget == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(host == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         new SpellCheckHighlighter(checkerSource, textWidget, host);
      }
   }

   private SpellCheckHighlighter(SpellCheckerSource checkerSource, StyledText textWidget, DialogDisplayer host) {
      if(checkerSource == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(textWidget == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(host == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.misspellings = new ArrayList();
         this.checkerSource = checkerSource;
         this.textWidget = textWidget;
         this.host = host;
         Display display = textWidget.getDisplay();
         this.highlightStyle = new StyleRange(0, 0, null, null);
         this.highlightStyle.underline = true;
         this.highlightStyle.underlineStyle = 2;
         this.highlightStyle.underlineColor = display.getSystemColor(3);
         SpellCheckListener listener = new SpellCheckListener(this, new DebouncedRecheckTask(this, 200, true, textWidget));
         textWidget.addListener(SWT.Modify, listener);
         textWidget.addListener(ST.CaretMoved, listener);
         textWidget.addListener(SWT.Paint, listener);
         SpellCheckSupport.install(checkerSource, this, host);
      }
   }

   /**
    * Start is inclusive, end exclusive: a span at 0 with end 4 matches offsets 0 to 3.
    */
   synchronized WordSpan findMisspellingAt(int offset) {
      Iterator iterator = this.misspellings.iterator();

      WordSpan span;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         span = (WordSpan)iterator.next();
      } while(span.getOffset() > offset || offset >= span.getEnd());

      return span;
   }

   StyledText getTextWidget() {
      StyledText widget = this.textWidget;
      if(widget == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
         return widget;
      }
   }

   public synchronized void recheck() {
      int caretOffset = this.textWidget.getCaretOffset();
      // Taken from the previous results, before they are cleared.
      boolean caretOnMisspelling = this.hasMisspellingAt(Math.max(0, caretOffset));
      this.misspellings.clear();
      SpellCheckDictionarySource checker = this.checkerSource.getChecker();
      if(checker == null) {
         return;
      }

      if(!this.textWidget.isVisible()) {
         this.deferred = true;
         return;
      }

      this.deferred = false;
      // Does nothing once dictionaries are set; otherwise RecheckRunnable rechecks after the load.
      // Until then the checker returns no spans, so this pass clears every highlight.
      checker.getDictionary().loadDictionaryAsync(this.host, new RecheckRunnable(this));
      Iterator iterator = checker.getSuggestions(this.textWidget.getText()).iterator();

      while(true) {
         WordSpan span;
         do {
            if(!iterator.hasNext()) {
               this.applyHighlights();
               return;
            }

            // A span with start < caret <= end is skipped unless the caret was on a misspelling,
            // so a word being typed stays plain. Example: helo at 0 with end 4 and the caret at 4
            // is skipped, as 0 < 4 <= 4. The earlier lookup excludes the end, so a caret just
            // after a flagged word does not keep it.
            span = (WordSpan)iterator.next();
         } while(!caretOnMisspelling && span.getOffset() < caretOffset && caretOffset <= span.getEnd());

         this.misspellings.add(span);
      }
   }

   private boolean hasMisspellingAt(int offset) {
      return this.findMisspellingAt(offset) != null;
   }

   private void applyHighlights() {
      // Null clears every style range in the widget.
      if(this.misspellings.isEmpty()) {
         this.textWidget.setStyleRange((StyleRange)null);
      } else {
         // Start and length pairs, with one shared style each. Example: spans at 0 with end 4 and
         // at 5 with end 9 give 0, 4, 5, 4.
         int[] ranges = new int[this.misspellings.size() * 2];
         StyleRange[] styles = new StyleRange[this.misspellings.size()];
         int index = 0;

         for(Iterator iterator = this.misspellings.iterator(); iterator.hasNext(); ++index) {
            WordSpan span = (WordSpan)iterator.next();
            int start = span.getOffset();
            ranges[index * 2] = start;
            ranges[index * 2 + 1] = span.getEnd() - start;
            styles[index] = this.highlightStyle;
         }

         this.textWidget.setStyleRanges(ranges, styles);
      }
   }
}
