/*
 * Lists directory paths and shows each one relative to rootPath, with a shared click listener that
 * finds the row from the position tag. Entries that begin with "." are shown unchanged.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrora.zhreader.R;

import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder>{

    public List<String> paths;
    public String rootPath;
    public View.OnClickListener listener;

    public PathAdapter(Context context, String root, List<String> paths, View.OnClickListener listener) {
        this.paths = paths;
        this.listener = listener;
        this.rootPath = root;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {

        //  装备tag
        holder.container.setTag(position);
        holder.container.setOnClickListener(listener);

        String path = paths.get(position);

        // Dot entries, such as "..", are not under the root, so they are shown as given.
        if (path.startsWith(".")) {
            holder.nameView.setText(path);
        }else{
            //  通常情况下都是以根目录开头，子目录相对显示
            path = path.substring(rootPath.length() + 1);
            holder.nameView.setText(path);
        }

    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_path, parent, false);

        return new PathViewHolder(view);
    }

    public static class PathViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public View container;
        public PathViewHolder(View view) {
            super(view);

            this.container = view;
            nameView = view.findViewById(R.id.tv_name);
        }
    }

}
