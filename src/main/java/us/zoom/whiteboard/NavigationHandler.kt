/*
 * Takes JSON configuration messages for navigation UI, such as the main bar, detail bar,
 * sub-navigation list, floating action button and search. Each entry point calls small check
 * methods that act only when their key is present, read the value with org.json defaults, and
 * parse enums, icons and menus through HybridNavigationUtil. Each path then builds a listener
 * lambda and logs that the matching handler is not set. Two pieces of instance state are shared:
 * isInDetail, which setNavigationBarConfig and checkDetailNavigationBarConfig switch before their
 * checks run, and logicHook, which supplies Resources for icon drawables and menu items.
 */
package us.zoom.whiteboard

import android.graphics.drawable.BitmapDrawable
import org.json.JSONObject
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.UiDisplayUtils

class NavigationHandler {
    @JvmField
    var isInDetail: Boolean = false
    /**
     * Optional host logic; when it or its navigationFragment is null, checkFabIcon stops before
     * building a drawable and parseMoreMenuGroup passes null resources to parseMenuItem.
     */
    @JvmField
    var logicHook: UniteBaseLogic<*>? = null

    companion object {
        /**
         * Logs the raw payload and hands it to checkSearchText, which reads "text" with an
         * empty-string default.
         */
        @JvmStatic
        fun onActiveSearch(param: JSONObject) {
            Logger2.a("NavigationHandler", "[Navigation_Web] onActiveSearch " + param)
            checkSearchText(param)
        }

        @JvmStatic
        fun checkNavigationBarUserContent(json: JSONObject) {
            // An absent key does nothing, but a key holding a non-object value such as a string or
            // JSON null makes optJSONObject return null and takes the error branch.
            if (json.has("userContent")) {
                val userContent = json.optJSONObject("userContent")
                var avatar: String? = null
                var featureTitle: String? = null
                var presence: PresenceStatus? = null
                var accessibilityLabel: String? = null

                if (userContent == null) {
                    Logger2.f("NavigationHandler", "checkNavigationBarUserContent, parse user content error!!")
                } else {
                    // Each field stays null when its key is missing, so an absent value stays
                    // distinct from one sent as an empty string.
                    if (userContent.has("userAvatar")) {
                        avatar = userContent.optString("userAvatar")
                    }
                    if (userContent.has("featureTitle")) {
                        featureTitle = userContent.optString("featureTitle")
                    }
                    if (userContent.has("userStatus")) {
                        val presenceRaw = userContent.optString("userStatus")
                        // The raw status string is mapped to a PresenceStatus by
                        // HybridNavigationUtil.parsePresenceStatus.
                        presence = HybridNavigationUtil.parsePresenceStatus(presenceRaw)
                    }
                    if (userContent.has("axLabel")) {
                        accessibilityLabel = userContent.optString("axLabel")
                    }
                    val action: (NavigationBarListener) -> Unit = { listener ->
                        listener.b()
                    }
                    notifyNavigationHandlerNotSet()
                }
            }
        }

        @JvmStatic
        fun checkNavigationBarShow(json: JSONObject) {
            // optBoolean gives true only for a boolean true or a string that reads as true; any
            // other value, such as 1, yields false.
            if (json.has("showNavigationBar")) {
                val showNavigationBar = json.optBoolean("showNavigationBar")
                val action: (NavigationBarListener) -> Unit = { listener ->
                    listener.d()
                }
                notifyNavigationHandlerNotSet()
            }
        }

        @JvmStatic
        fun checkNavigationBarPrimaryNavigationItem(json: JSONObject) {
            if (json.has("primaryNavigationItem")) {
                // has() is true for a key explicitly set to JSON null, so this check separates an
                // explicit null, which gets its own branch, from a value that simply is not an
                // object.
                if (json.isNull("primaryNavigationItem")) {
                    Logger2.e("NavigationHandler", "checkNavigationBarPrimaryNavigationItem, null item")
                    val action: (NavigationBarListener) -> Unit = { listener ->
                        listener.a()
                    }
                    notifyNavigationHandlerNotSet()
                } else {
                    val primaryNavigationItem = json.optJSONObject("primaryNavigationItem")
                    var primaryNavigation: PrimaryNavigationItem? = null

                    if (primaryNavigationItem == null) {
                        Logger2.f("NavigationHandler", "checkNavigationBarPrimaryNavigationItem, parse primaryNavigationItem error!!")
                    } else {
                        // An empty object {} leaves primaryNavigation null, the same as a
                        // malformed item; a non-empty one gets axLabel, defaulting to "", plus the
                        // icon string chosen by pickIconBase64.
                        val isEmpty = primaryNavigationItem.length() == 0
                        if (!isEmpty) {
                            var accessibilityLabel = ""
                            if (primaryNavigationItem.has("axLabel")) {
                                accessibilityLabel = primaryNavigationItem.optString("axLabel")
                            }
                            val iconBase64 = HybridNavigationUtil.pickIconBase64(primaryNavigationItem)
                            primaryNavigation = PrimaryNavigationItem(accessibilityLabel, iconBase64)
                        }
                        val action: (NavigationBarListener) -> Unit = { listener ->
                            listener.a()
                        }
                        notifyNavigationHandlerNotSet()
                    }
                }
            }
        }

        @JvmStatic
        fun checkDetailBackButton(json: JSONObject) {
            if (json.has("backButton")) {
                // A backButton value that is not an object is logged and ignored.
                val backButton = json.optJSONObject("backButton")
                if (backButton == null) {
                    Logger2.f("NavigationHandler", "checkDetailBackButton, parse back button error!!")
                } else {
                    // A missing "style" gives "" from optString, and that empty string is what
                    // parseBackButtonStyle receives.
                    val style = backButton.optString("style")
                    val backButtonStyle = HybridNavigationUtil.parseBackButtonStyle(style)
                    val action: (DetailNavigationListener) -> Unit = { listener ->
                        listener.b()
                    }
                    Logger2.f("NavigationHandler", "DetailNavigationConfigHandler not set!!!")
                }
            }
        }

        @JvmStatic
        fun checkDetailNavBarTitle(json: JSONObject) {
            if (json.has("navBarTitle")) {
                val navBarTitle = json.optString("navBarTitle")
                val action: (DetailNavigationListener) -> Unit = { listener ->
                    listener.a()
                }
                Logger2.f("NavigationHandler", "DetailNavigationConfigHandler not set!!!")
            }
        }

        @JvmStatic
        fun checkDetailNavigating(json: JSONObject) {
            // Read only when the key is present; optBoolean turns a non-boolean value into false.
            if (json.has("isNavigatingToNewPage")) {
                val navigatingToNewPage = json.optBoolean("isNavigatingToNewPage")
                val action: (DetailNavigationListener) -> Unit = { listener ->
                    listener.e()
                }
                Logger2.f("NavigationHandler", "DetailNavigationConfigHandler not set!!!")
            }
        }

        @JvmStatic
        fun checkDetailShowNavigationBar(json: JSONObject) {
            if (json.has("showNavigationBar")) {
                val showNavigationBar = json.optBoolean("showNavigationBar")
                val action: (DetailNavigationListener) -> Unit = { listener ->
                    listener.c()
                }
                Logger2.f("NavigationHandler", "DetailNavigationConfigHandler not set!!!")
            }
        }

        @JvmStatic
        fun checkFabAxLabel(json: JSONObject) {
            // The label is read with optString, so a non-string value such as a number comes back
            // as its string form.
            if (json.has("axLabel")) {
                val axLabel = json.optString("axLabel")
                val action: (FloatingActionButtonListener) -> Unit = { listener ->
                    listener.b()
                }
                Logger2.f("NavigationHandler", "FABConfigHandler not set!!!")
            }
        }

        @JvmStatic
        fun checkFabShow(json: JSONObject) {
            if (json.has("show")) {
                val show = json.optBoolean("show")
                val action: (FloatingActionButtonListener) -> Unit = { listener ->
                    listener.a()
                }
                Logger2.f("NavigationHandler", "FABConfigHandler not set!!!")
            }
        }

        @JvmStatic
        fun checkNavigationBarRedDot(json: JSONObject) {
            // Only a present key is read; for example {"showNavBarRedDotBadge":"true"} yields true
            // through string coercion.
            if (json.has("showNavBarRedDotBadge")) {
                val showNavBarRedDotBadge = json.optBoolean("showNavBarRedDotBadge")
                val action: (NavigationBarListener) -> Unit = { listener ->
                    listener.e()
                }
                notifyNavigationHandlerNotSet()
            }
        }

        @JvmStatic
        fun checkNavigationBarSearch(json: JSONObject) {
            if (json.has("search")) {
                // A search value that is not an object is logged; inside a valid object, each
                // missing field falls back to false or "".
                val search = json.optJSONObject("search")
                if (search == null) {
                    Logger2.f("NavigationHandler", "checkNavigationBarSearch, search parse error!!")
                } else {
                    val show = search.optBoolean("show", false)
                    val sourceType = search.optString("sourceType", "")
                    val localSearch = search.optBoolean("localSearch", false)
                    val action: (NavigationSearchListener) -> Unit = { listener ->
                        listener.c()
                    }
                    Logger2.f("NavigationHandler", "NavigationSearchHandler not set!!!")
                }
            }
        }

        @JvmStatic
        fun checkNavigationBarShowAIC(json: JSONObject) {
            // Same presence-then-optBoolean pattern as the other bar flags.
            if (json.has("showAIC")) {
                val showAIC = json.optBoolean("showAIC")
                val action: (NavigationBarListener) -> Unit = { listener ->
                    listener.c()
                }
                notifyNavigationHandlerNotSet()
            }
        }

        @JvmStatic
        fun checkSearchText(json: JSONObject) {
            // Unlike the other checks, this one does not require its key; a payload without "text"
            // goes ahead with "".
            val searchText = json.optString("text", "")
            val action: (NavigationSearchListener) -> Unit = { listener ->
                listener.b()
            }
            Logger2.f("NavigationHandler", "NavigationSearchHandler not set!!!")
        }

        @JvmStatic
        fun activateSearch() {
            // Takes no JSON input; only the search handler message is logged.
            val action: (NavigationSearchListener) -> Unit = { listener ->
                listener.a()
            }
            Logger2.f("NavigationHandler", "NavigationSearchHandler not set!!!")
        }

        // No navigation bar handler is registered, so only the missing handler is reported
        @JvmStatic
        fun notifyNavigationHandlerNotSet() {
            Logger2.f("NavigationHandler", "NavigationHandler not set!!!")
        }
    }

