/*
 * Shows six option rows, each with a title and a summary string resource taken from the same index
 * of two parallel arrays. Every row uses one layout and one view type. A tap on any row goes to
 * the shared click listener, with the row's position stored in the view's tag.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrora.zhreader.R;

public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Parallel to summaryIds: the row count comes from this array, so summaryIds must be at least
     * as long.
     */
    public int[] titleIds = new int[]{
            R.string.options_first_title,
            R.string.options_second_title,
            R.string.options_third_title,
            R.string.options_fourth_title,
            R.string.options_fifth_title,
            R.string.options_sixth_title
    };

    public int[] summaryIds = new int[]{
            R.string.options_first_summary,
            R.string.options_second_summary,
            R.string.options_third_summary,
            R.string.options_fourth_summary,
            R.string.options_fifth_summary,
            R.string.options_sixth_summary
    };

    public View.OnClickListener listener;

    public OptionAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return titleIds.length;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OptionViewHolder) {
            OptionViewHolder viewHolder = (OptionViewHolder) holder;

            // The shared listener reads the tag to know which option, 0 through 5, was tapped.
            viewHolder.container.setOnClickListener(listener);
            viewHolder.container.setTag(position);
            // setText with an int resolves a string resource id, not a literal number.
            viewHolder.titleView.setText(titleIds[position]);
            viewHolder.summaryView.setText(summaryIds[position]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates this one layout, because getItemViewType always returns 0.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_setting_sponsors, parent, false);
        return new OptionViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class OptionViewHolder extends RecyclerView.ViewHolder{

        public View container;
        public TextView titleView;
        public TextView summaryView;

        public OptionViewHolder(View itemView) {
            super(itemView);

            container = itemView;
            titleView = itemView.findViewById(R.id.item_sponsor_title);
            summaryView = itemView.findViewById(R.id.item_sponsor_summary);
        }
    }
}
