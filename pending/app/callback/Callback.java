/*
 * Reports an operation's result: a Payload on success, or the Throwable on failure.
 */
package app.callback;

import app.payload.Payload;

public interface Callback {

    void onSuccess(Payload payload);

    void onError(Throwable e);
}