    init {
        emptyList<Any>()
        emptyList<Any>()
        emptyList<Any>()
    }

    fun checkRemoveSubNavigationItem(json: JSONObject) {
        // actionID must be present; the id is read with optString.
        if (json.has("actionID")) {
            val actionId = json.optString("actionID")
            val action: (SubNavigationListener) -> Unit = { listener ->
                listener.d()
            }
            notifySubNavigationHandlerNotSet()
        }
    }

    fun checkSelectSubNavigationItem(json: JSONObject) {
        // Same actionID guard as removal; a present actionID holding JSON null would be read
        // through optString rather than treated as absent.
        if (json.has("actionID")) {
            val actionId = json.optString("actionID")
            val action: (SubNavigationListener) -> Unit = { listener ->
                listener.a()
            }
            notifySubNavigationHandlerNotSet()
        }
    }

    fun checkSubNavigationConfig(json: JSONObject) {
        // showSubNavigation defaults to false, and items stays null when "items" is missing,
        // becomes an empty list for [] and is logged when the value is not an array.
        var showSubNavigation = false
        var items: ArrayList<SubNavigationItem>? = null

        if (json.has("showSubNavigation")) {
            showSubNavigation = json.optBoolean("showSubNavigation")
        }

        if (json.has("items")) {
            val itemsArray = json.optJSONArray("items")
            if (itemsArray == null) {
                Logger2.f("NavigationHandler", "checkSetSubNavigationConfig, parse items error")
            } else {
                val parsedItems = ArrayList<SubNavigationItem>()
                items = parsedItems
                val length = itemsArray.length()
                // Entries that are not objects are logged and skipped, so positions shift: for
                // [{a}, 5, {b}], two items result and {b} sits at position 1.
                for (index in 0 until length) {
                    val subNavigationItem = itemsArray.optJSONObject(index)
                    if (subNavigationItem != null) {
                        val actionId = subNavigationItem.optString("actionID", "")
                        val title = subNavigationItem.optString("title", "")
                        // badgeType stays NONE unless the key is present, in which case
                        // parseBadgeStatus maps the string; badgeNumber defaults to 0 when missing
                        // or not numeric.
                        var badgeType = ListMarkerType.NONE
                        if (subNavigationItem.has("badgeType")) {
                            val badgeTypeRaw = subNavigationItem.optString("badgeType")
                            badgeType = HybridNavigationUtil.parseBadgeStatus(badgeTypeRaw)
                        }
                        val badgeNumber = subNavigationItem.optInt("badgeNumber", 0)
                        parsedItems.add(SubNavigationItem(actionId, title, badgeType, badgeNumber))
                    } else {
                        Logger2.f("NavigationHandler", "checkSetSubNavigationConfig, parse subNavigationItem index=$index error")
                    }
                }
            }
        }

        val action: (SubNavigationListener) -> Unit = { listener ->
            listener.c()
        }
        notifySubNavigationHandlerNotSet()
    }

