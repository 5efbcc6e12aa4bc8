/*
 * Collects stateless static helpers: joining strings in fixed orders, hash steps that add a hash
 * code to a seed and then multiply, naming objects by their runtime class, small map builders,
 * releasing resources, and logging or showing an error built from joined text.
 */
package app.util

import android.content.res.TypedArray
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogHelper
import app.ui.DialogHost
import com.dotlottie.dlplayer.DotLottiePlayer
import com.dotlottie.dlplayer.ObserverImpl
import com.dotlottie.dlplayer.StateMachineObserverImpl
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.n_2
import kotlin.jvm.internal.v_2
import net.gardaro.samfpagomovil.error.model.SAMFException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object CoreHelpers {
    @JvmStatic
    fun isFourOrFive(value: Int): Boolean {
        if (value != 1 && value != 2 && value != 3) {
            if (value != 4) {
                if (value != 5) {
                    throw NullPointerException()
                }
                return true
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun hashWithFlag(seed: Int, multiplier: Int, flag: Boolean): Int {
        return (flag.hashCode() + seed) * multiplier
    }

    @JvmStatic
    fun hashWithText(seed: Int, text: String, multiplier: Int): Int {
        return (text.hashCode() + seed) * multiplier
    }

    @JvmStatic
    fun castErrorForNext(iterator: Iterator<*>): ClassCastException {
        iterator.next()!!
        return ClassCastException()
    }

    @JvmStatic
    fun concatNumber(prefix: String, number: Int, suffix: String): String {
        return StringBuilder(prefix).append(number).append(suffix).toString()
    }

    @JvmStatic
    fun appendRecyclerInfo(view: RecyclerView, builder: StringBuilder): String {
        // The caller's builder is changed in place and keeps the appended text after the call.
        builder.append(view.C())
        return builder.toString()
    }

    @JvmStatic
    fun playerName(player: DotLottiePlayer, suffix: String): String {
        // javaClass gives the runtime class, so a subclass instance yields the subclass's simple
        // name, not DotLottiePlayer.
        return player.javaClass.simpleName + suffix
    }

    @JvmStatic
    fun observerName(observer: ObserverImpl, suffix: String): String {
        return observer.javaClass.simpleName + suffix
    }

    @JvmStatic
    fun stateMachineObserverName(observer: StateMachineObserverImpl, suffix: String): String {
        return observer.javaClass.simpleName + suffix
    }

    @JvmStatic
    fun concatNumbers(prefix: String, first: Int, second: Int, separator: String): String {
        return StringBuilder(prefix).append(first).append(separator).append(second).toString()
    }

    @JvmStatic
    fun concat2(first: String, second: String): String {
        return StringBuilder(first).append(second).toString()
    }

    @JvmStatic
    fun concat3(first: String, second: String, third: String): String {
        return StringBuilder(first).append(second).append(third).toString()
    }

    @JvmStatic
    fun concat4(first: String, second: String, third: String, fourth: String): String {
        return first + second + third + fourth
    }

    @JvmStatic
    fun concat5(first: String, second: String, third: String, fourth: String, fifth: String): String {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
    }

    @JvmStatic
    fun appendTwo(builder: StringBuilder, first: String, second: String): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun concatToBuilder(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
    }

    @JvmStatic
    fun singleEntryMap(type: Class<*>, value: W3.a_2): HashMap<Class<*>, W3.a_2> {
        val map = HashMap<Class<*>, W3.a_2>()
        map[type] = value
        return map
    }

    @JvmStatic
    fun unmodifiableCopy(map: HashMap<Any?, Any?>): Map<Any?, Any?> {
        // Copying first means later changes to the passed map do not show through the read-only
        // view; null keys and values are kept, as HashMap allows them.
        return Collections.unmodifiableMap(HashMap(map))
    }

    @JvmStatic
    fun propertyReference(factory: v_2, owner: Class<*>, name: String, signature: String): n_2 {
        return n_2(owner, name, signature)
    }

    @JvmStatic
    @Throws(Exception::class)
    fun closeResource(closeable: AutoCloseable) {
        if (closeable is AutoCloseable) {
            closeable.close()
            return
        }
        if (closeable is ExecutorService) {
            val service: ExecutorService = closeable
            // The common pool is skipped, since shutting it down has no effect. Otherwise the wait
            // runs in day-long slices until termination. The first interrupt switches to
            // shutdownNow, and the interrupt flag is set again at the end.
            if (service !== ForkJoinPool.commonPool()) {
                var terminated = service.isTerminated
                if (!terminated) {
                    service.shutdown()
                    var interrupted = false
                    while (!terminated) {
                        try {
                            terminated = service.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            if (!interrupted) {
                                service.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            return
        }
        if (closeable is TypedArray) {
            closeable.recycle()
            return
        }
        if (closeable !is MediaMetadataRetriever) {
            throw IllegalArgumentException()
        }
        closeable.release()
    }

    @JvmStatic
    fun failIfNotNull(value: Any?) {
        if (value != null) {
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun logErrorConcat(first: String, second: String, third: String, tag: String) {
        Log.e(tag, StringBuilder(first).append(second).append(third).toString())
    }

    @JvmStatic
    fun showErrorConcat(prefix: String, suffix: String, host: DialogHost, error: SAMFException) {
        DialogHelper.showError(host, prefix + suffix, error)
    }

    @JvmStatic
    fun containsKeyWithClassLoader(bundle: Bundle, paramName: String, type: Class<*>, key: String): Boolean {
        j_2.f(bundle, paramName)
        // The bundle keeps type's class loader after the call, so later reads from it use that
        // loader too.
        bundle.classLoader = type.classLoader
        return bundle.containsKey(key)
    }
}
