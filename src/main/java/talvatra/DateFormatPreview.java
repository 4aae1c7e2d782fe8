package talvatra;

public class DateFormatPreview {
}
