/*
 * RecyclerView adapter that builds each tutorial page in code: a vertical, centred LinearLayout
 * holding an image over a text. onBindViewHolder fills a page from the TutorialItem at its
 * position. The holder keeps both child views, so binding needs no view lookups. The page count is
 * the list's size.
 */
package tutorial;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The tutorial pager's pages: each shows its item's picture above its text.
 */
public final class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.PageHolder> {
    public final List items;

    public TutorialAdapter(List items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(parent.getContext());
        // Each page fills its parent, as full-screen pagers such as ViewPager2 expect of their
        // pages.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(parent.getContext());
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20f);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        text.setPadding(32, 32, 32, 32);
        page.addView(image);
        page.addView(text);
        return new PageHolder(page, image, text);
    }

    @Override
    public final void onBindViewHolder(PageHolder holder, int position) {
        // items is a raw List, so every element must be a TutorialItem, or this cast throws
        // ClassCastException at bind time.
        TutorialItem item = (TutorialItem) items.get(position);
        holder.image.setImageResource(item.imageRes);
        holder.text.setText(item.text);
    }

    /**
     * Holds the page's two child views so that onBindViewHolder can set them directly.
     */
    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView text;

        public PageHolder(LinearLayout page, ImageView image, TextView text) {
            super(page);
            this.image = image;
            this.text = text;
        }
    }
}