    fun checkUpdateSubNavigationItem(json: JSONObject) {
        if (json.has("actionID")) {
            // A missing or non-object "update" returns quietly without any log.
            val actionId = json.optString("actionID", "")
            val update = json.optJSONObject("update")
            if (update == null) {
                return
            }

            // Each of these stays null when its key is absent from update, so only the fields
            // actually sent carry values.
            var title: String? = null
            var badgeType: ListMarkerType? = null
            var badgeNumber: Int? = null

            if (update.has("title")) {
                title = update.optString("title")
            }

            if (update.has("badgeType")) {
                val badgeTypeRaw = update.optString("badgeType")
                badgeType = HybridNavigationUtil.parseBadgeStatus(badgeTypeRaw)
            }

            if (update.has("badgeNumber")) {
                // Boxes the int so it fits the nullable Int slot.
                badgeNumber = Integer.valueOf(update.optInt("badgeNumber"))
            }

            val action: (SubNavigationListener) -> Unit = { listener ->
                listener.e()
            }
            notifySubNavigationHandlerNotSet()
        }
    }

    fun notifySubNavigationHandlerNotSet() {
        // The message depends on whichever config entry point last called onContextChange.
        if (isInDetail) {
            Logger2.f("NavigationHandler", "Detail SubNavigationHandler not set!!!")
        } else {
            Logger2.f("NavigationHandler", "SubNavigationHandler not set!!!")
        }
    }

