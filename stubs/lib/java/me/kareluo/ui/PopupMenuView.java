// Stand-in for PopupMenuView (me.kareluo.ui), which no registry serves: a popup over an anchor view
// that shows a row (or column) of items and reports the one clicked.
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuView extends PopupWindow {

    public interface OnOptionMenuClickListener {
        /** Returns true when the click is handled, which closes the popup. */
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private final Context context;
    private final List<OptionMenu> menuItems = new ArrayList<>();
    private int orientation = LinearLayout.HORIZONTAL;
    private OnOptionMenuClickListener listener;

    public PopupMenuView(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E0333333")));
    }

    public void setOnMenuClickListener(OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void setMenuItems(List<OptionMenu> items) {
        menuItems.clear();
        menuItems.addAll(items);
    }

    /** LinearLayout.HORIZONTAL (the default) or LinearLayout.VERTICAL. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Shows the items just above the anchor, centred on it (below it when there is no room above). */
    public void show(View anchor) {
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(orientation);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()));
        for (int i = 0; i < menuItems.size(); i++) {
            OptionMenu menu = menuItems.get(i);
            TextView item = new TextView(context);
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            int position = i;
            item.setOnClickListener(v -> {
                if (listener != null && listener.onOptionMenuClick(position, menu)) {
                    dismiss();
                }
            });
            items.addView(item);
        }
        setContentView(items);
        items.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = (anchor.getWidth() - items.getMeasuredWidth()) / 2;
        int above = -anchor.getHeight() - items.getMeasuredHeight();
        showAsDropDown(anchor, x, location[1] >= items.getMeasuredHeight() ? above : 0);
    }
}
