package exceptions

import java.io.IOException

/** No usable network (or no local address) when a SAMF request is being built. */
class NetworkUnavailableException(cause: Throwable) : IOException("Red no disponible", cause)
