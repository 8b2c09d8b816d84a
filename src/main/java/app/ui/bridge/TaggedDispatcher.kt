/*
 * Routes many unrelated framework callbacks through one class: each interface method casts target
 * to the type it needs, so an instance must be built with a target that matches the interface it
 * is registered through, or the cast throws ClassCastException. Only onActivityResult branches on
 * kind; every other method relies on target alone. The main path is the WebView message listener.
 * It unwraps a boundary message into a WebMessageCompat with a reply proxy and hands it to the
 * password handler. That handler either queues a save prompt for a submitted login or shows a
 * bottom sheet of saved logins to autofill.
 */
package app.ui.bridge

import B0.f_2
import a0.Q_2
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ViewBoundsCheck
import app.browser.ui.AutofillClickListener
import app.browser.ui.DismissClickListener
import app.browser.ui.PendingLogin
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivityV2
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.google.android.gms.internal.play_billing.BillingInternals
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.materialswitch.MaterialSwitch
import com.ixtavan.browser.R
import com.ixtavan.browser.ui.AvatarView
import credentials.PasswordBridgeListener
import credentials.SavePromptRunnable
import java.lang.reflect.InvocationHandler
import kotlinx.coroutines.CompletableDeferred
import l.X_2
import javax.inject.Provider
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.TaskCompletionSource
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONObject
import app.browser.storage.DatabaseHolder
import app.browser.storage.Login
import app.browser.storage.SavedLogin
import app.browser.storage.StorageUtils
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.internal.JavaScriptReplyProxyImpl
import androidx.webkit.internal.WebViewFeatureInternal
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

/**
 * Shared callback implementation; [kind] selects the behaviour where it differs
 * and [target] holds the object the callbacks act on.
 */
