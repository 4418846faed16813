/*
 * One class plays many unrelated callback, provider and UI-helper roles, and each instance picks
 * its role from the integer `kind` and the object held in `target`. Each constructor fixes both
 * fields, and each interface method casts `target` to the type its role needs, so calling a method
 * on an instance built for another role fails with a ClassCastException. The roles cover
 * speed-test screen updates, REST callbacks that complete a future or resume a coroutine, menu and
 * hover callbacks, a WebView message listener for session start and finish, app set ID error
 * mapping, scheduler config building, session settings read from manifest meta-data, and a stored
 * active-time counter. The companion creates a shared map-backed instance and a probe HTTP client
 * instance on first use.
 */
package app.positioning

import activityresult.ResultCallback
import adcache.AdCache
import adconfig.AdOptions
import adload.AdLoadRequest
import com.google.android.gms.ads.AdListener
import ads.AdPlacement
import adunits.LoadedAd
import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ApiException as ApiError
import app.log.AppLog
import app.log.TestResult
import appset.AppSetClient
import boundary.BoundaryReflection
import clock.ClockDefaults
import clock.TimeSource
import com.bumptech.glide.load.data.a_2
import com.bumptech.glide.load.data.e_2
import com.google.android.gms.internal.ads.Xv
import com.google.android.gms.internal.ads.dw
import com.google.android.gms.internal.ads.ex
import com.google.android.gms.internal.ads.rp
import com.lormeren.pinger.activity.SpeedTestActivity
import com.lormeren.pinger.activity.SpeedTestResultActivity
import com.bradania.android.sdk.Room.AppDatabase
import connections.ConnectionPoolImpl
import content.ContentInfoWrapper
import delegate.ActivityDelegate
import delegate.PanelState
import failure.HttpError
import fragments.FragmentMenuProvider
import fragments.FragmentRegistry
import fragments.LaunchedFragmentInfo
import inject.LazyProvider
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import menu.MenuPresenterCallback
import menuwidget.MenuItemHoverCallback
import modelloading.ContentUriLoader
import modelloading.Loader
import modelloading.LoaderFactory
import modelloading.ModelLruCache
import modelloading.MultiLoaderFactory
import modelloading.UriFetcherFactory
import netclient.RawResponse
import probeapi.IpInfoService
import probeapi.ProbeLoggerService
import provider.ValueProvider
import storage.BackupEntry
import rest.CallInvocation
import rest.RestCall
import rest.RestCallback
import rest.ResultHolder
import runner.DelayedAction
import com.google.android.gms.tasks.Tasks as TaskResults
import scheduling.ConfigFlag
import scheduling.ConfigValue
import scheduling.DefaultSchedulerConfig
import scoped.ScopedProvider
import sessions.SessionSettingsSource
import support.ChildBoundsCallback
import support.ListLayoutManager
import support.ListLayoutParams
import support.ServiceBuilder
import support.ToolbarMenuListener
import taskqueue.QueueRunner
import tasks.PendingTask
import tasks.TaskContinuation
import transport.TransportPriority
import urlloading.UrlStreamLoader
import webcompat.WebMessagePayload
import webfeature.PeerFactory
import webfeature.ReplyProxy
import webfeature.WebFeatures
import webmessage.PortWrapper
import config.ProvidedConfig
import java.lang.reflect.InvocationHandler
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Only a few methods branch on `kind`: get checks 6, toString checks 8, onResponse and onFailure
 * check 15, and build(factory) checks 28. The other methods cast `target` directly, except
 * loadCounterJson and saveCounterJson, which use neither field.
 */
