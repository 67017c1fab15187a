/*
 * Shows the license list: a back arrow closes the screen, and the rows come from OptionAdapter,
 * which gets this activity as its click listener.
 */
package com.pelrora.zhreader.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.OptionAdapter;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.view.ActionBarView;

public class OpenSourceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_open_source);
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBarView);
		actionBar.setTitleTextView("许可信息");
		actionBar.setVisibilityOfLeftImageView(View.VISIBLE);
		actionBar.setIconLeftImageView(R.drawable.arrow_back);
		actionBar.setOnClickLeftImageView(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OpenSourceActivity.this.finish();
			}
		});

		// 视图内容
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		OptionAdapter adapter = new OptionAdapter(this, this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Row clicks have no action here; the method exists so this activity can serve as the
	 * adapter's View.OnClickListener.
	 */
	@Override
	public void onClick(View view) {

	}

}
