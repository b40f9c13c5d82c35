/*
 * Shows the text passed in the launching intent's "text" extra on a page titled with the
 * flow_query string, and the OK button closes the page.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

public class FlowQueryActivity extends BaseActivity {

	private TextView note_et = null;
	private TextView push_name_tv = null;
	private Button ok_btn = null;
	private String text = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window rejects the
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_query);
		note_et = (TextView) findViewById(R.id.note_et);
		push_name_tv = (TextView) findViewById(R.id.push_name_tv);
		push_name_tv.setText(getResources().getString(R.string.flow_query));
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		receivedBundle();
	}

	private void receivedBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getString returns null when the key is absent, and without extras text keeps its
			// initial value.
			text = bundle.getString("text");
		}
		note_et.setText(text);
	}
}
