/*
 * Shows a fixed three-row about list: a team row, a source-code row with its link text, and a
 * version row whose text comes from AboutInfo. Every row uses the same preference-item layout and
 * the same click listener passed in by the caller. Each row's position is set as its view tag so
 * that one listener can tell the rows apart.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AboutInfo;
import com.pelrora.zhreader.R;

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public View.OnClickListener listener;


    public AboutAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AboutHolder) {
            AboutHolder hd = ((AboutHolder)holder);

            hd.root.setOnClickListener(this.listener);
            // The tag carries the position (0 team, 1 source code, 2 version), which the shared
            // listener reads back from the clicked view.
            hd.root.setTag(position);

            if (position == 0) {
                hd.title.setText(R.string.about_title_teamwork);
                hd.subtitle.setText("");
            } else if (position == 1) {
                hd.title.setText(R.string.about_title_source_code);
                hd.subtitle.setText(R.string.about_github);
            } else {
                hd.title.setText(R.string.about_title_version);
                hd.subtitle.setText(AboutInfo.getVersionName(context));
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dynamic_preference_item, parent, false);
        return new AboutHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so onCreateViewHolder always makes an AboutHolder and the
        // instanceof check in binding always passes.
        return 0;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public class AboutHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView title;
        public TextView subtitle;

        public AboutHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            this.title = itemView.findViewById(R.id.textview_title);
            this.subtitle = itemView.findViewById(R.id.textview_subtitle);
        }
    }
}
