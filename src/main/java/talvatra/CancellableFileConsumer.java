/*
 * Adapts a ValueCallback to CancellableConsumer by forwarding each chosen file and ignoring
 * cancel.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a plain file consumer into a cancellable one; a cancel does nothing.
 */
class CancellableFileConsumer implements CancellableConsumer {
    final ValueCallback consumer;
    final FileChooser chooser;

    CancellableFileConsumer(final FileChooser chooser, final ValueCallback consumer) {
        this.chooser = chooser;
        this.consumer = consumer;
    }

    public void accept(@NotNull final File value) {
        this.consumer.consume(value);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void consume(@NotNull final Object value) {
        // A value that is not a File throws ClassCastException here.
        accept((File) value);
    }
}