    fun checkDetailRight(json: JSONObject) {
        // Either key is enough to run this; each list ends up null when its key is absent, empty
        // for explicit JSON null or a malformed value, and parsed otherwise.
        if (json.has("moreMenuContent") || json.has("navBarRightItems")) {
            var moreMenu: List<Any>? = null
            var rightItems: List<Any>? = null

            if (json.has("moreMenuContent")) {
                if (json.isNull("moreMenuContent")) {
                    Logger2.a("NavigationHandler", "checkDetailRight, MoreMenuContent value is null, hide more menu")
                    moreMenu = emptyList()
                } else {
                    val moreMenuContent = json.optJSONObject("moreMenuContent")
                    if (moreMenuContent != null) {
                        // The more-menu object is turned into header and item groups by
                        // parseMoreMenuGroup.
                        moreMenu = parseMoreMenuGroup(moreMenuContent)
                    } else {
                        Logger2.f("NavigationHandler", "checkDetailRight, parse MoreMenuContent error!!")
                        moreMenu = emptyList()
                    }
                }
            }

            if (json.has("navBarRightItems")) {
                if (json.isNull("navBarRightItems")) {
                    Logger2.a("NavigationHandler", "checkDetailRight, NavBarRight value is null, hide items")
                    rightItems = emptyList()
                } else {
                    val navBarRightItems = json.optJSONArray("navBarRightItems")
                    if (navBarRightItems != null) {
                        val items = ArrayList<NavBarRightItem>()
                        val length = navBarRightItems.length()
                        for (index in 0 until length) {
                            val rightItem = navBarRightItems.optJSONObject(index)
                            if (rightItem == null) {
                                Logger2.f("NavigationHandler", "checkDetailRight, parse nav bar right index=$index error!!")
                            } else {
                                var actionId = ""
                                var accessibilityLabel = ""
                                var title: String? = null
                                var iconBase64: String? = null
                                var darkIconBase64: String? = null
                                // useIconAsTemplate is true when the key is missing, and also when
                                // its value is not a boolean, because of the default passed to
                                // optBoolean.
                                var useIconAsTemplate = true

                                if (rightItem.has("actionID")) {
                                    actionId = rightItem.optString("actionID")
                                }
                                if (rightItem.has("axLabel")) {
                                    accessibilityLabel = rightItem.optString("axLabel")
                                }
                                if (rightItem.has("title")) {
                                    title = rightItem.optString("title")
                                }
                                if (rightItem.has("iconBase64")) {
                                    iconBase64 = rightItem.optString("iconBase64")
                                }
                                if (rightItem.has("darkIconBase64")) {
                                    darkIconBase64 = rightItem.optString("darkIconBase64")
                                }
                                if (rightItem.has("useIconAsTemplate")) {
                                    useIconAsTemplate = rightItem.optBoolean("useIconAsTemplate", true)
                                }
                                // Items are added in array order; objects missing keys still
                                // produce an item with "" or null fields.
                                items.add(NavBarRightItem(actionId, accessibilityLabel, title, iconBase64, darkIconBase64, useIconAsTemplate))
                            }
                        }
                        rightItems = items
                    } else {
                        Logger2.f("NavigationHandler", "checkDetailRight, parse NavBarRightItems error!!")
                        rightItems = emptyList()
                    }
                }
            }

            val action: (DetailNavigationListener) -> Unit = { listener ->
                listener.d()
            }
            Logger2.f("NavigationHandler", "DetailNavigationConfigHandler not set!!!")
        }
    }

