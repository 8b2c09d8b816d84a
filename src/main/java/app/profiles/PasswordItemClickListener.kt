/*
 * Handles a click on a saved login row. Action 0 copies the username to the clipboard and shows a
 * toast. Any other action opens a confirmation dialog that names the user and the site, and its OK
 * button passes the login on to DialogClickListener with action 1.
 */
package app.profiles

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.browser.storage.Login
import com.ixtavan.browser.R
import com.ixtavan.browser.ui.PasswordsActivity

class PasswordItemClickListener(
    private val activity: PasswordsActivity,
    private val login: Login,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("username", login.username)

                clipboardManager.setPrimaryClip(clip)
                Toast.makeText(activity, R.string.username_copied, Toast.LENGTH_SHORT).show()
            }

            else -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.confirmation_required)

                var name = login.username
                if (name.isBlank()) {
                    name = activity.getString(R.string.username_empty)
                }

                val host = login.origin.removePrefix("https://")
                builder.P.mMessage = activity.getString(R.string.choose_password_message, name, host)

                builder.setPositiveButton(R.string.ok, DialogClickListener(activity, login, 1))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }
    }
}
