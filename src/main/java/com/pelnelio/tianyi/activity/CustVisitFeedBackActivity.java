/*
 * Shows a feedback form with one multiline text box and a submit button. Submitting checks that
 * the text is not empty and then asks for confirmation in a dialog; confirming shows a success
 * toast.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

/**
 *
 * 反馈页面
 *
 */
public class CustVisitFeedBackActivity extends BaseActivity implements OnClickListener{

	private TextView title_tv = null;
	private Button back_btn = null;
	private EditText content_edit = null;
	private Button post_btn = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();

	}

	private void initUI() {
		setContentView(R.layout.activity_cust_visit_feed_back);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(R.string.cust_visit_feedback);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		content_edit = (EditText) findViewById(R.id.content_edit);
		//设置多行滑动
		content_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent even) {
				if ((view.getId() == R.id.content_edit)) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (even.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							view.getParent()
									.requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
		post_btn = (Button) findViewById(R.id.post_btn);
		post_btn.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.post_btn:
				if(isValid()){
					showPostDialog();
				}else {
					showToastMsg("请输入反馈内容");
				}
				break;
			case R.id.left_btn:
				finish();
				break;
			default:
				break;
		}

	}


	/**
	 * Any non-empty text passes, including spaces only.
	 */
	private boolean isValid(){
		String content = content_edit.getText().toString();
		return !TextUtils.isEmpty(content);
	}




	private void showPostDialog(){
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(R.string.cust_visit_feedback_commit_confirm)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						showToastMsg("提交成功");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.cancel();
					}
				}).show();
	}

}
