/*
 * Writes one object through FormatWriter into a buffered sink over a storage handle that the
 * mapper opens for the file, after checking the closed flag shared through FileAccessBase.
 */
package app.io

import app.format.FormatWriter
import storage.BufferedStorageSink
import storage.ComandoCompanion
import storage.MapeoMetodoInmediato
import storage.StorageHandle
import java.util.concurrent.atomic.AtomicBoolean

internal class FileWriteBlock(
    mapper: MapeoMetodoInmediato,
    file: ComandoCompanion,
) : FileAccessBase(mapper, file) {

    suspend fun writeFile(obj: Any?) {
        if ((closed.value as AtomicBoolean).get()) {
            throw IllegalStateException("This scope has already been closed.")
        }
        val target = mapper.openHandle(file)
        target.use {
            BufferedStorageSink(StorageHandle.openSink(target)).use { out ->
                FormatWriter.write(obj, out)
                // This runs inside the sink's use block, so the handle is flushed before the sink
                // and then the handle itself are closed.
                target.flush()
            }
        }
    }
}
