/*
 * Lists the bookshelf's books and folders, reading the count, titles, books and checked state by
 * position from the BookShelfManager singleton. Binding fills in the cover, a progress line for
 * books and, in edit mode, a selection mark. Taps and long presses change nothing here: they post
 * a FileEvent carrying the row position to the default EventBus. A new edit mode appears only once
 * rows are rebound.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.book.FileEvent;
import app.data.book.FileEvent.EventAction;
import app.data.book.FileEvent.EventSource;
import app.scan.BookShelfManager;
import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.view.ImageViewEx;
import org.greenrobot.eventbus.EventBus;

public class BookshelfAdapter extends BaseBookshelfAdapter {

    public BookshelfAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return BookShelfManager.getInstance().getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookHolder hd = ((BookHolder) holder);
        // The listeners are recreated on every bind and read the position back from this tag when
        // clicked.
        hd.root.setTag(position);
        hd.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // editMode is read at click time. While editing, files and folders alike post
                // CLICK_FILE; otherwise a file posts OPEN_FILE and a folder posts ENTER_FOLDER.
                if (editMode) {
                    EventBus.getDefault().post(new FileEvent(EventAction.CLICK_FILE, EventSource.FROM_BOOKSELF, position));
                } else {
                    if (BookShelfManager.getInstance().isFile(position)) {
                        EventBus.getDefault().post( new FileEvent(EventAction.OPEN_FILE, EventSource.FROM_BOOKSELF, position));
                    } else {
                        EventBus.getDefault().post( new FileEvent(EventAction.ENTER_FOLDER, EventSource.FROM_BOOKSELF, position));
                    }
                }

            }
        });

        // A long press posts ENTER_EDIT, or EXIT_EDIT while editing, and consumes the press.
        hd.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = (int) v.getTag();
                EventAction action = editMode ? EventAction.EXIT_EDIT : EventAction.ENTER_EDIT;
                EventBus.getDefault().post(new FileEvent(action, EventSource.FROM_BOOKSELF, position));
                return true;
            }
        });

        if (BookShelfManager.getInstance().isFile(position)) {
            Book book = BookShelfManager.getInstance().getBook(position);
            byte[] imageBytes = book.getCover();
            // If the bytes cannot be decoded, decodeByteArray returns null and the cover shows no
            // bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            hd.cover.setTintColor(Color.TRANSPARENT);
            hd.cover.setImageBitmap(bitmap);

            hd.progressText.setVisibility(View.VISIBLE);

            // 从未阅读过的书
            if (book.getLastReadTick() == Long.MIN_VALUE) {
                hd.progressText.setText("New");
                hd.progressText.setTextColor(Color.RED);
            } else {
                // The percentage is shown as it is returned, e.g. 42 gives "阅读进度: 42%".
                int P = book.getPageProgress();
                hd.progressText.setText("阅读进度: " + P + "%");
                hd.progressText.setTextColor(Color.BLACK);
            }
        } else {
            // Holders are recycled between books and folders, so each branch sets the progress
            // visibility itself: GONE here, VISIBLE for books.
            hd.cover.setImageResource(R.drawable.ic_folder);
            hd.progressText.setVisibility(View.GONE);
        }
        hd.title.setText(BookShelfManager.getInstance().getTitle(position));

        // The mark is drawn from the checked state at bind time, which is why notifying a single
        // item through selectItem is enough to update it.
        if (editMode) {
            hd.selectIcon.setVisibility(View.VISIBLE);
            if (BookShelfManager.getInstance().isChecked(position)) {
                hd.selectIcon.setImageResource(R.drawable.ic_radio_selected);
            } else {
                hd.selectIcon.setImageResource(R.drawable.ic_radio_selecting);
            }
        } else {
            hd.selectIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dynamic_bookinfo_item, parent, false);
        return new BookHolder(view);
    }

    public static class BookHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageViewEx cover;
        public TextView title;
        public TextView progressText;
        public ImageViewEx selectIcon;

        public BookHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;

            this.cover = itemView.findViewById(R.id.image_book);
            this.title = itemView.findViewById(R.id.textview_title);
            this.progressText = itemView.findViewById(R.id.textview_progress);
            this.selectIcon = itemView.findViewById(R.id.image_select_icon);
        }
    }


    /**
     * Only stores the flag, as the base does; visible rows keep their old look until they are
     * rebound, for example through refresh.
     */
    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
