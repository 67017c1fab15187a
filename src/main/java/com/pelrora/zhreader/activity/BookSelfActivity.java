/*
 * Runs the bookshelf screen. A bottom tab indicator switches between two fragments: a shelf of
 * books with folders, and a recent-reading list. A top container swaps between a folder bar and an
 * edit bar. Shared state lives in mMode and in two singletons: BookShelfManager for the shelf tab
 * and BookShelf for the recent tab. List taps arrive as FileEvent posts on EventBus, and
 * OnBookSelfClickMessage turns them into selection changes, book opening, folder moves, or
 * entering and leaving edit mode. Scans start from the add button or from the settings screen's
 * result and report back as ScanEvent posts, which show or dismiss a scan popup and rebuild both
 * lists.
 */
package com.pelrora.zhreader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.book.Dimens;
import app.data.book.FileEvent;
import app.data.book.ScanEvent;
import c.d.a.fragment.BaseFragment;
import c.d.a.fragment.BookshelfFragment;
import c.d.a.fragment.HistoryFragment;
import app.scan.BookScanner;
import app.scan.BookShelf;
import app.scan.BookShelfManager;
import app.util.DeviceUtils;
import app.util.UserSettings;
import app.permission.PermissionNames;
import app.permission.PermissionRequest;
import app.ui.lib.widget.popup.dialog.ConfirmDialog;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookStorageDevice;
import com.pelrora.zhreader.view.ImageButtonEx;
import com.pelrora.zhreader.view.SimpleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class BookSelfActivity extends BaseActivity {

    /**
     * Exactly one mode holds at a time: SHOW is the only mode in which books open, EDIT enables
     * selection in the visible tab, and SCANNING makes another add tap do nothing and makes back
     * stop the scan.
     */
    public enum ViewMode {SHOW, EDIT, SCANNING};

    /**
     * Lets anonymous listeners build intents with the activity as their context, as the coffee
     * prompt's yes button does.
     */
    public Context context = this;

    /**
     * After onCreate this holds one title bar at a time, either folderBarView or headerView,
     * swapped by showFolderBar and showEditBar.
     */
    public FrameLayout container;

    /**
     * Inflated once in initFolderBar and re-added each time the folder bar is shown; it carries
     * the back and settings buttons.
     */
    public View folderBarView;
    public ImageButtonEx backButton;
    public ImageButtonEx settingsButton;

    /**
     * Edit header shared by both tabs; its buttons read tabIndicator to decide whether they act on
     * the shelf or on the recent list.
     */
    public View headerView;
    public TextView selectedCountText;
    public Button selectAllButton;
    public Button deleteButton;

    /**
     * Index 0 is the shelf tab and index 1 the recent tab; select-all, delete, removal and back
     * handling all branch on getSelectedIndex.
     */
    public SimpleIndicator tabIndicator;
    public View indicatorView;

    /**
     * Null until onCreate calls setMode(SHOW), so before that isEditMode, isShowMode and
     * isScanning all return false.
     */
    public ViewMode mMode;
    /**
     * Filled in onCreate with the shelf fragment first and the recent fragment second, matching
     * the tab titles.
     */
    public List<BaseFragment> fragments;

    // 书架图书列表页面
    public BookshelfFragment bookFragment;

    // 最近阅读页面
    public HistoryFragment recentFragment;

    /**
     * Set only by showScanDialog when a scan reports its start; it stays null if no scan has
     * started, which is why the finish handler checks it before dismissing.
     */
    public ConfirmDialog scanDialog;

    // 扫描图书事件监听
    public final BookScanner.ScanListener scanListener = new BookScanner.ScanListener() {
        // Scanner callbacks are turned into ScanEvent posts, so OnScanFileMessage, subscribed with
        // ThreadMode.MAIN, does the popup and list work on the main thread whatever thread the
        // scanner calls from.
        @Override
        public void onScanStarted() {
            EventBus.getDefault().post(new ScanEvent(ScanEvent.ScanPhase.SCAN_START));
        }

        @Override
        public void onScanFinished() {
            EventBus.getDefault().post(new ScanEvent(ScanEvent.ScanPhase.SCAN_FINISH));
        }
    };

    /**
     * Inflates the folder bar without attaching it, because showFolderBar adds it to the container
     * later. It must run after container is looked up and before the first showFolderBar call.
     */
    public final void initFolderBar() {
        folderBarView = LayoutInflater.from(this).inflate(R.layout.folder_title_bar, container, false);

        backButton = folderBarView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the root there is no parent folder to go to; showFolderBar and the tab
                // listener also hide this button there.
                if (BookShelfManager.getInstance().isAtRoot()) {
                    // 已经在根文件、不再返回
                    return;
                }

                // Going up is done by OnBookSelfClickMessage on the EXIT_FOLDER event, which also
                // hides this button once the root is reached.
                EventBus.getDefault().post(new FileEvent(FileEvent.EventAction.EXIT_FOLDER, FileEvent.EventSource.FROM_BOOKSELF));
            }
        });

        settingsButton = folderBarView.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示设置项目
                showSettingsMenu();
            }
        });
    }

    /**
     * Inflates the edit header without attaching it; showEditBar adds it when either tab enters
     * edit mode.
     */
    public final void initEditBar() {
        headerView = LayoutInflater.from(this).inflate(R.layout.filemanager_header, container, false);

        selectedCountText = headerView.findViewById(R.id.fm_tx_number);

        selectAllButton = headerView.findViewById(R.id.fm_btn_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全选和不全选模式，在书籍和最近阅读页面全选或者取消全选
                if (tabIndicator.getSelectedIndex() == 0) {
                    // 书籍页面选择/取消 全部图书
                    if (!BookShelfManager.getInstance().isAllChecked()) {
                        // The label names the next action: after checking all it offers to uncheck
                        // all, and after unchecking it offers to check all again.
                        BookShelfManager.getInstance().checkAll();
                        selectAllButton.setText("不全选");
                    }
                    else {
                        BookShelfManager.getInstance().uncheckAll();
                        selectAllButton.setText("全选");
                    }
                    // The count text is updated first, then rows are redrawn with false, so the
                    // current folder is kept and nothing is rescanned.
                    updateBookSelectionText();
                    refreshBookListState(false);
                } else {
                    // 最近阅读页面全选
                    if (!BookShelf.getInstance().allSelected()) {
                        BookShelf.getInstance().selectAll();
                        selectAllButton.setText("不全选");
                    }
                    else {
                        BookShelf.getInstance().deselectAll();
                        selectAllButton.setText("全选");
                    }

                    // With 4 records all now selected, the header reads 已选择 4/4 个选项.
                    updateFolderSelectionText();
                    refreshRecentList(false);
                }
            }
        });

        deleteButton = headerView.findViewById(R.id.fm_btn_del);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移除选中项目（需要确认）
                if (tabIndicator.getSelectedIndex() == 0) {
                    // An empty selection does nothing, so the confirm popup never opens with
                    // nothing to remove.
                    if (BookShelfManager.getInstance().countSelected() > 0) {
                        showRemoveConfirm();
                    }
                }
                else {
                    if (BookShelf.getInstance().selectedCount() > 0) {
                        showRemoveConfirm();
                    }
                }
            }
        });
    }

    /**
     * Shows the selected and total counts of the shelf, e.g. 2 of 7 books gives 已选择 2/7 个选项.
     * Outside EDIT the header is not on screen, so the text is left alone.
     */
    @SuppressLint("SetTextI18n")
    public final void updateBookSelectionText() {
        if (isEditMode()) {
            selectedCountText.setText("已选择 " + BookShelfManager.getInstance().countSelected() + "/"
                    + BookShelfManager.getInstance().getCount() + " 个选项");
        }
    }

    /**
     * Same format as the shelf text, but counted from BookShelf's selection and size.
     */
    @SuppressLint("SetTextI18n")
    public final void updateFolderSelectionText() {
        if (isEditMode()) {
            selectedCountText.setText("已选择 " + BookShelf.getInstance().selectedCount() + "/"
                    + BookShelf.getInstance().size() + " 个选项");
        }
    }

    /**
     * 选择点击的图书
     * @param index
     */
    public final void notifyBookItemChanged(int index) {
        // The fragment gets the mode so it can draw the row in edit style only while editing.
        bookFragment.selectItem(index, isEditMode());
    }

    /**
     * Reached from an ENTER_EDIT event on the shelf. The mode is set first, so the adapter update
     * at the end draws the list in edit style.
     */
    @SuppressLint("SetTextI18n")
    public final void enterBookEdit(int index) {
        setMode(ViewMode.EDIT);

        // 取消选择所有图书之后重新选择点击的图书
        BookShelfManager.getInstance().uncheckAll();
        // Clearing first leaves the pressed item as the only one toggled, so with five books the
        // header then reads 已选择 1/5 个选项.
        BookShelfManager.getInstance().toggleSelected(index);

        showEditBar();

        selectedCountText.setText("已选择 " + BookShelfManager.getInstance().countSelected() + "/"
                + BookShelfManager.getInstance().getCount() + " 个选项");

        // Redraws the rows without a rescan, keeping the current folder.
        notifyBookEditChanged();
    }

    @SuppressLint("SetTextI18n")
    public final void enterFolderEdit(int index) {
        // Mirrors enterBookEdit for the recent list, using BookShelf's selection and size instead
        // of the shelf's.
        setMode(ViewMode.EDIT);

        BookShelf.getInstance().deselectAll();
        BookShelf.getInstance().toggleSelected(index);

        showEditBar();

        selectedCountText.setText("已选择 " + BookShelf.getInstance().selectedCount() + "/"
                + BookShelf.getInstance().size() + " 个选项");

        refreshRecentList(false);
    }

    /**
     * Has no effect outside EDIT, so it can be called whatever the mode is. Shelf selections are
     * not cleared here; enterBookEdit clears them on the next entry.
     */
    public final void exitBookEditMode() {
        if (isEditMode()) {
            setMode(ViewMode.SHOW);

            // 书架图书列表
            showFolderBar();
            notifyBookEditChanged();
        }
    }

    /**
     * 选择点击的历史文件项目
     * @param index
     */
    public final void notifyFolderItemChanged(int index) {
        // Passes the mode so the recent fragment knows whether to draw the row as selected.
        recentFragment.selectItem(index, isEditMode());
    }

    /**
     * true rebuilds BookShelfManager at its root and reloads the fragment. false only redraws the
     * adapter with the current data.
     */
    public final void refreshBookListState(boolean rescanFolder) {
        // Called with true after removals, a finished scan and the show-mode switch, because these
        // change what the shelf holds or how it is built. Selection-only changes pass false.
        if (rescanFolder) {
            BookShelfManager.getInstance().init();
            backButton.setVisibility(View.INVISIBLE);
            bookFragment.reload(isEditMode());
        }
        else {
            bookFragment.updateAdapter(isEditMode());
        }
    }

    public final void refreshRecentList(boolean fromFileChanged) {
        // True is used after the reader returns, after removals and after a scan, so the BookShelf
        // data is reloaded before the fragment rebuilds; false only redraws rows after selection
        // changes.
        if (fromFileChanged) {
            BookShelf.getInstance().reload();
            recentFragment.reload(isEditMode());
        }
        else {
            recentFragment.updateAdapter(isEditMode());
        }
    }

    /**
     * Reloads the fragment without re-initialising BookShelfManager, so the current folder is
     * kept; used when only the layout mode changes.
     */
    public final void refreshBookFragment() {
        bookFragment.reload(isEditMode());
    }

    /**
     * Redraws the shelf rows so they match the current mode, e.g. in normal style again after
     * leaving EDIT.
     */
    public final void notifyBookEditChanged() {
        bookFragment.updateAdapter(isEditMode());
    }

    /**
     * Unlike exitBookEditMode, this clears the recent-list selection before redrawing.
     */
    public final void exitFolderEditMode() {
        if (isEditMode()) {
            setMode(ViewMode.SHOW);

            // 历史文件列表
            showFolderBar();

            BookShelf.getInstance().deselectAll();
            refreshRecentList(false);
        }
    }

    public final void showEditBar() {
        // A view can have only one parent, and adding a view that is still attached throws.
        // Emptying the container first also removes the other bar, so only one bar is shown.
        container.removeAllViews();
        container.addView(headerView);
    }

    public final void showFolderBar() {
        container.removeAllViews();
        container.addView(folderBarView);

        // The back button is hidden at the root because there is nothing above it to return to.
        if (BookShelfManager.getInstance().isAtRoot()) {
            backButton.setVisibility(View.INVISIBLE);
        }
        else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a full-width popup, 96 dp tall, at the bottom of the window with two entries. The
     * scan entry opens the settings screen with request code 4, whose result may start a scan. The
     * about entry opens the about screen with request code 8.
     */
    public final void showSettingsMenu() {
        View decorView = getWindow().getDecorView();
        View contentView = decorView.getRootView();

        final int dialogWidth = contentView.getWidth();
        final int dialogHeight =  DeviceUtils.dpToPx(96);

        // y places the popup's top edge one popup height above the window bottom; with a 1920 px
        // window and dpToPx(96) returning 288, y is 1632.
        final int y = contentView.getHeight()
                - dialogHeight;

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentLayout(R.layout.setting_dialog);
        dialog.setFocusAndOutsideEnable(true);
        dialog.setWidth(dialogWidth);
        dialog.setHeight(dialogHeight);
        dialog.apply();

        // 设置子项目
        View scanButton = dialog.findView(R.id.btn_scan_file_from_sys);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 扫描系统图书文件
                if (isEditMode()) {
                    // EDIT is left before the other screen opens, so the shelf is in normal style
                    // when the result comes back.
                    exitBookEditMode();
                }

                Intent intent = new Intent(BookSelfActivity.this, BookSettingActivity.class);
                startActivityForResult(intent, 4);
                dialog.dismiss();
            }
        });

        View aboutButton = dialog.findView(R.id.btn_about);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode()) {
                    exitBookEditMode();
                }

                // 显示关于页面
                Intent intent = new Intent(BookSelfActivity.this, AbouActivity.class);
                startActivityForResult(intent, 8);

                dialog.dismiss();
            }
        });

        dialog.showAtLocation(contentView, 0, 0, y);
    }

    /**
     * Asks before removing the selection of the visible tab. On the shelf tab the popup is 168 dp
     * tall to fit the checkbox; on the recent tab it is 128 dp and the checkbox is hidden.
     */
    public final void showRemoveConfirm() {
        View decorView = getWindow().getDecorView();
        View contentView = decorView.getRootView();

        final int dialogWidth = contentView.getWidth();
        final int dialogHeight = tabIndicator.getSelectedIndex() == 0
                ? DeviceUtils.dpToPx(168) : DeviceUtils.dpToPx(128);
        final int dialogY = contentView.getHeight() - dialogHeight;

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentLayout(R.layout.popup_dialog);
        dialog.setFocusAndOutsideEnable(true);
        dialog.setWidth(dialogWidth);
        dialog.setHeight(dialogHeight);
        dialog.apply();

        TextView messageView = (TextView) dialog.findView(R.id.tv_dialog_message);
        final CheckBox checkBox = (CheckBox) dialog.findView(R.id.user_del_checkBox);
        // Each call builds a new popup with the checkbox unticked, so deleteChecked receives true
        // only when the user ticks it in this popup.
        checkBox.setChecked(false);

        if (tabIndicator.getSelectedIndex() == 0) {
            messageView.setText("移除选中的书籍?");
            checkBox.setVisibility(View.VISIBLE);
        }
        else {
            messageView.setText("清除选中的记录?");
            checkBox.setVisibility(View.GONE);
        }

        Button okButton = (Button) dialog.findView(R.id.btn_dialog_ok);
        okButton.setText("是");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabIndicator.getSelectedIndex() == 0) {
                    // 移除选中的图书
                    if (!BookShelfManager.getInstance().deleteChecked(checkBox.isChecked())) {
                        // When deleteChecked returns false, edit mode is left before the counts
                        // and lists are refreshed.
                        exitBookEditMode();
                    }
                    // After a shelf removal both lists are rebuilt from their data, the shelf from
                    // its root.
                    updateBookSelectionText();
                    refreshBookListState(true);
                    refreshRecentList(true);
                }
                else {
                    // 移除最近阅读列表
                    if (!BookShelf.getInstance().deleteSelected()) {
                        // Same pattern for the recent tab: a false result from deleteSelected
                        // leaves edit mode through exitBookEditMode, then the count and the recent
                        // list are refreshed.
                        exitBookEditMode();
                    }
                    updateFolderSelectionText();

                    refreshRecentList(true);
                }
                // Dismissed after the lists are rebuilt, whichever tab the removal acted on.
                dialog.dismiss();
            }
        });

        Button noButton = (Button) dialog.findView(R.id.btn_dialog_no);
        noButton.setText("否");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showAtLocation(contentView, 0, 0, dialogY);
    }

    /**
     * Asks before closing the activity; onBackPressed calls it only when no scan is running and no
     * tab is in edit mode.
     */
    public final void showExitConfirm() {
        View decorView = getWindow().getDecorView();
        View contentView = decorView.getRootView();

        final int dialogWidth = contentView.getWidth();
        final int dialogHeight =  DeviceUtils.dpToPx(128);
        final int dialogY = contentView.getHeight() - dialogHeight;

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentLayout(R.layout.popup_dialog);
        dialog.setFocusAndOutsideEnable(true);
        dialog.setWidth(dialogWidth);
        dialog.setHeight(dialogHeight);
        dialog.apply();

        TextView messageView = (TextView) dialog.findView(R.id.tv_dialog_message);
        messageView.setText("是否退出阅读器？");

        final CheckBox checkBox = (CheckBox) dialog.findView(R.id.user_del_checkBox);
        checkBox.setVisibility(View.GONE);

        Button okButton = (Button) dialog.findView(R.id.btn_dialog_ok);
        okButton.setText("是");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出阅读器
                finish();
                // finish only schedules the close, so the popup is still dismissed afterwards.
                dialog.dismiss();
            }
        });

        Button noButton = (Button) dialog.findView(R.id.btn_dialog_no);
        noButton.setText("否");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showAtLocation(contentView, 0, 0, dialogY);
    }

    /**
     * Same bottom popup layout as the exit prompt, with the checkbox hidden. A yes opens the about
     * screen with request code 8, which onActivityResult does nothing with.
     */
    public final void showCoffeeDialog() {
        View decorView = getWindow().getDecorView();
        View contentView = decorView.getRootView();

        final int dialogWidth = contentView.getWidth();
        final int dialogHeight =  DeviceUtils.dpToPx(128);
        final int dialogY = contentView.getHeight() - dialogHeight;

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentLayout(R.layout.popup_dialog);
        dialog.setFocusAndOutsideEnable(true);
        dialog.setWidth(dialogWidth);
        dialog.setHeight(dialogHeight);
        dialog.apply();

        TextView messageView = (TextView) dialog.findView(R.id.tv_dialog_message);
        messageView.setText("是否愿意请开发者喝杯咖啡？");

        final CheckBox checkBox = (CheckBox) dialog.findView(R.id.user_del_checkBox);
        checkBox.setVisibility(View.GONE);

        Button okButton = (Button) dialog.findView(R.id.btn_dialog_ok);
        okButton.setText("是");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // 打开关于页面
                Intent intent = new Intent(context, AbouActivity.class);
                startActivityForResult(intent, 8);
            }
        });

        Button noButton = (Button) dialog.findView(R.id.btn_dialog_no);
        noButton.setText("否");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showAtLocation(contentView, 0, 0, dialogY);
    }

    /**
     * Centres a popup over the window, half the window's width and as tall as
     * Dimens.thumbnailSize. It is kept in scanDialog so the finish event, onDestroy or back can
     * dismiss it.
     */
    public final void showScanDialog() {
        View decorView = getWindow().getDecorView();
        View contentView = decorView.getRootView();

        final int dialogWidth = (int) (contentView.getWidth() * 0.5F);
        final int dialogHeight =  Dimens.thumbnailSize;
        // With a 1080 px wide window the popup is 540 px wide and x is (1080 - 540) / 2 = 270; y
        // centres it vertically the same way.
        final int x = (contentView.getWidth() - dialogWidth) / 2;
        final int y = (contentView.getHeight() - dialogHeight) / 2;

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentLayout(R.layout.scan_dialog);
        dialog.setFocusAndOutsideEnable(false);
        dialog.setWidth(dialogWidth);
        dialog.setHeight(dialogHeight);
        dialog.apply();

        scanDialog = dialog;
        dialog.findView(R.id.scan_progress);

        scanDialog.showAtLocation(contentView, 0, x, y);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on gaining focus, and only when the stored run count is a multiple of 30,
        // including a stored 0. The count is then raised by one, e.g. 30 becomes 31, so later
        // focus changes in the same run do not show the prompt again.
        if (hasFocus) {
            int run = UserSettings.getRunTimes();
            if (run % 30 == 0) {
                UserSettings.setRunTimes(++run);
                // 询问是否请开发者喝杯咖啡
                showCoffeeDialog();
            }
        }
    }

    /**
     * The order matters here. The bars are inflated before the final showFolderBar, the fragments
     * exist before the tab listener can touch them, and the mode is set to SHOW. EventBus
     * registration comes last, so no event reaches the handlers before the views and fragments
     * they use are ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookself);

        // 初始化 标题栏
        container = findViewById(R.id.container);

        initFolderBar();
        initEditBar();

        // 底部TAB指示器
        indicatorView = findViewById(R.id.tabindicator);
        indicatorView.setVisibility(View.VISIBLE);

        tabIndicator = (SimpleIndicator) findViewById(R.id.si_tab_indicator);
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // 初始化 书架图书列表页面
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the fragments itself, so they are
            // looked up by tag rather than added again, which would stack duplicates in
            // container_in.
            bookFragment = (BookshelfFragment) fm.findFragmentByTag("BookSelf");
            recentFragment = (HistoryFragment) fm.findFragmentByTag("RecentRead");
        }

        if (bookFragment == null) {
            // 初始化 书架图书页面
            bookFragment = new BookshelfFragment();
            tx.add(R.id.container_in, bookFragment, "BookSelf");
        }

        if (recentFragment == null) {
            // 初始化 最近阅读页面
            recentFragment = new HistoryFragment();
            tx.add(R.id.container_in, recentFragment, "RecentRead");
        }

        // The shelf tab shows first, so the recent fragment starts hidden whether it is new or
        // restored.
        tx.hide(recentFragment);
        tx.commit();

        fragments = new ArrayList<>();
        fragments.add(bookFragment);
        fragments.add(recentFragment);
        // tab indicator.
        tabIndicator.setTabTitles(new String[]{"书架", "最近阅读"});
        tabIndicator.setOnTabClickListener(new SimpleIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Edit mode belongs to whichever fragment is visible now, found through
                // bookFragment.isHidden. It is left before switching, so the tab being opened
                // never starts in EDIT.
                if (isEditMode()) {
                    if (!bookFragment.isHidden()) {
                        // 小书架处于编辑状态，从书架切换出去，需要取消编辑状态
                        exitBookEditMode();
                    } else {
                        // 历史图书列表处于编辑状态，从图书列表切换出去
                        exitFolderEditMode();
                    }
                }

                if (index == 0) {
                    // The transaction runs only when the tab actually changes; tapping the current
                    // tab only updates the back button.
                    if (bookFragment.isHidden()) {
                        // 选择图书列表页面
                        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

                        tx.show(bookFragment);
                        tx.hide(recentFragment);

                        tx.commit();
                    }

                    if (BookShelfManager.getInstance().isAtRoot()) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (index == 1) {
                    if (recentFragment.isHidden()) {
                        // 选择最近阅读列表页面
                        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

                        tx.show(recentFragment);
                        tx.hide(bookFragment);

                        tx.commit();
                    }

                    // The recent list has no folders, so the back button is hidden on that tab.
                    backButton.setVisibility(View.INVISIBLE);
                }
            }

        });

        // 初始化底部图标、按钮
        ImageButtonEx scanBookButton = (ImageButtonEx) findViewById(R.id.btn_add_book);
        scanBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 扫描图书
                boolean hasPermission = false;
                // Above API 29, the all-files access flag from
                // Environment.isExternalStorageManager decides. Older versions check the storage
                // permissions. Without permission the tap does nothing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    hasPermission = Environment.isExternalStorageManager();
                } else {
                    hasPermission = PermissionRequest.hasAllPermissions(BookSelfActivity.this,
                            PermissionNames.StoragePermissions.STORAGE);
                }

                if (hasPermission) {
                    // A tap while a scan is running is ignored.
                    if (!isScanning()) {
                        if (isEditMode()) {
                            // 退出编辑状态
                            exitBookEditMode();
                        }
                        // The mode is set before scanPaths, so a second tap or a back press
                        // already sees a scan in progress.
                        setMode(ViewMode.SCANNING);

                        // The listener is set before scanPaths, so start and finish are reported
                        // back as ScanEvent posts.
                        BookScanner.getInstance().setOnScanStateListener(scanListener);
                        // Paths are the books roots of every storage device. With no devices,
                        // scanPaths gets an empty list.
                        List<String> paths = new ArrayList<String>();
                        for (BookStorageDevice s : BookStorageDevice.getAll()) {
                            paths.add(s.getBooksRootPath());
                        }
                        BookScanner.getInstance().scanPaths(paths);
                    }
                }
            }
        });

        ImageButtonEx modeButton = (ImageButtonEx) findViewById(R.id.btn_toggle_bookmode);
        // Mode 0 shows the semantic icon and any other value shows the single-page icon; the click
        // handler flips the setting between 0 and 1.
        if (UserSettings.getBookShowMode() == 0) {
            // 切换为语义显示
            modeButton.setImageResource(R.drawable.icon_mode_semantic);
        } else {
            // 切换为单页
            modeButton.setImageResource(R.drawable.icon_mode_single);
        }

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching the show mode calls refreshBookListState(true), which re-initialises
                // BookShelfManager, so the shelf is rebuilt and the user lands back at the root
                // folder.
                if (UserSettings.getBookShowMode() == 0) {
                    // 切换为单页
                    ((ImageButtonEx) view).setImageResource(R.drawable.icon_mode_single);
                    UserSettings.setBookShowMode(1);
                } else {
                    // 切换为语义显示
                    ((ImageButtonEx) view).setImageResource(R.drawable.icon_mode_semantic);
                    UserSettings.setBookShowMode(0);
                }

                // 刷新书籍列表
                refreshBookListState(true);
            }
        });

        ImageButtonEx layoutButton = (ImageButtonEx) findViewById(R.id.btn_toggle_bookself);
        // Mode 0 pairs with the simple icon and any other value with the detail icon; the click
        // handler flips the setting between 0 and 1.
        if (UserSettings.getBookLayoutMode() == 0) {
            // 紧凑型
            layoutButton.setImageResource(R.drawable.icon_menu_simple);
        } else {
            // 详细模式
            layoutButton.setImageResource(R.drawable.icon_menu_detail);
        }

        layoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSettings.getBookLayoutMode() == 0) {
                    // 详细模式
                    ((ImageButtonEx) view).setImageResource(R.drawable.icon_menu_detail);
                    UserSettings.setBookLayoutMode(1);
                } else {
                    // 紧凑型
                    ((ImageButtonEx) view).setImageResource(R.drawable.icon_menu_simple);
                    UserSettings.setBookLayoutMode(0);
                }

                // Only the fragment is reloaded, so, unlike the show-mode switch, the current
                // folder is kept.
                refreshBookFragment();
            }
        });

        setMode(ViewMode.SHOW);
        showFolderBar();

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Request codes match the startActivityForResult calls: 2 for the reader, 4 for the settings
     * screen and 8 for the about screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // PdfViewActivity
                refreshRecentList(true);
                notifyBookEditChanged();
                break;
            // resultCode is read as bit flags, and the scan bit is checked first: 1 or 3 starts a
            // scan, 2 only redraws both lists, and 0 does nothing.
            case 4:
                // BookSettingActivity
                if ((resultCode & 1) == 1) {
                    // 扫描系统中的图书文件
                    setMode(ViewMode.SCANNING);

                    BookScanner.getInstance().setOnScanStateListener(scanListener);
                    List<String> paths = new ArrayList<String>();
                    for (BookStorageDevice s : BookStorageDevice.getAll()) {
                        paths.add(s.getBooksRootPath());
                    }
                    BookScanner.getInstance().scanPaths(paths);
                }
                else if ((resultCode & 2) == 2) {
                    // 刷新最近阅读列表以及书籍列表
                    refreshRecentList(false);
                    refreshBookListState(false);
                }
                break;
            case 8:
                // AbouActivity
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A scan that is still running is stopped, and its popup is dismissed along with the
        // activity.
        if (isScanning()) {
            BookScanner.getInstance().stopScan();
            scanDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back works on three levels, in order: stop a running scan, leave the edit mode of the
        // selected tab, or ask whether to quit.
        if (isScanning()) {
            BookScanner.getInstance().stopScan();
            scanDialog.dismiss();
        }
        else if (isEditMode()) {
            if (tabIndicator.getSelectedIndex() == 0) {
                exitBookEditMode();
            }
            else {
                exitFolderEditMode();
            }
        }
        else {
            // 书架模式
            // 退出阅读器
            showExitConfirm();
        }
    }

    /**
     * Runs on the main thread for every FileEvent. For click, open, enter-folder and enter-edit
     * actions, the event's extra is read as the item index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBookSelfClickMessage(FileEvent event) {
        FileEvent.EventAction action = event.getAction();
        FileEvent.EventSource source = event.getSource();

        if (action == FileEvent.EventAction.CLICK_FILE) {
            // 点击了文件
            // 编辑模式选择列表项，非编辑模式打开文件
            int index = (int) event.getExtra();
            if (source == FileEvent.EventSource.FROM_BOOKSELF) {
                // 书架图书列表
                BookShelfManager.getInstance().toggleSelected(index);
                // The select-all label changes only at the extremes: all checked shows 不全选 and
                // none checked shows 全选, while a partial selection keeps the current label.
                if (BookShelfManager.getInstance().isAllChecked()) {
                    selectAllButton.setText("不全选");
                }
                else if (BookShelfManager.getInstance().isNoneChecked()) {
                    selectAllButton.setText("全选");
                }
                updateBookSelectionText();

                notifyBookItemChanged(index);
            }
            else {
                // 最近阅读页面
                BookShelf.getInstance().toggleSelected(index);

                updateFolderSelectionText();
                notifyFolderItemChanged(index);
            }
        }
        else if (action == FileEvent.EventAction.OPEN_FILE) {
            // 打开文件，仅在非编辑模式下进行
            if (isShowMode()) {
                // Runs only in SHOW, so taps while editing or scanning do not start the reader.
                // The reader returns with request code 2, which reloads the recent list.
                int openIndex = (int) event.getExtra();

                Book book = source == FileEvent.EventSource.FROM_BOOKSELF
                        ? BookShelfManager.getInstance().getBook(openIndex)
                        : BookShelf.getInstance().getBook(openIndex);

                Intent intent = new Intent(this, PdfViewActivity.class);
                // The reader receives the book's id rather than the list index, so a position in
                // either list leads to the same book.
                intent.putExtra("BookId", book.id);
                startActivityForResult(intent, 2);
            }
        }
        else if (action == FileEvent.EventAction.ENTER_FOLDER) {
            // 点击书架列表进入子目录
            if (source == FileEvent.EventSource.FROM_BOOKSELF) {
                int enterIndex = (int) event.getExtra();
                // The shelf moves into the sub-folder and redraws without re-initialising; inside
                // a folder the back button is always shown.
                BookShelfManager.getInstance().enterFolder(enterIndex);

                backButton.setVisibility(View.VISIBLE);
                refreshBookListState(false);
            }
        }
        else if (action == FileEvent.EventAction.EXIT_FOLDER) {
            // 退出当前目录
            if (source == FileEvent.EventSource.FROM_BOOKSELF) {
                // goUp runs only when isEmptyFolder returns false. Afterwards the back button is
                // hidden once the root is reached and otherwise left as it is.
                if (!BookShelfManager.getInstance().isEmptyFolder()) {
                    // 返回上一级文件夹
                    BookShelfManager.getInstance().goUp();

                    if (BookShelfManager.getInstance().isAtRoot()) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                    refreshBookListState(false);
                }
            }
        }
        else if (action == FileEvent.EventAction.ENTER_EDIT) {
            // Ignored when already in EDIT or when the tab's list is empty, so edit mode never
            // starts with nothing to select.
            if (!isEditMode()) {
                int editIndex = (int) event.getExtra();
                if (source == FileEvent.EventSource.FROM_BOOKSELF) {
                    // 进入书架编辑模式
                    if (BookShelfManager.getInstance().getCount() > 0) {
                        enterBookEdit(editIndex);
                    }
                }
                else {
                    // 进入历史列表编辑模式
                    if (BookShelf.getInstance().size() > 0) {
                        enterFolderEdit(editIndex);
                    }
                }
            }
        }
        else if (action == FileEvent.EventAction.EXIT_EDIT) {
            // 退出编辑模式
            if (source == FileEvent.EventSource.FROM_BOOKSELF) {
                exitBookEditMode();
            }
            else {
                exitFolderEditMode();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnScanFileMessage(ScanEvent event) {
        // SCAN_START shows the progress popup. SCAN_FINISH returns to SHOW before the rebuilds, so
        // both fragments reload in normal style, and dismisses the popup only if one was shown.
        final ScanEvent.ScanPhase msgId = event.getType();
        if (msgId == ScanEvent.ScanPhase.SCAN_START) {
            // 显示正在扫描图书的对话框
            showScanDialog();
        }
        else if (msgId == ScanEvent.ScanPhase.SCAN_FINISH) {
            // 取消正在扫描图书对话框、并刷新书籍列表
            setMode(ViewMode.SHOW);
            refreshBookListState(true);
            refreshRecentList(true);

            if (scanDialog != null) {
                scanDialog.dismiss();
            }
        }
    }

    /**
     * Whether the current view mode is EDIT.
     */
    public boolean isEditMode() {
        return mMode == ViewMode.EDIT;
    }

    public boolean isShowMode() {
        return mMode == ViewMode.SHOW;
    }

    public boolean isScanning() {
        return mMode == ViewMode.SCANNING;
    }

    /**
     * Set current view mode.
     * @param mode
     */
    public void setMode(ViewMode mode) {
        // Only stores the mode; callers redraw bars and lists themselves afterwards.
        mMode = mode;
    }
}
