/*
 * Runs one of a fixed set of actions, chosen by an integer selector, on an untyped target, and
 * exposes it as a no-argument function. Each branch casts the target to the type it expects, so a
 * selector paired with the wrong target fails only when invoke runs. Most branches either call
 * another producer and cast its result to b0, or return the target as a fragment. Others redraw a
 * view, read TLS peer certificates, report missing credential manager support, or check a
 * preferences file path. Selector 8 builds a list of file system and root path pairs from the
 * class loader, reading each jar's zip end record, optional zip64 records and central directory to
 * index its entries.
 */
package app.transferencias.callbacks

import android.view.View
import androidx.lifecycle.b0
import archives.ClassLoaderFileSystem
import archives.ZipArchiveEntry
import archives.ZipArchives
import app.cobro.inmediato.CobroTercerosProvider
import app.cobro.inmediato.ConfirmarCobroProvider
import com.bumptech.glide.d_2
import connection.TlsConnection
import credentials.CredentialOperationCallback
import credentials.CredentialResultCallback
import errors.UnsupportedCredentialException
import errors.UnsupportedCredentialOperationException
import app.exchange.callbacks.ConfirmarExchangeProvider
import app.exchange.callbacks.ExchangeCompraProvider
import app.exchange.callbacks.ExchangeFragmentAccessor
import files.ZipArchiveFileSystem
import login.LoginOwnerProducer
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.login.view.AsistenteVirtualFragment
import net.gardaro.samfpagomovil.login.view.OTPFragment
import net.gardaro.samfpagomovil.login.view.SuiteDePagosFragment
import net.gardaro.samfpagomovil.main.operaciones.view.ConsultaOperacionesViewGetter
import net.gardaro.samfpagomovil.main.operaciones.view.ReciboBanescoPagosFragment
import net.gardaro.samfpagomovil.main.operaciones.view.ReciboOperacionFragmentSupplier
import owners.OwnerProducer
import owners.StoreOwnerProducer
import paths.PathFactory
import paths.ResourcePathFilter
import records.CentralDirectoryRecord
import support.ValueHandler
import support.ValueHolder
import java.io.File
import java.io.IOException
import java.net.URI
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * The selector picks the branch in invoke, and target must be of the type that branch casts it to.
 */
