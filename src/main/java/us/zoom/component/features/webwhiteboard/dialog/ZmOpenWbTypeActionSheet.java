/*
 * Action sheet that offers to open either a new whiteboard or an existing one. initDataSet creates
 * a BaseMenuAdapter once a context exists and fills it through setData. setData builds two
 * WbMenuItem rows with ids 154 and 155 in the primary text color. onActionClick maps the tapped
 * row's id either to starting a whiteboard share through the SDK helper or to opening the
 * dashboard through the session's native API.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import android.content.Context;

import com.belrozo.whiteboard.R;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.IZoomVideoSDK;
import us.zoom.internal.IZoomVideoSDKWhiteboardHelper;
import us.zoom.uicommon.fragment.ZmBaseActionSheet;
import us.zoom.whiteboard.BaseMenuAdapter;
import us.zoom.whiteboard.NativeApi;
import us.zoom.whiteboard.WbMenuItem;
import us.zoom.whiteboard.WhiteboardState;

public class ZmOpenWbTypeActionSheet extends ZmBaseActionSheet {

    public static final int DEFAULT_TYPE = 0;


    @Override
    public final void initDataSet() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        mMenuAdapter = new BaseMenuAdapter<>();
        setData(context);
    }

    @Override
    public final void setData(Context context) {
        if (mMenuAdapter == null) {
            return;
        }
        int textColorValue = context.getResources().getColor(R.color.zm_v2_txt_primary);
        List<WbMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new WbMenuItem(context.getString(R.string.zm_wb_type_new_whiteboard_694664), 154, textColorValue));
        menuItems.add(new WbMenuItem(context.getString(R.string.zm_wb_type_exist_whiteboard_694664), 155, textColorValue));
        BaseMenuAdapter adapter = (BaseMenuAdapter) mMenuAdapter;
        // A fresh adapter may have no list yet. Clearing before adding keeps repeated setData
        // calls from duplicating the two rows.
        if (adapter.items == null) {
            adapter.items = new ArrayList<>();
        }
        adapter.items.clear();
        adapter.items.addAll(menuItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onActionClick(Object dataObj) {
        if (!(dataObj instanceof WbMenuItem)) {
            return false;
        }
        int id = ((WbMenuItem) dataObj).id;
        // A new whiteboard starts the own whiteboard share; an existing one is picked in the
        // dashboard.
        if (id == 154) {
            IZoomVideoSDKWhiteboardHelper.startShareWhiteboard(IZoomVideoSDK.getWhiteboardHelper());
        } else if (id == 155) {
            NativeApi api = WhiteboardState.INSTANCE.session.getValue().getApi();
            if (api != null) {
                api.openDashBoard();
            }
        }
        // Returns true for any WbMenuItem, even one whose id is neither 154 nor 155; only other
        // objects return false.
        return true;
    }

    @Override
    public final int onGetlayout() {
        return R.layout.zm_wb_type_action_sheet;
    }
}
