/*
 * Turns an EditText into a password field whose masking is flipped by clicks on a separate toggle
 * view. One AtomicBoolean, shared by the setup and the click listener, holds whether the text is
 * shown.
 */
package ex.ss.lib.tools.extension

import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import java.util.concurrent.atomic.AtomicBoolean

/*
* 便捷设置 EditText View 为密码样式
* */
fun EditText.passwordStyle(toggleView: View, defShow: Boolean = false) {
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    val showPwd = AtomicBoolean(defShow)
    transformationMethod = when {
        showPwd.get() -> HideReturnsTransformationMethod.getInstance()
        else -> PasswordTransformationMethod.getInstance()
    }
    toggleView.setOnClickListener {
        // The new method is chosen from the state before the flip, so the flag and isSelected then
        // record the state that is now on screen.
        transformationMethod = when {
            showPwd.get() -> PasswordTransformationMethod.getInstance()
            else -> HideReturnsTransformationMethod.getInstance()
        }
        showPwd.set(!showPwd.get())
        toggleView.isSelected = showPwd.get()
        setSelection(length())
    }
}
