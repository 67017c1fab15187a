/*
 * Shows the about screen: a back arrow closes it, and a vertical list is filled by AboutAdapter,
 * which gets this activity as its click listener. A click on a view tagged 0 opens the license
 * screen.
 */
package com.pelrora.zhreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.AboutAdapter;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.view.ActionBarView;

public class AbouActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about);
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBarView);
		actionBar.setTitleTextView("关于");
		actionBar.setVisibilityOfLeftImageView(View.VISIBLE);
		actionBar.setIconLeftImageView(R.drawable.arrow_back);
		actionBar.setOnClickLeftImageView(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AbouActivity.this.finish();
			}
		});

		// 视图内容
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		AboutAdapter adapter = new AboutAdapter(this, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		// Clicked views must carry an Integer tag; only tag 0 has an action.
		int tag = (int) view.getTag();
		if (tag == 0) {
			Intent intent = new Intent(this, OpenSourceActivity.class);
			startActivityForResult(intent, 0);
			// Zero resources for both enter and exit switch to the license screen with no
			// transition animation.
			overridePendingTransition(0, 0);
		}
	}

}
