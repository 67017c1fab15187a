/*
 * Lists the books hidden from the bookshelf and lets the user check some and restore them.
 * BookSelectAdapter gets their ids in the same order as hiddenBooks and reports back through
 * onSelectionChanged, which shows the restore button only while something is checked. Restoring
 * clears the hidden flag of each checked book, saves it and returns 1; the back arrow returns 0.
 */
package com.pelrora.zhreader.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.BookSelectAdapter;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.view.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class RestoreHideBooksActivity extends BaseActivity implements BookSelectAdapter.SelectionListener {

	public ActionBarView actionBar;
	public RecyclerView recyclerView;
	public List<Book> hiddenBooks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore_hide_books);

		actionBar = (ActionBarView) findViewById(R.id.actionBarView);
		actionBar.setTitleTextView("需要恢复的文件");
		actionBar.setVisibilityOfLeftImageView(View.VISIBLE);
		actionBar.setIconLeftImageView(R.drawable.arrow_back);
		actionBar.setOnClickLeftImageView(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(0);
				finish();
			}
		});

		// INVISIBLE hides the button but keeps its space, so the bar layout does not shift when it
		// appears.
		actionBar.setVisibilityOfRightButton(View.INVISIBLE);
		actionBar.setTextOfRightButton("恢复");
		actionBar.setOnClickRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookSelectAdapter adapter = (BookSelectAdapter) recyclerView.getAdapter();
				for (int position : adapter.getCheckedPositions()) {
					// Checked positions index hiddenBooks directly, which holds because the id
					// list was built from it in the same order.
					Book book = hiddenBooks.get(position);
					book.setHideFromBookSelf(false);
					Book.put(book);
				}
				setResult(1);
				finish();
			}
		});

		hiddenBooks = BookParamsForObjectBox.getHiddenBooks();
		List<Long> longList = new ArrayList<>();
		for (Book hiddenBook : hiddenBooks) {
			longList.add(hiddenBook.id);
		}
		// 视图内容
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		BookSelectAdapter adapter = new BookSelectAdapter(this, longList, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onSelectionChanged() {
		BookSelectAdapter adapter = (BookSelectAdapter) recyclerView.getAdapter();
		if (adapter.hasChecked()) {
			actionBar.setVisibilityOfRightButton(View.VISIBLE);
		}
		else {
			actionBar.setVisibilityOfRightButton(View.INVISIBLE);
		}
	}

}
