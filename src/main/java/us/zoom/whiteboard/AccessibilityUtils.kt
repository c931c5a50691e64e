/*
 * Adjusts a view group's accessibility node in two ways. One function gives the group a spoken
 * role through a RoleDescriptionTextView child. The other re-sorts the node's children by an order
 * read from their layout params. Both edit an AccessibilityNodeInfo that the caller passes in, and
 * the object at the end forwards to them.
 */
package us.zoom.whiteboard

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.children
import com.belrozo.whiteboard.R

internal fun ViewGroup.applyRoleDescription(
    info: AccessibilityNodeInfo,
    role: String?,
) {
    // A role is announced only when it is non-empty and the group is clickable with a click
    // listener; otherwise any earlier role view is removed from the node.
    val shouldAdd = !role.isNullOrEmpty() && isClickable && hasOnClickListeners()
    if (shouldAdd) {
        // The default click role becomes a switch on/off role when findSwitchCompat finds a
        // switch, else the button role; any other role is used as given.
        val roleStr = if (role == context.getString(R.string.zm_prism_acc_default_click_role_string)) {
            val switch = findSwitchCompat(this)
            if (switch != null) {
                if (switch.isChecked) {
                    context.getString(R.string.zm_prism_acc_role_switch_on)
                } else {
                    context.getString(R.string.zm_prism_acc_role_switch_off)
                }
            } else context.getString(R.string.zm_prism_acc_role_button)
        } else {
            // Non-null here because shouldAdd already checked it.
            role!!
        }

        // Reusing an existing RoleDescriptionTextView child means repeated calls add at most one.
        val roleDescriptionView = children.firstOrNull { it is RoleDescriptionTextView }
                as RoleDescriptionTextView? ?: RoleDescriptionTextView(context).also {
                    addView(it)
                }

        roleDescriptionView.roleDescription = roleStr

        // Removing before adding keeps the role view from being listed twice and places it after
        // the node's other children.
        info.removeChild(roleDescriptionView)
        info.addChild(roleDescriptionView)
    } else {
        children.firstOrNull { it is RoleDescriptionTextView }?.let { roleDescriptionView ->
            info.removeChild(roleDescriptionView)
        }
    }
}

fun ViewGroup.reorderAccessibilityChildren(info: AccessibilityNodeInfo) {
    val allChildren = collectChildViews(this, null)
    if (allChildren.isNotEmpty()) {
        // Reordering happens only if some child has a nonzero order; otherwise the node's child
        // order is left alone.
        val hasOrder = allChildren.any {
            it.layoutParams.let { lp ->
                lp is AccessibilityOrderProvider && lp.order != 0
            }
        }
        if (hasOrder) {
            val removed = mutableListOf<View>()
            allChildren.forEach { view ->
                if (info.removeChild(view)) removed.add(view)
            }
            // Views without an AccessibilityOrderProvider count as order 0, and sortedBy is
            // stable, so orders 0, 2, -1 are re-added as -1, 0, 2.
            removed.sortedBy {
                val layoutParams = it.layoutParams
                (if (layoutParams is AccessibilityOrderProvider) {
                    layoutParams.order
                } else 0)
            }.forEach { info.addChild(it) }
        }
    }
}

/** The two functions above in the form that the prism layouts call them. */
object AccessibilityUtils {
    fun reorderAccessibilityChildren(group: ViewGroup, info: AccessibilityNodeInfo) = group.reorderAccessibilityChildren(info)

    fun applyRoleDescription(group: ViewGroup, info: AccessibilityNodeInfo, role: String?) = group.applyRoleDescription(info, role)
}
