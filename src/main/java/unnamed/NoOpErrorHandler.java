/*
 * A Kotlin one-argument function whose invoke ignores its argument and returns null for variant 0
 * or 1; the two shared instances cover those two variants.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpErrorHandler extends Lambda implements Function1 {

  public static final NoOpErrorHandler IGNORE_DEFAULT = new NoOpErrorHandler(0);
  public static final NoOpErrorHandler IGNORE_ALT = new NoOpErrorHandler(1);

  public final int variant;

  public NoOpErrorHandler(int variant) {
    super(1);
    this.variant = variant;
  }

  @Override
  public Object invoke(Object it) {
    if (variant != 0) {
      if (variant != 1) {
        throw null;
      }
      return null;
    }
    return null;
  }
}
