/*
 * Adapts a PathMapper to a FileCompletionProvider through the Transformer2 interface, always
 * creating a provider with the flag set to true.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Default completion factory; the boolean flag is true here, while FileChooserField passes false.
 */
final class DirectoryCompletionFactory implements Transformer2 {
    /**
     * Each call returns a new provider; nothing is cached.
     */
    @NotNull
    public FileCompletionProvider create(final PathMapper pathMapper) {
        return new FileCompletionProvider(pathMapper, true);
    }

    /**
     * The value must be a PathMapper, or the cast throws ClassCastException.
     */
    @NotNull
    @Override
    public Object transform(final Object value) {
        return create((PathMapper) value);
    }
}