class DispatchLambda(
    val selector: Int,
    val target: Any?
) : () -> Any? {
    /**
     * Fixes the selector at 3, so the producer's result is treated as a list and an
     * SSLPeerUnverifiedException from it becomes an empty list.
     */
    constructor(
        producer: () -> Any?
    ) : this(3, producer)

    /**
     * Values above 28, and negative ones, fall to the else branch, which expects an
     * ExchangeFragmentAccessor.
     */
    override fun invoke(): Any? = when (selector) {
        // The accessor's result is cast to b0, and the cast throws ClassCastException when the
        // accessor's selector returns anything else.
        0 -> (target as TercerosMismoFragmentAccessor).invoke() as b0
        1 -> ValueHandler.handle((target as ValueHolder).value)
        2 -> target as List<*>
        3 -> try {
            (target as () -> Any?).invoke() as List<*>
        } catch (e: SSLPeerUnverifiedException) {
            // A failed peer verification yields an empty list instead of propagating; other
            // exceptions from the producer, and a result that is not a list, still throw.
            emptyList<Any>()
        }

        // Returns Unit after asking the view to redraw.
        4 -> (target as View).invalidate()
        // The handshake!! throws NullPointerException when the connection has no handshake, and
        // each certificate must be an X509Certificate or the map throws.
        5 -> (target as TlsConnection).handshake!!.peerCertificates().map { it as X509Certificate }
        // Both credential branches report lack of support through the callback's onError and
        // return whatever onError returns.
        6 -> (target as CredentialResultCallback).onError(
            UnsupportedCredentialException(
                "Your device doesn't support credential manager"
            )
        )

        7 -> (target as CredentialOperationCallback).onError(
            UnsupportedCredentialOperationException(
                "Your device doesn't support credential manager"
            )
        )

        8 -> {
            target as ClassLoaderFileSystem
            // Directory roots: of the resources found under the empty name, only file URLs are
            // kept, each paired with the system file system and its local path.
            target.classLoader.getResources("").toList().mapNotNull {
                if (it.protocol != "file") null else
                    target.systemFileSystem to PathFactory.fromFile(File(it.toURI()))
            } + target.classLoader.getResources("META-INF/MANIFEST.MF").toList().mapNotNull {
                val manifestPath = it.toString()
                // The jar path is the text between "jar:" and the last "!", e.g.
                // "jar:file:/a/b.jar!/META-INF/MANIFEST.MF" gives "file:/a/b.jar".
                if (!manifestPath.startsWith("jar:file:")) null else {
                    val closingIdx = manifestPath.lastIndexOf("!")
                    if (closingIdx == -1) null else {
                        val zipPath = PathFactory.fromFile(File(URI.create(manifestPath.substring(4, closingIdx))))
                        target.systemFileSystem.openReadOnly(zipPath).use { fileHandle ->
                            // Scans backwards from the end of the file for the end of central directory signature.
                            var scanOffset = fileHandle.size() - 22
                            // The fixed part of the end record is 22 bytes, so a shorter file
                            // cannot hold one.
                            if (scanOffset < 0L) {
                                throw IOException("not a zip: size=" + fileHandle.size())
                            }
                            // The 65536-byte limit covers the longest comment the 16-bit length
                            // field allows. For example, a 100-byte file scans from offset 78 down
                            // to 0, and a 1000000-byte file scans from 999978 down to 934442.
                            val stopOffset = maxOf(scanOffset - 65536L, 0L)
                            var source = d_2.c(fileHandle.source(scanOffset))
                            while (true) {
                                // Reading past the end throws, so the source is closed before the
                                // rethrow and is not left open.
                                val found = try {
                                    source.readIntLe() == 101010256
                                } catch (e: Throwable) {
                                    source.close()
                                    throw e
                                }
                                // On a match the source stays open and is positioned just after
                                // the signature, which the record parsing below relies on.
                                if (found) break
                                source.close()
                                // Each miss reopens the source one byte earlier, so the search
                                // moves back one byte at a time.
                                scanOffset--
                                if (scanOffset < stopOffset) {
                                    throw IOException("not a zip: end of central directory signature not found")
                                }
                                source = d_2.c(fileHandle.source(scanOffset))
                            }
                            var commentByteCount = 0
                            var record = try {
                                // Masking with 0xffff reads the 16-bit fields as unsigned, so
                                // 0xFFFF gives 65535 instead of -1.
                                val diskNumber = source.readShortLe().toInt() and 0xffff
                                val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                                val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                val totalEntryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                // Multi-disk archives are rejected: both disk numbers must be 0,
                                // and this disk's entry count must equal the total.
                                if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                    throw IOException("unsupported zip: spanned")
                                }
                                // Skips the central directory size, which is not needed because
                                // entries are read by count.
                                source.skip(4L)
                                // The offset is read unsigned, so values up to 4294967295 stay
                                // positive.
                                val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                commentByteCount = source.readShortLe().toInt() and 0xffff
                                val eocdRecord = CentralDirectoryRecord(commentByteCount, entryCount, centralDirectoryOffset)
                                // The comment is read only to consume it, and its text is
                                // discarded.
                                source.readUtf8(commentByteCount.toLong())
                                eocdRecord
                            } catch (e: Throwable) {
                                source.close()
                                throw e
                            }
                            source.close()
                            // A zip64 locator, when present, points to the record holding the real counts and offsets.
                            val zip64LocatorOffset = scanOffset - 20
                            // The locator takes the 20 bytes right before the end record, so it is
                            // looked for only when that position lies past the file start.
                            if (zip64LocatorOffset > 0L) {
                                d_2.c(fileHandle.source(zip64LocatorOffset)).use { zip64Locator ->
                                    if (zip64Locator.readIntLe() == 117853008) {
                                        val diskWithCentralDir = zip64Locator.readIntLe()
                                        val zip64RecordOffset = zip64Locator.readLongLe()
                                        // The locator must report exactly one disk, with the zip64
                                        // record on disk 0.
                                        if (zip64Locator.readIntLe() != 1 || diskWithCentralDir != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        d_2.c(fileHandle.source(zip64RecordOffset)).use { zip64Record ->
                                            val signature = zip64Record.readIntLe()
                                            if (signature != 101075792) {
                                                throw IOException(
                                                    "bad zip: expected " + ZipArchives.hex(101075792) +
                                                        " but was " + ZipArchives.hex(signature)
                                                )
                                            }
                                            // Skips the record size and the two version fields (8
                                            // + 2 + 2 bytes).
                                            zip64Record.skip(12L)
                                            val diskNumber = zip64Record.readIntLe()
                                            val diskWithCentralDirStart = zip64Record.readIntLe()
                                            val entryCount = zip64Record.readLongLe()
                                            if (entryCount != zip64Record.readLongLe() || diskNumber != 0 ||
                                                diskWithCentralDirStart != 0
                                            ) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            // Skips the central directory size, so the next long
                                            // is the zip64 central directory offset.
                                            zip64Record.skip(8L)
                                            // Replaces the 32-bit count and offset with the zip64
                                            // ones and keeps the comment length from the end
                                            // record.
                                            record = CentralDirectoryRecord(
                                                commentByteCount,
                                                entryCount,
                                                zip64Record.readLongLe()
                                            )
                                        }
                                    }
                                }
                            }
                            val centralDirectoryOffset = record.centralDirectoryOffset
                            val entries = ArrayList<ZipArchiveEntry>()
                            d_2.c(fileHandle.source(centralDirectoryOffset)).use { directory ->
                                val entryCount = record.entryCount
                                var index = 0L
                                while (index < entryCount) {
                                    val entry = ZipArchives.readEntry(directory)
                                    // A local header must lie before the central directory, so an
                                    // offset at or past it marks the file as corrupt.
                                    if (entry.offset >= centralDirectoryOffset) {
                                        throw IOException("bad zip: local file header offset >= central directory offset")
                                    }
                                    // Entries that ResourcePathFilter rejects are still read,
                                    // which moves the source past them, but they are left out of
                                    // the index.
                                    if (ResourcePathFilter.keep(entry.canonicalPath)) {
                                        entries.add(entry)
                                    }
                                    index++
                                }
                            }
                            // Jar entries are served from the index over the system file system
                            // and paired with ClassLoaderFileSystem.ROOT. Directory roots instead
                            // pair the system file system with the directory path.
                            ZipArchiveFileSystem(
                                zipPath,
                                target.systemFileSystem,
                                ZipArchives.buildIndex(entries)
                            ) to ClassLoaderFileSystem.ROOT
                        }
                    }
                }
            }
        }

        9 -> target as AsistenteVirtualFragment
        // The nested DispatchLambda must itself return a b0, or the cast throws.
        10 -> (target as DispatchLambda).invoke() as b0
        11 -> (target as LoginOwnerProducer).invoke() as b0
        12 -> target as OTPFragment
        13 -> (target as DispatchLambda).invoke() as b0
        14 -> target as SuiteDePagosFragment
        15 -> (target as DispatchLambda).invoke() as b0
        // Only the text after the last dot is checked. "settings.preferences_pb" passes, while
        // "settings" yields an empty extension and check throws IllegalStateException.
        16 -> (target as () -> File).invoke().let {
            val name = it.name
            val extension = name.lastIndexOf('.').let { lastDotIndex ->
                if (lastDotIndex != -1) name.substring(lastDotIndex + 1) else ""
            }
            check(extension == "preferences_pb") {
                "File extension for file: $it does not match required extension for" +
                    " Preferences file: preferences_pb"
            }
            // The absolute form makes the returned path independent of the working directory.
            PathFactory.fromFile(it.absoluteFile)
        }

        17 -> (target as OwnerProducer).invoke() as b0
        18 -> (target as StoreOwnerProducer).invoke() as b0
        19 -> target as ClipboardParserFragment
        20 -> (target as DispatchLambda).invoke() as b0
        21 -> (target as ConsultaOperacionesViewGetter).invoke() as b0
        22 -> target as ReciboBanescoPagosFragment
        23 -> (target as DispatchLambda).invoke() as b0
        24 -> (target as ReciboOperacionFragmentSupplier).invoke() as b0
        25 -> (target as CobroTercerosProvider).invoke() as b0
        26 -> (target as ConfirmarCobroProvider).invoke() as b0
        27 -> (target as ConfirmarExchangeProvider).invoke() as b0
        28 -> (target as ExchangeCompraProvider).invoke() as b0
        else -> (target as ExchangeFragmentAccessor).invoke() as b0
    }
}
