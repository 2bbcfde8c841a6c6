package t.i0.a;

import java.io.IOException;

import n.i.a.l_2;
import n.i.a.s_2;

import q.c0;
import q.h0;
import q.j0;

import r.g;

import t.h;

public final class b<T> implements h<T, j0> {
    /**
     * Every request body built here is labelled as JSON with a UTF-8 charset.
     */
    public static final c0 b = c0.b("application/json; charset=UTF-8");

    public final l_2<T> a;

    public b(l_2<T> adapter) {
        this.a = adapter;
    }

    @Override
    public j0 a(T value) throws IOException {
        g buffer = new g();
        s_2 jsonWriter = new s_2(buffer);
        // The whole value is written into the buffer before its bytes are wrapped as the body.
        a.c(jsonWriter, value);
        return new h0(buffer.T(), b);
    }
}
