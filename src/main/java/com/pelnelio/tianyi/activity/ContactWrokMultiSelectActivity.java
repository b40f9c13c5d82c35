/*
 * Lets the user browse an organization tree page by page, check organizations and people, and then
 * either hand the selection back to a calling screen or write the checked people into the device
 * address book. Each page is a separate instance of this activity. The left list holds the root
 * organizations plus an optional group footer, and the right list mixes sub-organizations and
 * contacts. Check state is copied into the shared store in userInfo_ by setDateToUserInfo before
 * every navigation, and restored by getCheckedContacts or updateThisPageCheckedState when a page
 * is shown. Server replies arrive through handler_, and the export runs on a worker thread that
 * stops on name or number conflicts, asks the user, and then restarts from a saved index.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.OrganizeGroupAdapter;
import com.pelnelio.tianyi.adapter.PersonnelWorkAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CheckedStateEnum;
import com.pelnelio.tianyi.bean.ContactBeanCurrentPage;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ContactListBean;
import com.pelnelio.tianyi.bean.JumpStateEnum;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeBeanList;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.bean.OrganizeContactBeanList;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.ContactActivityManager;
import com.pelnelio.tianyi.utils.ContactUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactWrokMultiSelectActivity extends ContactBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	
	private TextView titleTView_=null;
	private Button backBtn_=null ;
	private Button searchBtn_=null ;
	private View submitBtn_=null;
	private View selAllBtn_=null;
	private View selReverseBtn_=null;
	private ListView departListView_=null;
	private ListView personnelListView_=null;
	/**
	 * Footer row of the organization list; it is shown only when groups exist, and clicking it
	 * switches the right list to the group page.
	 */
	private View group_;
	private ImageView groupView_;
	/**
	 * Only ever set to true here, from a server reply or from the cached value of 2 in setData.
	 */
	private boolean isHasGroup_;
	private OrganizeGroupAdapter departAdapter_=null;
	private PersonnelWorkAdapter personAdapter_=null;
	/**
	 * Root organizations shown in the left list; element 0 is treated as the parent of the current
	 * page by setDateToUserInfo and setGenPageAdapter.
	 */
	private List<OrganizeBean> genOrganize_=new ArrayList<OrganizeBean>();
	/**
	 * Rows of the right list; each bean holds either an organization or a contact, and the
	 * bulk-check and search methods act on this list.
	 */
	private List<OrganizeContactBean> pageContacts_=new ArrayList<OrganizeContactBean>();
	/**
	 * Page data received through the "pageData" extra; onItemClick replaces it to build the bundle
	 * for a child page.
	 */
	private ContactBeanCurrentPage  currentSubPageInfo_=new ContactBeanCurrentPage ();//跳转page信息
	private View searchLayout_=null;//serch 布局
	private ImageButton search_=null;//搜索按钮
	private EditText content_et;//编辑框
	private static final int MSG_KEY=0x1234;//搜索msg
	/**
	 * Filtered rows shown while searching; pageContacts_ is left untouched, so hiding the search
	 * restores the full page.
	 */
	private List<OrganizeContactBean> retList=new ArrayList<OrganizeContactBean>();//搜索结果处理
	/**
	 * Export progress counter; its value is reported as the number exported in message 1001.
	 */
	private int xh_count=1;
	/**
	 * Keeps the export loop running; it is cleared by cancelling the dialog, by a conflict, or by
	 * an exception.
	 */
	private boolean flag=false;
	private ProgressDialog xh_pDialog;
	private ContentResolver contentRes = null;
	/**
	 * Position in selectedContact_ where the export loop resumes; after a conflict it is one past
	 * the conflicting contact, so index - 1 addresses that contact.
	 */
	private int index = 0;
	AlertDialog dialog = null;
	/**
	 * Set when the user picks the server name in replaceName; the next showProgreesBar run
	 * consumes it and resets it.
	 */
	private boolean isReplace = false;
	/**
	 * Raw contact id and display name of the device entry that insertLocationContact found in
	 * conflict.
	 */
	private String rawContactId = null,rawContactName = null;
	/**
	 * hasMerge marks that the merge dialog was answered, and isMerge holds the answer; both are
	 * read once when the export resumes.
	 */
	private boolean isMerge = false,hasMerge = false;
	/**
	 * Contacts queued for export, built from _finalConts and, for selected organizations, from
	 * server and group results.
	 */
	private List<ContactInfo> selectedContact_ = new ArrayList<ContactInfo>();
	/**
	 * Flattened list of checked contacts from the whole shared store, filled by
	 * selectedContactData.
	 */
	private List<ContactInfo> _finalConts = new ArrayList<ContactInfo>();
	/**
	 * Group codes split off the selected codes at submit; their members are looked up in the DB
	 * once the organization members arrive.
	 */
	private String groupCodes_ = "";
	
	/**
	 * Runs on the main thread and handles server replies (passed to ServiceRequest), adapter
	 * notifications and the export thread's completion; replies carry ResultBean codes where 0 is
	 * success, -1 shows the server message and 2 shows the login timeout dialog.
	 */
	private Handler handler_ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by the export thread when its loop ends with no pending conflict; arg1 is
			// xh_count, and every activity tracked by ContactActivityManager is then closed.
			case 1001://导出完成
				dismissProgressDialog();
				showToastMsg(msg.arg1+"个单位联系人导出成功!");
				ContactActivityManager.getAppManager().finishAllActivity();
				break;
			case MSG_KEY://本页搜索
				// Filters the current page by the "value" string in the message data and shows the
				// result without changing pageContacts_.
				searchData(msg.getData().get("value").toString());
				personAdapter_.setData(retList);
				personAdapter_.notifyDataSetChanged();
				break;
			case 6001://机构下的机构和人员
				dismissProgressDialog();
				if(msg.obj!=null){
					OrganizeContactBeanList all=(OrganizeContactBeanList)msg.obj;
					// Caches the returned organizations and contacts under the from_ scope, so
					// later taps on the same codes can be served by DbTools.findPageNode.
					DbTools.createSortDepart(ContactWrokMultiSelectActivity.this, all.getOraanizes(), from_+"");
					DbTools.createCompanyContact(ContactWrokMultiSelectActivity.this, all.getContacts(), from_+"");
					if(isHasGroup_){
						group_.setVisibility(View.VISIBLE);
					}else{
						group_.setVisibility(View.GONE);
					}
					// A non-empty toSub_Super_Code means a sub-organization row was tapped with
					// nothing cached; otherwise the reply fills the page for deparCode_.
					if(toSub_Super_Code.equals("")){
						pageContacts_=DbTools.findPageNode(ContactWrokMultiSelectActivity.this, deparCode_, null, from_+"");
						setDateToUserInfo();
						setGenPageAdapter();
					}else{//跳转到子机构页面
						DbTools.setOrganizeUploaded("1", toSub_Super_Code, ContactWrokMultiSelectActivity.this, from_+"");
						// Cleared before the jump, so a later reply of this kind refreshes this
						// page instead of opening another child.
						toSub_Super_Code="";
						// Organizations come first and contacts after, as built by toPageNode; the
						// tapped organization was already stored as the page organization in
						// onItemClick.
						currentSubPageInfo_.setPageContacts_(toPageNode(all));
						Bundle b = new Bundle();
						b.putSerializable("pageData", currentSubPageInfo_);
						LogUtil.showPrint("跳子页面:"+from_);
						b.putInt("from", from_);
						jumpToPage(ContactWrokMultiSelectActivity.class, b, false);
						userInfo_.setJumpState_(JumpStateEnum.forward_);
					}
				}
				break;
			case 7000:{
				dismissProgressDialog();
				showToastMsg("设置成功");
				Intent _intent = new Intent();
				// Returns replierList_ to the caller with result code 7025.
				_intent.putStringArrayListExtra("replier", replierList_);
				setResult(7025, _intent);
				finish();
				break;
			}
			case 7001:
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
			case 7048:
				// Posted by onItemClick after pageContacts_ was loaded from the cache, so the
				// lists are redrawn through the same path as after a server load.
				setGenPageAdapter();
				break;
			case 98965://导出所选机构下的人员
				dismissProgressDialog();
				if(msg.obj!=null){
					OrganizeContactBeanList all=(OrganizeContactBeanList)msg.obj;
					// Members of the selected organizations are added to the contacts already
					// copied from _finalConts at submit.
					selectedContact_.addAll(all.getContacts());
					if(!groupCodes_.trim().equals("")){
						List<ContactInfo> temGroupMembers_=DbTools.findContactsByCodes(groupCodes_, ContactWrokMultiSelectActivity.this, from_+"");
						if(temGroupMembers_!=null){
							selectedContact_.addAll(temGroupMembers_);
						}
					}
					if(selectedContact_!=null&&selectedContact_.size()!=0){
						// Both counters restart at 0 so the export begins with the first queued
						// contact.
						index=0;
						xh_count=0;
						showProgreesBar();
					}else{
						showToastMsg("请选择机构或人员!");
					}
				}
				break;
			case 7231238:
				if(personAdapter_!=null){
					LogUtil.showPrint("CONTACT_PAGE_NOTIFY");
					personAdapter_.notifyDataSetChanged();
				}
				break;
			case 70123418://根机构
				dismissProgressDialog();
				if(msg.obj!=null){
					OrganizeBeanList all=(OrganizeBeanList)msg.obj;
					ResultBean result_=all.getResult_();
					// The root list is accepted only when the result code is 0.
					if(result_.getRet_()==0){
						genOrganize_=all.getList_();
						if(all.isHasGroup_()){
							isHasGroup_=true;
						}
						if(from_==1||from_==4){
							// Records in the DB whether groups exist for this scope; setData reads
							// this back as 2, 1 or -1.
							DbTools.createIsHasGroup(ContactWrokMultiSelectActivity.this, userInfo_.getFabutongzhifanwei(), all.isHasGroup_(), from_+"");
						}
						if(from_==0){
							DbTools.createIsHasGroup(ContactWrokMultiSelectActivity.this, userInfo_.getTongxunlu(), all.isHasGroup_(), from_+"");
						}
						if(genOrganize_.size()>0){
							if(from_==0){
								// Stored so that setData can reuse the cache while role and
								// contact time still match userInfo_.
								shareManager_.putString("UPDATE_ROLE_TIME", userInfo_.getRole());
								shareManager_.putString("CONTACT_UPDATE_TIME", userInfo_.getWork_contact_time());
							}
							// Old contacts and departments of this scope are dropped before the
							// new root list is stored, so the cache matches the latest server
							// tree.
							DbTools.delContact(ContactWrokMultiSelectActivity.this, from_+"");
							DbTools.delSortDepart(ContactWrokMultiSelectActivity.this, from_+"");
							DbTools.createSortDepart(ContactWrokMultiSelectActivity.this, genOrganize_, from_+"");
							showProgressDialog("正在读取单位通讯录，请稍候");
							// deparCode_ is set before the request because the reply handler loads
							// the page for deparCode_ when toSub_Super_Code is empty.
							deparCode_=genOrganize_.get(0).getCode_();
							ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(), genOrganize_.get(0).getCode_(), "2", handler_);
							setIsSelect(0);
						}else{
							// With no root organizations, the group page is the only thing left to
							// show; a toast appears only when there are no groups either.
							if(!all.isHasGroup_()){
								showToastMsg("暂无分配可选机构或分组");
							}
							if(isHasGroup_){
								if(from_==1||from_==4){
									setGroupData(userInfo_.getFabutongzhifanwei());
								}
								if(from_==0){
									setGroupData(userInfo_.getTongxunlu());
								}
								group_.setVisibility(View.VISIBLE);
							}else{
								group_.setVisibility(View.GONE);
							}
						}
					}else if(result_.getRet_()==-1){
						showToastMsg(result_.getRegMag_());
					}else if(result_.getRet_()==2){
						showLoginTimeOutDialog();
					}
				}
				break;
			case 93528184://搜索结果
				dismissProgressDialog();
				if(msg.obj!=null){
					ContactListBean all=(ContactListBean)msg.obj;
					ResultBean result_=all.getReslutBean_();
					if(result_.getRet_()==0){
						List<ContactInfo> tempContacts_=all.getList();
						DbTools.createCompanyContact(ContactWrokMultiSelectActivity.this, tempContacts_, from_+"");
						// Search results are also cached, then turned into contact-only rows for
						// the right list.
						retList=ContactUtil.getOrganizeContactBeanLists(tempContacts_);
						personAdapter_.setData(retList);
						personAdapter_.notifyDataSetChanged();
					}else if(result_.getRet_()==-1){
						showToastMsg(result_.getRegMag_());
					}else if(result_.getRet_()==2){
						showLoginTimeOutDialog();
					}
				}
				break;
			case 97318489://分组和组内人员
				dismissProgressDialog();
				if(msg.obj!=null){
					OrganizeContactBeanList all=(OrganizeContactBeanList)msg.obj;
					ResultBean result_=all.getResult_();
					if(result_.getRet_()==0){
						List<OrganizeBean> genGroups_=all.getOraanizes();
						List<ContactInfo> tempContacts_=all.getContacts();
						DbTools.createSortDepart(ContactWrokMultiSelectActivity.this, genGroups_, from_+"");
						DbTools.createCompanyContact(ContactWrokMultiSelectActivity.this, tempContacts_, from_+"");
						// An empty group list leaves both lists as they were.
						if(genGroups_!=null&&genGroups_.size()>0){
							pageContacts_=ContactUtil.getOrganizeContactBeanList(genGroups_);
							// Unchecks every root organization and marks the footer as active, so
							// the group page is the one being shown.
							setIsSelect(-1);
							departAdapter_.setData(genOrganize_);
							departAdapter_.notifyDataSetChanged();
							personAdapter_.setData(pageContacts_);
							personAdapter_.notifyDataSetChanged();
						}
					}else if(result_.getRet_()==-1){
						showToastMsg(result_.getRegMag_());
					}else if(result_.getRet_()==2){
						showLoginTimeOutDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUi must run before loadData because loadData uses the adapters, group_ and
		// groupView_ created there; the title is set last because from_ is only read in loadData.
		super.onCreate(savedInstanceState);
		initUi();
		loadData();
		setClickListener();
		if(from_==4){
			titleTView_.setText("选择参会人员");
			
		}else if(from_==5||from_==6){
			titleTView_.setText("选择团队成员");
		}else{
			titleTView_.setText("单位通讯录");
		}
	}

	private void initUi() {
		// Inflates the layout and connects every button to onClick in this class.
		setContentView(R.layout.activity_export_list);
		contentRes = getContentResolver();
		titleTView_=(TextView)findViewById(R.id.title_tview);
		backBtn_=(Button)findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		searchBtn_=(Button)findViewById(R.id.rigth_btn);
		searchBtn_.setVisibility(View.VISIBLE);
		searchBtn_.setOnClickListener(this);
		
		submitBtn_=findViewById(R.id.submit_btn);
		submitBtn_.setOnClickListener(this);
		
		selAllBtn_=findViewById(R.id.sel_all_btn);
		selAllBtn_.setOnClickListener(this);
		
		selReverseBtn_=findViewById(R.id.sel_reverse_btn);
		selReverseBtn_.setOnClickListener(this);
		
		searchLayout_=findViewById(R.id.search_layout);
		
		search_=(ImageButton)findViewById(R.id.search_imgBtn);
		search_.setOnClickListener(this);
		content_et=(EditText)findViewById(R.id.scontent);
		// All three callbacks are empty, so typing alone does not filter; searching happens only
		// through the search button.
		content_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		departListView_=(ListView)findViewById(R.id.depart_list);
		personnelListView_=(ListView)findViewById(R.id.personnel_list);
		
		group_ = LayoutInflater.from(this).inflate(R.layout.item_footer_of_group, null);
		// The footer is added before setAdapter, the order older ListView versions require.
		departListView_.addFooterView(group_);//添加选择组 到机构列表的尾部
		group_.setVisibility(View.GONE);//默认是隐藏 状态 ，为false表示 判断没有分组 为true表示有分组 可显示
		groupView_ = (ImageView)group_.findViewById(R.id.icon);
		// A tag of 1 means the footer is idle and a click opens the group page; -1 means the group
		// page is shown. setIsSelect keeps this in step.
		groupView_.setTag(1);
		// Both adapters get handler_ so they can post messages such as 7231238 back to this page.
		departAdapter_=new OrganizeGroupAdapter(handler_,this,genOrganize_,"DEPART");//加载机构适配器
		departListView_.setAdapter(departAdapter_);
		departListView_.setOnItemClickListener(this);
		
		personAdapter_=new PersonnelWorkAdapter(handler_,this,pageContacts_,1);//加载人员adapter
		personnelListView_.setAdapter(personAdapter_);
		personnelListView_.setOnItemClickListener(this);
	}
	
	/**
	 * 设置数据
	 */
	public void setGenPageAdapter(){
		if(genOrganize_==null||pageContacts_==null||departAdapter_==null||personAdapter_==null ){
			return;
		}
		departAdapter_.setData(genOrganize_);
		departAdapter_.notifyDataSetChanged();
		if(userInfo_.getJumpState_()==JumpStateEnum.forward_){//如果是跳转 则检查本父机构是否全选
			if(genOrganize_!=null&&genOrganize_.size()>0){
				// Only the first root organization is consulted, because on a child page it is the
				// tapped organization.
				updateThisPageCheckedState(genOrganize_.get(0));//如果机构选中，各更新本页人的 选中
			}
		}else{
			pageContacts_=getCheckedContacts(pageContacts_);
		}
		
		personAdapter_.setData(pageContacts_);
		personAdapter_.notifyDataSetChanged();
	}
	/**
	 * Caller code from the "from" extra; it picks which userInfo_ scope string is queried and
	 * where submit sends the selection. 0 exports to the device.
	 */
	private int from_ = 0 ;
	/**
	 * When true, leaving by back also hands the current selection to the caller.
	 */
	private boolean flag_ = false;
	//存储选中机构 to 选中的子机构
	private String deparCode_="",toSub_Super_Code="";
	private ArrayList<String> replierList_ = new ArrayList<String>();
	/**
	 * A child page gets its rows from the "pageData" extra and makes no request. A root page
	 * fetches root organizations with the scope chosen by from_, or goes through setData for from_
	 * 0, which may use the cache.
	 */
	private void loadData() {
		Bundle _bundle =this.getIntent().getExtras();
		if(_bundle!=null){
			from_ = _bundle.getInt("from");
			if(_bundle.containsKey("flag")){
				flag_ = _bundle.getBoolean("flag");
			}
		}
		LogUtil.showPrint("初始化from_:"+from_);
		// The root page has no "pageData" extra, so currentSubPageInfo_ ends up null there until
		// onItemClick builds a new one.
		currentSubPageInfo_=(ContactBeanCurrentPage)this.getIntent().getSerializableExtra("pageData");
		if(currentSubPageInfo_!=null&&currentSubPageInfo_.getPageOrganizes_()!=null){
			LogUtil.showPrint("创建！");
			genOrganize_=currentSubPageInfo_.getPageOrganizes_();//获得机构
			pageContacts_=currentSubPageInfo_.getPageContacts_();//设置机构人员
			// Checks the single page organization so the left list shows it as the active entry.
			setIsSelect(0);
			setGenPageAdapter();
		}else{
			if(from_==1||from_==4){
				if(!TextUtils.isEmpty(userInfo_.getFabutongzhifanwei())){
					showProgressDialog("正在读取单位通讯录，请稍候");
					ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(),userInfo_.getFabutongzhifanwei(),handler_);
				}else{
					if(from_==1){
						showToastMsg("未被授权机构或分组，不能发布信息");
					}else{
						showToastMsg("未被授权可发布会议机构或分组，不能发起会议");
					}
				}
			}else if(from_==5||from_==6){//从团队管理来的
				if(!TextUtils.isEmpty(userInfo_.getGongzuorenwu())){
					showProgressDialog("正在读取数据，请稍候");
					ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(),userInfo_.getGongzuorenwu(),handler_);
				}else{
					showToastMsg("未被授权机构或分组，不能添加人员");
				}
			}else if(from_==7){//人人 选择机构或人员
				if(!TextUtils.isEmpty(userInfo_.getTongxunlu())){
					showProgressDialog("正在读取数据，请稍候");
					ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(),userInfo_.getTongxunlu(),handler_);
				}else{
					showToastMsg("未被授权机构或分组，不能添加人员");
				}
			}
			if(from_==0){//来自考勤
				setData(userInfo_.getTongxunlu());
			}
		}
	}
	
	/**
	 * Serves from_ 0 pages from the DB cache only when both stored markers equal the current role
	 * and contact time and the first root organization has cached rows; in every other case it
	 * requests the root list again. Example: matching markers and 5 cached rows show the page
	 * without any request.
	 */
	private void setData(String code_group) {
		initAllContactNoChecked();
		genOrganize_ = DbTools.findGenOrganize(code_group, this, userInfo_.getDepartment_code(),from_+"");
		String _roleTime = shareManager_.getString("UPDATE_ROLE_TIME", "");
		String _contactTime = shareManager_.getString("CONTACT_UPDATE_TIME", "");
		LogUtil.showPrint("_contactTime:"+_contactTime);
		LogUtil.showPrint("getWork_contact_time:"+userInfo_.getWork_contact_time());
		if(_roleTime.equals(userInfo_.getRole())&&_contactTime.equals(userInfo_.getWork_contact_time())){//角色没有变化
			if(genOrganize_!=null&&genOrganize_.size()>0){
				LogUtil.showPrint("genOrganize_："+genOrganize_.get(0).getCode_());
				pageContacts_ = DbTools.findPageNode(this, genOrganize_.get(0).getCode_(),null,from_+"");//用第一个显示
				if(pageContacts_.size()>0)
				{
					// 2 shows the footer and 1 hides it; -1 triggers a fresh root request and
					// returns before anything is selected or drawn.
					int isHasGroup_ = DbTools.findIsHasGroup(this, code_group, from_+"");
					if(isHasGroup_==2){
						this.isHasGroup_=true;
						group_.setVisibility(View.VISIBLE);
					}else if(isHasGroup_==1){
						group_.setVisibility(View.GONE);
					}else if(isHasGroup_==-1){
						if(!TextUtils.isEmpty(userInfo_.getTongxunlu())){
							showProgressDialog("正在读取单位通讯录，请稍候");
							ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(),userInfo_.getTongxunlu(),handler_);
						}else{
							showToastMsg("暂无分配可选机构或分组");
						}
						return;
					}
					setIsSelect(0);
					setGenPageAdapter();
				}else{
					showProgressDialog("正在读取单位通讯录，请稍候");
					ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(),code_group,handler_);
				}
			}else{
				showProgressDialog("正在读取单位通讯录，请稍候");
				ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(),code_group,handler_);
			}
		}else{
			showProgressDialog("正在读取单位通讯录，请稍候");
			ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(),code_group,handler_);
		}
	}
	
	/**
	 * Shows groups from the DB when any are cached; otherwise it asks the server, and the group
	 * reply fills the lists.
	 */
	private void setGroupData(String groupCode) {
		List<OrganizeContactBean> temlist_= DbTools.findPageNodeGroup(this, groupCode, from_+"");
		if(temlist_!=null&&temlist_.size()>0){
			// Unchecks all root organizations and switches the footer tag to -1, so footer clicks
			// are ignored until a root organization is picked again.
			setIsSelect(-1);
			pageContacts_ = temlist_;
			departAdapter_.setData(genOrganize_);
			departAdapter_.notifyDataSetChanged();
			// Restores the check state saved in the shared store onto the group rows.
			pageContacts_=getCheckedContacts(pageContacts_);
			personAdapter_.setData(pageContacts_);
			personAdapter_.notifyDataSetChanged();		
		}else{//读取数据
			showProgressDialog("正在读取分组信息，请稍候");
			ServiceRequest.getGroupAndUser(userInfo_.getZongji(),groupCode, handler_);
		}
	}
	
	/**
	 * Filters only contact rows: a contact matches when its name or phone contains the key, or its
	 * letter field contains the first character of the upper-cased key. Example: key "li" matches
	 * any letter field that contains "L". Organization rows are never matched.
	 */
	private void searchData(String key){
		// The non-empty check also keeps substring(0, 1) within range.
		if(!TextUtils.isEmpty(key)){
			retList.clear();
			for(int i=0;i<pageContacts_.size();i++){
				if(pageContacts_.get(i).getContact_()!=null){
					ContactInfo _contact = pageContacts_.get(i).getContact_();
					if(_contact.xingming.indexOf(key) != -1 || _contact.phone.indexOf(key) != -1 
							|| _contact.letter.indexOf(key.toUpperCase().substring(0, 1)) != -1){
						retList.add(pageContacts_.get(i));
					}
				}
			}
		}else{
			// An empty key copies every row, organizations included, so the whole page is shown.
			retList.clear();
			for(int i=0;i<pageContacts_.size();i++){
				retList.add(pageContacts_.get(i));				
			}
		}
	}
	
	
	private void setClickListener(){
		group_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only while the tag is 1, so clicking the footer again while the group page
				// is shown does nothing.
				int tag = (Integer) groupView_.getTag();
				if(tag == 1){
					// Saves this page's checks and marks the jump as back, so the group rows get
					// their stored state rather than the parent's.
					setDateToUserInfo();//保存
					userInfo_.setJumpState_(JumpStateEnum.back_);
					if(from_ == 1||from_==4){
						if(!TextUtils.isEmpty(userInfo_.getFabutongzhifanwei())){
							setGroupData(userInfo_.getFabutongzhifanwei());
						}else{
							showToastMsg("暂无分配可选机构或分组");
						}
					}else if(from_==5||from_==6){
						if(!TextUtils.isEmpty(userInfo_.getGongzuorenwu())){
							setGroupData(userInfo_.getGongzuorenwu());
						}else{
							showToastMsg("暂无分配可选机构或分组");
						}
					}else if(from_==7){
						if(!TextUtils.isEmpty(userInfo_.getTongxunlu())){
							setGroupData(userInfo_.getTongxunlu());
						}else{
							showToastMsg("暂无分配可选机构或分组");
						}
					}
					// For from_ 0 the scope string is passed on without an emptiness check.
					if(from_==0){//跳转组界面
						setGroupData(userInfo_.getTongxunlu());
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int _vId = v.getId();
		if (_vId == backBtn_.getId()) {
			// State is saved before finishing, so the page the user returns to can rebuild its
			// checks from the store.
			setDateToUserInfo();//保存
			userInfo_.setJumpState_(JumpStateEnum.back_);
			if(flag_){
				selPersonalReturn();
			}
			
			finish();
		}else if (_vId == searchBtn_.getId()) {
			if(searchLayout_.getVisibility()==View.GONE){
				searchLayout_.setVisibility(View.VISIBLE);
			}else{
				// Hiding the search bar puts the full page back in place of the search results.
				personAdapter_.setData(pageContacts_);
				personAdapter_.notifyDataSetChanged();
				searchLayout_.setVisibility(View.GONE);
			}
		}else if (_vId == submitBtn_.getId()) {
			LogUtil.showPrint("提交from:"+from_);
			// Saving first makes the current page's checks part of the shared store that
			// selectedContactData reads.
			setDateToUserInfo();//保存
			if (from_==0) {//导出选中的联系人到本机
				// Cleared so that contacts from an earlier export are not queued again.
				selectedContact_.clear();
				Map<String, String> _map=selectedContactData();
				if(StringUtils.isEmpty(_map.get("_name"))&&StringUtils.isEmpty(_map.get("_orgs"))){
					showToastMsg("请选择机构或人员");
				}else{
					selectedContact_.addAll(_finalConts);
					String notice_receivers_orgCodes_ = _map.get("_orgs");
					if(!StringUtils.isEmpty(notice_receivers_orgCodes_)){
						// Selected codes are split into organizations and groups. groupCodes_ is
						// kept in a field because group members are only looked up when the
						// organization members arrive and the export starts.
						Map<String, String> map_ = ContactUtil.divisOrgAndGroup(notice_receivers_orgCodes_, this, "1");
						String orgCodes_ = map_.get("org");
						groupCodes_ = map_.get("group");
						ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(),orgCodes_, "1", "0", handler_);
					}else if(selectedContact_!=null&&selectedContact_.size()!=0){
						index = 0;
						xh_count = 0;
						showProgreesBar();
					}else{
						showToastMsg("请选择机构或人员!");
					}
				}
			}else if(from_==1||from_==3||from_==4||from_==5||from_==6||from_==7){
				setDateToUserInfo();//保存
				userInfo_.setJumpState_(JumpStateEnum.back_);
				// The selection is sent to the caller's handler before ContactActivityManager
				// closes all pages of this flow.
				selPersonalReturn();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if (_vId == selAllBtn_.getId()) {
			allSelect();
		}else if (_vId == selReverseBtn_.getId()) {
			invertSelection();
		}else if(_vId == search_.getId()){
			String key = content_et.getText().toString();
			// Server search with the scope that matches from_; for a scope string that is empty,
			// the progress dialog is dismissed again without a request.
			if(!StringUtils.isEmpty(key)){
				showProgressDialog("正在搜索，请稍候");
				if(from_==1||from_==4){
					if(!TextUtils.isEmpty(userInfo_.getFabutongzhifanwei())){
						ServiceRequest.searchContactUser(userInfo_.getZongji(),userInfo_.getFabutongzhifanwei(),key,handler_);
					}else{
						dismissProgressDialog();
					}
				}else if(from_==5||from_==6){//来自团队管理
					if(!TextUtils.isEmpty(userInfo_.getGongzuorenwu())){
						ServiceRequest.searchContactUser(userInfo_.getZongji(),userInfo_.getGongzuorenwu(),key,handler_);
					}else{
						dismissProgressDialog();
					}
				}else if(from_==7){
					if(!TextUtils.isEmpty(userInfo_.getTongxunlu())){
						ServiceRequest.searchContactUser(userInfo_.getZongji(),userInfo_.getTongxunlu(),key,handler_);
					}else{
						dismissProgressDialog();
					}
				}
				if(from_==0){
					// from_ 0 searches with the getKaoqintongji scope, unlike the browsing scope
					// used for loading.
					ServiceRequest.searchContactUser(userInfo_.getZongji(),userInfo_.getKaoqintongji(),key,handler_);
				}
			}else{
				showToastMsg("请输入姓名或者手机号");
			}
		}
			
	}
	//选择机构或人后返回
	private void selPersonalReturn() {
		Map<String, String> _map=selectedContactData();
		
		if(!StringUtils.isEmpty(_map.get("_name"))||!StringUtils.isEmpty(_map.get("_orgs"))){
		//保存数据返回
			if (from_==1) {
				if(WorkNoticePublishActivity.handler!=null){
					// _num always holds the decimal count written by selectedContactData.
					int countNum=Integer.parseInt(_map.get("_num"));
					Message msg=null;
					msg=WorkNoticePublishActivity.handler.obtainMessage();
					msg = WorkNoticePublishActivity.handler.obtainMessage(7232638, countNum, 0, _map);
					msg.sendToTarget();
					initAllContactNoChecked();
				}
				
				
			}else if(from_==4){//发起会议
				
				if(MeetingPublicActivity.handler!=null){
					Message msg=MeetingPublicActivity.handler.obtainMessage(7232638,_map);
					MeetingPublicActivity.handler.sendMessage(msg);
					initAllContactNoChecked();
				}
			}else if(from_==5){//选择返回团队单位,修改
				if(WorkTeamInfoActivity.getHandler()!=null){
					Message msg=WorkTeamInfoActivity.getHandler().obtainMessage(7232638,_map);
					WorkTeamInfoActivity.getHandler().sendMessage(msg);
					initAllContactNoChecked();
				}
			}else if(from_==6){//选择返回团队单位,创建
				if(WorkTeamCreateActivity.getHandler()!=null){
					Message msg=WorkTeamCreateActivity.getHandler().obtainMessage(7232638,_map);
					WorkTeamCreateActivity.getHandler().sendMessage(msg);
					initAllContactNoChecked();
				}
			}else if(from_==7){//人人中添加人或单位
				if(ContactMessage.getHandler()!=null){
					Message msg=ContactMessage.getHandler().obtainMessage(7232638,_map);
					ContactMessage.getHandler().sendMessage(msg);
					initAllContactNoChecked();
				}
			}
		}else{
			showToastMsg("请选择机构或人员");
		}
	}
	
	/**
	 * Flips only the rows of the current page: contacts toggle, and organizations go from fully
	 * checked to unchecked while half or unchecked ones become fully checked. The shared store
	 * sees the change on the next setDateToUserInfo.
	 */
	private void invertSelection() {
		for(int i=0;i<pageContacts_.size();i++){
			if(pageContacts_.get(i).getContact_()!=null){
				ContactInfo con= pageContacts_.get(i).getContact_();
				con.setSelected(!con.isSelected());
				pageContacts_.get(i).setContact_(con);
			}
			
			if(pageContacts_.get(i).getOraanize_()!=null){
				OrganizeBean org=pageContacts_.get(i).getOraanize_();
				if(org.getCheckedState_()==CheckedStateEnum.allChecked_){
					org.setCheckedState_(CheckedStateEnum.noChecked_);
				}else{
					org.setCheckedState_(CheckedStateEnum.allChecked_);
				}
				pageContacts_.get(i).setOraanize_(org);
			}
			
		}
		personAdapter_.setData(pageContacts_);
		personAdapter_.notifyDataSetChanged();
	}
	
	/**
	 * Marks every contact row selected and every organization row fully checked on this page only.
	 */
	private void allSelect(){
		LogUtil.showPrint("全选");
		for(int i=0;i<pageContacts_.size();i++){
			if(pageContacts_.get(i).getContact_()!=null){
				ContactInfo con= pageContacts_.get(i).getContact_();
				con.setSelected(true);
				pageContacts_.get(i).setContact_(con);
			}
			
			if(pageContacts_.get(i).getOraanize_()!=null){
				OrganizeBean org=pageContacts_.get(i).getOraanize_();
				org.setCheckedState_(CheckedStateEnum.allChecked_);
				pageContacts_.get(i).setOraanize_(org);
			}
		}
		personAdapter_.setData(pageContacts_);
		personAdapter_.notifyDataSetChanged();
	}
	
	/**
	 * Clears every contact and organization row on this page only; updateThisPageCheckedState
	 * calls it when the parent is unchecked.
	 */
	private void allDisSelect(){
		LogUtil.showPrint("全取消");
		for(int i=0;i<pageContacts_.size();i++){
			if(pageContacts_.get(i).getContact_()!=null){
				ContactInfo con= pageContacts_.get(i).getContact_();
				con.setSelected(false);
				pageContacts_.get(i).setContact_(con);
			}
			
			if(pageContacts_.get(i).getOraanize_()!=null){
				OrganizeBean org=pageContacts_.get(i).getOraanize_();
				org.setCheckedState_(CheckedStateEnum.noChecked_);
				pageContacts_.get(i).setOraanize_(org);
			}
		}
		personAdapter_.setData(pageContacts_);
		personAdapter_.notifyDataSetChanged();
	}
	// 组装选中的数据
	private Map<String, String> selectedContactData() {
		Map<String, String> _map = new HashMap<String, String>();
		String _name = "", _phone = "", _namePhone = "";
		String _orgName = "", _orgs = "";
		OrganizeContactBeanList _listAllChecked=ContactUtil.getAllChecked(userInfo_.getOrgConInfo_());
		// Stored in the field because submit copies it into selectedContact_ for export.
		_finalConts=ContactUtil.getFinnalContact_(_listAllChecked.getContacts(),_listAllChecked.getOraanizes());
		if (_finalConts != null) {
			for (int i = 0; i < _finalConts.size(); i++) {

				if (_finalConts.get(i).isSelected()) {
					// Separators are added only after a name already exists, so the strings never
					// start with a comma.
					if (_name.length() != 0) {
						_namePhone += "|";
						_name += ",";
						_phone += ",";
					}

					_namePhone += _finalConts.get(i).xingming + "$"
							+ _finalConts.get(i).phone;
					_name += _finalConts.get(i).xingming;// 以逗号隔开的联系人姓名串
					_phone += _finalConts.get(i).phone;// 以逗号隔开的选中的联系人手机号串

				}

			}

		}
		
		List<OrganizeBean> _finalOrgans=ContactUtil.getFinnalOrgs_(_listAllChecked.getOraanizes());
		LogUtil.showPrint("以选中的联系人:"+_name);
		LogUtil.showPrint("以选中的联系人:"+_phone);
		// 组装选中的机构数据
		if (_finalOrgans != null) {
			for (int i = 0; i < _finalOrgans.size(); i++) {

				if (_finalOrgans.get(i).getCheckedState_() == CheckedStateEnum.allChecked_) {
					if (_orgName.length() != 0) {
						_orgName += ",";
						_orgs += ",";
					}
					_orgName += _finalOrgans.get(i).getName_();// 以逗号隔开的机构名字符串
					_orgs += _finalOrgans.get(i).getCode_();// 以逗号隔开的机构编码字符串
				}
			}
		}
        
		// The count also covers people under checked organizations, as computed by ContactUtil, so
		// it can differ from the number of names.
		int checkedPeopleNum_=ContactUtil.getAllCheckedPeopleNum(_listAllChecked);
		LogUtil.showPrint("以选中的机构名:"+_orgName);
		LogUtil.showPrint("以选中的机构:"+_orgs);
		_map.put("_name", _name);
		_map.put("_namePhone", _namePhone);
		_map.put("_phone", _phone);
		_map.put("_orgName", _orgName);
		_map.put("_orgs", _orgs);
		_map.put("_num", checkedPeopleNum_+"");
		return _map;
	}
	
	public void initAllContactNoChecked(){
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// On the left list, tapping an organization that is already checked does nothing;
		// otherwise it becomes the only checked root, the current page is saved, and its rows come
		// from the DB or from the server.
		if(parent.getId()==departListView_.getId()){//选择机构
			if(genOrganize_.get(position).getCheckedState_()!=CheckedStateEnum.allChecked_){
				setIsSelect(position);
				setDateToUserInfo();
				userInfo_.setJumpState_(JumpStateEnum.back_);
				deparCode_ = genOrganize_.get(position).getCode_();
				if(DbTools.findPageNode(this, deparCode_,null,from_+"").size()>0){//如果表中有数据
					pageContacts_=DbTools.findPageNode(this, deparCode_,null,from_+"");
					handler_.sendEmptyMessage(7048);
				}else{
					showProgressDialog("正在加载单位通讯录，请稍候");
					ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(),deparCode_, "2", handler_);
				}
			}
		}else if(parent.getId()==personnelListView_.getId()){//选择联系人
			// Taken from the adapter, so taps on search results resolve to the row actually shown.
			OrganizeContactBean organizeContactBean_=(OrganizeContactBean)parent.getAdapter().getItem(position);
			LogUtil.showPrint("---联系人--:"+(organizeContactBean_.getContact_()==null));
			LogUtil.showPrint("---机构-:"+(organizeContactBean_.getOraanize_()==null));
			setDateToUserInfo();
			// A contact row opens the detail page; an organization row opens a child page of this
			// same activity.
			if(organizeContactBean_.getContact_()!=null){//是工作人员
				LogUtil.showPrint("------11111----------");
				Bundle _bundle=new Bundle();
				_bundle.putSerializable("contact", organizeContactBean_.getContact_());
				jumpToPage(ContactWorkInfoActivity.class, _bundle, false);
				userInfo_.setJumpState_(JumpStateEnum.forward_);
			}else{//如果是机构(部门)
				LogUtil.showPrint("--22222:");
				OrganizeBean organize_=organizeContactBean_.getOraanize_();
                List<OrganizeBean> list=new ArrayList<OrganizeBean>();
                list.add(organize_);
				LogUtil.showPrint("organize_名字:"+organize_.getName_());
                currentSubPageInfo_=new ContactBeanCurrentPage ();
                currentSubPageInfo_.setPageOrganizes_(list);
				// Type 0 is loaded as an organization with cached or server rows; any other type
				// is loaded as a group from the DB cache only.
				if(organize_.getType_()==0){
					
					if(DbTools.findPageNode(this, organize_.getCode_(),null,from_+"").size()>0){//如果表中有数据
						currentSubPageInfo_.setPageContacts_(DbTools.findPageNode(this,organize_.getCode_(),null,from_+""));
						setDateToUserInfo();
						Bundle b = new Bundle();
						b.putSerializable("pageData", currentSubPageInfo_);
						LogUtil.showPrint("跳子页面:"+from_);
						b.putInt("from", from_);
						jumpToPage(ContactWrokMultiSelectActivity.class, b, false);
						userInfo_.setJumpState_(JumpStateEnum.forward_);
					}else{//跳转要加载 部门的联系人
						// Recording the code makes the reply handler open the child page once the
						// rows arrive.
						toSub_Super_Code = organize_.getCode_();//选中的子机构
						showProgressDialog("正在加载单位通讯录，请稍候");
						ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(),organize_.getCode_(), "2", handler_);
					}
				}else{//类型变为组 要加载 组联系人
					currentSubPageInfo_.setPageContacts_(DbTools.findPageNodeGroupContacts(this, organize_.getCode_(),from_+""));
					Bundle b = new Bundle();
					b.putSerializable("pageData", currentSubPageInfo_);
					LogUtil.showPrint("跳子-----------页面:"+from_);
					b.putInt("from", from_);
					setDateToUserInfo();
					userInfo_.setJumpState_(JumpStateEnum.forward_);
					jumpToPage(ContactWrokMultiSelectActivity.class, b, false);
				}
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction()
						  == KeyEvent.ACTION_DOWN) {
			setDateToUserInfo();//保存
			userInfo_.setJumpState_(JumpStateEnum.back_);
			if(flag_){
				selPersonalReturn();
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Starts or resumes the export. The dialog's maximum is the queue size, and cancelling clears
	 * flag so the loop stops before the next contact. The worker first applies the user's answer
	 * for the contact at index - 1, then inserts from index onward. A conflict stores index = i +
	 * 1 and posts a dialog; otherwise message 1001 reports xh_count.
	 */
	public void showProgreesBar(){
		flag=true;
		xh_pDialog = new ProgressDialog(ContactWrokMultiSelectActivity.this);  
        xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        xh_pDialog.setTitle("导出联系人,请稍候");  
        xh_pDialog.setIndeterminate(false);  
        xh_pDialog.setMax(selectedContact_.size());
        xh_pDialog.setCancelable(true);  
        xh_pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface cancelDialog) {
				flag=false;
			}
		});  
        xh_pDialog.show();  
        new Thread(new Runnable(){  
              
            @Override  
            public void run() {  
                try {
                	int ret = 0;
                	// Restores the bar to the count reached before the pause.
                	xh_pDialog.setProgress(xh_count);
                	// Answer from replaceName: the device name of the conflicting contact is
                	// overwritten with the server name.
                	if(isReplace){
                		updateName(rawContactId,selectedContact_.get(index - 1).getXingming());
                		isReplace = false;
                	}
                	// Answer from the merge dialog: either the number is added to the existing
                	// device contact or a separate device contact is created.
                	if(hasMerge){//若已经合并
                		if(isMerge){
                			mergePhone(rawContactId,selectedContact_.get(index - 1).getPhone());
                		}else{
                			newContact(selectedContact_.get(index - 1));
                		}
                		hasMerge = false;
                	}
					// Example: three contacts, the second with a same-number, different-name
					// conflict. i=0 returns 1 and the count goes to 1; i=1 returns 2, index
					// becomes 2 and the loop stops. After the choice the count is 2, and the rerun
					// handles contact 1 and then i=2, so 1001 reports 3.
					for(int i= index;i<selectedContact_.size();i++){
						ret = insertLocationContact(selectedContact_.get(i));
						if(ret == 2||ret == 3){
							flag = false;
							index = i + 1;
						}
						if(!flag)
						{
							break;
						}
						if(ret != 0){
							// Post-increment: the bar shows the old value and the counter then
							// counts the contact just handled.
							xh_pDialog.setProgress(xh_count++);
						}
					}
					xh_pDialog.cancel();
					if(ret == 2 || ret == 3){
						if(ret == 2){
							handler_.post(new Runnable() {
								@Override
								public void run() {
									replaceName();
								}
							});
						}else{
							handler_.post(new Runnable() {
								@Override
								public void run() {
									mergePhone();
								}
							});
						}
					}else{
						Message msg = handler_.obtainMessage(1001);
						msg.arg1 = xh_count;
						handler_.sendMessage(msg);
					}
				} catch (Exception e) {
					flag=false;
					xh_pDialog.cancel();  
				}  
            }  
        }).start();  
	}
	
	/**
	 * Looks for device mobile-number rows whose display name or number equals the contact's. It
	 * returns 2 when the number matches but the name differs, 3 when the name matches but the
	 * number differs, and 1 when both match or no row has a number; in those cases nothing is
	 * written. With no match at all, a new device contact is created and 1 is returned.
	 */
	private int insertLocationContact(ContactInfo contactInfo) {
		Cursor phone = getContentResolver().query(
				CommonDataKinds.Phone.CONTENT_URI, new String[] { Phone.RAW_CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME },
				Phone.TYPE + " = "+ Phone.TYPE_MOBILE + " and " + "("+Contacts.DISPLAY_NAME+"=? or "+Phone.NUMBER+"=?)", new String[]{contactInfo.getXingming(), contactInfo.getPhone()}, null);
		System.out.println("phone:" + phone.getCount());
		if(phone.getCount() > 0){//存在
			String name = "",phoneNum = "",contactId = "";
			// Uses the first row that has a non-empty number; later rows are ignored.
			while(phone.moveToNext()){					
				phoneNum = phone.getString(1);
				if(!TextUtils.isEmpty(phoneNum)){			
					contactId = phone.getString(0);
					name = phone.getString(2);
					break;
				}
			}
			phone.close(); 
			if(!TextUtils.isEmpty(phoneNum)){
				// The id and name are kept in fields for the conflict dialogs and for the write
				// done when the export resumes.
				rawContactId = contactId;
				if(phoneNum.equals(contactInfo.getPhone()) && !name.equals(contactInfo.getXingming())){
					rawContactName = name;
					return 2;
				}else if(!phoneNum.equals(contactInfo.getPhone()) && name.equals(contactInfo.getXingming())){
					rawContactName = name;
					return 3;
				}else
					return 1;
			}else
				return 1;
		}
		else{
			phone.close();
			newContact(contactInfo);
			return 1;
		}
	}
	
	/**
	 * Inserts an empty raw contact, then adds Data rows tied to its id: the given name, the mobile
	 * number, and, when present, the work number and the organization name as a work title.
	 */
	private void newContact(ContactInfo contactInfo){
		ContentValues values = new ContentValues();
		Uri rawContactUri = contentRes.insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.GIVEN_NAME,contactInfo.getXingming());
		contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
		//添加Phone
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, contactInfo.getPhone());
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
		if(!TextUtils.isEmpty(contactInfo.getWork_phone())){
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, contactInfo.getWork_phone());
			values.put(Phone.TYPE, Phone.TYPE_WORK);
			contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if(!TextUtils.isEmpty(contactInfo.getOrganizeName())){
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,Organization.CONTENT_ITEM_TYPE);
			values.put(Organization.TITLE, contactInfo.getOrganizeName());
			values.put(Organization.TYPE, Organization.TYPE_WORK);
			contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}
	
	/**
	 * Changes the display name on the structured-name row of the given raw contact.
	 */
	private void updateName(String id,String newName){
		ContentValues values = new ContentValues();
		values.put(StructuredName.DISPLAY_NAME, newName);
		contentRes.update(Data.CONTENT_URI, values,Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
							new String[]{id,StructuredName.CONTENT_ITEM_TYPE});
	}
	
	/**
	 * Adds a further mobile-number row to an existing raw contact, keeping its old numbers.
	 */
	private void mergePhone(String id,String phone){
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, id);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phone);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Choice 0 takes the server name and choice 1 keeps the device name. Either choice counts the
	 * conflicting contact and restarts the export from index.
	 */
	private void replaceName(){
		String[] items = {selectedContact_.get(index - 1).getXingming()+"(单位)",rawContactName+"(本机)"};
		dialog = new AlertDialog.Builder(this)
		.setTitle("替换联系人姓名")
		.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					isReplace = true;
				}else{
					isReplace = false;
				}
				dialog.dismiss();
				handler_.post(new Runnable() {
					@Override
					public void run() {
						// Posted to the handler so the new export run starts on the main thread
						// after the dialog is gone.
						xh_count ++;
						showProgreesBar();
					}
				});
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * Sets hasMerge so that the resumed run writes the contact at index - 1. The dialog cannot be
	 * cancelled, so one of its two buttons must be chosen.
	 */
	private void mergePhone(){
		hasMerge = true;
		dialog = new AlertDialog.Builder(this)
		.setTitle("合并联系人")
		.setCancelable(false)
		.setMessage("'"+rawContactName+"'联系人已存在,是否合并?")
		.setPositiveButton("合并", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isMerge = true;
				dialog.dismiss();
				handler_.post(new Runnable() {
					@Override
					public void run() {
						xh_count ++;
						showProgreesBar();
					}
				});
			}

		}).setNegativeButton("不合并", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isMerge = false;
				dialog.dismiss();
				handler_.post(new Runnable() {
					@Override
					public void run() {
						xh_count ++;
						showProgreesBar();
					}
				});
			}
		}).create();
		dialog.show();
	}
	
	//选中机构 选中的索引 其他未选中 ,全选中 组联系人。
	private void setIsSelect(int selectedIndex){
		if(genOrganize_!=null){
			for(int i=0;i<genOrganize_.size();i++){
				if(i==selectedIndex){
					genOrganize_.get(i).setCheckedState_(CheckedStateEnum.allChecked_);
				}else{
					genOrganize_.get(i).setCheckedState_(CheckedStateEnum.noChecked_);
				}
			}
		}
		if(selectedIndex==-1){
			groupView_.setBackgroundResource(R.drawable.person_press);
			groupView_.setTag(-1);
		}else{
			groupView_.setBackgroundResource(R.drawable.person);
			groupView_.setTag(1);
		}
	}
	//处理 联系人和机构的list成一个list
	public static List<OrganizeContactBean> toPageNode(OrganizeContactBeanList cList){
		List<OrganizeContactBean> list =new ArrayList<OrganizeContactBean>();
		if(cList!=null){
			List<OrganizeBean> orga_=cList.getOraanizes();
			List<ContactInfo > contact_=cList.getContacts();
			if(orga_!=null&&orga_.size()>0){
				for(OrganizeBean bean:orga_){
					OrganizeContactBean organizeContactBean_=new OrganizeContactBean();
					organizeContactBean_.setOraanize_(bean);
					list.add(organizeContactBean_);
				}
			}
			if(contact_!=null&&contact_.size()>0){
				for(ContactInfo bean:contact_){
					OrganizeContactBean organizeContactBean_=new OrganizeContactBean();
					organizeContactBean_.setContact_(bean);
					list.add(organizeContactBean_);
				}
			}
			LogUtil.showPrint("个数:"+list.size());
		}
		return list;
	}
	/**
	 * 保存所选中的信息
	 */
	public void setDateToUserInfo(){
		if(personAdapter_!=null){
			OrganizeContactBeanList list=personAdapter_.getOrgnizeListAndContactList();
			if(list!=null){
				userInfo_.addOrgConInfo_(list);
			}
			if(genOrganize_!=null&&genOrganize_.size()>0){//机构信息
				updateGenOrgCheckedState( genOrganize_.get(0));
			}
		}
	}
	
	/**
	 * 所有联系人中 选中的联系人
	 */
	public void getAllCheckedContacts(){
		OrganizeContactBeanList list=userInfo_.getOrgConInfo_();
		if(list!=null&&list.getContacts()!=null){
			String  str="";
			List<ContactInfo> contacts=list.getContacts();
			for(ContactInfo c:contacts){
				if(c.isSelected()){
					str+=	c.getXingming()+",";
				}
			}
			LogUtil.showPrint("以选中的联系人:"+str);
			showToastMsg(str);
		}else{
			LogUtil.showPrint("空");
		}
	}
	
	/**
	 * 所有联系人中 某机构下选中的联系人个数
	 */
	public OrganizeBean updateCheckedNum(OrganizeBean organize){
		LogUtil.showPrint("更新机构已选人数");
		int i=0;//已选
		OrganizeContactBeanList list=userInfo_.getOrgConInfo_();
		if(list!=null&&list.getContacts()!=null){
			List<ContactInfo> contacts=list.getContacts();
			for(ContactInfo c:contacts){
				if(c.isSelected()&&c.getOrganizeCode_().contains(organize.getCode_())){
					i++;
				}
			}
            List<OrganizeBean> organizes= list.getOraanizes();
            for(OrganizeBean org:organizes){
            	if(org.getSuper_coder_().equals(organize.getCode_())){
            		i+=org.getCheckedNumber_();
            	}
            }
			LogUtil.showPrint("已选人数:"+i);
			organize.setCheckedNumber_(i);
		}else{
			LogUtil.showPrint("空");
		}
		return organize;
	}
	/**
	 * 读取该页对应的选中联系人
	 */
	public List<OrganizeContactBean> getCheckedContacts(List<OrganizeContactBean> pageContacts){
		OrganizeContactBeanList list=userInfo_.getOrgConInfo_();
		for(OrganizeContactBean bean:pageContacts){
			
			if(bean.getContact_()!=null){
				LogUtil.showPrint("人:");
				if(list!=null&&list.getContacts()!=null){
					List<ContactInfo> contacts=list.getContacts();
					for(ContactInfo c:contacts){
						if(bean.getContact_().getPhone().equals(c.getPhone())){
							 ContactInfo tem=bean.getContact_();
							 tem.setSelected(c.isSelected());
							 bean.setContact_(tem);
							LogUtil.showPrint("原来的人:"+tem.getXingming()+","+tem.isSelected());
							LogUtil.showPrint("找到一个人:"+c.getXingming()+","+c.isSelected());
						}
					}
				}else{
					LogUtil.showPrint("空");
				}
			}
			
			if(bean.getOraanize_()!=null){
				if(list!=null&&list.getOraanizes()!=null){
					List<OrganizeBean > orgnizes=list.getOraanizes();
					for(OrganizeBean o:orgnizes){
						if(bean.getOraanize_().getCode_().equals(o.getCode_())){
							OrganizeBean tem=bean.getOraanize_();
							LogUtil.showPrint("原来的机构:"+tem.getName_()+","+tem.getCheckedState_()+","+tem.getCheckedNumber_());
							tem.setCheckedState_(o.getCheckedState_());
							tem.setCheckedNumber_(o.getCheckedNumber_());
							bean.setOraanize_(tem);
							LogUtil.showPrint("找到一个机构:"+o.getName_()+","+o.getCheckedState_()+","+o.getCheckedNumber_());
						}
					}
				}else{
					LogUtil.showPrint("空");
				}
			}
			
		}
		return pageContacts;
	}
	/**若是父机构选中的  ,更新本页
	 * 更新本页列表
	 */
	public void updateThisPageCheckedState(OrganizeBean superOrg){
		LogUtil.showPrint("如果上级机构选中，更新本页全选中");
		OrganizeBean tempOrg_ = null;
		OrganizeContactBeanList list=userInfo_.getOrgConInfo_();
		if(list!=null&&list.getOraanizes()!=null){
			List<OrganizeBean > orgnizes=list.getOraanizes();
			for(OrganizeBean o:orgnizes){
				LogUtil.showPrint("找userinfo中的上级机构："+o.getName_()+",:"+superOrg.getName_());
				LogUtil.showPrint("(o.getCode_()："+o.getCode_()+",superOrg.getCode_():"+superOrg.getCode_());
				if(o.getCode_().equals(superOrg.getCode_())){
					tempOrg_=o;
					LogUtil.showPrint("找到："+o.getName_()+",:"+o.getCheckedState_());
				}
			}
		}else{
			LogUtil.showPrint("空");
		}
		
		if(tempOrg_!=null){
		  if(tempOrg_.getCheckedState_()==CheckedStateEnum.allChecked_){
			  allSelect();
		  }else if(tempOrg_.getCheckedState_()==CheckedStateEnum.noChecked_){
			  allDisSelect();
		  }else if(tempOrg_.getCheckedState_()==CheckedStateEnum.halfChecked_){
			  pageContacts_= getCheckedContacts(pageContacts_);
		  }
		}
	}
	
	
	/**
	 * 根据本页人员的选中状态，更新 上级机构集合 的选中状态 
	 * 如果本页机构选中，（包括人和机构）则上级选中
	 */
	public void updateGenOrgCheckedState(OrganizeBean superOrg){
		LogUtil.showPrint(" 根据本页选中状态，更新集合中上级的选中状态");
		OrganizeBean temOrg_=null ;
		OrganizeContactBeanList list=userInfo_.getOrgConInfo_();
		if(list!=null&&list.getOraanizes()!=null){
			List<OrganizeBean > orgnizes=list.getOraanizes();
			for(int i=0;i<orgnizes.size();i++){
				temOrg_=orgnizes.get(i);
				if(temOrg_.getCode_().equals(superOrg.getCode_())){
					temOrg_.setCheckedState_(getThisPageCheckedState(temOrg_.getUserCount_()));//新的选中状态替换就的 （全选 全不选 半选）
					LogUtil.showPrint("temOrg_."+":"+temOrg_.getName_()+","+temOrg_.getCheckedState_());
					temOrg_=updateCheckedNum(temOrg_);//更新 新的已选中人数
					orgnizes.set(i, temOrg_);					
					LogUtil.showPrint("temOrg_."+":"+temOrg_.getName_()+","+temOrg_.getCheckedState_()+","+temOrg_.getCheckedNumber_());
					list.setOraanizes(orgnizes);
				}
			}
			userInfo_.addOrgConInfo_(list);
		}else{
			LogUtil.showPrint("空");
		}
	}
	
	/**
	 * 查看本页是否全选
	 * 选中已选中的个数 ，根据已选中的个数，算出状态
	 */
	public CheckedStateEnum getThisPageCheckedState(int allCount){
		CheckedStateEnum state=CheckedStateEnum.allChecked_;
		int i=0;
		if(pageContacts_!=null){
			for(OrganizeContactBean bean:pageContacts_){
				if(bean.getContact_()!=null){
					if(!bean.getContact_().isSelected()){
						LogUtil.showPrint("找到一个没有选中的人："+bean.getContact_().getXingming()+","+bean.getContact_().isSelected());
						state=CheckedStateEnum.noChecked_;
					}else{
						i++;
					}
				}
				if(bean.getOraanize_()!=null){
					if(bean.getOraanize_().getCheckedState_()==CheckedStateEnum.noChecked_){
						LogUtil.showPrint("找到一个没有选中的机构："+bean.getOraanize_().getName_()+","+bean.getOraanize_().getCheckedState_());
						state=CheckedStateEnum.noChecked_;
					}else{
						i+=bean.getOraanize_().getCheckedNumber_();
					}
				}
			}
		}
		LogUtil.showPrint("已选："+i+",allCount:"+allCount);
		if((i>0)&&(i!=allCount)){
			state=CheckedStateEnum.halfChecked_;
		}
		if((i>0)&&(i==allCount)){
			state=CheckedStateEnum.allChecked_;
		}
		LogUtil.showPrint("上级最终的状态："+state);
		return state;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws when coming back from a child page, so checks made there show on this page.
		setGenPageAdapter();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Saves this page's checks whenever another page covers it.
		setDateToUserInfo();
	}
}
