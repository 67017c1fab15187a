/*
 * Shows the entries of BookShelfManager's current folder in a RecyclerView, as a grid or a list
 * chosen by the UserSettings layout mode. An empty-text view is shown instead when the folder has
 * no entries. updateContent rebuilds the layout manager, decoration and adapter from scratch, and
 * reload simply calls it. selectItem and updateAdapter only change the existing adapter, and do
 * nothing before a view exists.
 */
package c.d.a.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.BaseBookshelfAdapter;
import app.bookshelf.adapter.BookshelfAdapter;
import app.bookshelf.adapter.BookshelfListAdapter;
import app.scan.BookShelfManager;
import app.util.DeviceUtils;
import app.util.UserSettings;

import app.decoration.GridSpacingDecoration;
import app.decoration.LinearSpacingDecoration;

import com.pelrora.zhreader.R;

public class BookshelfFragment extends BaseFragment {
    public final GridSpacingDecoration gridDecoration;
    public final LinearSpacingDecoration linearDecoration;

    public RecyclerView recyclerView;

    public View rootView;
    public int    spanCount;

    public BookshelfFragment() {
        // columns from screen width, kept between 2 and 3
        spanCount = DeviceUtils.getScreenWidthDp() / 192;
        if (spanCount > 3) {
            spanCount = 3;
        } else if (spanCount < 2) {
            spanCount = 2;
        }

        gridDecoration = new GridSpacingDecoration(DeviceUtils.dpToPx(8.0F), spanCount);
        linearDecoration = new LinearSpacingDecoration(DeviceUtils.dpToPx(2.0F));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        updateContent(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
    }

    /**
     * Needs rootView from onViewCreated. Each call creates a new adapter in the given edit mode,
     * so adapter state such as selections is not carried over.
     */
    public final void updateContent(boolean isEditMode) {
        TextView tv = rootView.findViewById(R.id.empty_view);
        tv.setText("无书籍");

        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Clears decorations added by an earlier call so spacing is not applied twice after a
        // rebuild.
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecorationAt(i);
        }

        // Counts the entries of whichever folder the manager currently points at, not the whole
        // shelf.
        if (BookShelfManager.getInstance().getCount() > 0) {
            tv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (UserSettings.getBookLayoutMode() == 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                recyclerView.addItemDecoration(gridDecoration);
                recyclerView.setLayoutManager(layoutManager);

                BookshelfAdapter adapter = new BookshelfAdapter(getContext());
                adapter.setEditMode(isEditMode);
                recyclerView.setAdapter(adapter);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                recyclerView.addItemDecoration(linearDecoration);
                recyclerView.setLayoutManager(layoutManager);

                BookshelfListAdapter adapter = new BookshelfListAdapter(getContext());
                adapter.setEditMode(isEditMode);
                recyclerView.setAdapter(adapter);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void reload(boolean isEditMode) {
        updateContent(isEditMode);
    }

    public void selectItem(int position, boolean isEditMode) {
        if (recyclerView != null) {
            // The cast relies on both the grid and list adapters being BaseBookshelfAdapter
            // subclasses.
            BaseBookshelfAdapter ba = (BaseBookshelfAdapter) recyclerView.getAdapter();
            if (ba != null) {
                ba.setEditMode(isEditMode);
                ba.selectItem(position);
            }
        }
    }

    /**
     * Refreshes the current adapter in place instead of rebuilding it as reload does.
     */
    public void updateAdapter(boolean isEditMode) {
        if (recyclerView != null) {
            BaseBookshelfAdapter ba = (BaseBookshelfAdapter) recyclerView.getAdapter();
            if (ba != null) {
                ba.setEditMode(isEditMode);
                ba.refresh();
            }
        }
    }
}
