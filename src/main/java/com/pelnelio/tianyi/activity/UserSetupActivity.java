/*
 * Runs a menu-settings screen where a left list picks one of three groups and a right list shows
 * that group's module entries, each with a checkbox for its show flag. The entries are loaded
 * through DbTools, or built from the user's modules plus fixed names when storage returns none.
 * Switching groups stores the shown order as sort numbers and refills the static rightData_ list,
 * which both lists' adapters and the row checkboxes share. onDestroy writes the whole entry list
 * back to storage.
 */
package com.pelnelio.tianyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.UserSetupLeftAdapter;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.bean.GroupBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;

public class UserSetupActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView title_tv = null;
	private Button back_btn = null;
	private ListView left_list = null;	
	private ListView right_list = null;
	private UserSetupLeftAdapter left_adapter = null;
	private DragListAdapter right_adapter = null;
    /**
     * The order sets the left list and the default selection, and each name must equal the
     * ruleModuleName of the entries it groups.
     */
    private String[] leftItems = {"日常工作","协同办公","个人助理"};
    private ArrayList<GroupBean> leftData_ = new ArrayList<GroupBean>();
    /**
     * Static so the static DragListAdapter's checkbox listener can reach rightData_; it is
     * reassigned to point at dbClienModuleList_ itself.
     */
    private static ArrayList<ClientModel> rightAdapterData_ = new ArrayList<ClientModel>();
    static  ArrayList<ClientModel> rightData_ = new ArrayList<ClientModel>();
    private String[] office = {"通讯录","信息公告"};
    private String[] geren = {"个人导航","程序下载","快捷助手","关于","菜单设置"};
    private String curSelectedLeftItem_ = "";

    /**
     * Holds every entry of every group; rightData_ holds only references into it, so edits made
     * through the right list reach this list and are saved.
     */
    private ArrayList<ClientModel> dbClienModuleList_ = new ArrayList<ClientModel>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Data must be ready first, because initUi hands leftData_ and rightData_ straight to the
		// adapters.
		initAdapterData();
		initUi();
	}
	
	private void initUi(){
		setContentView(R.layout.activity_user_setup);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("菜单设置");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		left_list = (ListView) findViewById(R.id.left_list);
		left_adapter = new UserSetupLeftAdapter(this,leftData_);
		left_list.setAdapter(left_adapter);
		left_list.setOnItemClickListener(this);
		
		right_list = (ListView) findViewById(R.id.right_list);
		right_adapter = new DragListAdapter(this,rightData_);
		right_list.setAdapter(right_adapter);
		right_list.setOnItemClickListener(this);
	}

	private void initAdapterData(){
		dbClienModuleList_ = DbTools.findClientModule(this);
		
		// Storage returned nothing, so a default list is built: matching user modules, then the
		// fixed office and geren entries.
		if(dbClienModuleList_.size() <= 0){
			for(int i=0;i<userInfo_.getModules().size();i++){
				String _name = userInfo_.getModules().get(i).getName();
				if(_name.equals("考勤上报") || _name.equals("拍照上传") || _name.equals("拍照上传") || _name.equals("人员定位")){
					ClientModel cm = new ClientModel();
					cm.setName(_name);
					cm.setRuleModuleName("日常工作");
					cm.setShow(true);
					dbClienModuleList_.add(cm);
				}else if(_name.equals("客户上报") || _name.equals("客户拜访") || _name.equals("工作通知")
						 || _name.equals("电话会议")){
					ClientModel cm = new ClientModel();
					cm.setName(_name);
					cm.setRuleModuleName("协同办公");
					cm.setShow(true);
					dbClienModuleList_.add(cm);
				}
			}
			// Counts the first group's entries so the office entries sort after them; with 2
			// matched modules, the two office entries get sortNum 2 and 3.
			int officeCount = 0;
			for(ClientModel _cm : dbClienModuleList_){
				if(_cm.getRuleModuleName().equals("日常工作")){
					officeCount= officeCount + 1;
				}
			}

			for(int i=0;i<office.length;i++){
				ClientModel cm = new ClientModel();
				cm.setName(office[i]);
				cm.setSortNum(officeCount + i);
				cm.setRuleModuleName("日常工作");
				cm.setShow(true);
				dbClienModuleList_.add(cm);
			}
			
			for(int i=0;i<geren.length;i++){
				ClientModel cm = new ClientModel();
				cm.setName(geren[i]);
				// Entries of the third group are numbered 0 to 4 in array order.
				cm.setSortNum(i);
				cm.setRuleModuleName("个人助理");
				cm.setShow(true);
				dbClienModuleList_.add(cm);
			}
			
		}
		

		for(int i=0;i<leftItems.length;i++){
			GroupBean bean = new GroupBean();
			bean.dName = leftItems[i];
			bean.isSelected = false;
			leftData_.add(bean);
		}

		
		//默认第一项选中
		leftData_.get(0).isSelected = true;
		curSelectedLeftItem_ = leftData_.get(0).dName;
		
		// The first view is filtered: an entry is shown only if its name is among the user's
		// modules or is one of the two office names. The break stops an entry being added twice,
		// and no sorting happens here.
		for(int i=0;i<dbClienModuleList_.size();i++){
			if(curSelectedLeftItem_.equals(dbClienModuleList_.get(i).getRuleModuleName())){
				for(int m=0;m<userInfo_.getModules().size();m++){
					if(userInfo_.getModules().get(m).getName().equals(dbClienModuleList_.get(i).getName())||
					   dbClienModuleList_.get(i).getName().equals("通讯录")||
							   dbClienModuleList_.get(i).getName().equals("信息公告")){
						rightData_.add(dbClienModuleList_.get(i));
						break;
					}
				}

			}
		}
		// Both fields now name the same list object, so clearing one in onDestroy empties the
		// other.
		rightAdapterData_ = dbClienModuleList_;
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Before the group switches, each shown entry's position becomes its sortNum, so the
		// current order comes back when the group is reopened.
		if(parent.getId() == left_list.getId()){
            for(int i=0;i<rightData_.size();i++){
            	rightData_.get(i).setSortNum(i);
            }
			for(int i=0;i<rightData_.size();i++){
				LogUtil.showLog(getClass(),"name===" + rightData_.get(i).getName()+" num=" + rightData_.get(i).getSortNum());
			}
			setIsSelect(position);
			left_adapter.setData(leftData_);
			left_adapter.notifyDataSetChanged();
			right_adapter.setData(rightData_);
			right_adapter.notifyDataSetChanged();
		}else if(parent.getId() == right_list.getId()){
			
		}
	}
	
	/**
	 * Selects the group at position, refills rightData_ with all of that group's entries and
	 * bubble-sorts them by ascending sortNum. A swap happens only on a strictly greater sortNum,
	 * so equal entries keep their list order.
	 */
	private void setIsSelect(int position){
		for(int i=0;i<leftData_.size();i++){
			if(i == position){
				leftData_.get(i).isSelected = true;	
				curSelectedLeftItem_ = leftData_.get(i).dName;
			}else{
				leftData_.get(i).isSelected = false;	
			}
		}
		rightData_.clear();
		for(int i=0;i<dbClienModuleList_.size();i++){
			if(curSelectedLeftItem_.equals(dbClienModuleList_.get(i).getRuleModuleName())){
				rightData_.add(dbClienModuleList_.get(i));
			}
		}
		
		//排序
		for(int i=0;i<rightData_.size()-1;i++){
			for(int j=0;j<rightData_.size()-i-1;j++){
				if(rightData_.get(j).sortNum > rightData_.get(j+1).sortNum){
	                ClientModel _cm = rightData_.get(j);
	                rightData_.set(j, rightData_.get(j+1));
	                rightData_.set(j+1, _cm);
	            }
	        }
		}
		
	}
	
	@Override
	protected void onDestroy() {
		
		// Only the currently shown group is renumbered; the other groups keep the numbers they got
		// when they were last left.
		for(int i=0;i<rightData_.size();i++){
			rightData_.get(i).sortNum = i;
		}
		

		// Storage is emptied, then rewritten from the full list, so entries of every group are
		// saved.
		DbTools.delClientModule(this);
		DbTools.createClientModule(this, dbClienModuleList_);
		
		// This clear also empties dbClienModuleList_, so it has to come after the save.
		if(rightAdapterData_ != null )
			rightAdapterData_.clear();
		if(rightData_ != null)
			rightData_.clear();
		super.onDestroy();
	}



	public static class DragListAdapter extends ArrayAdapter<ClientModel>{
		private ArrayList<ClientModel> mData_ = new ArrayList<ClientModel>();
		public DragListAdapter(Context context, ArrayList<ClientModel> objects) {
			super(context, 0, objects);
			mData_ = objects;
		}
		
		public ArrayList<ClientModel> getList(){
			return mData_;
		}
		
		/**
		 * Only mData_ changes; the list given to the ArrayAdapter constructor stays the one used
		 * for its count.
		 */
		public void setData(ArrayList<ClientModel> objects){
			mData_ = objects;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its views cached in a ViewHolder tag; a recycled row
			// reuses the cached views.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.drag_list_item, null);
				holder.name_tv = (TextView) convertView.findViewById(R.id.drag_list_item_text);
				holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name_tv.setText(mData_.get(position).name);
			// The listener is set before setChecked, so a recycled row's old listener is replaced
			// before setChecked can fire it. The new one writes back the same value for this
			// position in the static rightData_.
			holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					rightData_.get(position).isShow = isChecked;
				}
			});
			holder.check_box.setChecked(mData_.get(position).isShow);
			return convertView;
		}
		
		public static class ViewHolder{
			public TextView name_tv;
			public CheckBox check_box;
		}
	}
	
	
	
}
