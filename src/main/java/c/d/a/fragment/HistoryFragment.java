/*
 * Shows the books held by the BookShelf singleton in a grid, or an empty-text view when there are
 * none. The view is built like the bookshelf screen, but always as a grid through
 * ZGridLayoutManager. updateContent rebuilds everything, and reload simply calls it. selectItem
 * and updateAdapter change edit mode and selection on the existing RecentAdapter, and do nothing
 * before the view exists.
 */
package c.d.a.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.BaseBookshelfAdapter;
import app.bookshelf.adapter.RecentAdapter;
import app.scan.BookShelf;
import app.util.DeviceUtils;

import app.decoration.GridSpacingDecoration;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.view.ZGridLayoutManager;

public class HistoryFragment extends BaseFragment {
    public final GridSpacingDecoration decoration;

    public View rootView;
    public RecyclerView recyclerView;

    public int spanCount;

    public HistoryFragment() {
        // columns from screen width, kept between 2 and 3
        spanCount = DeviceUtils.getScreenWidthDp() / 128;
        if (spanCount > 3) {
            spanCount = 3;
        } else if (spanCount < 2) {
            spanCount = 2;
        }

        decoration = new GridSpacingDecoration(DeviceUtils.dpToPx(8.0F), spanCount);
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
     * Requires rootView from onViewCreated. Every call builds a fresh layout manager and adapter
     * in the given edit mode.
     */
    public final void updateContent(boolean isEditMode) {
        TextView tv = rootView.findViewById(R.id.empty_view);
        tv.setText("无阅读记录");

        this.recyclerView = rootView.findViewById(R.id.recyclerView);

        // Clears decorations from an earlier call before the grid decoration is added again.
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecorationAt(i);
        }

        // Whether the grid or the empty text shows depends on the BookShelf size at the moment of
        // the call.
        if (BookShelf.getInstance().size() > 0) {
            tv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            ZGridLayoutManager layoutManager = new ZGridLayoutManager(getContext(), spanCount, DeviceUtils.dpToPx(192.0F));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(layoutManager);

            RecentAdapter adapter = new RecentAdapter(getContext());
            adapter.setEditMode(isEditMode);
            recyclerView.setAdapter(adapter);
        } else {
            tv.setVisibility(View.VISIBLE) ;
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void reload(boolean isEditMode) {
        updateContent(isEditMode);
    }

    /**
     * The cast relies on RecentAdapter extending BaseBookshelfAdapter.
     */
    public void selectItem(int position, boolean isEditMode) {
        if (recyclerView != null) {
            BaseBookshelfAdapter ba = (BaseBookshelfAdapter) recyclerView.getAdapter();
            if (ba != null) {
                ba.setEditMode(isEditMode);
                ba.selectItem(position);
            }
        }
    }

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
