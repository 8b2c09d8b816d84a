package app.browser.databinding

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.session.SiteSettingsBinding
import com.ixtavan.browser.ui.AvatarView

/**
 * The main screen's views (layout R.layout.activity_main), looked up once in MainActivity.onCreate.
 * mainContent (R.id.main_content) is the content that is blurred behind the tab switcher and the
 * menu sheet.
 */
class MainBinding(
    @JvmField val root: FrameLayout,
    @JvmField val findCloseButton: ImageButton,
    @JvmField val findNextButton: ImageButton,
    @JvmField val findPrevButton: ImageButton,
    @JvmField val homeButton: ImageButton,
    @JvmField val menuButton: ImageButton,
    @JvmField val addressInput: EditText,
    @JvmField val findInput: EditText,
    @JvmField val findBar: LinearLayout,
    @JvmField val findCount: TextView,
    @JvmField val mainContent: LinearLayout,
    @JvmField val privacyIcon: ImageView,
    @JvmField val avatarView: AvatarView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val suggestionsCard: LinearLayout,
    @JvmField val swipeRefresh: SwipeRefreshLayout,
    @JvmField val tabCount: TextView,
    @JvmField val tabSwitcherInclude: SiteSettingsBinding,
    @JvmField val webContainer: FrameLayout,
)
