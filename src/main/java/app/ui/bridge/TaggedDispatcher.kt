package app.ui.bridge

import B0.f_2
import L.s_2
import a0.C_2
import a0.F
import a0.Q_2
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.AutofillClickListener
import app.browser.ui.DismissClickListener
import autofill.PendingLogin
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.t_2
import com.google.android.gms.internal.play_billing.w_2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.materialswitch.MaterialSwitch
import com.ixtavan.browser.R
import com.ixtavan.browser.ui.AvatarView
import com.ixtavan.browser.ui.MainActivity
import credentials.FillResultCallback
import credentials.PasswordController
import credentials.SavePromptRunnable
import j0.I_2
import j0.J_2
import j0.j0_2
import java.lang.reflect.InvocationHandler
import l.X_2
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONObject
import app.browser.storage.DatabaseHolder
import app.browser.storage.Login
import app.browser.storage.SavedLogin
import storage.StorageUtils
import app.browser.storage.TabInfo
import app.ui.bridge.m_2
import v0.q_2

/**
 * Shared callback implementation; [kind] selects the behaviour where it differs
 * and [target] holds the object the callbacks act on.
 */
open class TaggedDispatcher(
    @JvmField val kind: Int,
    @JvmField var target: Any?,
) : WebMessageListenerBoundaryInterface,
    C0.b_2,
    c.c_2,
    G.b_2,
    R0.i_2,
    j0_2,
    X_2,
    s_2 {

    constructor(kindId: Int) : this(kindId, null)

    constructor(owner: f_2) : this(
        20,
        owner.g as t_2,
    )

    constructor(source: f1.b_2, request: M0.e_2) : this(11, request)

    /**
     * Of all the bound views, only the switch is kept, as target.
     */
    constructor(
        scrollView: NestedScrollView,
        imageButton1: ImageButton,
        linearLayout1: LinearLayout,
        linearLayout2: LinearLayout,
        linearLayout3: LinearLayout,
        linearLayout4: LinearLayout,
        imageButton2: ImageButton,
        linearLayout5: LinearLayout,
        imageButton3: ImageButton,
        linearLayout6: LinearLayout,
        linearLayout7: LinearLayout,
        linearLayout8: LinearLayout,
        linearLayout9: LinearLayout,
        linearLayout10: LinearLayout,
        linearLayout11: LinearLayout,
        avatarView: AvatarView,
        imageButton4: ImageButton,
        linearLayout12: LinearLayout,
        linearLayout13: LinearLayout,
        imageButton5: ImageButton,
        linearLayout14: LinearLayout,
        linearLayout15: LinearLayout,
        materialSwitch: MaterialSwitch,
        textView1: TextView,
        textView2: TextView,
    ) : this(6, materialSwitch)

    /**
     * target is built from this, so it can only be assigned once the primary constructor has run.
     */
    constructor() : this(3, null) {
        target = L.k_2(this)
    }

    /**
     * The view is moved one full width left when d is 0 in right-to-left layout or 1 in
     * left-to-right layout, otherwise right, and is then made fully transparent.
     */
    override fun a(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        if (behavior.v(view)) {
            // Layout direction 1 is right-to-left.
            val isRtl = view.layoutDirection == 1
            val dir = behavior.d
            val leftSwipe = (dir == 0 && isRtl) || (dir == 1 && !isRtl)
            view.offsetLeftAndRight(if (leftSwipe) -view.width else view.width)
            view.alpha = 0.0f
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

    override fun f(index: Int): View {
        return (target as I_2).u(index)
    }

    override fun g(): Int {
        val manager = target as I_2
        return manager.n - manager.F()
    }

    override fun get(): Any {
        // A null package name fails here with an exception rather than being returned.
        val packageName = ((target as f_2).g as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun h(): Int {
        return (target as I_2).E()
    }

    override fun i(view: View): Int {
        val params = view.layoutParams as J_2
        // This right bound includes both the inset held in b and the right margin.
        return view.right + (view.layoutParams as J_2).b.right + params.rightMargin
    }

    override fun j(o: Any?) {
        when (kind) {
            8 -> {
                val map = o as Map<String, Boolean>
                val permissions = map.keys.toTypedArray()
                val list = ArrayList(map.values)
                val grantResults = IntArray(list.size)
                for (i in list.indices) {
                    // true maps to 0 and false to -1, the platform's granted and denied values.
                    // Keys and values come from the same map, so the indices line up.
                    grantResults[i] = if (list[i]) 0 else -1
                }
                val fragmentManager = target as F
                // Requests are taken oldest first. An empty queue means the result had no matching
                // request.
                val request = fragmentManager.C.pollFirst() as C_2?
                if (request == null) {
                    Log.w("FragmentManager", "No permissions were requested for $this")
                } else {
                    val fragmentStore = fragmentManager.c
                    val who = request.b
                    if (fragmentStore.d(who) == null) {
                        Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
                    }
                }
            }
            else -> {
                val activityResult = o as c.b_2
                val proxyActivity = target as ProxyBillingActivityV2
                val data = activityResult.c
                var logExtras: Bundle? = if (data == null) null else data.extras
                val resultCode = activityResult.b
                // Any result code other than -1 (RESULT_OK) is recorded in the extras as an error,
                // creating the bundle if the intent had none.
                if (resultCode != -1) {
                    if (logExtras == null) logExtras = Bundle()
                    w_2.h("ProxyBillingActivityV2", "External offer flow finished with resultCode: $resultCode")
                    logExtras.putInt("INTERNAL_LOG_ERROR_REASON", 134)
                    logExtras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: $resultCode")
                }
                // The billing response code is read from the returned intent, not from the
                // activity result code.
                val responseCode = w_2.e(data, "ProxyBillingActivityV2").a
                val resultReceiver = proxyActivity.D
                if (resultReceiver != null) {
                    resultReceiver.send(responseCode, logExtras)
                } else {
                    w_2.h("ProxyBillingActivityV2", "External offer flow result receiver is null")
                }
                if (responseCode != 0) {
                    w_2.h("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: $responseCode")
                }
                // The proxy activity always finishes, whether or not a receiver was present.
                proxyActivity.finish()
            }
        }
    }

    open fun k(viewId: Int): L.j_2? {
        return null
    }

    open fun l(viewId: Int): L.j_2? {
        return null
    }

    override fun m(view: View): Int {
        val params = view.layoutParams as J_2
        // This left bound excludes the inset in b and the left margin, mirroring i.
        return view.left - (view.layoutParams as J_2).b.left - params.leftMargin
    }

    override fun n(o: Any?, o1: Any?) {
        val client = o as f1.c_2
        val completionSource = o1 as m1.c_2
        val callback = f1.a_2(completionSource, 1)
        val service = client.q() as f1.k_2
        val request = target as M0.e_2
        val parcel = Parcel.obtain()
        // The token, callback binder and request are written in the order the receiving side reads
        // them. Reordering breaks the transaction.
        parcel.writeInterfaceToken(service.c)
        parcel.writeStrongBinder(callback)
        f1.f_2.c(parcel, request)
        // The call is sent with transaction code 1.
        service.a(parcel, 1)
    }

    open fun o(info: v0.d, callbacks: List<*>) {
        val payload = v0.j_2(info, callbacks)
        (target as u2.j_2).N(payload)
    }

    override fun onPostMessage(
        view: WebView,
        handler: InvocationHandler,
        uri: Uri,
        isMainFrame: Boolean,
        replyHandler: InvocationHandler,
    ) {
        val message = B2.b_2.h(WebMessageBoundaryInterface::class.java, handler) as WebMessageBoundaryInterface
        val ports = message.ports
        // Each port the page sent is wrapped in its own kind-18 dispatcher.
        val messagePorts = arrayOfNulls<TaggedDispatcher>(ports.size)
        var shouldSave = false
        for (i in ports.indices) {
            val port = TaggedDispatcher(18)
            port.target = B2.b_2.h(WebMessagePortBoundaryInterface::class.java, ports[i]) as WebMessagePortBoundaryInterface
            messagePorts[i] = port
        }
        val isPayloadSupported = m_2.a.b()
        var match: SavedLogin? = null
        val payload: q_2?
        if (isPayloadSupported) {
            val messagePayload = B2.b_2.h(
                WebMessagePayloadBoundaryInterface::class.java,
                message.messagePayload,
            ) as WebMessagePayloadBoundaryInterface
            val type = messagePayload.type
            // Payload type 0 is read as a string and 1 as an array buffer. Any other type makes
            // payload null, and the message is dropped.
            payload = if (type != 0) {
                if (type != 1) null else q_2(messagePayload.asArrayBuffer)
            } else {
                q_2(messagePayload.asString)
            }
        } else {
            payload = q_2(message.data)
        }
        if (payload == null) return

        val replyProxy = B2.b_2.h(JsReplyProxyBoundaryInterface::class.java, replyHandler) as JsReplyProxyBoundaryInterface
        val reply = replyProxy.getOrCreatePeer { u0.g(replyProxy) } as u0.g
        val listener = target as FillResultCallback
        val dataType = payload.f_3
        // Only string payloads get past this point. An ArrayBuffer payload throws here, so
        // anything the page posts must be a JSON string.
        if (dataType != 0) {
            throw IllegalStateException(
                "Wrong data accessor type detected. " +
                    (if (dataType != 0) (if (dataType != 1) "Unknown" else "ArrayBuffer") else "String") +
                    " expected, but got " + "String"
            )
        }
        val controller = listener.controller as PasswordController
        // Messages from subframes or from non-https pages are ignored, so both saving and filling
        // only ever act for a top-level secure origin.
        if (!isMainFrame || uri.scheme != "https") return
        val data = payload.g as String? ?: return
        val host = uri.host
        // Origin as scheme and host, with the port only when it is not the default one
        val origin = if (host == null) {
            null
        } else {
            "https://" + host + (if (uri.port != -1 && uri.port != 443) ":${uri.port}" else "")
        }
        if (origin == null) return
        // Malformed JSON is dropped silently, with no reply to the page.
        val json = try {
            JSONObject(data)
        } catch (e: Exception) {
            return
        }
        val event = json.optString("t")
        val repository = controller.repository as W1.l_2
        if (event == "submit") {
            val username = json.optString("u")
            val password = json.optString("p")
            // Submits with an empty password, a password over 1024 characters or a username over
            // 512 characters are ignored.
            if (password.length != 0 && password.length <= 1024 && username.length <= 512) {
                val store = repository.a() as DatabaseHolder
                val database = store.database
                // An origin listed in password_never skips the match search, so shouldSave stays
                // false and no prompt is scheduled.
                val neverSave = database.readableDatabase
                    .rawQuery("SELECT origin FROM password_never WHERE origin=?", arrayOf(origin))
                    .use { it.moveToFirst() }
                if (!neverSave) {
                    // Rows come newest first, so if a username appears more than once, the most
                    // recently updated row is compared.
                    for (entry in database.queryPasswords("WHERE origin=? ORDER BY updated_at DESC", arrayOf(origin))) {
                        if ((entry as SavedLogin).username == username) {
                            match = entry
                            break
                        }
                    }
                    val existing = match
                    // A prompt is needed for a new username, or when the stored password, once
                    // decrypted, differs from the submitted one.
                    shouldSave = if (existing == null) true else StorageUtils.decryptPassword(existing.storedPassword) != password
                }
                if (shouldSave) {
                    val pendingLogins = controller.pendingLogins as LinkedHashMap<Any?, Any?>
                    val tabInfo = listener.tabInfo as TabInfo
                    // Pending logins are keyed by tab id, so a second submit in the same tab
                    // replaces the first before its prompt runs.
                    pendingLogins[tabInfo.id] = PendingLogin(store, origin, username, password, System.currentTimeMillis())
                    (controller.handler as Handler).postDelayed(
                        SavePromptRunnable(controller, listener.webView as WebView, tabInfo, 1),
                        3000L,
                    )
                    return
                }
            }
        } else if (event == "focus") {
            val activity = controller.activity as MainActivity
            // The sheet needs a live activity window; a finishing or destroyed activity gets no
            // sheet.
            if (activity.isFinishing || activity.isDestroyed) return
            val store = repository.a() as DatabaseHolder
            val saved = store.database.queryPasswords("WHERE origin=? ORDER BY updated_at DESC", arrayOf(origin))
            val logins = saved.map { Login(it.id, it.origin, it.username) }
            // With no saved logins for this origin, nothing is inflated and no sheet is shown.
            if (logins.isEmpty()) return
            val inflated = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_entity_list, null, false)
            // missingId tracks the first required view not found, so the exception below names the
            // exact missing id.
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
                        val sheetDialog = s1.e_2(activity)
                        sheetDialog.setContentView(inflatedLayout)
                        val dialogWindow = sheetDialog.window
                        if (dialogWindow != null) {
                            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
                        }
                        // The headline shows the origin without its scheme, for example
                        // "example.com:8443".
                        headline.text = origin.removePrefix("https://")
                        for (login in logins) {
                            val itemView = LayoutInflater.from(activity).inflate(R.layout.f_2_banner_wrapper, container, false)
                            val textView = itemView as TextView
                            var userName = login.username
                            // Blank usernames get a placeholder string so the row is not empty.
                            if (userName.isBlank()) {
                                userName = activity.getString(R.string.subtitle_user_name)
                            }
                            textView.text = userName
                            textView.setOnClickListener(AutofillClickListener(store, login, controller, reply, sheetDialog, 0))
                            container.addView(textView)
                        }
                        closeButton.setOnClickListener(DismissClickListener(sheetDialog, 1))
                        sheetDialog.show()
                        return
                    }
                }
            }
            // Reaching here means a required child view was absent from the inflated layout.
            val resourceName = inflated.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    open fun p(viewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    open fun q(index: Int) {
        val recyclerView = target as RecyclerView
        val childAt = recyclerView.getChildAt(index)
        if (childAt != null) {
            RecyclerView.L(childAt)
            // The child's animation is cleared before it is removed, so it does not keep running
            // on a detached view.
            childAt.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }
}
