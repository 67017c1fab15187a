/*
 * Shows a book's table of contents as an indented list of BookmarkNode objects, read by position
 * from a flat list. flatten turns a node tree into such a list, keeping only the children of
 * expanded nodes. An empty list shows a single header row with headerText instead. Tapping a row's
 * icon flips that node's expanded flag and posts ValueHolder(0); tapping its title posts
 * ValueHolder(1, page index), both on the default EventBus, and the adapter never redraws itself.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.book.BookmarkNode;
import app.data.book.ValueHolder;
import com.pelrora.zhreader.R;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CatalogAdapter extends TitleAdapter {

    public String headerText;
    public List<BookmarkNode> nodes;

    public CatalogAdapter(Context context, List<BookmarkNode> nodes, String headerText) {
        this.nodes = nodes;
        this.headerText = headerText;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the header; otherwise every row is a catalog item,
        // so the header and items never appear together.
        if (nodes.size() == 0) {
            return 1;
        }
        return nodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (nodes.size() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText(headerText);
        } else if (holder instanceof CatalogItemHolder) {
            // Reached only when nodes is non-empty, since only then does getItemViewType produce
            // type 1.
            BookmarkNode item = nodes.get(position);
            CatalogItemHolder hd = ((CatalogItemHolder) holder);

            hd.root.setTag(position);

            // 按层级缩进
            int leftPadding = item.getLevel() * 40;
            // Left padding grows by 40 px per level, so a level-2 node is indented 80 px; the
            // other sides stay at 3 px.
            int topPadding = 3, rightPadding = 3, bottomPadding = 3;
            hd.root.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

            hd.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The node is looked up through the tag set at the last bind. Flipping
                    // expanded changes only the node; the rows change only once the list is
                    // rebuilt and the adapter is notified.
                    BookmarkNode item = nodes.get((Integer) v.getTag());
                    if (item.isExpanded()) {
                        item.setExpanded(false);
                    } else {
                        item.setExpanded(true);
                    }
                    EventBus.getDefault().post(new ValueHolder(0));
                }
            });

            hd.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookmarkNode item = nodes.get((Integer) v.getTag());
                    // The page index is converted to int and boxed, so the event carries an
                    // Integer after code 1.
                    EventBus.getDefault().post(new ValueHolder(1, (Integer) (int) item.getPageIndex()));
                }
            });

            if (item.getChildren().size() > 0) {
                hd.icon.setImageResource(R.drawable.ic_catelog_triangle);
            } else {
                hd.icon.setImageResource(R.drawable.ic_catelog_circle);
            }
            hd.icon.setTag(position);
            hd.title.setText(item.getTitle());
            hd.title.setTag(position);
            // Pages are shown one-based: page index 0 displays as 1.
            hd.count.setText(String.valueOf((item.getPageIndex() + 1)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_dynamic_category_item, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_catalog_view, parent, false);
            viewHolder = new CatalogItemHolder(view);
        }

        return viewHolder;
    }



    /**
     * Walks depth-first, placing each node before its children. Every node of the given list is
     * kept, and only expanded nodes with children are descended into. For example, A (expanded,
     * children A1 and A2) and B (collapsed, child B1) give A, A1, A2, B. The result is a new list
     * holding the same node objects.
     */
    public static List<BookmarkNode> flatten(List<BookmarkNode> nodes) {
        List<BookmarkNode> result = new ArrayList<>();
        Iterator<BookmarkNode> iter = nodes.iterator();
        BookmarkNode node;
        while (iter.hasNext()) {
            node = iter.next();
            result.add(node);
            if (node.getChildren().size() > 0 && node.isExpanded()) {
                result.addAll(flatten(node.getChildren()));
            }
        }
        return result;
    }


    public static class CatalogItemHolder extends RecyclerView.ViewHolder {

        public  View root;
        public ImageView icon;
        public TextView title;
        public TextView count;


        public CatalogItemHolder(View parent) {
            super(parent);
            this.root = parent;
            this.icon = parent.findViewById(R.id.imageview_icon);
            this.title = parent.findViewById(R.id.textview_title);
            this.count = parent.findViewById(R.id.textview_count);
        }
    }
}
