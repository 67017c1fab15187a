/*
 * Lists stored book ids as rows that show each book's path relative to external storage, with a
 * checkbox that starts checked unless the book is hidden from the shelf. Binding records each
 * row's starting state in checkedStates, keyed by adapter position, and each toggle updates that
 * map and notifies the listener. getCheckedPositions and hasChecked read only that map, so they
 * reflect just the rows that have been bound so far.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookSelectAdapter extends RecyclerView.Adapter<BookSelectAdapter.SelectViewHolder> {

    public List<Long> books;
    public SelectionListener listener;

    /**
     * Keyed by adapter position, not book id, and filled only as rows are bound.
     */
    public HashMap<Integer,Boolean> checkedStates;

    public BookSelectAdapter(Context context, List<Long> books, SelectionListener listener) {
        this.books = books;
        checkedStates = new HashMap<>();
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final SelectViewHolder holder, int position) {

        Book book = Book.get(books.get(position).longValue());

        String path = book.getPath();
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Drops the external-storage prefix for display; for example, with storage
        // "/storage/emulated/0", the path "/storage/emulated/0/Books/a.txt" shows as
        // "/Books/a.txt". The book path must be at least as long as the storage path, or substring
        // throws.
        path = path.substring(storage.length());

        holder.titleView.setText(path);
        // The tag is updated before setChecked, so if a recycled holder still has the listener
        // from its earlier bind, any callback it fires writes to this row's position.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(!book.isHideFromBookSelf());

        checkedStates.put(position, holder.checkBox.isChecked());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the position from the tag at click time, so a recycled checkbox reports
                // the row it is showing now.
                int pos = (int)buttonView.getTag();
                checkedStates.put(pos, isChecked);

                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });

    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_books_select, parent, false);

        SelectViewHolder selectViewHolder = new SelectViewHolder(view);

        return selectViewHolder;
    }

    public static class SelectViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public CheckBox checkBox;

        public SelectViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tv_book_name);
            checkBox = view.findViewById(R.id.cb_book_select);
        }


    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Walks the keys 0..size-1 in ascending order; for example, states {0:true, 1:false, 2:true}
     * give [0, 2].
     */
    public List<Integer> getCheckedPositions() {
        List<Integer> ret = new ArrayList<>();

        for(int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                ret.add(i);
            }
        }
        return ret;
    }

    public interface SelectionListener{

        void onSelectionChanged();
    }

    /**
     * Returns false before any row is bound, because the map is empty then.
     */
    public boolean hasChecked() {
        return checkedStates.containsValue(true);
    }
}
