/*
 * Covers two lib_base view helpers. RecyclerViewEmptySupport should swap visibility between itself
 * and an empty view as its adapter's item count moves between zero and more. TextSpanBuilder
 * should join coloured pieces into one TextView text, with one clickable span per piece that
 * reports that piece's own text.
 */
package com.welnonix.lib_base.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.divider.TextSpanBuilder;
import com.welnonix.lib_base.view.ui.RecyclerViewEmptySupport;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Adapter whose count is just the list size; its rows are blank TextViews since only
     * visibility is checked.
     */
    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void emptyViewShowsWhileTheAdapterHasNoItems() {
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(context, null);
        View empty = new View(context);
        Items adapter = new Items();
        list.setAdapter(adapter);
        // The empty view is set after the adapter and checked with no notify call in between, so
        // setEmptyView itself must apply the current count of zero.
        list.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        adapter.items.add("a");
        // Item-level notifications, not only notifyDataSetChanged, are expected to rerun the
        // check, as the list hides and shows again on each.
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        adapter.items.clear();
        adapter.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void tappingASpanReportsItsOwnText() {
        TextView text = new TextView(context);
        List<String> tapped = new ArrayList<>();
        new TextSpanBuilder().newBuilder()
                .append("《Privacy Policy》", 0xFF007AFF)
                .append("and", 0xFF999999)
                .append("《User Agreement》", 0xFF007AFF)
                .applyTo(text, tapped::add);
        assertEquals("《Privacy Policy》and《User Agreement》", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        // The test relies on the three spans coming back in the order their pieces were appended,
        // the middle piece included; clicking the third and then the first must record those texts
        // in that order.
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        spans[2].onClick(text);
        spans[0].onClick(text);
        assertEquals("[《User Agreement》, 《Privacy Policy》]", tapped.toString());
    }
}
