// Stand-in for sectionedrecyclerviewadapter's SectionedRecyclerViewAdapter: a RecyclerView adapter
// that shows its sections (StatelessSection) one after another, each as its header, its items and
// its footer.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        // Returns nothing; the library's addSection returns a generated tag naming the section.
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        // Counts every section; the library counts only sections whose isVisible() is true.
        int count = 0;
        for (StatelessSection section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /**
     * The view type is the section's index times 3 plus the row kind.
     */
    @Override
    public int getItemViewType(int position) {
        // The library multiplies the index by 6 instead, with room for loading, failed and empty
        // row kinds.
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            StatelessSection section = sections.get(i);
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (section.hasHeader() && offset == 0) {
                    return i * 3 + TYPE_HEADER;
                }
                if (section.hasFooter() && offset == total - 1) {
                    return i * 3 + TYPE_FOOTER;
                }
                return i * 3 + TYPE_ITEM;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 3);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % 3) {
            case TYPE_HEADER:
                return section.getHeaderViewHolder(inflater.inflate(section.headerResourceId, parent, false));
            case TYPE_FOOTER:
                return section.getFooterViewHolder(inflater.inflate(section.footerResourceId, parent, false));
            default:
                return section.getItemViewHolder(inflater.inflate(section.itemResourceId, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (section.hasHeader() && offset == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (section.hasFooter() && offset == total - 1) {
                    section.onBindFooterViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, offset - (section.hasHeader() ? 1 : 0));
                }
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
