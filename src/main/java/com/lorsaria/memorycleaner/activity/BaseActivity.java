/*
 * A common parent activity that stores a reference to itself in self during onCreate; self stays
 * null until then.
 */
package com.lorsaria.memorycleaner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	public BaseActivity self;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
	}
}
