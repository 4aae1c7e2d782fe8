/*
 * Supplies the product name from BuildInfo2 and the purchase title, purchase text and other
 * formatted strings from one message bundle loaded for the class.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The brand the program ships under: the build's name, and the texts and links of
 * Branding.properties beside this class.
 */
final class ProductBranding implements Branding {
    /**
     * Shared by all instances; the purchase.title and purchase.text keys are looked up for
     * getTitle and getText.
     */
    private static final MessageBundle bundle = new MessageBundle(ProductBranding.class, "Branding");

    @NotNull
    @Override
    public String getName() {
        return BuildInfo2.getName();
    }

    @NotNull
    @Override
    public String getTitle() {
        return bundle.getString("purchase.title");
    }

    @NotNull
    @Override
    public String getText() {
        return bundle.getString("purchase.text");
    }

    @NotNull
    @Override
    public String format(@NotNull String key, @Nullable String argument) {
        // Any key in the bundle can be formatted with a single argument, which may be null.
        return bundle.formatOne(key, argument);
    }
}
