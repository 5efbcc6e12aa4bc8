/*
 * Signals an unknown field; the int constructor passes the index and a fixed prefix to q1_2.i to
 * build its message.
 */
package app.proto;

import com.google.android.gms.internal.measurement.q1_2;

public class UnknownFieldIndexException extends InvalidArgumentException {

    public UnknownFieldIndexException(int n) {
        super(q1_2.i(n, "An unknown field for index "));
    }

    public UnknownFieldIndexException(String str) {
        super(str);
    }
}
