/*
 * Two callbacks for frames appearing and going, each passed the frame.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hears of frames being opened and removed.
 */
public interface FrameListener {
    void frameOpened(@NotNull ActionSource frame);

    void frameRemoved(@NotNull ActionSource frame);
}
