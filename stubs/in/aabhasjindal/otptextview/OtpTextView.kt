/*
 * Stand-in for the OtpTextView widget library (in.aabhasjindal.otptextview), which no registry
 * here serves. Written from the app's calls only: one digit field of `app:length` digits (an
 * integer or @integer resource), the typed code, an error state, and a listener told when the
 * last digit is typed.
 */
package `in`.aabhasjindal.otptextview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

interface OTPListener {
    fun onInteractionListener()
    fun onOTPComplete(otp: String)
}

class OtpTextView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val length: Int = attrs?.getAttributeResourceValue(AUTO_NS, "length", 0)
        ?.takeIf { it != 0 }?.let { resources.getInteger(it) }
        ?: attrs?.getAttributeIntValue(AUTO_NS, "length", 4) ?: 4

    private val field = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(length))
    }

    private var otpListener: OTPListener? = null

    init {
        addView(field, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                otpListener?.onInteractionListener()
                if (s.length == length) otpListener?.onOTPComplete(s.toString())
            }
        })
    }

    fun setOtpListener(listener: OTPListener?) {
        otpListener = listener
    }

    val otp: String? get() = this.field.text?.toString()

    fun setOTP(otp: CharSequence) {
        field.setText(otp)
    }

    /** Marks every digit as wrong. */
    fun showError() {
        field.setTextColor(Color.RED)
    }

    /** Back to the normal digit state. */
    fun resetState() {
        field.setTextColor(Color.BLACK)
    }

    fun requestFocusOTP() {
        field.requestFocus()
    }

    private companion object {
        const val AUTO_NS = "http://schemas.android.com/apk/res-auto"
    }
}