    fun checkFabIcon(json: JSONObject) {
        // Example: with night mode on and a non-empty darkIconBase64, the dark icon is used; with
        // an empty dark string, the light one is used even at night.
        if (json.has("iconBase64") || json.has("darkIconBase64")) {
            var iconBase64 = json.optString("iconBase64", "")
            val darkIconBase64 = json.optString("darkIconBase64", "")

            if (UiDisplayUtils.isNightModeEnabled() && darkIconBase64.isNotEmpty()) {
                iconBase64 = darkIconBase64
            }

            // decodeIconBitmap turns the chosen string into a bitmap; if it returns null, or no
            // host resources are available, the method ends without building a drawable or
            // logging.
            val bitmap = HybridNavigationUtil.decodeIconBitmap(iconBase64)
            // Resources come from the hook's navigationFragment, so this is null before
            // setLogicHook is called or after it is called with null.
            val hostResources = logicHook?.navigationFragment?.resources

            if (bitmap != null && hostResources != null) {
                val drawable = BitmapDrawable(hostResources, bitmap)
                val action: (FloatingActionButtonListener) -> Unit = { listener ->
                    listener.c()
                }
                Logger2.f("NavigationHandler", "FABConfigHandler not set!!!")
            }
        }
    }

    fun checkInsertSubNavigationItem(json: JSONObject) {
        if (json.has("index")) {
            // Requires "index" and an object "item"; an index that is not a number becomes -1.
            val index = json.optInt("index", -1)
            val item = json.optJSONObject("item")
            if (item != null) {
                // The item fields are read inside the lambda, so they are parsed only when the
                // lambda runs, not when this method is called.
                val action: (SubNavigationListener) -> Unit = { listener ->
                    val actionId = item.optString("actionID", "")
                    val title = item.optString("title", "")
                    var badgeType = ListMarkerType.NONE
                    if (item.has("badgeType")) {
                        val badgeTypeRaw = item.optString("badgeType")
                        badgeType = HybridNavigationUtil.parseBadgeStatus(badgeTypeRaw)
                    }
                    item.optInt("badgeNumber", 0)
                    listener.b()
                }
                notifySubNavigationHandlerNotSet()
            }
        }
    }

