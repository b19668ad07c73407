/*
 * Shows the package name in a toast and a full-screen text view, then loads the models through the
 * shared RenlaRel without eway_InitSDK's context check or exception catch.
 */
package com.example.renlarel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 显示包名并初始化模型
 */
public class show extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		String packageName = getPackageName();
		
		Toast.makeText(this, packageName, Toast.LENGTH_SHORT).show();
		textView.setText(packageName);
		setContentView(textView);
		RenlaRel.sharedInstance().initHandler(this);
	}

}
