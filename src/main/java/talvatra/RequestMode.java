package talvatra;

/**
 * Priority of an index request, selecting the queue that handles it.
 */
public class RequestMode
{
    /**
     * High priority queue.
     */
    public static final RequestMode HIGH = new RequestMode("high");

    /**
     * Low priority queue.
     */
    public static final RequestMode LOW = new RequestMode("low");

    /**
     * Used only as the text of toString.
     */
    private final String label;

    /**
     * Private mode constructor.
     *
     * @param label mode label
     */
    private RequestMode(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return this.label;
    }
}