    fun checkNavigationBarMoreMenuContent(json: JSONObject) {
        if (json.has("moreMenuContent")) {
            // An explicit null builds an action for an empty menu, while a non-object value is
            // only logged.
            if (json.isNull("moreMenuContent")) {
                Logger2.e("NavigationHandler", "checkNavigationBarMoreMenuContent, null content")
                val action: (NavigationBarListener) -> Unit = { listener ->
                    emptyList<Any>()
                    listener.f()
                }
                notifyNavigationHandlerNotSet()
            } else {
                val moreMenuContent = json.optJSONObject("moreMenuContent")
                if (moreMenuContent == null) {
                    Logger2.f("NavigationHandler", "checkNavigationBarMoreMenuContent, parse MoreMenuContent error!!")
                } else {
                    // Groups are parsed with this instance's logicHook resources, so the result
                    // can differ depending on whether a hook is set.
                    val moreMenuList = parseMoreMenuGroup(moreMenuContent)
                    val action: (NavigationBarListener) -> Unit = { listener ->
                        listener.f()
                    }
                    notifyNavigationHandlerNotSet()
                }
            }
        }
    }

    fun onContextChange(inDetail: Boolean) {
        // Logs on every call, even when the flag does not change.
        Logger2.e("NavigationHandler", "onContextChange, isInDetail=$inDetail")
        if (isInDetail != inDetail) {
            isInDetail = inDetail
        }
    }

    fun setLogicHook(hook: UniteBaseLogic<*>?) {
        // Passing null detaches the hook, which makes later icon and menu parsing run without host
        // resources.
        Logger2.e("NavigationHandler", "setLogicHook, is null: " + (hook == null))
        logicHook = hook
    }

    fun setNavigationBarConfig(json: JSONObject) {
        Logger2.a("NavigationHandler", "[Navigation_Web]setNavigationBarConfig $json")
        // Switches to the non-detail context before any check runs; each check then looks only at
        // its own key, so a partial payload updates only the parts it carries.
        onContextChange(false)
        checkNavigationBarShow(json)
        checkNavigationBarRedDot(json)
        checkNavigationBarUserContent(json)
        checkNavigationBarPrimaryNavigationItem(json)
        checkNavigationBarMoreMenuContent(json)
        checkNavigationBarShowAIC(json)
        checkNavigationBarSearch(json)
    }

    fun onSetSelectedSubNavigationItem(json: JSONObject) {
        Logger2.a("NavigationHandler", "[Navigation_Web] onSetSelectedSubNavigationItem $json")
        checkSelectSubNavigationItem(json)
    }

    fun setSubNavigationConfig(json: JSONObject) {
        Logger2.a("NavigationHandler", "[Navigation_Web] setSubNavigationConfig $json")
        checkSubNavigationConfig(json)
    }

    fun updateSubNavigationItem(json: JSONObject) {
        Logger2.a("NavigationHandler", "[Navigation_Web] updateSubNavigationItem $json")
        checkUpdateSubNavigationItem(json)
    }

