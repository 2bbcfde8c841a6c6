package unnamed;

import i.a.a.a.y0.b.i0;
import i.y.c.l_2;

public final class ValueProvider extends l_2 implements i.y.b.a {

  public final int variant;
  public final Object value;

  public ValueProvider(int variant, Object value) {
    super(0);
    this.variant = variant;
    this.value = value;
  }

  @Override
  public Object invoke() {
    // Both variants return the stored value; a non-i0 value throws ClassCastException, while null
    // passes through.
    int variant = this.variant;
    if (variant != 0) {
      if (variant != 1) {
        throw null;
      }
      return (i0) value;
    }
    return (i0) value;
  }

}
