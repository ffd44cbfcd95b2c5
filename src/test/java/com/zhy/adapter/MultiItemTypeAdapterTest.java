/*
 * Checks MultiItemTypeAdapter, which for each item picks the registered ItemViewDelegate whose
 * isForViewType accepts it, inflates that delegate's layout and lets it bind the row. It also
 * checks the adapter's click listener and RecyclerAdapterHelper.bindAdapter's single-layout
 * shortcut. The list is a plain RecyclerView on a set-up activity, and rows exist only after a
 * layout pass. show therefore attaches a LinearLayoutManager and the adapter, then lays out at
 * 1080 by 1920 px.
 */
package com.zhy.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.translator.R;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiItemTypeAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);

    /** Items starting with "#" are titles, shown without the mark in item_help. */
    private static class TitleDelegate implements ItemViewDelegate<String> {
        public int getItemLayoutId() {
            return R.layout.item_help;
        }

        /**
         * Any item starting with # counts, so # alone is a title bound as empty text.
         */
        public boolean isForViewType(String item, int position) {
            return item.startsWith("#");
        }

        public void convert(ViewHolder holder, String item, int position) {
            holder.setText(R.id.item_help_tv, item.substring(1));
        }
    }

    /** Any other non-empty item is a line, shown with its position in item_ble_intructon. */
    private static class LineDelegate implements ItemViewDelegate<String> {
        public int getItemLayoutId() {
            return R.layout.item_ble_intructon;
        }

        public boolean isForViewType(String item, int position) {
            // An empty string matches neither delegate, which the first test uses to get the
            // no-delegate error.
            return !item.isEmpty() && !item.startsWith("#");
        }

        public void convert(ViewHolder holder, String item, int position) {
            holder.setText(R.id.item_ble_instructions_tv, position + ":" + item);
        }
    }

    /**
     * Exact specs give the list a fixed 1080 by 1920 px area; text reads rows by child index,
     * which matches adapter position only while no row is scrolled off.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layout();
    }

    /**
     * Reads the view with the given id in the row-th child; a row without that id gives null and
     * this cast-and-read throws.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void eachItemIsInflatedAndBoundByTheDelegateThatAcceptsIt() {
        List<String> items = new ArrayList<>(Arrays.asList("#Help", "one", "two"));
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(activity, items);
        adapter.addItemViewDelegate(new TitleDelegate());
        adapter.addItemViewDelegate(new LineDelegate());
        show(adapter);

        assertEquals(3, list.getChildCount());
        assertEquals("Help", text(0, R.id.item_help_tv));
        // The title row is inflated from item_help, so the line layout's text view must be absent
        // from it.
        assertNull(list.getChildAt(0).findViewById(R.id.item_ble_instructions_tv));
        assertEquals("2:two", text(2, R.id.item_ble_instructions_tv));
        // The two delegates must give different view types so a title row is never recycled as a
        // line row.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

        // The empty item is added without notifying the adapter; only getItemViewType(3) is asked,
        // and finding no delegate must throw IllegalArgumentException.
        items.add("");
        assertThrows("no delegate accepts an empty item", IllegalArgumentException.class,
                () -> adapter.getItemViewType(3));
    }

    @Test
    public void clicksReportTheRowsPositionAtClickTimeAndLongPressesTheListenersAnswer() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(activity, items);
        adapter.addItemViewDelegate(new LineDelegate());
        List<Integer> clicked = new ArrayList<>();
        List<Integer> pressed = new ArrayList<>();
        // Clicks record the position passed in; the long press returns true, which
        // performLongClick is expected to pass back.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                pressed.add(position);
                return true;
            }
        });
        show(adapter);
        // The row view is kept before the first item is removed without a new layout; the listener
        // must read the holder's position at click time rather than keep the one from binding.
        View third = list.getChildAt(2);

        items.remove(0);
        adapter.notifyItemRemoved(0);
        third.performClick();
        assertEquals("the row bound at 2 is at 1 once the first is removed", Arrays.asList(1), clicked);
        assertTrue(third.performLongClick());
        assertEquals(Arrays.asList(1), pressed);
    }

    @Test
    public void bindAdapterShowsEveryItemInOneLayoutThroughTheConverter() {
        // Only layout() follows, not show(), so bindAdapter must attach both a layout manager and
        // the adapter; with one layout and no type choice, the converter also sees the #b item
        // unchanged.
        RecyclerAdapterHelper.bindAdapter(activity, list, R.layout.item_ble_intructon, Arrays.asList("a", "#b"),
                (holder, item, position) -> holder.setText(R.id.item_ble_instructions_tv, position + ":" + item));
        layout();

        assertEquals(2, list.getChildCount());
        assertEquals("0:a", text(0, R.id.item_ble_instructions_tv));
        assertEquals("1:#b", text(1, R.id.item_ble_instructions_tv));
    }
}
