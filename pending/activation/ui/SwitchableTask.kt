/*
 * Puts two unrelated jobs behind one function type: the constructor that is called fixes what
 * owner and selector hold, and invoke casts them back according to kind. The HTTP/2 constructor
 * always sets kind 1. The binding constructor takes kind from the caller, so that value must match
 * the activity passed as owner or the cast in invoke fails.
 */
package activation.ui

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.http2.Http2Connection
import app.http2.Http2Reader
import app.socket.SocketUtils
import app.transferencias.callbacks.BindingFactory
import java.io.IOException
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.error.ErrorActivity
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.MainActivity

/**
 * Task whose work depends on [kind]: kind 1 reads HTTP/2 frames until the reader is done and
 * then closes the connection; every other kind inflates a view binding with the layout
 * inflater of the owning activity.
 */
class SwitchableTask : () -> Any {

    /**
     * Picks the branch in invoke: 0, 2 and 3 each expect one activity type, 1 runs the frame loop,
     * and any other value expects a MainActivity.
     */
    val kind: Int
    val owner: Any
    val selector: Any

    constructor(
        selector: (LayoutInflater) -> ViewBinding,
        owner: AppCompatActivity,
        kind: Int,
    ) {
        this.kind = kind
        this.selector = selector
        this.owner = owner
    }

    constructor(connection: Http2Connection, reader: Http2Reader) {
        kind = 1
        this.owner = connection
        this.selector = reader
    }

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val layoutInflater = (owner as ActivacionActivity).layoutInflater
                return (selector as BindingFactory).invoke(layoutInflater) as ViewBinding
            }
            1 -> {
                val connection = owner as Http2Connection
                val reader = selector as Http2Reader
                try {
                    // The first frame is read with the flag set, and a false result counts as a
                    // failed handshake that the IOException branch below handles.
                    if (!reader.nextFrame(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    // Remaining frames are read until the reader reports none; the loop body stays
                    // empty because all work happens inside nextFrame.
                    while (reader.nextFrame(false, this)) {
                    }
                } catch (e: IOException) {
                    // I/O failures close the connection with the exception and end normally, while
                    // other throwables are rethrown after closing.
                    connection.close(2, 2, e)
                    SocketUtils.closeQuietly(reader)
                    return Unit
                } catch (e: Throwable) {
                    connection.close(3, 3, null)
                    SocketUtils.closeQuietly(reader)
                    throw e
                }
                connection.close(1, 9, null)
                SocketUtils.closeQuietly(reader)
                return Unit
            }
            2 -> {
                val layoutInflater = (owner as ErrorActivity).layoutInflater
                return (selector as BindingFactory).invoke(layoutInflater) as ViewBinding
            }
            3 -> {
                val layoutInflater = (owner as LoginActivity).layoutInflater
                return (selector as BindingFactory).invoke(layoutInflater) as ViewBinding
            }
            else -> {
                val layoutInflater = (owner as MainActivity).layoutInflater
                return (selector as BindingFactory).invoke(layoutInflater) as ViewBinding
            }
        }
    }

}
