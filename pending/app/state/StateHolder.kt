/*
 * Holds one untyped target and one boolean flag that serve several unrelated roles, and each
 * method casts the target to the type it needs: a JSON text writer, a toolbar action bar, a
 * cancellation signal, a direction algorithm, a bottom-sheet behavior or a handler. The
 * constructor used therefore decides which methods may be called, because a method meant for
 * another target type fails at its cast. The flag works as a reentrancy guard for menu closing and
 * recycling, as a one-time latch for cancel, as the fallback answer for text direction, and as the
 * switch for bottom gesture insets.
 */
package app.state

import android.net.Uri
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ActionMenuView
import app.appbar.ToolbarActionBar
import app.bidi.DirectionAlgorithm
import app.json.JsonTextWriter
import app.menu.MenuBuilder
import app.menu.MenuPresenterCallback
import app.recycling.RecyclableResource
import app.recycling.RecyclerCallback
import app.stringformat.StringEscapes
import app.viewcompat.WindowInsetsCompat
import app.viewutils.OnApplyWindowInsetsListener
import app.viewutils.RelativePadding
import app.viewutils.ViewUtils
import com.google.android.gms.internal.measurement.FlagEntry
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class StateHolder : OnApplyWindowInsetsListener, MenuPresenterCallback {
    @JvmField
    var mTarget: Any? = null

    @JvmField
    var mRunning: Boolean = false

    constructor()

    constructor(target: Any?) {
        mTarget = target
    }

    constructor(target: Any?, running: Boolean) {
        mTarget = target
        mRunning = running
    }

    constructor(uri: Uri?, running: Boolean, ignored: Boolean) {
        mTarget = uri
        mRunning = running
    }

    /**
     * Kind 7 leaves the holder empty; any other kind installs a main-looper Handler, which recycle
     * uses to post deferred work.
     */
    constructor(kind: Int) {
        when (kind) {
            7 -> {
                mTarget = null
                mRunning = false
            }
            else -> mTarget = Handler(Looper.getMainLooper(), RecyclerCallback(0))
        }
    }

    constructor(writer: JsonTextWriter) {
        mTarget = writer
        mRunning = true
    }

    /**
     * The target is set through the single-target constructor, and the flag is stored afterwards.
     */
    constructor(algorithm: DirectionAlgorithm?, running: Boolean) : this(algorithm) {
        mRunning = running
    }

    public fun writeByte(b: Byte) {
        (mTarget as JsonTextWriter).write(b.toString())
    }

    /**
     * Asks the writer for room for one more char at the current size, then stores the char there
     * and advances size by one.
     */
    public fun writeChar(c: Char) {
        val out = mTarget as JsonTextWriter
        out.ensureCapacity(out.size, 1)
        (out.array as CharArray)[out.size++] = c
    }

    public fun writeInt(i: Int) {
        (mTarget as JsonTextWriter).write(i.toString())
    }

    public fun writeLong(l: Long) {
        (mTarget as JsonTextWriter).write(l.toString())
    }

    public fun writeString(v: String) {
        (mTarget as JsonTextWriter).write(v)
    }

    public fun writeShort(s: Short) {
        (mTarget as JsonTextWriter).write(s.toString())
    }

    /**
     * Writes the value between double quotes; copies it as it is until the first
     * character that needs escaping, then escapes the rest one by one.
     */
    public fun writeQuoted(value: String) {
        val out = mTarget as JsonTextWriter
        // Room for the value and both quotes is reserved up front, so the path without escapes
        // needs no further growth.
        val quotedLength = value.length + 2
        out.ensureCapacity(out.size, quotedLength)
        val buffer = out.array as CharArray
        val start = out.size
        val internalPos = start + 1
        buffer[start] = '"'
        val readPos = value.length
        // The raw value is copied right after the opening quote and then scanned in place; the
        // slow path below overwrites this copy starting at the first char that needs escaping.
        value.toCharArray(buffer, internalPos, 0, readPos)
        val writePos = internalPos + readPos
        for (i in internalPos until writePos) {
            val charValue = buffer[i].code
            // A char needs escaping when its code falls inside the marker table and its marker is
            // nonzero; chars beyond the table are always copied as they are.
            if (charValue < StringEscapes.ESCAPE_MARKERS.size
                && StringEscapes.ESCAPE_MARKERS[charValue].toInt() != 0) {
                // Writing resumes at the buffer slot of the first escaped char, and charIndex maps
                // it back into value; for example, with start 0 and value a"b, the quote sits at
                // buffer slot 2, so position is 2 and charIndex is 1.
                var position = i
                for (charIndex in i - internalPos until value.length) {
                    // Two slots are reserved on each step because the short form is a backslash
                    // plus one char; the longer escape strings reserve their own length below.
                    out.ensureCapacity(position, 2)
                    val charAt = value[charIndex]
                    if (charAt.code < StringEscapes.ESCAPE_MARKERS.size) {
                        val marker = StringEscapes.ESCAPE_MARKERS[charAt.code]
                        if (marker.toInt() != 0) {
                            // Marker 1 selects a full replacement from ESCAPE_STRINGS; any other
                            // nonzero marker is itself the char written after the backslash.
                            if (marker.toInt() == 1) {
                                val escape = StringEscapes.ESCAPE_STRINGS[charAt.code]!!
                                out.ensureCapacity(position, escape.length)
                                escape.toCharArray(out.array as CharArray, position, 0, escape.length)
                                position += escape.length
                                out.size = position
                                continue
                            }
                            val escaped = out.array as CharArray
                            escaped[position] = '\\'
                            escaped[position + 1] = marker.toInt().toChar()
                            position += 2
                            out.size = position
                            continue
                        }
                    }
                    (out.array as CharArray)[position++] = charAt
                }
                // The closing quote goes after the last escaped or copied char, and size ends just
                // past it.
                out.ensureCapacity(position, 1)
                (out.array as CharArray)[position] = '"'
                out.size = position + 1
                return
            }
        }
        // No char needed escaping, so the copy is already final; for example, ab written at start
        // 5 puts quotes at slots 5 and 8 and leaves size at 9.
        buffer[writePos] = '"'
        out.size = writePos + 1
    }

    public fun onStart() {
    }

    public fun onStop() {
    }

    /**
     * The flag blocks reentry: if closing the panel triggers another close, the nested call
     * returns at once.
     */
    override fun onCloseMenu(menu: MenuBuilder?, allMenusAreClosing: Boolean) {
        val actionBar: ToolbarActionBar = mTarget as ToolbarActionBar
        if (mRunning) {
            return
        }
        mRunning = true
        // The overflow menu is hidden and the action-button popup dismissed before the window
        // callback hears that the panel closed.
        val actionItem: ActionMenuView? = actionBar.decorToolbar.toolbar.menuView
        actionItem?.let { menuView ->
            val presenter = menuView.presenter
            if (presenter != null) {
                presenter.hideOverflowMenu()
                val popup = presenter.actionButtonPopup
                if (popup != null && popup.isShowing) {
                    popup.menuPopup.dismiss()
                }
            }
        }

        // 108 is the panel id of the support action bar
        actionBar.windowCallback.onPanelClosed(108, menu)
        mRunning = false
    }

    /**
     * Only the first call reads and cancels the signal; the flag is set under the lock and is
     * never cleared here, so later calls return immediately.
     */
    public fun cancel() {
        val signal: CancellationSignal?
        synchronized(this) {
            if (mRunning) {
                return
            }
            mRunning = true
            signal = mTarget as CancellationSignal?
        }
        // Waiters on this object are notified whether cancel returns normally or throws; in the
        // throwing case the exception is rethrown after the notify.
        if (signal != null) {
            try {
                signal.cancel()
            } catch (e: Throwable) {
                synchronized(this) {
                    (this as java.lang.Object).notifyAll()
                }
                throw e
            }
        }
        synchronized(this) {
            (this as java.lang.Object).notifyAll()
        }
    }

    public fun isRunning(): Boolean {
        return mRunning
    }

    /**
     * Looks for the first strong directional character among the first [count] characters;
     * falls back to [isRunning] when none is found or there is no algorithm.
     */
    public fun isRtl(count: Int, text: CharSequence?): Boolean {
        // Requires non-null text and 0 ≤ count ≤ text length; a count of 0 skips the scan and
        // falls back to the flag.
        if (text == null || count < 0 || text.length - count < 0) {
            throw IllegalArgumentException()
        }
        val algorithm = mTarget as DirectionAlgorithm?
        if (algorithm == null) {
            return isRunning()
        }
        // 0: right to left, 1: left to right, 2: not known yet
        var result = 2
        var index = 0
        // The scan stops at the first strong character; for example, with 1א and count 2, the
        // digit leaves the result at 2, then א gives 0 and the method returns true.
        while (index < count && result == 2) {
            result = when (Character.getDirectionality(text[index])) {
                Character.DIRECTIONALITY_LEFT_TO_RIGHT,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 0
                else -> 2
            }
            index++
        }
        return when (result) {
            0 -> true
            1 -> false
            else -> isRunning()
        }
    }

    /**
     * The three factories pass this holder as the owner and differ only in the default's type and
     * the trailing integer handed to FlagEntry.
     */
    public fun withString(name: String?, defaultValue: String?): FlagEntry =
        FlagEntry(
            this,
            name,
            defaultValue,
            3,
        )

    public fun withLong(name: String?, defaultValue: Long): FlagEntry {
        return FlagEntry(this, name, defaultValue, 0)
    }

    public fun withBoolean(name: String?, defaultValue: Boolean): FlagEntry {
        return FlagEntry(this, name, defaultValue, 1)
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat,
        initialPadding: RelativePadding,
    ): WindowInsetsCompat {

        val impl = windowInsets.impl
        // insets of the system bars and of the mandatory system gestures
        val systemInsets = impl.getInsets(519)
        val gestureInsets = impl.getInsets(32)

        val behavior: BottomSheetBehavior<*> = mTarget as BottomSheetBehavior<*>
        val top = systemInsets.top
        val right = systemInsets.right
        val left = systemInsets.left
        // The top inset is always recorded on the behavior, whichever padding and margin flags are
        // set.
        behavior.insetTop = top
        val isLayoutRtl: Boolean = ViewUtils.isLayoutRtl(view)
        var paddingBottom: Int = view.paddingBottom
        var paddingLeft: Int = view.paddingLeft
        var paddingRight: Int = view.paddingRight
        val paddingBottomInsets = behavior.paddingBottomSystemWindowInsets

        // The bottom padding becomes the inset plus the initial padding; for example, an inset of
        // 48 and initial padding of 16 give 64.
        if (paddingBottomInsets) {
            val insetBottom = windowInsets.systemWindowInsetBottom
            behavior.insetBottom = insetBottom
            paddingBottom = insetBottom + initialPadding.bottom
        }

        if (behavior.paddingLeftSystemWindowInsets) {
            // In RTL layouts the left edge is the layout's end, so the initial end padding is
            // added to the left inset; the right side mirrors this below.
            paddingLeft = (if (isLayoutRtl) initialPadding.end else initialPadding.start) + left
        }

        if (behavior.paddingRightSystemWindowInsets) {
            paddingRight = (if (isLayoutRtl) initialPadding.start else initialPadding.end) + right
        }

        // Layout params are reassigned only when a margin actually changed, because setting them
        // requests a new layout.
        var hasChanges = false
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        if (behavior.marginLeftSystemWindowInsets && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            hasChanges = true
        }
        if (behavior.marginRightSystemWindowInsets && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            hasChanges = true
        }
        if (behavior.marginTopSystemWindowInsets) {
            if (layoutParams.topMargin != systemInsets.top) {
                layoutParams.topMargin = systemInsets.top
                hasChanges = true
            }
        }
        if (hasChanges) {
            view.layoutParams = layoutParams
        }

        // Top padding keeps its current value; only left, right and bottom follow the insets.
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)

        // The flag set at construction decides whether the bottom gesture inset is passed to the
        // behavior.
        if (mRunning) {
            behavior.gestureInsetBottom = gestureInsets.bottom
        }

        // The peek height is recomputed only when a bottom inset it depends on may have changed.
        if (paddingBottomInsets || mRunning) {
            behavior.updatePeekHeight()
        }
        return windowInsets
    }

    /**
     * The sub-menu is forwarded to the window callback with the same panel id used on close, and
     * true is returned so the call counts as handled.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder?): Boolean {
        (mTarget as ToolbarActionBar).windowCallback.onMenuOpened(108, subMenu)
        return true
    }

    /**
     * Recycles the resource right away unless a recycle is already running or the next
     * frame is forced; then it is posted to the handler.
     */
    @Synchronized
    public fun recycle(resource: RecyclableResource, forceNextFrame: Boolean) {
        // The flag stops nested recycling when resource.recycle triggers another recycle; such
        // nested calls, and calls that force the next frame, are posted as message 1 to the
        // handler instead.
        if (!mRunning && !forceNextFrame) {
            mRunning = true
            resource.recycle()
            mRunning = false
        } else {
            (mTarget as Handler).obtainMessage(1, resource).sendToTarget()
        }
    }

    /**
     * Clears the flag that guards menu closing, recycling and cancel.
     */
    public fun reset(): Unit {
        mRunning = false
    }
}
