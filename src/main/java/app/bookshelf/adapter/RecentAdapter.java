/*
 * Renders the recent-books list straight from the BookShelf singleton: the row count and each
 * row's book come from it by position. Taps and long presses do not act directly; they post
 * FileEvents on the default EventBus with the row index, and editMode picks the action. In edit
 * mode a tap selects and a long press exits edit mode; otherwise a tap opens the book and a long
 * press enters edit mode. editMode also switches each row between a selection mark and a
 * reading-progress label.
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
import app.scan.BookShelf;
import app.util.DeviceUtils;
import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.view.ImageViewEx;
import org.greenrobot.eventbus.EventBus;

public class RecentAdapter extends BaseBookshelfAdapter {

    @Override
    public int getItemCount() {
        return BookShelf.getInstance().size();
    }

    public RecentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book book = BookShelf.getInstance().getBook(position);
        RecentViewHolder recentHolder = (RecentViewHolder) holder;
        // The handlers read the index from the tag and check editMode when the click happens, not
        // at bind time.
        recentHolder.container.setTag(position);
        recentHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) (v.getTag());
                if (editMode) {
                    //编辑模式，展翅文件选择进入选择模式
                    EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.CLICK_FILE, FileEvent.EventSource.FROM_RECENT, index));
                }else{
                    //非编辑模式，正常打开文件
                    EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.OPEN_FILE, FileEvent.EventSource.FROM_RECENT, index));
                }
            }
        });

        recentHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = (int) (v.getTag());
                if (editMode) {
                    EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.EXIT_EDIT, FileEvent.EventSource.FROM_RECENT, index));
                }else{
                    EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.ENTER_EDIT, FileEvent.EventSource.FROM_RECENT, index));
                }

                // Returning true consumes the long press, so the ordinary click handler does not
                // also run.
                return true;
            }
        });

        // The cover is decoded from bytes on every bind and must be non-null; BitmapFactory
        // returns null for bytes it cannot decode.
        byte[] cover = book.getCover();
        Bitmap bitmap = BitmapFactory.decodeByteArray(cover,0,cover.length);

        recentHolder.coverView.setTintColor(Color.TRANSPARENT);
        recentHolder.coverView.setImageBitmap(bitmap);

        recentHolder.titleView.setText(book.getTitle());
        // The last-read tick is turned into display text by DeviceUtils.formatTime.
        recentHolder.timeView.setText(DeviceUtils.formatTime(book.getLastReadTick()));

        if (editMode) {
            //编辑模式，显示选择控件，隐藏进度
            recentHolder.progressView.setVisibility(View.GONE);
            recentHolder.checkView.setVisibility(View.VISIBLE);
            // The selection state lives in BookShelf by position, not in this adapter.
            if (BookShelf.getInstance().isSelected(position)) {
                recentHolder.checkView.setImageResource(R.drawable.ic_checked);
            }else{
                recentHolder.checkView.setImageResource(R.drawable.ic_uncheck);
            }
        }else{
            // The progress is shown as a whole percent; for example, 42 shows as "42%".
            int percentage = book.getPageProgress();
            recentHolder.progressView.setVisibility(View.VISIBLE);
            recentHolder.progressView.setText(percentage+"%");
            recentHolder.progressView.setTextColor(Color.BLACK);
            // Both branches set the visibility of both the progress label and the check mark,
            // because a recycled holder may come from a row bound in the other mode.
            recentHolder.checkView.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recent, parent, false);
        return new RecentViewHolder(itemView);
    }

    /**
     * Only stores the flag; rows already on screen keep their look until they are bound again.
     */
    @Override
    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public static class RecentViewHolder extends RecyclerView.ViewHolder {

        public ImageViewEx coverView;
        public TextView    titleView;
        public TextView    timeView;
        public TextView    progressView;
        public ImageViewEx checkView;
        public View container;

        public RecentViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            coverView = itemView.findViewById(R.id.iv_recent_book_cover);
            titleView = itemView.findViewById(R.id.tv_recent_book_title);
            timeView = itemView.findViewById(R.id.tv_recent_book_time);
            progressView = itemView.findViewById(R.id.tv_recent_book_progress);
            checkView = itemView.findViewById(R.id.iv_recent_book_check);
        }
    }
}
