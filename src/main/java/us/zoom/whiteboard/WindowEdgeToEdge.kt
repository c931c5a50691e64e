/*
 * Makes a window draw behind transparent status and navigation bars, with bar icon appearance
 * chosen from night mode. It then installs an insets listener on the decor view that pads a
 * content view by the system-bar insets. A configuration key stored as a decor-view tag makes a
 * repeat call with an unchanged configuration return before installing the listener again.
 * getEdgeToEdgeConfig reads the same tag from the root of a given layout.
 */
package us.zoom.whiteboard

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.belrozo.whiteboard.R
import kotlin.jvm.JvmStatic

object WindowEdgeToEdge {

    @JvmStatic
    fun applyEdgeToEdge(window: Window?) {
        if (window == null) return

        // 设置透明状态栏 / 导航栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        // 设置浅色状态栏和导航栏
        val isLightMode = (window.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_NO
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = isLightMode
        }
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightNavigationBars = isLightMode
        }

        // 判断配置是否发生变化，未变更则不设置监听
        val decorView = window.decorView
        // Joining eight configuration values with "_" yields a key that changes with any change in
        // orientation, size, density or UI mode.
        val currentConfigKey = listOf(
            window.context.resources.configuration.orientation,
            window.context.resources.configuration.screenLayout,
            window.context.resources.configuration.densityDpi,
            window.context.resources.configuration.screenWidthDp,
            window.context.resources.configuration.screenHeightDp,
            window.context.resources.configuration.smallestScreenWidthDp,
            window.context.resources.configuration.uiMode,
            window.context.resources.configuration.colorMode
        ).joinToString("_")
        
        val tag = decorView.getTag(R.id.zm_prism_edge_to_edge_configuration)
        // The colors and icon appearance above are still applied on every call; only the listener
        // installation is skipped.
        if (tag is EdgeToEdgeConfig && tag.configKey == currentConfigKey) {
            return
        }
        
        // 更新配置
        val config = EdgeToEdgeConfig(currentConfigKey)
        // The tag is stored before the listener is installed; the listener checks it again before
        // padding.
        decorView.setTag(R.id.zm_prism_edge_to_edge_configuration, config)

        decorView.setInsetsListener { view, insets, _ ->

            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())

            // The rebuilt insets drop the bottom of the navigation bars and the top of the status
            // bars, e.g. a 48-pixel bottom bar becomes 0. Only these two types are carried into
            // the default dispatch.
            val newInsets = WindowInsetsCompat.Builder()
                .setInsets(
                    WindowInsetsCompat.Type.navigationBars(),
                    Insets.of(
                        systemBarsInsets.left,
                        systemBarsInsets.top,
                        systemBarsInsets.right,
                        0
                    )
                )
                .setInsets(
                    WindowInsetsCompat.Type.statusBars(),
                    Insets.of(
                        statusBarsInsets.left,
                        0,
                        statusBarsInsets.right,
                        statusBarsInsets.bottom
                    )
                )
                .build()

            ViewCompat.onApplyWindowInsets(view, newInsets)
            // 查找 content 并应用 padding
            val content = view.findViewById<View>(R.id.zm_prism_edge_to_edge_root_view) ?: run {
                val rootView = view.rootView
                rootView.findViewById<ViewGroup>(android.R.id.content)
                    ?: if (rootView !== view && rootView is ViewGroup) rootView else null
            }
            content?.let {
                // Padding uses the original system-bar insets, not newInsets, so a 24-pixel status
                // bar and a 48-pixel navigation bar give padding (0, 24, 0, 48).
                val sysInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                val config = decorView.getTag(R.id.zm_prism_edge_to_edge_configuration)
                if (config is EdgeToEdgeConfig) {
                    it.setPadding(
                        sysInsets.left,
                        sysInsets.top,
                        sysInsets.right,
                        sysInsets.bottom
                    )
                }
            }
        }
    }

    @JvmStatic
    fun getEdgeToEdgeConfig(view: EdgeToEdgeRootLayout): EdgeToEdgeConfig? {
        // The tag is read from the view's root; null is returned when it is absent or not an
        // EdgeToEdgeConfig.
        val rootView = view.rootView
        val tag = rootView.getTag(R.id.zm_prism_edge_to_edge_configuration)
        return tag as? EdgeToEdgeConfig
    }
}