    /**
     * Returns one list per valid group, with an optional HeaderItem first and then the parsed menu
     * items. Groups that end up empty are dropped. Example:
     * [{"groupTitle":"A","items":[]},{"groupTitle":"","items":[{...}]}] yields two groups: ["A"
     * header] and [one item with no header]. A missing itemsGroup key returns an empty list with
     * no log.
     */
    fun parseMoreMenuGroup(json: JSONObject): ArrayList<ArrayList<Any>> {
        val groups = ArrayList<ArrayList<Any>>()

        if (json.has("itemsGroup")) {
            val itemsGroup = json.optJSONArray("itemsGroup")
            if (itemsGroup != null) {
                val groupLength = itemsGroup.length()
                for (groupIndex in 0 until groupLength) {
                    val group = ArrayList<Any>()
                    val groupContainer = itemsGroup.optJSONObject(groupIndex)
                    if (groupContainer == null) {
                        Logger2.f("NavigationHandler", "parseMoreMenuGroup error, newGroup index=$groupIndex is not JSON object!!")
                    } else {
                        // Parse group title
                        if (groupContainer.has("groupTitle")) {
                            val groupTitle = groupContainer.optString("groupTitle")
                            // An empty title is logged and skipped, so the group starts straight
                            // with its items.
                            if (groupTitle.isNotEmpty()) {
                                group.add(HeaderItem(groupTitle))
                            } else {
                                Logger2.e("NavigationHandler", "parseMoreMenuGroup, item title is empty, not show group title")
                            }
                        }

                        // Parse menu items
                        if (groupContainer.has("items")) {
                            val items = groupContainer.optJSONArray("items")
                            if (items != null) {
                                val itemCount = items.length()
                                for (itemIndex in 0 until itemCount) {
                                    // As in the group loop above, a non-object entry here is
                                    // logged and skipped.
                                    val menuItemJson = items.optJSONObject(itemIndex)
                                    if (menuItemJson == null) {
                                        Logger2.f("NavigationHandler", "parseMoreMenuGroup error, item index=$itemIndex is not JSON object!!")
                                        continue
                                    }
                                    // Resources are looked up again for each item and are null
                                    // when no hook or fragment is present.
                                    val hostResources = logicHook?.navigationFragment?.resources
                                    val menuItem = HybridNavigationUtil.parseMenuItem(menuItemJson, hostResources)
                                    group.add(menuItem)
                                }
                            }
                        }

                        // Add non-empty group
                        if (group.isNotEmpty()) {
                            groups.add(group)
                        } else {
                            Logger2.f("NavigationHandler", "parseMoreMenuGroup, newGroup is empty")
                        }
                    }
                }
            } else {
                // Reached only when itemsGroup is present but is not an array.
                Logger2.f("NavigationHandler", "parseMoreMenuGroup error, not has itemsGroup")
            }
        }

        return groups
    }

    fun checkDetailNavigationBarConfig(json: JSONObject) {
        Logger2.a("NavigationHandler", "[Navigation_Web] setDetailNavigationBarConfig $json")
        // Sets the detail context before the checks run, so later sub-navigation messages use the
        // detail wording.
        onContextChange(true)
        checkDetailShowNavigationBar(json)
        checkDetailBackButton(json)
        checkDetailNavBarTitle(json)
        checkDetailRight(json)
        checkDetailNavigating(json)
    }

    fun setFloatingActionButtonConfig(json: JSONObject) {
        Logger2.a("NavigationHandler", "[Navigation_Web] setFloatingActionButtonConfig $json")
        // Runs show, then label, then icon; only the icon step depends on night mode and
        // logicHook.
        checkFabShow(json)
        checkFabAxLabel(json)
        checkFabIcon(json)
    }

    fun onInsertSubNavigationItem(json: JSONObject) {
        Logger2.a("NavigationHandler", "[Navigation_Web] onInsertSubNavigationItem $json")
        checkInsertSubNavigationItem(json)
    }

    fun cancelSearch() {
        // Takes no input and only logs the missing search handler.
        Logger2.f("NavigationHandler", "NavigationSearchHandler not set!!!")
    }

    fun onRemoveSubNavigationItem(json: JSONObject) {
        // Logs the payload and delegates to checkRemoveSubNavigationItem, which needs an actionID.
        Logger2.a("NavigationHandler", "[Navigation_Web] onRemoveSubNavigationItem $json")
        checkRemoveSubNavigationItem(json)
    }
}
