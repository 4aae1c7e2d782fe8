/*
 * A SimpleDateFormat whose two core methods, format and parse, lock on this wrapper and delegate
 * to another DateFormat, so threads sharing one instance use the delegate one at a time.
 */
package talvatra;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

class SynchronizedDateFormat extends SimpleDateFormat {
	private final DateFormat delegate;

	public SynchronizedDateFormat(DateFormat delegate) {
		this.delegate = delegate;
	}

	public synchronized StringBuffer format(Date date, StringBuffer stringBuffer, FieldPosition fieldPosition) {
		return delegate.format(date, stringBuffer, fieldPosition);
	}

	public synchronized Date parse(String s, ParsePosition parsePosition) {
		return delegate.parse(s, parsePosition);
	}
}
