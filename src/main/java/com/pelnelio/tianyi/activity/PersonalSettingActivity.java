/*
 * Shows the settings screen with one call-setting checkbox, restoring its state from preferences
 * on start and writing it back on each tap. The value is stored under the key "CALL_SETTING" and
 * counts as on whenever it is not empty.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_tv_;
    private Button back_btn_;
    private CheckBox call_checkBox_;
    /**
     * Mirrors the stored setting so that each tap knows which value to write. It starts false and
     * becomes true only when a non-empty value is found.
     */
    private boolean isSaveCallSetting_ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUi();
        loadData();
    }

    private void initUi() {
        setContentView(R.layout.activity_setting);
        call_checkBox_ = (CheckBox)findViewById(R.id.call_checkBox);
        call_checkBox_.setOnClickListener(this);

        title_tv_ = (TextView)findViewById(R.id.title_tview);
        title_tv_.setText("系统设置");
        back_btn_ = (Button) findViewById(R.id.left_btn);
        back_btn_.setVisibility(View.VISIBLE);
        back_btn_.setOnClickListener(this);
    }

    /**
     * Any non-empty stored value turns the checkbox on. An empty or absent value leaves the
     * checkbox and the flag at their defaults.
     */
    private void loadData(){
        String _call_setting = PreferencesManager.getInstance().getString("CALL_SETTING", "");
        if(!TextUtils.isEmpty(_call_setting)){
            isSaveCallSetting_ = true;
            call_checkBox_.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                finish();
                break;
            case R.id.call_checkBox:
                // The CheckBox flips its own checked state on each click, and this flag flips in
                // step. On writes the key's own name, and off writes "". Those are the same values
                // loadData tests with isEmpty.
                if(!isSaveCallSetting_){
                    isSaveCallSetting_ = true;
                    PreferencesManager.getInstance().putString("CALL_SETTING","CALL_SETTING");
                } else{
                    isSaveCallSetting_ = false;
                    PreferencesManager.getInstance().putString("CALL_SETTING","");
                }
                break;
        }
    }

}
