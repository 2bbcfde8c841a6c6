package t.i0.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import n.i.a.l_2;
import n.i.a.p_2;
import n.i.a.x;

import q.j0;
import q.m0;

import t.c0;
import t.h;

/**
 * Converter factory; both directions look up an adapter from field a, passing only the annotations
 * that c keeps.
 */
public final class a extends h.a {
  public final x a;

  public a(x gson, boolean c, boolean lenient, boolean serializeNulls) {
    this.a = gson;
  }

  /**
   * Keeps the annotations whose own type carries p_2, in declaration order; the result is
   * unmodifiable and empty when nothing matches.
   */
  public static Set<? extends Annotation> c(Annotation[] annotations) {
    Set<Annotation> result = null;
    for (Annotation a : annotations) {
      if (a.annotationType().isAnnotationPresent(p_2.class)) {
        // The set is created lazily, so arrays with no match allocate nothing.
        if (result == null) {
          result = new LinkedHashSet<>();
        }
        result.add(a);
      }
    }
    return result != null
        ? Collections.unmodifiableSet(result)
        : Collections.<Annotation>emptySet();
  }

  @Override
  public h<?, j0> a(Type type, Annotation[] parameterAnnotations,
                    Annotation[] methodAnnotations, c0 retrofit) {
    l_2<?> adapter = a.d(type, c(parameterAnnotations), null);
    return new b<>(adapter);
  }

  @Override
  public h<m0, ?> b(Type type, Annotation[] annotations, c0 retrofit) {
    l_2<?> adapter = a.d(type, c(annotations), null);
    return new c<>(adapter);
  }
}
