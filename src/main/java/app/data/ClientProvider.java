/*
 * Declares one method that supplies the SamfRequest client.
 */
package app.data;

import app.callback.SamfRequest;

public interface ClientProvider {
    SamfRequest getClient();
}
