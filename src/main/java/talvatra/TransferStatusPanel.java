/*
 * Status-bar widget that shows either a progress bar or transfer byte counts in a CardPanel.
 * updateRange and reset only store values under the lock and call request; doRun reads them and
 * picks the card to show. Sizes appear in decimal units with two fractional digits.
 */
package talvatra;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.miratra.app.gui.SizeHints;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

public final class TransferStatusPanel extends ThrottledTask implements Defaults, RangeTarget {
   /**
    * English symbols keep the decimal separator a dot whatever the default locale is.
    */
   private static final DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
   private final CardPanel container;
   private final Composite content;
   private final RangeTarget progressBar;
   private final Composite statsArea;
   private final Label inLabel;
   private final Label outLabel;
   private long bytesIn;
   private long bytesOut;
   /**
    * Values from the last updateRange; both stay 0 after reset.
    */
   private long rangeStart;
   private long rangeEnd;

   public TransferStatusPanel(Composite parent) {
      super(100, false, true);
      this.container = new CardPanel(parent);
      this.content = WidgetFactory.createCompositeWithOutline(this.container);
      this.progressBar = StatusBarBuilder.createProgress(this.content);
      Control progressControl = this.progressBar.getControl();
      FormBuilder contentBuilder = FormBuilder.of(this.content);
      contentBuilder.setNoMargins();
      contentBuilder.setNoSpacing();
      // The progress bar fills the content card with no margin or spacing.
      contentBuilder.addControl(progressControl, 0, 0);
      this.statsArea = WidgetFactory.createCompositeWithOutline(this.container);
      this.inLabel = createLabel(this.statsArea);
      this.outLabel = createLabel(this.statsArea);
      ControlGroupList groups = new ControlGroupList();
      FormBuilder statsBuilder = FormBuilder.of(this.statsArea);
      statsBuilder.addRow(0, groups);
      statsBuilder.nextRow();
      statsBuilder.addRow(0, groups);
      statsBuilder.done();
      statsBuilder.addControl(this.outLabel, 0, 0);
      statsBuilder.addControl(this.inLabel, 0, 2);
      // sample values so the labels get their widest size
      this.updateLabels(999888777L, 999888777L);
      // The content card's measured hint is widened by 15 times the DPI factor, for example by 30
      // at a factor of 2.
      Point size = SizeHints.getSizeHint(this.content);
      size.x += 15 * SwtUtils.getDpiFactorOf(this.content);
      SizeHints.setSizeHint(this.content, size);
   }

   /**
    * Asserts 0 <= start <= end before storing; the display changes only when doRun runs after
    * request.
    */
   public void updateRange(long start, long end) {
      Assertions.assertTrue(start >= 0L);
      Assertions.assertTrue(end >= 0L);
      Assertions.assertTrue(start <= end);
      synchronized(this) {
         this.rangeStart = start;
         this.rangeEnd = end;
      }

      this.request();
   }

   public void setRange(long start, long end) {
      this.updateRange(start, end);
   }

   public Composite getContainer() {
      return this.container;
   }

   public Control getControl() {
      return this.getContainer();
   }

   protected synchronized void doRun() {
      if (!this.container.isDisposed()) {
         long start;
         long end;
         synchronized(this) {
            start = this.rangeStart;
            end = this.rangeEnd;
         }

         // The progress card needs both values above 0, so a range starting at 0 falls through to
         // the byte-count cases; for example (0, 500) with no bytes shows no card.
         if (start > 0L && end > 0L) {
            this.container.showCard(this.content);
            this.progressBar.setRange(start, end);
         } else if (this.bytesIn <= 0L && this.bytesOut <= 0L) {
            this.container.showCard((Control)null);
         } else {
            this.container.showCard(this.statsArea);
            this.updateLabels(this.bytesIn, this.bytesOut);
         }

      }
   }

   /**
    * Clears the range and the byte counts, so the next doRun shows no card.
    */
   public void reset() {
      synchronized(this) {
         this.rangeStart = 0L;
         this.rangeEnd = 0L;
         this.bytesIn = 0L;
         this.bytesOut = 0L;
      }

      this.request();
   }

   private void updateLabels(long inBytes, long outBytes) {
      this.inLabel.setText(formatSize((double)inBytes) + " in");
      this.outLabel.setText(formatSize((double)outBytes) + " out");
   }

   private static Label createLabel(Composite parent) {
      Label label = new Label(parent, 131072);
      StatusBarBuilder.applyFont(label);
      return label;
   }

   /**
    * Divides by 1000 per step up to GB, with no larger unit. Example: 999888777 becomes 999888.777
    * kB, still at least 1000, then 999.888777 MB, printed as "999.89 MB"; 1500 gives "1.50 kB".
    */
   private static String formatSize(double size) {
      StringBuilder builder = new StringBuilder();
      if (size < 1000.0D) {
         // Below 1000 the value is cut to an int, so 999 gives "999 bytes" with no decimals.
         builder.append((int)size);
         builder.append(" bytes");
         return builder.toString();
      } else {
         size /= 1000.0D;
         if (size < 1000.0D) {
            builder.append(decimalFormat.format(size));
            builder.append(" kB");
            return builder.toString();
         } else {
            size /= 1000.0D;
            if (size < 1000.0D) {
               builder.append(decimalFormat.format(size));
               builder.append(" MB");
               return builder.toString();
            } else {
               size /= 1000.0D;
               builder.append(decimalFormat.format(size));
               builder.append(" GB");
               return builder.toString();
            }
         }
      }
   }
}
