/*
 * Binds the rows of the bookshelf's list layout, where each row is either a book file or a folder,
 * reading every value by position from the BookShelfManager singleton. Clicks are not handled
 * here: each one becomes a FileEvent carrying the row index, posted on the default EventBus, and a
 * subscriber does the opening, entering or selecting. The context and editMode fields are
 * inherited from BaseBookshelfAdapter. editMode steers both the click handlers and how the check
 * mark is drawn.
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

import androidx.recyclerview.widget.RecyclerView;

import app.data.book.FileEvent;
import app.scan.BookShelfManager;
import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.view.ImageViewEx;
import org.greenrobot.eventbus.EventBus;

/**
 * 包含子文件夹的书籍列表
 */

public class BookshelfListAdapter extends BaseBookshelfAdapter  {


    /**
     * Adapter over BookShelfManager's mixed list of files and folders. Every row is read from the
     * manager again on each bind.
     */
    public BookshelfListAdapter(Context context){
        // The context inflates the row layout and resolves the folder text colour.
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count is taken from the manager on each call, so it matches the rows that
        // onBindViewHolder looks up by the same positions.
        return BookShelfManager.getInstance().getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes only BookViewHolder instances.
        BookViewHolder viewHolder = (BookViewHolder) holder;

        // The row index goes in the tag so the click handler reads the position this holder was
        // last bound to.
        viewHolder.container.setTag(position);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) (v.getTag());

                // In edit mode every row, file or folder, is a selection click. Otherwise files
                // open and folders are entered.
                if(editMode){
                    //编辑模式，单击选中文件
                    EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.CLICK_FILE, FileEvent.EventSource.FROM_BOOKSELF, index));
                }else{
                    // isFile is asked again at click time, against what the manager holds then,
                    // not what it held when the row was bound.
                    if (BookShelfManager.getInstance().isFile(index)) {
                        EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.OPEN_FILE, FileEvent.EventSource.FROM_BOOKSELF, index));
                    }else{
                        EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.ENTER_FOLDER, FileEvent.EventSource.FROM_BOOKSELF, index));
                    }

                }
            }
        });

        // A long press posts ENTER_EDIT, or EXIT_EDIT while editing, and consumes the press.
        viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = (int) (v.getTag());
                // editMode is read when the press happens, so the same listener switches edit mode
                // both on and off.
                FileEvent.EventAction action = editMode ? FileEvent.EventAction.EXIT_EDIT : FileEvent.EventAction.ENTER_EDIT;
                EventBus.getDefault().post(new FileEvent(action, FileEvent.EventSource.FROM_BOOKSELF, index));
                // Returning true consumes the long press, so no short click fires for it as well.
                return true;
            }
        });

        //处理文件夹图标
        if (BookShelfManager.getInstance().isFile(position)) {
            // getBook is reached only for rows the manager reports as files.
            Book book = BookShelfManager.getInstance().getBook(position);

            // decodeByteArray returns null for bytes it cannot decode, which leaves the cover
            // without a bitmap.
            byte[] cover = book.getCover();
            Bitmap bitmap = BitmapFactory.decodeByteArray(cover,0,cover.length);

            viewHolder.coverView.setTintColor(Color.TRANSPARENT);
            viewHolder.coverView.setImageBitmap(bitmap);
            viewHolder.progressView.setVisibility(View.VISIBLE);

            // A last-read tick of Long.MIN_VALUE is shown as a new, unread book.
            if (book.getLastReadTick() == Long.MIN_VALUE) {
                viewHolder.progressView.setText("New");
                viewHolder.progressView.setTextColor(Color.RED);
            } else {
                // The stored progress is shown as a whole percent: a value of 40 reads "阅读进度:
                // 40%".
                int percentage = book.getPageProgress();
                viewHolder.progressView.setText("阅读进度: " + percentage + "%");
                // Both branches set the colour, since a recycled holder may still carry the red of
                // a new book.
                viewHolder.progressView.setTextColor(Color.BLACK);
            }

        }else{
            viewHolder.coverView.setImageResource(R.drawable.ic_folder);
            // A folder shows how many entries it holds, such as "子文件数:2" for a folder with one
            // subfolder and one book.
            viewHolder.progressView.setText("子文件数:" + BookShelfManager.getInstance().getChildCount(position));
            // The two-argument getColor needs API 23. A null theme resolves the plain colour.
            viewHolder.progressView.setTextColor(context.getResources().getColor(R.color.text_hint2, null));

        }

        //设置文件说明
        viewHolder.titleView.setText(BookShelfManager.getInstance().getTitle(position));

        if (editMode) {
            //编辑模式，显示选择控件
            viewHolder.checkView.setVisibility(View.VISIBLE);
            // The checked state comes from the manager, so selections survive scrolling and
            // rebinding.
            if (BookShelfManager.getInstance().isChecked(position)) {
                viewHolder.checkView.setImageResource(R.drawable.ic_checked);
            }else{
                viewHolder.checkView.setImageResource(R.drawable.ic_uncheck);
            }
        }else{
            // INVISIBLE rather than GONE keeps the check mark's space, so rows don't shift when
            // edit mode toggles.
            viewHolder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // the layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_bookshelf, parent, false);
        return new BookViewHolder(itemView);
    }


    /**
     * Only sets the flag. Click handlers read it at click time, so they switch at once, but check
     * marks change only when rows are rebound.
     */
    @Override
    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    /**
     * Keeps the row's views, looked up once when the row is inflated rather than on every bind.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {

        public ImageViewEx coverView;
        public ImageViewEx checkView;
        public TextView titleView;
        public TextView progressView;
        public View container;

        public BookViewHolder(View itemView) {
            super(itemView);

            // The whole row is the container, so a click anywhere on it reaches the listeners set
            // in onBindViewHolder.
            container = itemView;
            coverView = itemView.findViewById(R.id.iv_file_cover);
            checkView = itemView.findViewById(R.id.iv_file_check);
            titleView = itemView.findViewById(R.id.tv_file_name);
            progressView = itemView.findViewById(R.id.tv_file_progress);
        }
    }
}
