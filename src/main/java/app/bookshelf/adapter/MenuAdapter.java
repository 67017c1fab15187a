/*
 * Builds a four-row settings menu from the items array. Rows 0 and 3 are clickable section rows
 * sent to a shared click listener, and rows 1 and 2 are check rows whose boxes load the volume-key
 * and e-ink settings from UserSettings. getItemViewType maps each position to a type,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder picks its work by
 * holder class. Every clickable view carries its position as a tag, so the shared listeners can
 * tell the rows apart.
 */
package app.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.UserSettings;
import com.pelrora.zhreader.R;
import com.pelrora.zhreader.view.CheckBoxEx;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION   = 2; //类别标题
    private static final int TYPE_GROUP     = 1;

    /**
     * The order must match the position cases in getItemViewType and onBindViewHolder: index 1 is
     * the volume-key row and index 2 is the e-ink row.
     */
    public static final String items[] = new String[]{
            "书籍根目录", "音量键翻页", "墨水屏模式", "恢复隐藏书籍"
    };

    public final Context context;
    public final View.OnClickListener listener;
    public final CheckBoxEx.CheckedChangeListener checkChangeListener;

    public MenuAdapter(Context context, View.OnClickListener listener,
                       CheckBoxEx.CheckedChangeListener checkChangeListener) {
        this.context = context;
        this.listener = listener;
        this.checkChangeListener = checkChangeListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SectionViewHolder) {
            SectionViewHolder vh = (SectionViewHolder) holder;
            // The shared click listener reads the tag to learn which section row was tapped, 0 or
            // 3.
            vh.container.setOnClickListener(listener);
            vh.container.setTag(position);
            vh.titleView.setText(items[position]);
        }else if (holder instanceof CheckViewHolder) {
            CheckViewHolder vh = (CheckViewHolder) holder;
            vh.titleView.setText(items[position]);
            // The tag lets the shared checked-change listener tell the volume row (1) from the
            // e-ink row (2).
            vh.checkBox.setTag(position);

            // Only positions 1 and 2 reach this branch, since they are the only TYPE_GROUP
            // positions.
            if (position == 1) {
                vh.checkBox.setChecked(UserSettings.isVolumeTurnPage());
            }else if (position == 2) {
                vh.checkBox.setChecked(UserSettings.isEinkMode());
            }
            vh.checkBox.setCheckedChangeListener(checkChangeListener);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A viewType that matches neither constant falls through and returns null.
        switch (viewType) {
            case TYPE_SECTION:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_menu_section, parent, false);
                return new SectionViewHolder(itemView);
            case TYPE_GROUP:
                View checkItemView = LayoutInflater.from(context).inflate(R.layout.item_menu_check, parent, false);
                return new CheckViewHolder(checkItemView);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A section row, two check rows, then the restore-hidden-books section row.
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {

        switch (position) {
            case 0:
                return TYPE_SECTION;

            case 1:
            case 2:
                return TYPE_GROUP;

            case 3:
                return TYPE_SECTION;
        }

        // Positions outside 0–3 get 4, which matches neither TYPE_SECTION nor TYPE_GROUP.
        return 4;
    }

    public static class CheckViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CheckBoxEx   checkBox;

        public CheckViewHolder(View view) {
            super(view);

            titleView = (TextView)view.findViewById(R.id.item_menu_check_title);
            checkBox = (CheckBoxEx)view.findViewById(R.id.item_menu_check_box);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View container;

        public SectionViewHolder(View view) {
            super(view);

            container = view;
            titleView = (TextView)view.findViewById(R.id.item_menu_section_title);
        }
    }
}
