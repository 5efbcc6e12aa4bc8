/*
 * Encodes a value into a context according to type: type 1 writes a Map.Entry as two fields, the
 * key under f.g and the value under f.h, and every other type throws b_2 naming the value's class.
 */
package app.encoding;

import W3.f;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements T3.d_2 {
    public final int type;

    public MapEntryEncoder(int i) {
        this.type = i;
    }

    /**
     * For type 1, the context must be an e_2 and the value a Map.Entry, since both are cast before
     * anything is written.
     */
    @Override
    public final void a(Object value, Object context) throws IOException {
        switch (this.type) {
            case 0:
                throw new T3.b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            case 1:
                Map.Entry entry = (Map.Entry) value;
                T3.e_2 encoderContext = (T3.e_2) context;
                encoderContext.a(f.g, entry.getKey());
                encoderContext.a(f.h, entry.getValue());
                return;
            default:
                throw new T3.b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
