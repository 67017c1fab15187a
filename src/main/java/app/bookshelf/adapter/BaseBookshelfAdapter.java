/*
 * Common base for the bookshelf lists: it holds the context and an edit-mode flag that subclasses
 * read while binding rows. On its own it creates no holders and reports zero items, so a subclass
 * overrides creation, count and binding; refresh redraws every row.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseBookshelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public boolean editMode = false;

    public  void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Rows read the selection and edit mode when bound, so redrawing is all these need.
     */
    public void selectItem(int position) {
        notifyItemChanged(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
