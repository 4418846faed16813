// Stand-in (AppCompat and RecyclerView internals carried by the first commit): SpeedTestHolder's
// library roles read these private members under their shrunk names; each reads the real one.
package app.positioning

import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuHostHelper
import androidx.recyclerview.widget.RecyclerView
import menu.MenuCallback

private fun Any.privateField(owner: Class<*>, name: String): Any? {
    val field = owner.getDeclaredField(name)
    field.isAccessible = true
    return field.get(this)
}

/** RecyclerView.dispatchChildDetached. */
fun RecyclerView.r(child: View) {
    val method = RecyclerView::class.java.getDeclaredMethod("dispatchChildDetached", View::class.java)
    method.isAccessible = true
    method.invoke(this, child)
}

/** ActionMenuView's menu-item click listener. */
val ActionMenuView.V: Any?
    get() = privateField(ActionMenuView::class.java, "mOnMenuItemClickListener")

/** ActionMenuView's menu-builder callback. */
val ActionMenuView.Q: MenuCallback?
    get() = privateField(ActionMenuView::class.java, "mMenuBuilderCallback") as MenuCallback?

/** Toolbar's menu host helper. */
val Toolbar.e0: MenuHostHelper
    get() = privateField(Toolbar::class.java, "mMenuHostHelper") as MenuHostHelper

/** The menu host helper's providers. */
val MenuHostHelper.x: Any?
    get() = privateField(MenuHostHelper::class.java, "mMenuProviders")
