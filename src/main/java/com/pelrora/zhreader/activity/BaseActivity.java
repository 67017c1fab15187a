package com.pelrora.zhreader.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Common base of every screen: a FragmentActivity, so fragments and permission requests find it.
 */
public class BaseActivity extends FragmentActivity {
}
