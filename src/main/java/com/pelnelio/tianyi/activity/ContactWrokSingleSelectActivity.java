/*
 * Lets the user pick one contact from an organization directory fetched from the server and cached
 * per caller in DbTools, then hands that contact back to the page that opened this one. On first
 * open, setData asks for the top-level organizations; the handler caches them, selects the first
 * and fetches its members, and each later department click reads DbTools or falls back to the
 * network. A person-list click either returns a contact through the caller's static handler or
 * opens another instance of this activity holding one child organization. State is shared through
 * fields: from_ picks the caller and the userInfo_ code string that scopes every request,
 * genOrganize_ feeds the left list, and pageContacts_ feeds the right list.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.List;

/**
 * Both lists report their clicks to this activity through onItemClick, and all network results
 * arrive on handler_, so the UI is only changed on the main thread.
 */
public class ContactWrokSingleSelectActivity extends ContactBaseActivity implements  OnClickListener ,OnItemClickListener{

	/**
	 * Message code for a local filter of the current page by the key in the message data's "value"
	 * entry; it makes no network request.
	 */
	private static final int  MSG_KEY=0x1234;
	
	private TextView  titleTView_=null;
	private Button backBtn_=null;
	private Button searchBtn_=null;
	
	private View  submitBtn_=null;
	private View selAllBtn_=null;
	private View selReverseBtn_=null;
	
	private ListView departListView_=null;
	private ListView personnelListView_=null;
	
	private OrganizeGroupAdapter departAdapter_=null;
	private PersonnelWorkAdapter personAdapter_=null;
	/**
	 * Departments shown in the left list; entry 0 is selected automatically after the first load,
	 * and setIsSelect keeps at most one of them allChecked.
	 */
	private List<OrganizeBean> genOrganize_=new ArrayList<OrganizeBean>();
	
	/**
	 * Rows of the right list for the selected department or group; each row holds either an
	 * organization or a contact, never read as both.
	 */
	private List<OrganizeContactBean> pageContacts_=new ArrayList<OrganizeContactBean>();
	/**
	 * Payload of a child page: onItemClick fills it before opening or requesting a child
	 * organization, and loadData replaces it with the incoming "pageData" extra, which may be
	 * null.
	 */
	private ContactBeanCurrentPage currentSubPageInfo_=new ContactBeanCurrentPage();

	private View searchLayout_=null;
	private ImageButton search_ = null;
	private EditText content_et;
	/**
	 * Filtered rows shown while searching; searchData rebuilds it in place from pageContacts_, and
	 * server search results replace it.
	 */
	private List<OrganizeContactBean> retList =new ArrayList<OrganizeContactBean>();
	AlertDialog dialog=null;
	//标识哪个页面请求联系人
	private int  from_=0;
	/**
	 * Code of the department whose members are shown; it must be set before the request whose
	 * reply the 6001 case reads back from DbTools.
	 */
	private String deparCode_="";
	/**
	 * Non-empty only between a child-organization request and its 6001 reply; while set, that
	 * reply opens a child page instead of refreshing this one.
	 */
	private String toSub_Super_Code="";
	private ArrayList<String> replierList_ = new ArrayList<String>();
	
