package qrparse

import java.util.logging.Logger

/** Holder of the logger of the QR payload checks (QrCodeParser). */
class QrLogger {
    companion object {
        val logger: Logger = Logger.getLogger("QrLogger")
    }
}
