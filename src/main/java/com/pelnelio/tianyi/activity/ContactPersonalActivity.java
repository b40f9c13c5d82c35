/*
 * Shows the device's personal contacts in two categories: phone contacts and SIM card contacts. It
 * can back them up to a server and restore them. On start, a worker thread reads mobile numbers
 * from the contacts provider into contactList, then posts message 7000 to the handler, where
 * setData builds the categories. The handler then filters contactList into retList, the list the
 * contact adapter displays. Every UI update goes through the handler: search keystrokes, category
 * clicks, the backup and restore dialogs, and the results of requestServer. Restore runs a chain
 * of steps: a count request, then an option dialog, then a download, then a worker thread that
 * writes each downloaded contact into the provider or the SIM phonebook and reports back with
 * message 1002.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.GroupAdapter;
import com.pelnelio.tianyi.adapter.PersonnelAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ContactListBean;
import com.pelnelio.tianyi.bean.GroupBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactPersonalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * getPhoneContacts reads columns by position, so this order must hold: 0 is the name, 1 the
	 * number, 2 the contact id, 3 the account type.
	 */
	private final static String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,
			Phone.DATA1, Phone.CONTACT_ID,RawContacts.ACCOUNT_TYPE};
	/**
	 * Message code for search-text changes; the other handler codes are written as literals at
	 * their call sites.
	 */
	private static final int MSG_KEY = 0x1234;
	//联系人类别
	private ListView departListView_ = null;
	//联系人
	private ListView personnelListView_ = null;
	//联系人适配器
	private PersonnelAdapter personAdapter_ = null;

	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button searchBtn_ = null;
	private View backUpBtn_ = null;
	private  View recoveryBtn_ = null;
	private Button workBtn_ = null;
	private View searchLayout_ = null;
	private EditText content_et;
	/**
	 * Horizontal progress dialog for a restore; showProgreesBar creates it and its worker thread
	 * updates it.
	 */
	private ProgressDialog xh_pDialog;
	//联系人类别集合
	private ArrayList<GroupBean> typeList_ = new ArrayList<GroupBean>();
	private GroupAdapter typeAdapter_ = null;
	/**
	 * Display name of the category picked last; getContacts treats any value other than the
	 * phone-contacts label as the SIM category.
	 */
	private String contactType = "";
	/**
	 * Every mobile-number row read from the provider, each tagged type "1" (phone) or "2" (card).
	 * Filtering, search, backup and the duplicate checks on restore all read from this list.
	 */
	private ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>();
	/**
	 * The same instance is handed to PersonnelAdapter, so clearing and refilling it, then calling
	 * notifyDataSetChanged, updates the visible list; item clicks index into it.
	 */
	private ArrayList<ContactInfo> retList = new ArrayList<ContactInfo>();
	/**
	 * Contacts downloaded from the server for a restore; the restore thread walks this list.
	 */
	private ArrayList<ContactInfo> recoveryList = new ArrayList<ContactInfo>();

	private ContentResolver contentRes = null;
	/**
	 * SIM phonebook provider URI; insertUimContact writes rows here using the "tag" and "number"
	 * columns.
	 */
	private Uri uri = Uri.parse("content://icc/adn");
	/**
	 * Reused both by requestServer and by the worker thread of the initial read to build outgoing
	 * messages.
	 */
	private Message message = null;
	/**
	 * Runs parallel to tongbu_options: entry i is the contact type (1 phone, 2 card) to restore
	 * when dialog row i is confirmed.
	 */
	private Integer[] index = null;
	private String tongbu_options[] = null;
	private String beifen_options[] = {"备份手机联系人","备份手机卡联系人"};
	/**
	 * Row picked in the single-choice dialog; it is reset to 0 whenever a dialog opens, matching
	 * the dialog's default selection.
	 */
	private int checked_ =  0;
	/**
	 * Number of contacts restored so far; it is sent to the handler as arg1 of message 1002.
	 */
	private int xh_count = 1;
	/**
	 * True while a restore runs; cancelling the progress dialog clears it, and the loop stops
	 * after its current insert.
	 */
	private boolean flag= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		// Posting to the handler makes the initial read start only after onCreate has returned and
		// the layout is in place.
		handler.post(new Runnable() {
			@Override
			public void run() {
				//读取联系人
				requestServer(0,"正在读取手机和手机卡上联系人，请稍候",1,handler);
			}
		});
	}

	private void initUi()
	{
		setContentView(R.layout.contact_personal_list);
		contentRes = this.getContentResolver();
		titleTView_ = (TextView)this.findViewById(R.id.title_tview);
		titleTView_.setText("个人通讯录");
		backBtn_ = (Button)this.findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		searchBtn_ = (Button)this.findViewById(R.id.rigth_btn);
		searchBtn_.setVisibility(View.VISIBLE);
		searchBtn_.setOnClickListener(this);
		workBtn_ = (Button)this.findViewById(R.id.work_btn);
		workBtn_.setOnClickListener(this);
		backUpBtn_ = this.findViewById(R.id.backup_btn);
		backUpBtn_.setOnClickListener(this);
		recoveryBtn_ = this.findViewById(R.id.recovery_btn);
		recoveryBtn_.setOnClickListener(this);
		//搜索的布局
		searchLayout_ = this.findViewById(R.id.search_layout);
		content_et = (EditText)this.findViewById(R.id.scontent);
		content_et.setHint("请输入姓名或手机号码");
		// Each text change is sent as a MSG_KEY message, so the filtering and the adapter refresh
		// happen inside handleMessage.
		content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Message msg = new Message();
				msg.what = MSG_KEY;
				Bundle bundle = new Bundle();
				bundle.putString("value", s.toString());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		departListView_ = (ListView)this.findViewById(R.id.depart_list);
		personnelListView_ = (ListView)this.findViewById(R.id.personnel_list);
		typeAdapter_ = new GroupAdapter(handler,this,typeList_,"PERSON");
		departListView_.setAdapter(typeAdapter_);
		departListView_.setOnItemClickListener(this);
		// retList is shared by reference with the adapter; later code refills it rather than
		// replacing it.
		personAdapter_ = new PersonnelAdapter(handler,this,retList, 0);
		personnelListView_.setAdapter(personAdapter_);
		personAdapter_.notifyDataSetChanged();
		personnelListView_.setOnItemClickListener(this);

	}

	//设置类别数据源
	private void setTypeList()
	{
		GroupBean _bean = new GroupBean();
		_bean.dName = "手机联系人";
		_bean.isSelected = false;
		typeList_.add(_bean);
		_bean = new GroupBean();
		_bean.dName = "手机卡联系人";
		_bean.isSelected = false;
		typeList_.add(_bean);
	}

	/**
	 * Runs once the initial read is done (7000 with arg1 0). It adds the two categories, selects
	 * the first, and shows only phone contacts.
	 */
	private void setData()
	{
		setTypeList();
		typeList_.get(0).isSelected = true;
		typeAdapter_.setData(typeList_);
		typeAdapter_.notifyDataSetChanged();
		getContacts("手机联系人");
		personAdapter_.setData(retList);
		personAdapter_.notifyDataSetChanged();
	}

	//根据选择的类别过滤联系人
	private void getContacts(String type)
	{
		retList.clear();
		// Maps the category label to the stored type code: the phone-contacts label gives "1", any
		// other label gives "2".
		String s = type.equals("手机联系人") ? "1" : "2";
		for(int i = 0; i < contactList.size() ; i++)
		{
			if(contactList.get(i).type.equals(s))
			{
				retList.add(contactList.get(i));
			}
		}
	}


	/**
	 * Searches all of contactList, whatever category is selected. A contact matches if its name or
	 * number contains the key. It also matches if its letter field contains the key's first
	 * character in upper case. For example, a key of "wang" only checks "W" against letter, so
	 * every contact whose letter holds W also matches. An empty key puts back every contact of
	 * both types.
	 */
	private void searchData(String key)
	{
		if(!TextUtils.isEmpty(key))
		{
			retList.clear();
			for(int i = 0 ; i < contactList.size() ; i++)
			{
				// The key cannot be empty here, so substring(0, 1) always has a character to take.
				if(contactList.get(i).xingming.indexOf(key) !=  -1 || contactList.get(i).phone.indexOf(key) !=  -1 
						|| contactList.get(i).letter.indexOf(key.toUpperCase().substring(0, 1)) != -1)
					retList.add(contactList.get(i));
			}
		}
		else
		{
			retList.clear();
			for(int i = 0; i < contactList.size() ; i++)
			{
				retList.add(contactList.get(i));
			}
		}
	}

	//获取联系人通讯录
	private void getPhoneContacts() {

		//得到ContentResolver对象  
		ContentResolver cr = contentRes;  
		// Clearing first lets this run again, after a restore, without duplicating entries.
		contactList.clear();

		//查询所有手机号码
		Cursor phoneCursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, Phone.DATA2 + "=2",
				null, "sort_key asc");

		if (null != phoneCursor) {
			while (phoneCursor.moveToNext()) {
				//得到手机号码
				String phoneNumber = phoneCursor.getString(1);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				//得到联系人名称  
				String contactName = phoneCursor.getString(0);
				String account_type = phoneCursor.getString(3);
				
				ContactInfo contact = new ContactInfo();
				contact.phone = phoneNumber;
				contact.xingming = contactName;
				contact.id = phoneCursor.getString(2);
				// An account type that contains "sim" or "card" marks the entry as a card contact
				// ("2"). A null, empty or other account type marks it as a phone contact ("1").
				if(!TextUtils.isEmpty(account_type) && (account_type.contains("sim") || account_type.contains("card")))
				{
					contact.type = "2";
				}
				else
				{
					contact.type = "1";
				}
				// Pinyin initials of the name, used by searchData's first-letter match.
				contact.letter = PinYinUtil.getPinYinHeadChar(contactName);
				contactList.add(contact);
			}
			phoneCursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by comparing the clicked view's id with each button's id.
		int _vId = v.getId();
		if(_vId == this.backBtn_.getId())
		{
			this.finish();
		}
		else if(_vId == this.searchBtn_.getId())
		{
			// The search button toggles the search bar between shown and gone.
			if(searchLayout_.getVisibility() == View.GONE)
				searchLayout_.setVisibility(View.VISIBLE);
			else
				searchLayout_.setVisibility(View.GONE);

		}
		else if(_vId == this.workBtn_.getId())
		{
			//进入工作联系人
			jumpToPage(ContactWrokActivity.class,null,true);
		}
		else if(_vId == backUpBtn_.getId())
		{
			//弹出备份选项
			handler.sendEmptyMessage(7037);
		}
		else if(_vId == recoveryBtn_.getId())
		{
			//检索已备份的数据
			handler.sendEmptyMessage(7036);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if(arg0.getId() == departListView_.getId())
		{
			// The position picks the category label; message 7048 then refilters retList and
			// refreshes both adapters.
			contactType = typeList_.get(arg2).dName;
			setIsSelect(arg2);
			//刷新所选类别的联系人
			handler.sendEmptyMessage(7048);
		}
		else if(arg0.getId() == personnelListView_.getId())
		{
			Bundle bundle = new Bundle();
			// The position indexes retList, the same list the adapter shows, so the detail page
			// gets the row that was clicked.
			bundle.putSerializable("contact", retList.get(arg2));
			//跳转至联系人详细信息页面
			jumpToPage(ContactPersonalInfoActivity.class,bundle,false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	//标记选中的类别
	private void setIsSelect(int arg)
	{
		for(int i = 0 ; i < typeList_.size() ; i++)
		{
			if(i == arg)
			{
				typeList_.get(i).isSelected = true;
			}
			else
			{
				typeList_.get(i).isSelected = false;
			}
		}
	}


	//插入手机
	private void insertLocationContact(ContactInfo  contact)
	{
		// A downloaded contact is skipped when an entry in contactList has the same name and the
		// same phone string. contactList holds the device contacts of both types as last read.
		boolean isExist = false;
		for(int i = 0 ; i < contactList.size() ; i++)
		{
			if(contactList.get(i).getXingming().equals(contact.getXingming())
					&& contactList.get(i).getPhone().equals(contact.getPhone()))
			{
				isExist = true;
				break;
			}
		}
		if(!isExist)
		{
			ContentValues values = new ContentValues();
			//首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
			Uri rawContactUri = contentRes.insert(RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);

			//设置内容类型
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			//内容类型为姓名
			values.put(StructuredName.GIVEN_NAME, contact.getXingming());
			contentRes.insert(Data.CONTENT_URI, values);

			//设置内容类型
			String[] item = contact.getPhone().split(",");
			for (String str : item) {
				values.clear();  
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, str);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				contentRes.insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
			}

			//设置内容类型
			if(!TextUtils.isEmpty(contact.getFixed_phone()))
			{
				item = contact.getFixed_phone().split(",");
				for (String str : item) {
					values.clear();  
					values.put(Data.RAW_CONTACT_ID, rawContactId);
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, str);
					values.put(Phone.TYPE, Phone.TYPE_HOME);
					contentRes.insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
				}
			}
			//公司固定电话
			if(!TextUtils.isEmpty(contact.getWork_phone()))
			{
				item = contact.getWork_phone().split(",");
				for (String str : item) {
					values.clear();  
					values.put(Data.RAW_CONTACT_ID, rawContactId);
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, str);
					values.put(Phone.TYPE, Phone.TYPE_WORK);
					contentRes.insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
				}
			}
			//电子邮件
			if(!TextUtils.isEmpty(contact.getEmail()))
			{
				values.clear();  
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(android.provider.ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				values.put(android.provider.ContactsContract.CommonDataKinds.Email.DATA, contact.getEmail());
				values.put(android.provider.ContactsContract.CommonDataKinds.Email.TYPE,android.provider.ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				contentRes.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
			}
			//公司全称和组织机构
			if(!TextUtils.isEmpty(contact.getCompany()) || !TextUtils.isEmpty(contact.getOrganizeName()))
			{
				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
				if(!TextUtils.isEmpty(contact.getCompany()))
					values.put(Organization.COMPANY,contact.getCompany());
				if(!TextUtils.isEmpty(contact.getOrganizeName()))
					values.put(Organization.TITLE, contact.getOrganizeName());
				values.put(Organization.TYPE, Organization.TYPE_WORK);
				contentRes.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
			}
		}
	}
	
	//插入联系人到sim卡
	private void insertUimContact(ContactInfo  contact)
	{
		boolean isExist = false;
		for(int i = 0 ; i < contactList.size() ; i++)
		{
			if(contactList.get(i).getXingming().equals(contact.getXingming())
					&& contactList.get(i).getPhone().equals(contact.getPhone()))
			{
				isExist = true;
				break;
			}
		}
		if(!isExist)
		{
			ContentValues values = new ContentValues();
			values.put("tag", contact.getXingming());
			values.put("number", contact.getPhone());
			contentRes.insert(uri, values);
		}
	}

	//单选对话款
	private void singleChooseDialog(final String title,final String[] items) {
		checked_ =  0;
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.showPrint("点击which:" + which);
						checked_ =  which;
					}
				}
		)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(title.equals("恢复选项"))
				{
					// For a restore, the chosen row is turned into a contact type through index,
					// which the 7023 handler built to run parallel to the options.
					LogUtil.showLog(getClass(), "~~index[checked_]~~~~~~~~~~~~~~~~~~~~~~"+String.valueOf(index[checked_]));
					//恢复通讯录数据
					requestServer(3, "正在从服务器恢复数据,请稍候", index[checked_], handler);
				}
				else
				{
					// A backup sends type 1 unless the selected text is the SIM-backup option,
					// which sends type 2.
					int type = 1;
					//备份手机卡上的联系人
					if(items[checked_].equals("备份手机卡联系人"))
					{
						type = 2;
					}
					requestServer(2,"正在向服务器提交备份数据,请稍候",type, handler);
				}
				dialog.dismiss();
			}
		}
				)
				.show();

	}


	//--请求服务器---0-读取本机通讯录，1-获取已备份的联系人数量，2备份联系人，3恢复联系人
	private void requestServer(int type,String title,int contactType,Handler handler)
	{
		showProgressDialog(title, true);
		if(type == 0)
		{
			new Thread()
			{
				@Override
				public void run() {
					super.run();
					
					getPhoneContacts();
					message = handler.obtainMessage(7000);
					message.obj = "";
					// arg1 carries the request type so the 7000 branch knows which step finished.
					message.arg1 = type;
					handler.sendMessage(message);
				}
			}.start();
			
		}
		else if(type == 1)
		{
			ServiceRequest.getContactsCount(userInfo_.getZongji(), userInfo_.getUser_phone(), type, handler);
		}
		else if(type == 2)
		{
			JSONArray jsonArray_ = new JSONArray();
			String msg = null;
			int size = 0;
			for(int i = 0; i < this.contactList.size(); i++)
			{
				// Only entries whose stored type equals contactType written as text ("1" or "2")
				// are backed up.
				if(contactList.get(i).type.equals(String.valueOf(contactType)))
				{
					try {
						JSONObject object_ = new JSONObject();
						object_.put("name", contactList.get(i).getXingming());
						object_.put("phone_number", contactList.get(i).getPhone());
						object_.put("email", contactList.get(i).getEmail());
						object_.put("company", contactList.get(i).getCompany());
						object_.put("job", contactList.get(i).getJob());
						object_.put("homephone", contactList.get(i).getFixed_phone());
						object_.put("company_number", contactList.get(i).getWork_phone());
						jsonArray_.put(object_);
						size++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// size counts only the objects that were added, so a contact whose JSON building
			// failed is not counted.
			if(size > 0)
			{
				ServiceRequest.uploadContacts(userInfo_.getZongji(), userInfo_.getUser_phone(), jsonArray_.toString(), contactType, type,size, handler);
			}
			else
			{
				msg = "没有要备份的联系人";
				message = handler.obtainMessage(7000);
				message.obj = msg;
				message.arg1 = type;
				// With arg1 set to 2, the 7000 branch shows this text as a toast.
				handler.sendMessage(message);
				
			}

		}
		else
		{
			ServiceRequest.downloadContacts(userInfo_.getZongji(), userInfo_.getUser_phone(), contactType, type,handler);
		}
	}
	
	
	//显示进度条
	private void showProgreesBar(final int contactType)
	{
		xh_count =0;
		flag= true;
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		xh_pDialog.setTitle("恢复进度,请稍候");
		xh_pDialog.setIndeterminate(false);// 设置进度条是否为不明确
		xh_pDialog.setMax(recoveryList.size());  
		xh_pDialog.setCancelable(true);
		xh_pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				flag= false;

			}
		});
		xh_pDialog.show();
		new Thread(new Runnable() {
			public void run() {

				try   
				{  			   
					LogUtil.showLog(ContactPersonalActivity.class, String.valueOf(recoveryList.size()));
					for(int i=0;i < recoveryList.size();i++){      	  		   												
						if(contactType == 1){ 
							insertLocationContact(recoveryList.get(i));
						}else
						{
							insertUimContact(recoveryList.get(i));
						}
						if(!flag)
							break;
						xh_pDialog.setProgress(xh_count ++);  

					}
					// After the loop, the dialog is closed and message 1002 reports the count in
					// arg1 and the type in arg2.
					xh_pDialog.cancel();
					Message msg = handler.obtainMessage(1002);
					msg.arg1 = xh_count;
					msg.arg2 = contactType;
					handler.sendMessage(msg);
				}   
				catch (Exception e)   
				{   
					// Any exception during inserts stops the restore; message 1002 is not sent.
					flag= false;
					xh_pDialog.cancel();
				} 
			}
		}).start();
	}

	//处理消息
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 7037:
				//弹出备份选项
				singleChooseDialog("备份选项", beifen_options);
				break;
			case 7036:
				//检索服务器上已备份的数据
				requestServer(1,"正在检索已备份的数据,请稍候", 0, handler);
				break;
			case 7048:
				//跟新通讯录类别
				typeAdapter_.setData(typeList_);
				typeAdapter_.notifyDataSetChanged();
				//重新获取数据
				getContacts(contactType);
				//跟新通讯录联系人
				personAdapter_.setData(retList);
				personAdapter_.notifyDataSetChanged();
				break;
			case MSG_KEY:
				// The search text packed by onTextChanged under the key "value".
				String msgKey = msg.getData().get("value").toString();
				searchData(msgKey);
				personAdapter_.setData(retList);
				personAdapter_.notifyDataSetChanged();
				break;
			case 7000:
				dismissProgressDialog();
				LogUtil.showPrint("arg1:"+msg.arg1);
				// arg1 names the finished step: 0 is the initial read, 1 the count request, 2 a
				// backup result text. Any other value is a restore download with a ContactListBean
				// in obj and the contact type in arg2.
				if(msg.arg1 == 0)
				{
					setData();
				}
				//获取备份的通讯录数据
				else if(msg.arg1 == 1)
				{
					//获取备份数据条数成功
					handler.sendEmptyMessage(7023);
				}
				else if(msg.arg1 == 2)
				{
					showToastMsg(msg.obj.toString());
				}
				else
				{

					ContactListBean bean_ = (ContactListBean)msg.obj;
					ResultBean result = bean_.getReslutBean_();
					// The restore starts only when the result code is 0; otherwise the message is
					// dropped after the progress dialog closes.
					if(result.getRet_() == 0)
					{
						List<ContactInfo> list = bean_.getList();
						recoveryList.clear();
						recoveryList.addAll(list);
						showProgreesBar(msg.arg2);
					}
				}
				break;
			case 7023:
				//弹出有备份文件的联系人
				String phone_count = String.valueOf(ServiceRequest.contactCount_.getPhone_count_());
				String uim_count = String.valueOf(ServiceRequest.contactCount_.getUim_count_());
				LogUtil.showLog(ContactPersonalActivity.class, phone_count+" "+uim_count);
				if(phone_count.equals("0") && uim_count.equals("0")){
					showToastMsg("目前暂无恢复的联系人!");
				}else{
					// If phone is 0 and SIM is 5, one option is built and index is {2}; if both
					// are non-zero, index is {1, 2} in the order of the options.
					if(phone_count.equals("0")){
						tongbu_options  = new String[1];
						index = new Integer[1];
						index[0] = 2;
						tongbu_options[0] = "备份的"+uim_count+"个手机卡联系人恢复到UIM卡";
					}else if(uim_count.equals("0")){
						tongbu_options  = new String[1];
						index = new Integer[1];
						index[0] = 1;
						tongbu_options[0] = "备份的"+phone_count+"个手机联系人恢复到手机";
					}else{
						tongbu_options  = new String[2];
						tongbu_options[0] ="备份的"+phone_count+"个手机联系人恢复到手机";
						tongbu_options[1] = "备份的"+uim_count+"个手机卡联系人恢复到UIM卡";
						index = new Integer[2];
						index[0] = 1;
						index[1] = 2;
					}
					singleChooseDialog("恢复选项", tongbu_options);
				}
				break;
			case 7001:
				// Closes the progress dialog and shows the text carried in obj.
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
			case 1002:
				//恢复完成
				getPhoneContacts();
				if(msg.arg2 == 1)
				{
					showToastMsg(msg.arg1 + "个手机联系人恢复成功,请刷新!");
				}
				else
				{
					showToastMsg(msg.arg1 + "个手机卡联系人恢复成功,请重启手机!");
				}
				break;
			}
		}


	};
}