class SpeedTestHolder : AdListener, ChildBoundsCallback, Flow<Any?>, ValueProvider, ContentInfoWrapper,
    WebMessageListenerBoundaryInterface, SessionSettingsSource, ScopedProvider,
    RestCallback, MenuPresenterCallback, MenuItemHoverCallback, ResultCallback, MenuCallback,
    TaskContinuation, LoaderFactory, UriFetcherFactory {
    /**
     * Holds the role tag. It is written only by the constructors and by callers through the
     * JvmField, and it is read by the branching methods listed on the class.
     */
    @JvmField
    var kind = 0

    /**
     * Holds the single backing object for the role. Its runtime type must match the cast in
     * whichever method gets called, for example ContentInfo for kind 8 or a HashMap for the
     * counter methods.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Leaves `target` null. getCache and getProbeClient assign it right after construction, so
     * other callers must set it before using any method that casts it.
     */
    constructor(kind: Int, noTarget: Boolean) {
        this.kind = kind
    }

    /**
     * Fixes the kind at 18 and keeps the first argument as `target`.
     */
    constructor(target: rp, options: AdOptions) {
        this.kind = 18
        this.target = target
    }

    /**
     * Reads the application's manifest meta-data. If there is none, Bundle.EMPTY is stored
     * instead, so sessionEnabled, samplingRate and sessionRestartTimeout return null rather than
     * failing on a null bundle.
     */
    constructor(context: Context) {
        this.kind = 12
        val appInfo =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        this.target = appInfo.metaData ?: Bundle.EMPTY
    }

    /**
     * Picks `target` from the kind. Kind 27 gets an LRU cache sized 500, and kind 29 wraps a fresh
     * kind-27 holder, which build(factory) later hands to UrlStreamLoader. Kind 10 gets the clock
     * defaults, and any other value, such as 0, gets a connection pool on the shared queue runner
     * with minutes as its unit.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> this.target = ClockDefaults.instance
            27 -> this.target = ModelLruCache(500L)
            29 -> this.target = SpeedTestHolder(27)
            else -> this.target = ConnectionPoolImpl(QueueRunner.shared, TimeUnit.MINUTES)
        }
    }

    /**
     * Kind 17 wraps the store and factory in a ResultHolder with empty creation extras, which
     * getViewModel then uses to look up instances.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) {
        this.kind = 17
        this.target = ResultHolder(store, factory, CreationExtras.Empty)
    }

    /**
     * Kind 8 wraps a ContentInfo, which getSource, getClip, getFlags, getWrapped and toString all
     * read from.
     */
    constructor(info: ContentInfo) {
        this.kind = 8
        this.target = info
    }

    override fun getSource(): Int {
        return (this.target as ContentInfo).source
    }

    /**
     * The child-bounds callbacks expect `target` to be a ListLayoutManager and measure children
     * against its padded area.
     */
    override fun getChildAt(index: Int): View {
        return (this.target as ListLayoutManager).childAt(index)
    }

    override fun getParentStart(): Int {
        return (this.target as ListLayoutManager).paddingTop()
    }

    /**
     * Subtracts the bottom padding from the height. For example, a height of 800 with a bottom
     * padding of 16 gives an end of 784.
     */
    override fun getParentEnd(): Int {
        val manager = this.target as ListLayoutManager
        return manager.height - manager.paddingBottom()
    }

    override fun getWrapped(): ContentInfo {
        return this.target as ContentInfo
    }

    // Bottom edge of the child including its decoration inset and margin.
    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as ListLayoutParams
        this.target as ListLayoutManager
        // For example, a view with bottom 300, a bottom inset of 4 and a bottom margin of 8 ends
        // at 312.
        return view.bottom + (view.layoutParams as ListLayoutParams).decorInsets.bottom + layoutParams.bottomMargin
    }

    override fun getClip(): ClipData {
        return (this.target as ContentInfo).clip
    }

    override fun getFlags(): Int {
        return (this.target as ContentInfo).flags
    }

    // Top edge of the child including its decoration inset and margin.
    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as ListLayoutParams
        this.target as ListLayoutManager
        // For example, a view with top 100, a top inset of 4 and a top margin of 8 starts at 88.
        return view.top - (view.layoutParams as ListLayoutParams).decorInsets.top - layoutParams.topMargin
    }

    /**
     * If a child exists at the index, it is passed to the recycler's r method and its animation is
     * cleared. removeViewAt then runs even when getChildAt returned null.
     */
    fun removeRecyclerItem(startIndex: Int) {
        val recycler = this.target as RecyclerView
        val child: View? = recycler.getChildAt(startIndex)
        if (child != null) {
            recycler.r(child)
            child.clearAnimation()
        }
        recycler.removeViewAt(startIndex)
    }

    /**
     * Returns null when the key is absent, so callers can tell "not configured" apart from false,
     * which getBoolean alone would return for a missing key.
     */
    override fun sessionEnabled(): Boolean? {
        val bundle = this.target as Bundle
        return if (bundle.containsKey("firebase_sessions_enabled")) bundle.getBoolean(
            "firebase_sessions_enabled"
        ) else null
    }

    /**
     * Shows the ping, for example 42 becomes "42 ms", then hides the progress bar and reveals the
     * speed gauge.
     */
    fun showPingResult(pingMs: Int) {
        val activity = this.target as SpeedTestActivity
        val binding = activity.binding
        binding.tvPing.text = "$pingMs ms"
        val binding2 = activity.binding
        binding2.pbLoading.visibility = View.GONE
        val binding3 = activity.binding
        binding3.svSpeedtest.visibility = View.VISIBLE
    }


    /**
     * Uses the same rule of returning null when the key is absent, so an unset rate stays
     * distinguishable from 0.0.
     */
    override fun samplingRate(): Double? {
        val bundle = this.target as Bundle
        return if (bundle.containsKey("firebase_sessions_sampling_rate")) bundle.getDouble(
            "firebase_sessions_sampling_rate"
        ) else null
    }

    /**
     * The meta-data value is read as an int of seconds, so 1800 becomes a 30-minute Duration.
     */
    override fun sessionRestartTimeout(): Duration? {
        val bundle = this.target as Bundle
        return if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) bundle.getInt(
            "firebase_sessions_sessions_restart_timeout"
        ).toDuration(DurationUnit.SECONDS) else null
    }

    // The overrides come from the application's meta-data, so there is nothing to refresh.
    override suspend fun updateSettings() {
    }

    /**
     * Advertises the message listener and ArrayBuffer payloads, and onPostMessage reads payload
     * types on that basis.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    /**
     * Puts the screen back to its testing state: the result layout is hidden, the testing layout
     * and progress bar are shown, the gauge is hidden, and all four readouts are set to "-".
     * openResultScreen performs the reverse switch.
     */
    fun resetSpeedTestUi() {
        val activity = this.target as SpeedTestActivity
        val binding = activity.binding
        binding.layoutResult.visibility = View.GONE
        val binding2 = activity.binding
        binding2.layoutTesting.visibility = View.VISIBLE
        val binding3 = activity.binding
        binding3.pbLoading.visibility = View.VISIBLE
        val binding4 = activity.binding
        binding4.svSpeedtest.visibility = View.GONE
        val binding5 = activity.binding
        binding5.tvPing.text = "-"
        val binding6 = activity.binding
        binding6.tvDownload.text = "-"
        val binding7 = activity.binding
        binding7.tvSpeed.text = "-"
        val binding8 = activity.binding
        binding8.tvUpload.text = "-"
    }

    override fun build(uri: Uri): e_2 =
        a_2(this.target as ContentResolver, uri, 0)

    /**
     * Kind 28 builds a ContentUriLoader that uses this holder as its URI fetcher factory through
     * build(uri), so its `target` must be a ContentResolver. Every other kind requires `target` to
     * be a SpeedTestHolder.
     */
    override fun build(factory: MultiLoaderFactory): Loader {
        return when (this.kind) {
            28 -> ContentUriLoader(this)
            else -> UrlStreamLoader(this.target as SpeedTestHolder)
        }
    }

    /**
     * Ping and jitter are truncated to Int, and the speeds are formatted with one decimal in the
     * default locale, so 12.345 becomes "12.3", or "12,3" in comma locales. The result activity is
     * started first, and the layouts are then switched to the result state, so the screen shows
     * results when the user returns.
     */
    fun openResultScreen(f: TestResult) {
        val activity = this.target as SpeedTestActivity
        val result = f
        val uploadSpeed = result.uploadSpeed
        val downloadSpeed = result.downloadSpeed
        val intent = Intent(activity, SpeedTestResultActivity::class.java)
        intent.putExtra("ping", result.ping.toInt())
        intent.putExtra("upload_speed", "%.1f".format(uploadSpeed))
        intent.putExtra("download_speed", "%.1f".format(downloadSpeed))
        intent.putExtra("jitter", result.jitter.toInt())
        activity.startActivity(intent)
        val binding5 = activity.binding
        binding5.layoutResult.visibility = View.VISIBLE
        val binding6 = activity.binding
        binding6.layoutTesting.visibility = View.GONE
        val binding7 = activity.binding
        binding7.pbLoading.visibility = View.GONE
        val binding8 = activity.binding
        binding8.svSpeedtest.visibility = View.VISIBLE
    }

    /**
     * The key comes from the qualified class name, so repeated requests for the same class return
     * the same instance from the store. Local and anonymous classes have no qualified name and are
     * rejected before any lookup.
     */
    fun getViewModel(modelClass: Class<*>): ViewModel {
        val kClass = modelClass.kotlin
        val name = kClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$name"
        return (this.target as ResultHolder).getOrCreate(kClass, key)
    }

    /**
     * Writes the final upload value, then zeroes the live readout and the gauge so the next phase
     * starts from 0.
     */
    fun showUploadResult(uploadSpeed: Double) {
        val activity = this.target as SpeedTestActivity
        val binding = activity.binding
        binding.tvUpload.text = "%.1f".format(uploadSpeed) + " Mbps"
        val binding2 = activity.binding
        binding2.tvSpeed.text = "0 Mbps"
        val binding3 = activity.binding
        binding3.svSpeedtest.speedTo(0f)
    }

    /**
     * Called for each live sample. The gauge takes the raw value as a float, and the text is
     * rounded, so 23.456 shows "23.5 Mbps".
     */
    fun showUploadProgress(speedMbps: Double) {
        val activity = this.target as SpeedTestActivity
        val binding = activity.binding
        binding.svSpeedtest.speedTo(speedMbps.toFloat())
        val binding2 = activity.binding
        binding2.tvSpeed.text = "%.1f".format(speedMbps) + " Mbps"
    }

    /**
     * Mirrors showUploadResult for the download phase: the final value is kept and the live
     * readout and gauge go back to 0.
     */
    fun showDownloadResult(downloadSpeed: Double) {
        val activity = this.target as SpeedTestActivity
        val binding = activity.binding
        binding.tvDownload.text = "%.1f".format(downloadSpeed) + " Mbps"
        val binding2 = activity.binding
        binding2.tvSpeed.text = "0 Mbps"
        val binding3 = activity.binding
        binding3.svSpeedtest.speedTo(0f)
    }

    /**
     * Mirrors showUploadProgress for the download phase.
     */
    fun showDownloadProgress(speedMbps: Double) {
        val activity = this.target as SpeedTestActivity
        val binding = activity.binding
        binding.svSpeedtest.speedTo(speedMbps.toFloat())
        val binding2 = activity.binding
        binding2.tvSpeed.text = "%.1f".format(speedMbps) + " Mbps"
    }

    /**
     * A closing submenu is matched to its panel through its root menu. For a submenu, the delegate
     * is told the panel closed and the panel is then force-closed with true. A root menu passes
     * allMenusAreClosing through instead. If no panel matches, nothing happens.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        val rootMenu = menu.rootMenu()
        val isSubMenu = rootMenu !== menu
        val closedMenu = if (isSubMenu) rootMenu else menu
        val delegate = this.target as ActivityDelegate
        val panels = delegate.panels
        // A null panel list gives a count of 0, so the loop is skipped and no panel is closed.
        val count = panels?.size ?: 0
        var panel: PanelState? = null
        var index = 0
        while (index < count) {
            val candidate = panels!![index]
            if (candidate != null && candidate.menu === closedMenu) {
                panel = candidate
                break
            }
            index++
        }
        if (panel != null) {
            if (isSubMenu) {
                delegate.callOnPanelClosed(panel.featureId, panel, rootMenu)
                delegate.closePanel(panel, true)
            } else {
                delegate.closePanel(panel, allMenusAreClosing)
            }
        }
    }

    /**
     * Only root menus notify the window callback, and only when there is an action bar and the
     * delegate is not destroyed. The method returns true in every case.
     */
    override fun onOpenSubMenu(subMenu: MenuModel): Boolean {
        if (subMenu === subMenu.rootMenu()) {
            val delegate = this.target as ActivityDelegate
            if (delegate.hasActionBar) {
                val callback = delegate.window.callback
                if (callback != null && !delegate.destroyed) {
                    // 108 is the support action bar feature id.
                    callback.onMenuOpened(108, subMenu as android.view.Menu)
                }
            }
        }
        return true
    }

    /**
     * Turns the permission map into the parallel arrays the older fragment callback expects, with
     * granted mapped to 0 and denied to -1. Keys and values come from the same map iteration, so
     * their indices line up.
     */
    override fun onActivityResult(result: Any?) {
        val map = result as Map<String, Boolean>
        val permissions = map.keys.toTypedArray()
        val values = ArrayList(map.values)
        val grantResults = IntArray(values.size)
        for (i in 0 until values.size) {
            grantResults[i] = if (values[i] as Boolean) 0 else -1
        }
        val registry = this.target as FragmentRegistry
        // Takes the oldest pending request. If none is queued, the result is logged and dropped.
        val request = registry.pendingPermissionRequests.pollFirst() as LaunchedFragmentInfo?
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
        } else {
            val store = registry.fragmentStore
            val who = request.who
            // If the store returns no fragment for the request's id, the result is logged and
            // never delivered.
            val fragment = store.g(who) as androidx.fragment.app.Fragment?
            if (fragment == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            } else {
                fragment.onRequestPermissionsResult(request.requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Follows the listener to its owning Toolbar and asks each registered provider's manager in
     * turn. The first one that reports handling stops the loop with true. Without a listener, the
     * method returns false.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        val listener = (this.target as ActionMenuView).V
        if (listener != null) {
            val iterator =
                (((listener as ToolbarMenuListener).owner as Toolbar).e0.x as CopyOnWriteArrayList<*>).iterator()
            while (iterator.hasNext()) {
                if ((iterator.next() as FragmentMenuProvider).manager.dispatchMenuItemSelected()) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Forwards the change only when the view holds a callback; otherwise it does nothing.
     */
    override fun onMenuModeChange(menu: MenuModel) {
        val callback = (this.target as ActionMenuView).Q
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    /**
     * Kind 6 returns `target` unchanged. Any other kind builds a scheduler config from a clock
     * obtained through the LazyProvider in `target`.
     */
    override fun get(): Any? {
        when (this.kind) {
            6 -> return this.target
            else -> {
                val clock = (this.target as LazyProvider).get() as TimeSource?
                val configs = HashMap<TransportPriority, ConfigValue>()
                val defaultFlags = Collections.emptySet<ConfigFlag>()
                if (defaultFlags == null) {
                    throw NullPointerException("Null flags")
                }
                // DEFAULT gets 30000 ms and 86400000 ms, which is one day. HIGHEST below gets 1000
                // ms and one day, and VERY_LOW gets one day for both values plus the DEVICE_IDLE
                // flag.
                configs[TransportPriority.DEFAULT] = ConfigValue(30000L, 86400000L, defaultFlags)
                val highestFlags = Collections.emptySet<ConfigFlag>()
                if (highestFlags == null) {
                    throw NullPointerException("Null flags")
                }
                configs[TransportPriority.HIGHEST] = ConfigValue(1000L, 86400000L, highestFlags)
                if (Collections.emptySet<ConfigFlag>() == null) {
                    throw NullPointerException("Null flags")
                }
                val idleFlags = Collections.unmodifiableSet(HashSet(Arrays.asList(ConfigFlag.DEVICE_IDLE)))
                if (idleFlags == null) {
                    throw NullPointerException("Null flags")
                }
                configs[TransportPriority.VERY_LOW] = ConfigValue(86400000L, 86400000L, idleFlags)
                if (clock == null) {
                    throw NullPointerException("missing required property: clock")
                }
                // Throws unless every TransportPriority value has an entry. With the three entries
                // set above, this passes only if the enum has no more than three values.
                if (configs.keys.size < TransportPriority.values().size) {
                    throw IllegalStateException("Not all priorities have been configured")
                }
                HashMap<Any?, Any?>()
                return DefaultSchedulerConfig(clock, configs)
            }
        }
    }

    /**
     * The flow builder's safe collector checks that the block emits only from the collecting
     * context.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collection runs the stored block again from the start, so collecting twice repeats
        // its emissions.
        flow(this.target as suspend FlowCollector<Any?>.() -> Unit).collect(collector)
    }

    /**
     * Kind 15 completes a CompletableFuture, with the body on success (even a null one) or an
     * HttpError otherwise. Other kinds resume a coroutine continuation, and there a successful
     * response with a null body becomes a KotlinNullPointerException instead of a null result.
     */
    override fun onResponse(call: RestCall, response: ResultHolder) {
        when (this.kind) {
            15 -> {
                val successful = (response.raw as RawResponse).isSuccessful()
                val future = this.target as CompletableFuture<Any?>
                if (successful) {
                    future.complete(response.body)
                } else {
                    future.completeExceptionally(HttpError(response))
                }
            }
            else -> {
                val successful = (response.raw as RawResponse).isSuccessful()
                val continuation = this.target as CancellableContinuation<Any?>
                if (successful) {
                    val body = response.body
                    if (body == null) {
                        val request = call.request()
                        val invocation =
                            CallInvocation::class.java.cast((request.tags as Map<*, *>)[CallInvocation::class.java])!!
                        val method = invocation.method
                        val declaringClass = method.declaringClass
                        val message = "Response from " + declaringClass.name + "." + method.name +
                            " was null but response body type was declared as non-null"
                        continuation.resumeWith(Result.failure(KotlinNullPointerException(message)))
                    } else {
                        continuation.resumeWith(Result.success(body))
                    }
                } else {
                    continuation.resumeWith(Result.failure(HttpError(response)))
                }
            }
        }
    }

    /**
     * Follows the same split as onResponse: kind 15 fails the future, and every other kind resumes
     * the continuation with the failure.
     */
    override fun onFailure(call: RestCall, t: Throwable) {
        when (this.kind) {
            15 -> (this.target as CompletableFuture<Any?>).completeExceptionally(t)
            else -> (this.target as CancellableContinuation<Any?>).resumeWith(Result.failure(t))
        }
    }

    /**
     * Cancels all pending hover actions, then finds the hovered menu among the showing menus. If
     * it is not showing, the method returns. Otherwise the menu after it, or null if it is last,
     * goes into a DelayedAction posted 200 ms later. For example, with menus A, B and C showing,
     * hovering in B finds index 1 and passes C.
     */
    override fun onItemHoverEnter(menu: MenuModel, item: MenuEntry) {
        val popup = this.target as CascadingPopup
        val handler = popup.handler
        handler.removeCallbacksAndMessages(null)
        val showing = popup.showingMenus
        val size = showing.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showing[index] as MenuInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < showing.size) showing[index] as MenuInfo else null
        val action = DelayedAction(this, nextInfo, item, menu, 4)
        val uptime = SystemClock.uptimeMillis() + 200L
        // Posting with the menu as the token lets onItemHoverExit cancel only this menu's pending
        // action.
        popup.handler.postAtTime(action, menu, uptime)
    }

    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (this.target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Successful and canceled tasks pass through unchanged, and so do failures that are not
     * ApiError. Codes 43001, 43002, 43003 and 17 retry through the fallback client. Codes 43000
     * and 15 become exceptions with user-facing messages. Any other code returns the original
     * task.
     */
    override fun then(task: PendingTask): Any? {
        val client = this.target as AppSetClient
        var result: Any? = task
        if (!task.isSuccessful() && !task.canceled) {
            val exception = task.exception()
            if (exception is ApiError) {
                val code = exception.status.statusCode
                if (code != 43001 && code != 43002 && code != 43003 && code != 17) {
                    if (code == 43000) {
                        result = TaskResults.forException<Any>(Exception("Failed to get app set ID due to an internal error. Please try again later."))
                    } else if (code == 15) {
                        result = TaskResults.forException<Any>(Exception("The operation to get app set ID timed out. Please try again later."))
                    }
                } else {
                    result = (client.fallback as AppSetClient).getAppSetIdInfo()
                }
            }
        }
        return result
    }

    /**
     * Stores the loaded ad under its placement id, replacing any earlier ad for that id.
     * ConcurrentHashMap rejects null keys and values, so a null id or ad throws here.
     */
    override fun onAdLoaded() {
        val request = this.target as AdLoadRequest
        ((request.cache as AdCache).loadedAds as ConcurrentHashMap<Any?, Any?>)
            .put((request.placement as AdPlacement).id, request.ad as LoadedAd)
    }

    /**
     * The incoming message is converted through the boundary interfaces. With ArrayBuffer support,
     * payload type 0 is a string, type 1 is an ArrayBuffer, and any other type gives null, which
     * ends handling silently. Without support, the raw data string is used.
     */
    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        val webMessage =
            BoundaryReflection.castTo(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        val ports = webMessage.ports
        val portWrappers = arrayOfNulls<PortWrapper>(ports.size)
        for (i in ports.indices) {
            val port = PortWrapper(8)
            port.port = BoundaryReflection.castTo(
                WebMessagePortBoundaryInterface::class.java,
                ports[i]
            ) as WebMessagePortBoundaryInterface
            portWrappers[i] = port
        }
        val payload: WebMessagePayload?
        if (WebFeatures.arrayBuffer.isSupported()) {
            val payloadInterface = BoundaryReflection.castTo(
                WebMessagePayloadBoundaryInterface::class.java,
                webMessage.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            val type = payloadInterface.type
            payload = if (type != 0) {
                if (type != 1) null else WebMessagePayload(payloadInterface.asArrayBuffer)
            } else {
                WebMessagePayload(payloadInterface.asString)
            }
        } else {
            payload = WebMessagePayload(webMessage.data)
        }
        if (payload != null) {
            val replyProxyInterface: IsomorphicObjectBoundaryInterface = BoundaryReflection.castTo(
                JsReplyProxyBoundaryInterface::class.java,
                replyProxy
            ) as JsReplyProxyBoundaryInterface
            val peer = replyProxyInterface.getOrCreatePeer(PeerFactory(0, replyProxyInterface)) as ReplyProxy
            val sessionListener = this.target as Xv
            val type = payload.type
            // Only String payloads continue past this point. An ArrayBuffer payload reaches this
            // check and throws an IllegalStateException.
            if (type != 0) {
                throw IllegalStateException(
                    "Wrong data accessor type detected. " +
                        (if (type != 0) (if (type != 1) "Unknown" else "ArrayBuffer") else "String") +
                        " expected, but got " + "String"
                )
            }
            val data = payload.data
            try {
                // For example, {"method":"startSession","data":{"adSessionId":"s1"}} starts
                // session "s1". Any method other than startSession or finishSession is ignored,
                // and missing keys raise a JSONException that is caught below.
                val json = JSONObject(data)
                val method = json.getString("method")
                val sessionId = json.getJSONObject("data").getString("adSessionId")
                val isStart = method == "startSession"
                val sessions = sessionListener.w as ServiceBuilder
                if (!isStart) {
                    if (method != "finishSession") {
                        return
                    }
                    // Finishing an id that has no stored session does nothing. A known session has
                    // its a method called and is then removed from the map.
                    val session = (sessions.payload as HashMap<Any?, Any?>)[sessionId] as ex?
                    if (session != null) {
                        session.a()
                        (sessions.payload as HashMap<Any?, Any?>).remove(sessionId)
                    }
                    return
                }
                ServiceBuilder.startSession(sessions, sessionId)
                return
            } catch (e: JSONException) {
                // Parse errors are handed to dw.o with a message and are not rethrown to the
                // WebView.
                dw.o("Error parsing JS message in JavaScriptSessionService.", e)
            }
        }
    }

    /**
     * Delegates to the inner provider and turns a null result into a NullPointerException with an
     * explicit message.
     */
    override fun provide(): Any {
        val value = (this.target as ScopedProvider).provide() as ProvidedConfig?
        if (value == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return value
    }

    override fun toString(): String {
        return when (this.kind) {
            8 -> "ContentInfoCompat{${this.target}}"
            else -> super.toString()
        }
    }

    /**
     * Returns an empty object when no entry exists under the key or when its data is not valid
     * JSON. Only the first matching entry is read.
     */
    @Synchronized
    fun loadCounterJson(context: Context): JSONObject {
        val snapshots = AppDatabase.getInstance(context).getBackupDao()
            .findByKey("counter_pm_total_active_time")
        if (snapshots.isEmpty()) return JSONObject()
        val snapshot = snapshots[0] as BackupEntry
        return try {
            JSONObject(snapshot.data)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * Deleting before inserting leaves a single entry under the key. The method shares the
     * instance lock with loadCounterJson, so a load on the same instance cannot run between the
     * delete and the insert.
     */
    @Synchronized
    fun saveCounterJson(context: Context, json: String) {
        val dao = AppDatabase.getInstance(context).getBackupDao()
        val snapshot = BackupEntry(0)
        snapshot.type = "counter_pm_total_active_time"
        snapshot.timestamp = System.currentTimeMillis()
        snapshot.data = json
        dao.deleteByKey(snapshot.type)
        dao.insertAll(arrayOf(snapshot))
    }

    /**
     * Adds the stored total to the time elapsed since the start stored in the `target` map under
     * the same key. If no start is recorded, `now` is used, so the elapsed part is 0. For example,
     * a stored total of 60000 with a start 1000 ms ago gives 61000. Any exception is reported and
     * null is returned.
     */
    @Synchronized
    fun getActiveTimeMillis(context: Context): Long? {
        return try {
            val now = System.currentTimeMillis()
            val serverJson = loadCounterJson(context)
            val oldTotal = if (serverJson.has("F_PM_TOTAL_ACTIVE_TIME")) {
                // An unreadable stored value is reported and counted as 0.
                try { serverJson.getLong("F_PM_TOTAL_ACTIVE_TIME") } catch (e: Exception) { AppLog.report(e); 0L }
            } else 0L

            // Requires `target` to be the HashMap created by getCache.
            val epStart = (target as java.util.HashMap<String, Any?>).let { map ->
                if (map.containsKey("F_PM_TOTAL_ACTIVE_TIME") && map["F_PM_TOTAL_ACTIVE_TIME"] != null)
                    map["F_PM_TOTAL_ACTIVE_TIME"] as Long else now
            }
            (now - epStart) + oldTotal
        } catch (e: Exception) {
            AppLog.report(e); null
        }
    }

    companion object {
        @JvmField
        var cacheInstance: SpeedTestHolder? = null

        @JvmField
        var probeInstance: SpeedTestHolder? = null

        /**
         * The second read inside the lock stops two threads that both saw null from each creating
         * an instance.
         */
        @JvmStatic
        fun getCache(): SpeedTestHolder {
            var result = cacheInstance
            if (result == null) {
                synchronized(SpeedTestHolder::class.java) {
                    result = cacheInstance
                    if (result == null) {
                        result = SpeedTestHolder(0, false).also {
                            it.target = java.util.HashMap<String, Any?>()
                            cacheInstance = it
                        }
                    }
                }
            }
            return result!!
        }

        @JvmStatic
        fun getProbeClient(): SpeedTestHolder {
            var result = probeInstance
            if (result == null) {
                result = SpeedTestHolder(4, false).also {
                    val builder = OkHttpClient.Builder()
                    val unit = TimeUnit.SECONDS
                    builder.connectTimeout(10L, unit)
                    builder.readTimeout(10L, unit)
                    builder.writeTimeout(10L, unit)
                    builder.retryOnConnectionFailure(false)
                    builder.followRedirects(false)
                    builder.followSslRedirects(false)
                    val logging = HttpLoggingInterceptor { message -> AppLog.log(message) }
                    // The BODY level logs headers and full request and response bodies through
                    // AppLog.
                    logging.level = HttpLoggingInterceptor.Level.BODY
                    builder.addInterceptor(logging)
                    val probeBuilder = Retrofit.Builder()
                    probeBuilder.baseUrl("https://probeapilogger.speedcheckerapi.com/")
                    probeBuilder.client(builder.build())
                    probeBuilder.addConverterFactory(ScalarsConverterFactory.create())
                    probeBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
                    // The probe logger service becomes this instance's `target`. A second Retrofit
                    // instance with the same client settings is then built for an IP info service.
                    it.target = probeBuilder.build().create(ProbeLoggerService::class.java) as ProbeLoggerService
                    val ipBuilder = Retrofit.Builder()
                    ipBuilder.baseUrl("http://ip-api.com/")
                    ipBuilder.client(builder.build())
                    ipBuilder.addConverterFactory(ScalarsConverterFactory.create())
                    ipBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
                    val ipInfoService = ipBuilder.build().create(IpInfoService::class.java) as IpInfoService
                    probeInstance = it
                }
            }
            return result!!
        }
    }
}
