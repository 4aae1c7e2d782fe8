/*
 * Measures elapsed time from System.nanoTime and formats nanosecond durations as short or detailed
 * text. lap restarts the measurement, while elapsed does not.
 */
package talvatra;

public class ElapsedTimer {
    /**
     * Read once when the class loads. When true, durations under one second are printed as whole
     * milliseconds regardless of the short flag.
     */
    private static final boolean simpleFormat = Settings.getBoolean("debug.timeMeasure.simpleFormat", false);
    private long startNanos;

    public static String formatDuration(long nanos, boolean isShort) {
        long seconds = nanos / 1000000000L;
        long millis = (nanos % 1000000000L) / 1000000L;
        if (seconds == 0L) {
            if (simpleFormat) {
                return String.format("%d ms", millis);
            } else if (isShort) {
                return "< 1 s";
            } else if (millis == 0L) {
                return String.format("%d ns", nanos);
            } else {
                // The fraction is the remainder below one millisecond, padded to six digits. For
                // example, 2,500,000 ns gives millis 2 and fraction 500000, printed as "2.500000
                // ms".
                long micros = nanos % 1000000L;
                return String.format("%d.%06d ms", millis, micros);
            }
        } else if (seconds < 60L) {
            if (isShort) {
                return seconds + " s";
            } else {
                return String.format("%d.%03d s", seconds, millis);
            }
        } else {
            // Example: 90,250,000,000 ns gives 90 s, which is 1 minute, 30 seconds and 250 ms. It
            // prints as "1:30 min" in short form or "1:30.250 min" in long form.
            long minutes = seconds / 60L;
            seconds = seconds % 60L;
            if (minutes < 60L) {
                if (isShort) {
                    if (minutes < 5L) {
                        return String.format("%d:%02d min", minutes, seconds);
                    } else {
                        return minutes + " min";
                    }
                } else {
                    return String.format("%d:%02d.%03d min", minutes, seconds, millis);
                }
            } else {
                long hours = minutes / 60L;
                minutes %= 60L;
                if (isShort) {
                    return String.format("%d:%02d h", hours, minutes);
                } else if (hours < 24L) {
                    return String.format("%d:%02d:%02d h", hours, minutes, seconds);
                } else {
                    // Example: 90,000 s is 25 h, so days is 1 and hours is 1, printed as "1d
                    // 1:00:00 h". The short form is chosen earlier and would print "25:00 h".
                    long days = hours / 24L;
                    hours %= 24L;
                    return String.format("%dd %d:%02d:%02d h", days, hours, minutes, seconds);
                }
            }
        }
    }

    public ElapsedTimer() {
        // Sets the start time so the first elapsed or lap call measures from construction.
        this.lap();
    }

    public long elapsed() {
        long now = System.nanoTime();
        return now - this.startNanos;
    }

    public String elapsedText(boolean short_) {
        return formatDuration(this.elapsed(), short_);
    }

    public long lap() {
        long now = System.nanoTime();
        long elapsed = now - this.startNanos;
        this.startNanos = now;
        return elapsed;
    }
}
