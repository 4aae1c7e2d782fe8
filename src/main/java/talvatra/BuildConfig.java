package talvatra;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Where an update is fetched from and how its rollout is spread: the installations whose hash
 * modulo density is below delay get it first, and a fetch is put off by up to maxDelay seconds.
 */
public final class BuildConfig {
  private final URL url;
  private final int delay;
  private final int density;
  private final int maxDelaySeconds;

  public BuildConfig(@NotNull URL url, int delay, int density, int maxDelaySeconds) {
    this.url = url;
    this.delay = delay;
    this.density = density;
    this.maxDelaySeconds = maxDelaySeconds;
  }

  /**
   * Without rollout: every installation is due, after up to maxDelaySeconds.
   */
  public BuildConfig(@NotNull URL url, int maxDelaySeconds) {
    this(url, 0, 0, maxDelaySeconds);
  }

  @NotNull
  public URL getUrl() {
    return url;
  }

  public int getDelay() {
    return delay;
  }

  public int getDensity() {
    return density;
  }

  public int getMaxDelaySeconds() {
    return maxDelaySeconds;
  }
}