	private View  group_ ;
	private ImageView groupView_;
	/**
	 * Set to true when a top-level reply reports groups and never reset in this class; it decides
	 * whether the group footer under the department list is shown.
	 */
	private boolean  isHasGroup_=false;
	/**
	 * The adapters are also given this handler, so the 7048 and MSG_KEY cases may be reached from
	 * their code as well as from this class.
	 */
	private Handler handler_ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		
			switch(msg.what){
			// Reply with the top-level organizations; ret 0 is success, -1 carries a message for a
			// toast, 2 means the login has expired.
			case 70123418:
				ContactWrokSingleSelectActivity.this.dismissProgressDialog();
				 if(msg.obj!=null){
					 OrganizeBeanList  all=(OrganizeBeanList)msg.obj;
					 ResultBean result_=all.getResult_();
					 if(result_.getRet_()==0){
						 genOrganize_=all.getList_();
						 // For each from_ value, the same userInfo_ code string is used here, in
						 // loadData, setClickListener and the search button, so the mapping must
						 // be changed in all of these places together.
						 if(all.isHasGroup_()){
							 isHasGroup_=true; 
						 }
						 
						 if(from_==41 || from_==42)
							 DbTools.createIsHasGroup(ContactWrokSingleSelectActivity.this,userInfo_.getKaoqintongji(),all.isHasGroup_(),from_+"");
						 else if(from_==31 || from_==32)
							 DbTools.createIsHasGroup(ContactWrokSingleSelectActivity.this,userInfo_.getPaizhaoshexiangtongji(),all.isHasGroup_(),from_+"");
						 else if(from_==51 || from_==52 || from_==53 || from_==1 || from_==0)
							 DbTools.createIsHasGroup(ContactWrokSingleSelectActivity.this,userInfo_.getTongxunlu(),all.isHasGroup_(),from_+"");
						 else if(from_==54)
							 DbTools.createIsHasGroup(ContactWrokSingleSelectActivity.this,userInfo_.getGongzuopifu(),all.isHasGroup_(),from_+"");
						 else if(from_==2)
							 DbTools.createIsHasGroup(ContactWrokSingleSelectActivity.this,userInfo_.getRenwupaidan(),all.isHasGroup_(),from_+"");
						 else if(from_==55 || from_==56)
							 DbTools.createIsHasGroup(ContactWrokSingleSelectActivity.this,userInfo_.getWaichushenqing(),all.isHasGroup_(),from_+"");
						 // A non-empty reply first clears the cached contacts and departments for
						 // this from_, so rows from an older load cannot mix with the new tree.
						 if(genOrganize_.size()>0){
								DbTools.delContact(ContactWrokSingleSelectActivity.this,from_+"");
								DbTools.delSortDepart(ContactWrokSingleSelectActivity.this,from_+"");
								DbTools.createSortDepart(ContactWrokSingleSelectActivity.this,genOrganize_,from_+"");
								showProgressDialog("正在读取单位通讯录，请稍候");
								// deparCode_ is set before the request so that the 6001 reply
								// reads index 0's members; setIsSelect(0) marks that department as
								// the selected one.
								deparCode_=genOrganize_.get(0).getCode_();
								ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(),genOrganize_.get(0).getCode_(),"2", handler_);
								setIsSelect(0);
							}else{
								// With no departments, the toast appears only when there are no
								// groups either; with groups, the group rows are loaded and the
								// footer is shown.
								if(!all.isHasGroup_()){
									showToastMsg("暂无分配可选机构或分组");
								}
								if(isHasGroup_){
									if(from_==41 || from_==42)
										setGroupData(userInfo_.getKaoqintongji());
									 else if(from_==31 || from_==32)
										 setGroupData(userInfo_.getPaizhaoshexiangtongji());
									 else if(from_==51 || from_==52 || from_==53 || from_==1 || from_==0)
										 setGroupData(userInfo_.getTongxunlu());
									 else if(from_==54)
										 setGroupData(userInfo_.getGongzuopifu());
									 else if(from_==2)
										 setGroupData(userInfo_.getRenwupaidan());
									 else if(from_==55 || from_==56)
										 setGroupData(userInfo_.getWaichushenqing());	
									group_.setVisibility(View.VISIBLE);
								}else
									group_.setVisibility(View.GONE);
							}
					 }else if(result_.getRet_()==-1){
						 showToastMsg(result_.getRegMag_());
						
					 }else if(result_.getRet_()==2){
						 showLoginTimeOutDialog();
					 }	 
				 }
				break;
			// Reply to getUserandOrgByOrgCode; the organizations and contacts it holds are stored
			// under from_ before the lists are read back, so findPageNode sees them.
			case  6001:
				 ContactWrokSingleSelectActivity.this.dismissProgressDialog();
				 if(msg.obj!=null){
					 // The footer is shown again here because a department reply can arrive after
					 // setIsSelect has updated the footer icon.
					 if(isHasGroup_)
						 group_.setVisibility(View.VISIBLE);
					 else
						 group_.setVisibility(View.GONE);
					 OrganizeContactBeanList  all=(OrganizeContactBeanList)msg.obj;
					 DbTools.createSortDepart(ContactWrokSingleSelectActivity.this,all.getOraanizes(),from_+"");
					 DbTools.createCompanyContact(ContactWrokSingleSelectActivity.this, all.getContacts(), from_+"");
					// Empty toSub_Super_Code means a department of this page was requested, so its
					// nodes are read from the cache that was just written.
					if(toSub_Super_Code.equals("")){
						pageContacts_ = DbTools.findPageNode(ContactWrokSingleSelectActivity.this, deparCode_,null, from_+"");
						setGenPageAdapter();
					}else{
						// Marks the child organization as loaded in DbTools, then clears the code
						// so the next 6001 reply refreshes this page instead of opening another
						// child.
						DbTools.setOrganizeUploaded("1", toSub_Super_Code,ContactWrokSingleSelectActivity.this,from_+"");
						toSub_Super_Code="";
						// currentSubPageInfo_ was built in onItemClick before the request, so only
						// its contacts are filled here; toPageNode puts organizations first, then
						// contacts.
						currentSubPageInfo_.setPageContacts_(toPageNode(all));
						Bundle b = new Bundle();
						b.putSerializable("pageData", currentSubPageInfo_); 
						LogUtil.showPrint("跳子页面:"+from_);
						b.putInt("from", from_); 
						jumpToPage(ContactWrokSingleSelectActivity.class,b,false);
					}
				 }
				break;
			// A ContactListBean reply: its contacts are cached under from_ and turned into rows
			// for retList, which replaces the right list without touching pageContacts_.
			case 93528184:
				 ContactWrokSingleSelectActivity.this.dismissProgressDialog();
				 if(msg.obj!=null){
					 ContactListBean  all=(ContactListBean)msg.obj;
					 ResultBean result_=all.getReslutBean_();
					 if(result_.getRet_()==0){
						 List<ContactInfo> tempContacts_=all.getList();
						 DbTools.createCompanyContact(ContactWrokSingleSelectActivity.this, tempContacts_,from_+"");
						 // retList is rebound to a new list here, so the adapter is given it again
						 // on the next line.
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
			// A reply carrying groups and contacts: both are cached under from_, and the right
			// list switches to group rows only when at least one group came back.
			case  97318489:
				 ContactWrokSingleSelectActivity.this.dismissProgressDialog();
				 if(msg.obj!=null){
					 OrganizeContactBeanList  all=(OrganizeContactBeanList)msg.obj;
					 ResultBean result_=all.getResult_();
					 if(result_.getRet_()==0){
						 List<OrganizeBean> genGroups_=all.getOraanizes();
						 List<ContactInfo> tempContacts_=all.getContacts();
						 DbTools.createSortDepart(ContactWrokSingleSelectActivity.this,genGroups_,from_+"");
						 DbTools.createCompanyContact(ContactWrokSingleSelectActivity.this, tempContacts_,from_+"");
						 // An empty group list leaves the current page as it is, although the
						 // contacts in the reply are still cached.
						 if(genGroups_!=null && genGroups_.size()>0){
							 pageContacts_=ContactUtil.getOrganizeContactBeanList(genGroups_);
							 // -1 clears every department's check mark and shows the pressed group
							 // icon, because the right list now shows groups.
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
			// arg1 holds a count shown in the toast before the page closes.
			case 1001:
				 dismissProgressDialog();
				 int ints=msg.arg1;
				 showToastMsg(ints+"个单位联系人导出成功!");
				 finish();
				break;
			// Returns replierList_ under the "replier" extra with result code 7025 before
			// finishing.
			case 7000:
				dismissProgressDialog();
				showToastMsg("设置成功");
			   //发送消息到调用页面
				Intent _intent = new Intent();
				_intent.putStringArrayListExtra("replier", replierList_);
				setResult(7025, _intent);
				finish();	
			    break;
			case 7001:
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
			    break;
			// Filters pageContacts_ into retList and shows it; pageContacts_ is not changed, so
			// closing the search restores the full page.
			case MSG_KEY:
				String  key_=msg.getData().get("value").toString();
				searchData(key_);
				personAdapter_.setData(retList);
				personAdapter_.notifyDataSetChanged();
				break;
			// Posted by onItemClick after pageContacts_ was loaded from the cache, so the redraw
			// happens in a later handler pass.
			case  7048:
				setGenPageAdapter();
				break;
			}
		}
	};
	
	/**
	 * Binds genOrganize_ and pageContacts_ to the two adapters and redraws; it does nothing while
	 * any of them is null, for example when a pageData payload has organizations but no contacts.
	 */
	public void setGenPageAdapter(){
		if(genOrganize_!=null && pageContacts_!=null &&departAdapter_!=null && personAdapter_!=null){
 			 departAdapter_.setData(genOrganize_);
			 departAdapter_.notifyDataSetChanged();
			 personAdapter_.setData(pageContacts_);
			 personAdapter_.notifyDataSetChanged();
		 }
	}
	/**
	 * initUi must run before loadData, because loadData may call setGenPageAdapter, which needs
	 * the adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		loadData();
		setClickListener();
	}
	private void initUi(){
		setContentView(R.layout.activity_export_list);
		titleTView_=(TextView)findViewById(R.id.title_tview);
		titleTView_.setText("单位通讯录");
		//返回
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
		// The bottom bar holding the submit and select buttons is hidden, so the page works as a
		// single-select list.
		View bottom = findViewById(R.id.bottom_layout);
		bottom.setVisibility(View.GONE);
		searchLayout_ = findViewById(R.id.search_layout);
		search_ = (ImageButton) findViewById(R.id.search_imgBtn);
		search_.setOnClickListener(this);
		content_et= (EditText) findViewById(R.id.scontent);
		content_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		departListView_=(ListView)findViewById(R.id.depart_list);
		personnelListView_=(ListView)findViewById(R.id.personnel_list);
		
		// The group footer belongs to the department list and starts hidden; the 70123418 and 6001
		// cases show it once a reply reports groups.
		group_= LayoutInflater.from(this).inflate(R.layout.item_footer_of_group, null);
		departListView_.addFooterView(group_);
		group_.setVisibility(View.GONE);
		groupView_=(ImageView)group_.findViewById(R.id.icon);
		
		// The adapters start with the list objects that exist now; because the fields are later
		// pointed at new lists, every such change is followed by setData and notifyDataSetChanged.
		departAdapter_=new OrganizeGroupAdapter(handler_,this,genOrganize_,"DEPART");
		departListView_.setAdapter(departAdapter_);
		departListView_.setOnItemClickListener(this);
		
		personAdapter_=new PersonnelWorkAdapter(handler_,this,pageContacts_,0);
		personnelListView_.setAdapter(personAdapter_);
		personnelListView_.setOnItemClickListener(this);
	}

	/**
	 * A "pageData" extra that holds organizations marks a child page: its lists are shown directly
	 * and nothing is fetched. Otherwise the top-level load starts with the code string for from_;
	 * a from_ value outside the mapped ones loads nothing.
	 */
	private void loadData(){
		Bundle _bundle = this.getIntent().getExtras();
		if (_bundle != null) {
			from_ = _bundle.getInt("from");
		}
		LogUtil.showPrint("初始化from_:"+from_);
		// getSerializableExtra returns null on a top-level open, so currentSubPageInfo_ is null
		// until a person-list click creates a new one.
		currentSubPageInfo_=(ContactBeanCurrentPage)this.getIntent().getSerializableExtra("pageData");
		if(currentSubPageInfo_!=null&&currentSubPageInfo_.getPageOrganizes_()!=null){
			LogUtil.showPrint("创建！");
			genOrganize_=currentSubPageInfo_.getPageOrganizes_();
			pageContacts_=currentSubPageInfo_.getPageContacts_();
			setGenPageAdapter();
		}else{
			 if(from_==41 || from_==42)
				setData(userInfo_.getKaoqintongji()); 
			else if(from_==31  || from_==32)
			    setData(userInfo_.getPaizhaoshexiangtongji());
			else if(from_==51 || from_==52 || from_==53 || from_==1 || from_==0)
				setData(userInfo_.getTongxunlu());
			else if(from_==54)
				setData(userInfo_.getGongzuopifu());
			else if(from_==2)
				setData(userInfo_.getRenwupaidan());
			else if(from_==55||from_==56)
				setData(userInfo_.getWaichushenqing());
		}
	}
	
	/**
	 * Clicking the group footer always runs setGroupData with the code string for from_, whatever
	 * department is selected.
	 */
	private void setClickListener(){
		group_.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(from_==41 || from_==42)
					setGroupData(userInfo_.getKaoqintongji());
				 else if(from_==31 || from_==32)
					 setGroupData(userInfo_.getPaizhaoshexiangtongji());
				 else if(from_==51 || from_==52 || from_==53 || from_==1 || from_==0)
					 setGroupData(userInfo_.getTongxunlu());
				 else if(from_==54)
					 setGroupData(userInfo_.getGongzuopifu());
				 else if(from_==2)
					 setGroupData(userInfo_.getRenwupaidan());
				 else if(from_==55 || from_==56)
					 setGroupData(userInfo_.getWaichushenqing());
			}});
	}
	
	/**
	 * Only the request is sent here; the reply is handled in the 70123418 case, which dismisses
	 * the progress dialog.
	 */
	private void setData(String codes){ 
		showProgressDialog("正在读取单位通讯录，请稍候");
		ServiceRequest.getGenOrganize(userInfo_.getZongji(),userInfo_.getUser_phone(), codes,handler_);
	}

	/**
	 * Group rows come from DbTools when any are cached for this from_; otherwise they are
	 * requested from the server, and the reply replaces the lists in the handler.
	 */
	private void setGroupData(String codes){
		List<OrganizeContactBean> temlist_ = DbTools.findPageNodeGroup(this, codes,from_+"");
		if(temlist_!=null && temlist_.size()>0){
			setIsSelect(-1);
			pageContacts_=temlist_; 
			departAdapter_.setData(genOrganize_);
			departAdapter_.notifyDataSetChanged(); 
			personAdapter_.setData(pageContacts_);
			personAdapter_.notifyDataSetChanged();
		}else{
			showProgressDialog("正在读取分组信息，请稍候");
			ServiceRequest.getGroupAndUser(userInfo_.getZongji(), codes, handler_);
		}
	}
	
	/**
	 * A non-empty key keeps contact rows whose name or phone contains the key, or whose letter
	 * contains the key's first character in upper case; for key "zh", a contact whose letter holds
	 * "Z" matches. Organization rows are skipped. An empty key copies every row, organizations
	 * included.
	 */
	private void searchData(String key){
	 	if(TextUtils.isEmpty(key)==false){
			retList.clear();
			for(int i=0;i<pageContacts_.size();i++){
				if(pageContacts_.get(i).getContact_()!=null){
					ContactInfo _contact=pageContacts_.get(i).getContact_();
					if(_contact.xingming.indexOf(key)!=-1 || _contact.phone.indexOf(key)!=-1 || _contact.letter.indexOf(key.toUpperCase().substring(0, 1))!=-1){
						retList.add(pageContacts_.get(i));
					}
				}
			}
		}else{
			 // Copying into retList, rather than pointing it at pageContacts_, keeps later clear()
			 // calls from emptying the page list.
			 retList.clear();
			 for(int i=0;i<pageContacts_.size();i++){
				 retList.add(pageContacts_.get(i));
			 }
		}
	}
	
	/**
	 * Only the back, search toggle and search icon clicks are handled; views without a matching
	 * branch do nothing here.
	 */
	@Override
	public void onClick(View v) {
		 int _vId = v.getId();
		 if(_vId == backBtn_.getId()){
			 finish();
		 }else if(_vId == searchBtn_.getId()){
			 // Hiding the search bar rebinds the full page list, which undoes both the local
			 // filter and any server search result.
			 if(searchLayout_.getVisibility() == View.GONE){
				 searchLayout_.setVisibility(View.VISIBLE);
			 }else{
				 searchLayout_.setVisibility(View.GONE);
				 personAdapter_.setData(pageContacts_);
				 personAdapter_.notifyDataSetChanged();
			 }
		 }else if (_vId == search_.getId()) {
			// A non-empty key goes to the server with the code string for from_; when that string
			// is empty, the progress dialog is dismissed and a toast is shown instead.
			String key =content_et.getText().toString();
			 if(StringUtils.isEmpty(key)){
					showToastMsg("请输入姓名或者手机号");
				}else{
					showProgressDialog("正在搜索，请稍候");
					if(from_==41 || from_==42){
						if(!TextUtils.isEmpty(userInfo_.getKaoqintongji()))
						{
							ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getKaoqintongji(), key, handler_);
						}
						else
						{
							dismissProgressDialog();
							showToastMsg("暂无分配可选机构或分组");
						}
						
					}
					else if(from_==31 || from_==32)
					{
						if(!TextUtils.isEmpty(userInfo_.getPaizhaoshexiangtongji()))
						{
							ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getPaizhaoshexiangtongji(), key, handler_);
						}
						else
						{
							dismissProgressDialog();
							showToastMsg("暂无分配可选机构或分组");
						}
					}
					else if(from_==51 || from_==52 || from_==53 || from_ ==1 || from_==0)
					{
						if(!TextUtils.isEmpty(userInfo_.getTongxunlu())) 
						{
							ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getTongxunlu(), key, handler_);
						}
						else
						{
							dismissProgressDialog();
							showToastMsg("暂无分配可选机构或分组");
						}
					}
					else if(from_ == 54)
					{
						if(!TextUtils.isEmpty(userInfo_.getGongzuopifu())) 
						{
							ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getGongzuopifu(), key, handler_);
						}
						else
						{
							dismissProgressDialog();
							showToastMsg("暂无分配可选机构或分组");
						}
					}
					else if(from_ == 2) 
					{
						ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getRenwupaidan(), key, handler_); 
					}
					else if(from_ == 55 || from_ == 56)
					{	
						ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getWaichushenqing(), key, handler_); 
					}
				}
		}
	}
	/**
	 * A department click changes the right list of this page, while a person-list click either
	 * returns a contact or opens a child page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		   if(parent.getId()==departListView_.getId()){
			   // Clicking the department that is already selected does nothing, so its list is not
			   // fetched again.
			   if(genOrganize_.get(position).getCheckedState_() != CheckedStateEnum.allChecked_){
				    setIsSelect(position);
					deparCode_=genOrganize_.get(position).getCode_();
					// Cached nodes for the department are shown through message 7048; with none
					// cached they are requested, and the 6001 reply shows them because
					// toSub_Super_Code is empty.
					if(DbTools.findPageNode(this, deparCode_,null, from_+"").size()>0){
						pageContacts_ = DbTools.findPageNode(this, deparCode_,null, from_+"");
						handler_.sendEmptyMessage(7048);
					}else{
						showProgressDialog("正在加载单位通讯录，请稍候");
						ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(), deparCode_,"2",handler_);
					}
			   }
		   }else if(parent.getId()==personnelListView_.getId()){
			   // The item comes from the adapter, so during a search the clicked row is taken from
			   // retList, not from pageContacts_.
			   OrganizeContactBean organizeContactBean_=(OrganizeContactBean)parent.getAdapter().getItem(position); 
			   if(organizeContactBean_.getContact_()!=null){
				   ContactInfo contactInfo=organizeContactBean_.getContact_();
				   handlerToFromPage(contactInfo);
			   }else{
				  // The clicked organization becomes the only, already selected department of the
				  // child page it opens.
				  OrganizeBean organize_=organizeContactBean_.getOraanize_();
				  List<OrganizeBean> list=new ArrayList<OrganizeBean>();
				  organize_.setCheckedState_(CheckedStateEnum.allChecked_);  
				  list.add(organize_);
				  LogUtil.showPrint("organize_名字:"+organize_.getName_());
				  currentSubPageInfo_=new ContactBeanCurrentPage();
				  currentSubPageInfo_.setPageOrganizes_(list);
				  // A type of 0 is treated as an organization node and read with findPageNode; any
				  // other type is read as a group's contacts.
				  if(organize_.getType_()==0){
					  if(DbTools.findPageNode(this, organize_.getCode_(), null, from_+"").size()>0){
						  currentSubPageInfo_.setPageContacts_(DbTools.findPageNode(this, organize_.getCode_(), null,from_+""));
							Bundle b = new Bundle();
							b.putSerializable("pageData", currentSubPageInfo_); 
							LogUtil.showPrint("跳子页面:"+from_);
							b.putInt("from", from_); 
							jumpToPage(ContactWrokSingleSelectActivity.class,b,false);
						}else{
							// toSub_Super_Code tells the 6001 reply to finish building
							// currentSubPageInfo_ and open the child page.
							toSub_Super_Code = organize_.getCode_();
							showProgressDialog("正在加载单位通讯录，请稍候");
							ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(), organize_.getCode_(),"2",handler_);
						}
				  }else{  
						currentSubPageInfo_.setPageContacts_(DbTools.findPageNodeGroupContacts(this, organize_.getCode_(),from_+""));
						Bundle b = new Bundle();
						b.putSerializable("pageData", currentSubPageInfo_); 
						LogUtil.showPrint("跳子页面:"+from_);
						b.putInt("from", from_); 
						jumpToPage(ContactWrokSingleSelectActivity.class,b,false);
				  }
			   }
		   }
	}
	
	/**
	 * Sends the contact in message 7232638 to the static handler of the page named by from_, then
	 * finishes this page and calls finishAllActivity. When that handler is null, or from_ has no
	 * branch, nothing happens and the page stays open.
	 */
	public void handlerToFromPage(ContactInfo contact_){
		if(from_ == 41)
		{
			if(AttendanceReportQueryChatListActivity.handler!=null){
			   Message msg_ = AttendanceReportQueryChatListActivity.handler.obtainMessage(7232638, contact_);
			   msg_.sendToTarget();
			   finish();
			   ContactActivityManager.getAppManager().finishAllActivity();
		     }
		}
		else if(from_ == 42)
		{
			if(AttendanceReportQueryChatListActivity.handler!=null){
			   Message msg_ = AttendanceReportQueryChatListActivity.handler.obtainMessage(7232638, contact_);
			   msg_.sendToTarget();
			   finish();
			   ContactActivityManager.getAppManager().finishAllActivity();
		     }
		}
		else if(from_ == 31)
		{
			 if(TakePhotoCollectChatListActivity.handler!=null){
			   Message msg_ = TakePhotoCollectChatListActivity.handler.obtainMessage(7232638, contact_);
			   msg_.sendToTarget();
			   finish();
			   ContactActivityManager.getAppManager().finishAllActivity();
		     }
		}
		else if(from_ == 32)
	    {
			 if(TakePhotoCollectListActivity.handler!=null){
				 Message msg_ = TakePhotoCollectListActivity.handler.obtainMessage(7232638, contact_);
				 msg_.sendToTarget();
				 finish();
			     ContactActivityManager.getAppManager().finishAllActivity();
			 }
		}
		else if(from_ ==51){
			if(PatrolReportTroubleActivity.getPatrolTroublePointHandler()!=null){
				Message msg_ = PatrolReportTroubleActivity.getPatrolTroublePointHandler().obtainMessage(7232638, contact_); 
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==52){
			if(PatrolUnnormalActivity.getHandler()!=null){
				Message msg_ = PatrolUnnormalActivity.getHandler().obtainMessage(7232638, contact_); 
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
			// For 52 both handlers are checked on their own, so both may receive the contact when
			// both are non-null.
			if(PatrolTroubleDetailActivity.getHandler()!=null){
				Message msg_ = PatrolTroubleDetailActivity.getHandler().obtainMessage(7232638, contact_); 
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==53){
			if(PatrolDealTroubleActivity.getHandler()!=null){ 
				Message msg_ = PatrolDealTroubleActivity.getHandler().obtainMessage(7232638, contact_); 
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==54){
			if(WorkDailyCountActivity.getHandler()!=null){
				Message msg_ = WorkDailyCountActivity.getHandler().obtainMessage(7232638, contact_); 
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==1){
			if(WorkFlowSponsorActivity.getHandler()!=null){ 
				Message msg_ = WorkFlowSponsorActivity.getHandler().obtainMessage(7232638, contact_);
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==0){
			if(WorkFlowUnDoDetailActivity.getHandler()!=null){ 
				Message msg_ = WorkFlowUnDoDetailActivity.getHandler().obtainMessage(7232638, contact_);
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==2){
			if(TaskAllocateCreateActivity.getHandler()!=null){
				Message msg_ = TaskAllocateCreateActivity.getHandler().obtainMessage(7232638, contact_);
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==55){
			if(LeaveApplyActivity.getHandler()!=null){ 
				Message msg_ = LeaveApplyActivity.getHandler().obtainMessage(7232638, contact_);
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}else if(from_ ==56){
			if(LeaveOutDetailOptActivity.getHandler()!=null){
				Message msg_ = LeaveOutDetailOptActivity.getHandler().obtainMessage(7232638, contact_);
				msg_.sendToTarget();
				finish();
				ContactActivityManager.getAppManager().finishAllActivity();
			}
		}
	}
	
	/**
	 * A back key press only finishes this page, so on a child page the user returns to the parent
	 * directory level.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _f = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			 finish();
			_f = true;
		} else {
			_f = super.onKeyDown(keyCode, event);
		}
		return _f;
	}
	
	/**
	 * Marks only the department at position as allChecked and all others as noChecked; for
	 * position 2 of 4, index 2 is checked and 0, 1 and 3 are cleared. Any position outside the
	 * list, such as -1, clears every check mark.
	 */
	private void setIsSelect(int position){
		if(genOrganize_!=null){
			for(int i=0;i<genOrganize_.size();i++){
				 if(i==position){
					 genOrganize_.get(i).setCheckedState_(CheckedStateEnum.allChecked_);
				 }else{
					genOrganize_.get(i).setCheckedState_(CheckedStateEnum.noChecked_);
				 }
			}
		}
		// The pressed group icon marks group mode, which is entered through setGroupData or the
		// group reply with position -1.
		if(position==-1){
			groupView_.setBackgroundResource(R.drawable.person_press);
		}else{
			groupView_.setBackgroundResource(R.drawable.person);
		}
	}
	
	
	/**
	 * Wraps each organization and then each contact in its own row, keeping the order of the
	 * reply; a null argument or empty lists give an empty list.
	 */
	public static List<OrganizeContactBean> toPageNode(OrganizeContactBeanList cList){
		List<OrganizeContactBean> list=new ArrayList<OrganizeContactBean>();
		if(cList!=null){
			 List<OrganizeBean> orga_=cList.getOraanizes();
			 List<ContactInfo> contact_=cList.getContacts();
			 if(orga_!=null && orga_.size()>0){
				 for(OrganizeBean bean:orga_){
					 OrganizeContactBean organizeContactBean_=new OrganizeContactBean();
					 organizeContactBean_.setOraanize_(bean);
					 list.add(organizeContactBean_);
				 }
			 }
			 if(contact_!=null && contact_.size()>0){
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
	 * Rebinds the current lists each time the page returns to the foreground, for example after a
	 * child page closes, so changes to the shared beans' state are drawn.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setGenPageAdapter();
	}
}