open class TaggedDispatcher(
    @JvmField val kind: Int,
    @JvmField var target: Any?,
) : AccessibilityNodeProviderCompat(),
    WebMessageListenerBoundaryInterface,
    Provider<Any>,
    ActivityResultCallback<Any?>,
    G.b_2,
    RemoteCall<Any?, Any?>,
    ViewBoundsCheck.Callback,
    X_2,
    AccessibilityViewCommand {

    /**
     * Leaves target null for the caller to set afterwards, as onPostMessage does for each kind 18
     * port wrapper.
     */
    constructor(kind: Int) : this(kind, null)

    /**
     * Kind 20, with the g field of owner as target; if g is not a List, the cast fails here.
     */
    constructor(owner: f_2) : this(
        20,
        owner.g as List<*>,
    )

    /**
     * Kind 11, keeping request as target; accept later writes it into the outgoing parcel.
     */
    constructor(source: f1.b_2, request: M0.e_2) : this(11, request)

    /**
     * The views of the main menu sheet (dialog_main_menu), in the order MainMenuListener passes them;
     * of all of them, only the desktop-site switch is kept, as target.
     */
    constructor(
        scrollView: NestedScrollView,
        actionBackward: ImageButton,
        actionBookmarks: LinearLayout,
        actionClearData: LinearLayout,
        actionDesktopSite: LinearLayout,
        actionDownloadsList: LinearLayout,
        actionDownloads: ImageButton,
        actionExit: LinearLayout,
        actionForward: ImageButton,
        actionHistory: LinearLayout,
        actionIncognito: LinearLayout,
        actionNewTab: LinearLayout,
        actionTheme: LinearLayout,
        actionPasswords: LinearLayout,
        profilesRow: LinearLayout,
        profilesAvatar: AvatarView,
        actionReload: ImageButton,
        actionSettings: LinearLayout,
        actionShare: LinearLayout,
        actionStar: ImageButton,
        actionSearchEngine: LinearLayout,
        actionUseProxy: LinearLayout,
        desktopSiteSwitch: MaterialSwitch,
        themeLabel: TextView,
        proxyLabel: TextView,
    ) : this(6, desktopSiteSwitch)

    /**
     * Kind 3. The primary constructor first leaves target null, and the body then replaces it with
     * the provider value inherited from the base class.
     */
    constructor() : this(3, null) {
        target = provider
    }

    /**
     * The view is moved one full width left when swipeDirection is 0 in right-to-left layout or 1
     * in left-to-right layout, otherwise right, and is then made fully transparent.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val isRtl = view.layoutDirection == 1
            val dir = behavior.swipeDirection
            // In left-to-right layout with swipeDirection 1, leftSwipe is true and a
            // 300-pixel-wide view moves by -300; with direction 0 it moves by +300.
            val leftSwipe = (dir == 0 && isRtl) || (dir == 1 && !isRtl)
            view.offsetLeftAndRight(if (leftSwipe) -view.width else view.width)
            view.alpha = 0.0f
            // Returning true reports the command as handled; false means the behaviour refused to
            // dismiss this view.
            return true
        }
        return false
    }

    override fun b(i: Int) {}

    override fun c(i: Int) {}

    override fun d(i: Int, f: Float) {}

    override fun e() {
        (target as Q_2).a()
    }

    /**
     * ViewBoundsCheck calls these bound methods to test whether a child lies inside its parent;
     * the parent is the layout manager held in target.
     */
    override fun getChildAt(index: Int): View {
        return (target as RecyclerView.LayoutManager).getChildAt(index)
    }

    override fun getParentEnd(): Int {
        val manager = target as RecyclerView.LayoutManager
        // The parent end is the inner right edge: a width of 1080 with right padding 16 gives
        // 1064.
        return manager.width - manager.paddingRight
    }

    override fun get(): Any {
        // Returns the package name of the Context held in the g field of target. A null name
        // throws instead of being returned.
        val packageName = ((target as f_2).g as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    override fun getSupportedFeatures(): Array<String> {
        // Advertising WEB_MESSAGE_ARRAY_BUFFER lets the WebView deliver typed payload objects,
        // which onPostMessage then unwraps by type.
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun getParentStart(): Int {
        // The parent start is the left padding alone, because child positions are measured from
        // the parent's own left edge.
        return (target as RecyclerView.LayoutManager).paddingLeft
    }

    override fun getChildEnd(view: View): Int {
        val params = view.layoutParams as RecyclerView.LayoutParams
        // This right bound includes both the inset held in mDecorInsets and the right margin.
        return view.right + params.mDecorInsets.right + params.rightMargin
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            8 -> {
                // Kind 8 receives a map from permission name to a granted flag. Each flag becomes
                // 0 when granted and -1 when denied, so {A=true, B=false} gives [0, -1].
                val map = result as Map<String, Boolean>
                val permissions = map.keys.toTypedArray()
                val list = ArrayList(map.values)
                val grantResults = IntArray(list.size)
                for (i in list.indices) {
                    grantResults[i] = if (list[i]) 0 else -1
                }
                val fragmentManager = target as FragmentManager
                // The oldest pending launch record is removed whether or not its fragment still
                // exists, so each result consumes one record.
                val request = fragmentManager.mLaunchedFragments.pollFirst() as FragmentManager.LaunchedFragmentInfo?
                if (request == null) {
                    Log.w("FragmentManager", "No permissions were requested for $this")
                } else {
                    val fragmentStore = fragmentManager.mFragmentStore
                    val who = request.mWho
                    if (fragmentStore.findFragmentByWho(who) == null) {
                        Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
                    }
                }
            }
            else -> {
                // Any other kind treats the result as the end of the external offer flow started
                // by the proxy billing activity held in target.
                val activityResult = result as ActivityResult
                val proxyActivity = target as ProxyBillingActivityV2
                val data = activityResult.data
                var logExtras: Bundle? = if (data == null) null else data.extras
                val resultCode = activityResult.resultCode
                // -1 is Activity.RESULT_OK. Any other result code adds error details to the
                // extras, creating a Bundle when the intent carried none.
                if (resultCode != -1) {
                    if (logExtras == null) logExtras = Bundle()
                    BillingInternals.logWarn("ProxyBillingActivityV2", "External offer flow finished with resultCode: $resultCode")
                    logExtras.putInt("INTERNAL_LOG_ERROR_REASON", 134)
                    logExtras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: $resultCode")
                }
                // The billing response code is read from the intent independently of resultCode,
                // and it is what the receiver gets.
                val responseCode = BillingInternals.billingResultFromIntent(data, "ProxyBillingActivityV2").responseCode
                val resultReceiver = proxyActivity.externalOfferDialogResultReceiver
                if (resultReceiver != null) {
                    resultReceiver.send(responseCode, logExtras)
                } else {
                    BillingInternals.logWarn("ProxyBillingActivityV2", "External offer flow result receiver is null")
                }
                if (responseCode != 0) {
                    BillingInternals.logWarn("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: $responseCode")
                }
                // The proxy activity finishes in every case, including when no receiver is set or
                // the response is an error.
                proxyActivity.finish()
            }
        }
    }

    /**
     * Null means no virtual node hierarchy is exposed; findFocus and performAction likewise report
     * nothing.
     */
    override fun createAccessibilityNodeInfo(viewId: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    override fun findFocus(viewId: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    override fun getChildStart(view: View): Int {
        val params = view.layoutParams as RecyclerView.LayoutParams
        // This left bound excludes the inset in mDecorInsets and the left margin, mirroring
        // getChildEnd.
        return view.left - params.mDecorInsets.left - params.leftMargin
    }

    /**
     * Builds one binder call in a fixed order: the interface token, then the callback binder
     * wrapping completionSource, then the request from target. The receiving side reads the parcel
     * in that order, so reordering the writes breaks the call.
     */
    override fun accept(remoteClient: Any?, completionSource: TaskCompletionSource<Any?>) {
        val client = remoteClient as f1.c_2
        val callback = f1.a_2(completionSource, 1)
        val service = client.q() as f1.k_2
        val request = target as M0.e_2
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.c)
        parcel.writeStrongBinder(callback)
        f1.f_2.c(parcel, request)
        service.a(parcel, 1)
    }

    open fun o(info: BillingResult, callbacks: List<*>) {
        // Pairs the billing result with the purchase list and completes the deferred in target. A
        // later call finds it already completed and has no effect.
        val payload = PurchasesResult(info, callbacks as List<Purchase>)
        (target as CompletableDeferred<PurchasesResult>).complete(payload)
    }

    override fun onPostMessage(
        view: WebView,
        handler: InvocationHandler,
        uri: Uri,
        isMainFrame: Boolean,
        replyHandler: InvocationHandler,
    ) {
        // Boundary objects arrive as InvocationHandlers and must be cast through the reflection
        // utility to their interfaces before use.
        val message = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageBoundaryInterface::class.java, handler) as WebMessageBoundaryInterface
        val ports = message.ports
        val messagePorts = arrayOfNulls<TaggedDispatcher>(ports.size)
        for (i in ports.indices) {
            // Each incoming port becomes a kind 18 wrapper whose target is that port's boundary
            // interface.
            val port = TaggedDispatcher(18)
            port.target = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePortBoundaryInterface::class.java, ports[i]) as WebMessagePortBoundaryInterface
            messagePorts[i] = port
        }
        val isPayloadSupported = WebViewFeatureInternal.WEB_MESSAGE_ARRAY_BUFFER.isSupportedByWebView()
        val payload: WebMessageCompat?
        if (isPayloadSupported) {
            val messagePayload = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessagePayloadBoundaryInterface::class.java,
                message.messagePayload,
            ) as WebMessagePayloadBoundaryInterface
            val type = messagePayload.type
            // Type 0 is a string and type 1 an ArrayBuffer. Any other type leaves payload null,
            // and the message is dropped.
            payload = if (type != 0) {
                if (type != 1) null else WebMessageCompat(messagePayload.asArrayBuffer)
            } else {
                WebMessageCompat(messagePayload.asString)
            }
        } else {
            // Without ArrayBuffer support, the legacy data string is the whole message.
            payload = WebMessageCompat(message.data)
        }
        if (payload == null) return

        val replyProxy = BoundaryInterfaceReflectionUtil.castToSuppLibClass(JsReplyProxyBoundaryInterface::class.java, replyHandler) as JsReplyProxyBoundaryInterface
        // getOrCreatePeer reuses the JavaScriptReplyProxyImpl already attached to this boundary
        // proxy and creates one only on first use, so repeated messages share one wrapper.
        val reply = replyProxy.getOrCreatePeer { JavaScriptReplyProxyImpl(replyProxy) } as JavaScriptReplyProxyImpl
        onPostMessage(view, payload, uri, isMainFrame, reply)
    }

    /**
     * The password bridge's listener ([PasswordBridgeListener] in [target]) reading one message of the
     * page.
     */
    fun onPostMessage(view: WebView, payload: WebMessageCompat, uri: Uri, isMainFrame: Boolean, reply: JavaScriptReplyProxy) {
        // shouldSave becomes true only for a submit that passes the length checks, whose origin is
        // absent from password_never, and whose login is new or changed.
        var shouldSave = false
        var match: SavedLogin? = null
        val listener = target as PasswordBridgeListener
        val dataType = payload.type
        // Only string payloads get past this point. An ArrayBuffer payload is ignored, so
        // anything the page posts must be a JSON string.
        if (dataType != 0) return
        val bridge = listener.bridge
        // Messages from subframes or non-https pages are ignored, so only the top document of an
        // https page can trigger saving or autofill.
        if (!isMainFrame || uri.scheme != "https") return
        val data = payload.data ?: return
        val host = uri.host
        // Origin as scheme and host, with the port only when it is not the default one
        val origin = if (host == null) {
            null
        } else {
            "https://" + host + (if (uri.port != -1 && uri.port != 443) ":${uri.port}" else "")
        }
        if (origin == null) return
        // Malformed JSON is dropped without any reply.
        val json = try {
            JSONObject(data)
        } catch (e: Exception) {
            return
        }
        // optString yields an empty string for a missing key, so a message without t matches
        // neither branch and does nothing.
        val event = json.optString("t")
        val repository = bridge.repository
        if (event == "submit") {
            val username = json.optString("u")
            val password = json.optString("p")
            // A password must be 1 to 1024 characters and a username at most 512; anything else is
            // ignored.
            if (password.length != 0 && password.length <= 1024 && username.length <= 512) {
                val store = repository.value as DatabaseHolder
                val database = store.database
                // Any row in password_never for this origin blocks saving. moveToFirst is true
                // when a row matched, and use closes the cursor.
                val neverSave = database.readableDatabase
                    .rawQuery("SELECT origin FROM password_never WHERE origin=?", arrayOf(origin))
                    .use { it.moveToFirst() }
                if (!neverSave) {
                    // Rows come newest first, so when several rows share the username, the most
                    // recently updated one is compared.
                    for (entry in database.queryPasswords("WHERE origin=? ORDER BY updated_at DESC", arrayOf(origin))) {
                        if (entry.username == username) {
                            match = entry
                            break
                        }
                    }
                    val existing = match
                    // An existing login is saved again only when its decrypted secret differs from
                    // the submitted password.
                    shouldSave = if (existing == null) true else StorageUtils.decrypt(existing.secret) != password
                }
                if (shouldSave) {
                    val pendingLogins = bridge.pendingLogins
                    val tabInfo = listener.tabInfo
                    // The pending login is keyed by tab id, so a second submit in the same tab
                    // replaces the first before the prompt runs.
                    pendingLogins[tabInfo.id] = PendingLogin(store, origin, username, password, System.currentTimeMillis())
                    // The save prompt runs 3000 ms later on the bridge handler and picks up
                    // whatever pending login the tab holds then.
                    bridge.handler.postDelayed(
                        SavePromptRunnable(bridge, listener.webView, tabInfo, 1),
                        3000L,
                    )
                    return
                }
            }
        } else if (event == "focus") {
            val activity = bridge.activity
            // No sheet is shown for an activity that is finishing or already destroyed.
            if (activity.isFinishing || activity.isDestroyed) return
            val store = repository.value as DatabaseHolder
            val saved = store.database.queryPasswords("WHERE origin=? ORDER BY updated_at DESC", arrayOf(origin))
            val logins = saved.map { Login(it.id, it.origin, it.username) }
            // A focus event on a page with no saved logins for its origin shows nothing.
            if (logins.isEmpty()) return
            val inflated = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_entity_list, null, false)
            // missingId always holds the ID being looked up, so if a lookup returns null, the
            // exception below names that view.
            var missingId = R.id.menu_system
            val closeButton = StorageUtils.findChildViewById(inflated, R.id.menu_system) as TextView?
            if (closeButton != null) {
                missingId = R.id.ad
                val container = StorageUtils.findChildViewById(inflated, R.id.ad) as LinearLayout?
                if (container != null) {
                    missingId = R.id.option_image_radio
                    val headline = StorageUtils.findChildViewById(inflated, R.id.option_image_radio) as TextView?
                    if (headline != null) {
                        val inflatedLayout = inflated as LinearLayout
                        val sheetDialog = BottomSheetDialog(activity)
                        sheetDialog.setContentView(inflatedLayout)
                        val dialogWindow = sheetDialog.window
                        if (dialogWindow != null) {
                            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
                        }
                        // The headline shows the origin without its scheme, for example h:8443.
                        headline.text = origin.removePrefix("https://")
                        for (login in logins) {
                            val itemView = LayoutInflater.from(activity).inflate(R.layout.f_2_banner_wrapper, container, false)
                            val textView = itemView as TextView
                            var userName = login.username
                            // Blank usernames get a placeholder label so every row has visible
                            // text.
                            if (userName.isBlank()) {
                                userName = activity.getString(R.string.subtitle_user_name)
                            }
                            textView.text = userName
                            // Each row's listener carries the reply proxy and the dialog, so
                            // choosing a login can answer the page that sent the focus message and
                            // close the sheet.
                            textView.setOnClickListener(AutofillClickListener(store, login, bridge, reply, sheetDialog, 0))
                            container.addView(textView)
                        }
                        closeButton.setOnClickListener(DismissClickListener(sheetDialog, 1))
                        sheetDialog.show()
                        return
                    }
                }
            }
            // Reached only when one of the three required child views is absent from the inflated
            // layout.
            val resourceName = inflated.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    override fun performAction(viewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    open fun removeViewAt(index: Int) {
        val recyclerView = target as RecyclerView
        val childAt = recyclerView.getChildAt(index)
        // A child is reported as detached and its animation cleared before removal. When no child
        // exists at the index, the removal call still runs.
        if (childAt != null) {
            recyclerView.dispatchChildDetached(childAt)
            childAt.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }
}
