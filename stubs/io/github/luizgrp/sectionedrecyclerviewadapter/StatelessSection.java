// Stand-in for sectionedrecyclerviewadapter's StatelessSection: a header, its items and a footer,
// each inflated from the layout given to the constructor (0 means no header or footer).
// SectionedRecyclerViewAdapter shows the sections one after another.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps three layout ids fixed at construction; subclasses give the item count and item holders,
 * while header and footer default to bare holders whose binding does nothing.
 */
public abstract class StatelessSection {
    final int headerResourceId;
    final int footerResourceId;
    final int itemResourceId;

    public StatelessSection(int headerResourceId, int footerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.footerResourceId = footerResourceId;
        this.itemResourceId = itemResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * position counts the items of this section from 0.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    final boolean hasHeader() {
        return headerResourceId != 0;
    }

    final boolean hasFooter() {
        return footerResourceId != 0;
    }

    /**
     * Rows this section takes in the adapter: header, items and footer.
     */
    final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal() + (hasFooter() ? 1 : 0);
    }
}
