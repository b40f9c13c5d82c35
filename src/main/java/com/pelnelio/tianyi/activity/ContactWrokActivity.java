/*
 * Shows a two-column organisation directory: organisations on the left with an optional "group"
 * footer row, and the selected organisation's sub-organisations and contacts on the right. Rows
 * are read from the local database through DbTools when the cached role and contact-update stamps
 * match the user's. Otherwise they are requested through ServiceRequest, and each reply arrives in
 * handler_ by message code, is written to the database, and then refreshes both adapters. Drilling
 * into a sub-organisation or group starts another instance of this activity, passing a
 * ContactBeanCurrentPage under "pageData"; a page started with that extra shows it and loads
 * nothing.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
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
import com.pelnelio.tianyi.bean.BanContacts;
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
import com.pelnelio.tianyi.bean.ShortNumResp;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.ContactManager;
import com.pelnelio.tianyi.utils.ContactUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactWrokActivity extends BaseActivity implements  View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView titleTView_  = null;
	private Button backBtn_ = null,searchBtn_ = null;
	private View exportBtn_ = null;
	private Button personalBtn_ = null;  //个人联系按钮

	private ListView departListView_  = null;   //左边的列表
	private ListView personnelListView_  = null;  //右边的列表

	/**
	 * Left-column organisations; reassigning this field does not reach the adapter, so each
	 * reassignment is followed by departAdapter_.setData.
	 */
	private List<OrganizeBean> genOrganize_  = new ArrayList<OrganizeBean>();
	/**
	 * Right-column rows of the current page; each row holds either a contact (getContact_) or an
	 * organisation (getOraanize_), and local search filters only this list.
	 */
	private List<OrganizeContactBean> pageContacts_ = new ArrayList<OrganizeContactBean>();
	/**
	 * Right-column rows shown while searching; searchData refills it in place, while a server
	 * search reply replaces it with a new list.
	 */
	private List<OrganizeContactBean> retList = new ArrayList<OrganizeContactBean>();

	/**
	 * Replaced in loadData by the "pageData" extra, so it is null on a top-level page until
	 * onItemClick builds a new one before forwarding.
	 */
	private ContactBeanCurrentPage currentSubPageInfo_ = new ContactBeanCurrentPage(); //跳转到新Activity时接收的对象
	private int currentLevel_ = 0;
	private OrganizeGroupAdapter departAdapter_ = null; //左边列表的适配器
	private PersonnelWorkAdapter personAdapter_ = null;   //右边列表的适配器
	/**
	 * Message code for a local search whose key is carried in the message data under "value".
	 */
	private final static int MSG_KEY = 0x1234;
	private View searchLayout_ = null;
	private ImageButton search_ = null;
	/**
	 * Set from the "flag" extra, or forced true in loadData when no page data was passed; only
	 * then does onResume re-sync the group footer.
	 */
	private boolean isFirst_ = false;

	private ImageView groupView_;
	/**
	 * Code of the organisation selected on the left; a 6001 reply with no pending drill-down
	 * reloads this organisation's rows.
	 */
	private String deparCode_ = "";
	/**
	 * Non-empty only while a drill-down fetch is pending, so the next 6001 reply opens a new page
	 * for this code instead of refreshing this one.
	 */
	private String toSub_Super_Code = "";
	/**
	 * Starts false and is only ever set to true in this class, from the database flag or from the
	 * organisation-list reply.
	 */
	private boolean isHasGroup_;
	private View group_;//分组的layout
	/**
	 * initUi must run before loadData, because loading already uses the adapters, group_ and
	 * groupView_.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initUi();
		loadData();
		this.setClickListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On the first page the footer is re-synced each time the activity returns to the
		// foreground.
		if(isFirst_)
			this.updateFenZu();
	}
	//更新分组
	private void updateFenZu(){
		if(this.isHasGroup_){
			group_.setVisibility(View.VISIBLE);
		}else{
			group_.setVisibility(View.GONE);
		}
	}

	private void receiveBundle(){
		Bundle bundle = this.getIntent().getExtras();
		// Without a "flag" extra, isFirst_ keeps its value, and loadData may still set it.
		if(bundle!=null&&bundle.containsKey("flag")){
			isFirst_ = bundle.getBoolean("flag");
			LogUtil.showPrint("是否是第一页isFirst_="+isFirst_);
		}
	}
	private void initUi(){
		setContentView(R.layout.contact_work_list);
		titleTView_ = (TextView)this.findViewById(R.id.title_tview);
		titleTView_.setText("单位通讯录");

		backBtn_ = (Button)this.findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		searchBtn_ = (Button)this.findViewById(R.id.rigth_btn);
		searchBtn_.setVisibility(View.VISIBLE);
		searchBtn_.setOnClickListener(this);

		personalBtn_ = (Button)this.findViewById(R.id.personal_btn);
		personalBtn_.setOnClickListener(this);

		exportBtn_ = this.findViewById(R.id.export_btn);
		exportBtn_.setOnClickListener(this);
		// 群发短信 (ContactMessage), which nothing else starts; its receivers come from the multi-select (from 7)
		findViewById(R.id.message_btn).setOnClickListener(this);

		searchLayout_ = this.findViewById(R.id.search_layout);
		search_ = (ImageButton)this.findViewById(R.id.search_imgBtn);
		search_.setOnClickListener(this);
		content_et = (EditText) findViewById(R.id.scontent);
		content_et.setHint("请输入姓名或手机号码");
		content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		departListView_ = (ListView)this.findViewById(R.id.depart_list);
		personnelListView_ = (ListView)this.findViewById(R.id.personnel_list);
		//分组布局
		group_ = LayoutInflater.from(this).inflate(R.layout.item_footer_of_group, null);
		this.departListView_.addFooterView(group_);
		this.group_.setVisibility(View.GONE);
		this.groupView_ = (ImageView)group_.findViewById(R.id.icon);
		departAdapter_ = new OrganizeGroupAdapter(handler_,this, genOrganize_,"DEPART");
		departListView_.setAdapter(departAdapter_);
		departListView_.setOnItemClickListener(this);

		personAdapter_ = new PersonnelWorkAdapter(handler_,this, pageContacts_,0);
		personnelListView_.setAdapter(personAdapter_);
		personnelListView_.setOnItemClickListener(this);
	}

	private void loadData(){
		// A page started with organisation data shows it directly; otherwise it is the top-level
		// page and loading starts from cache or network.
		currentSubPageInfo_ = (ContactBeanCurrentPage)this.getIntent().getSerializableExtra("pageData");
		LogUtil.showPrint("currentSubPageInfo_="+currentSubPageInfo_);
		if(currentSubPageInfo_ != null&&currentSubPageInfo_.getPageOrganizes_()!=null){
			LogUtil.showPrint("创建！");
			genOrganize_ = currentSubPageInfo_.getPageOrganizes_();
			pageContacts_ = currentSubPageInfo_.getPageContacts_();
			this.setGenPageAdapter();
		}else{
			isFirst_ = true;
			this.loadPreData();
		}
	}

	private void setClickListener(){
		group_.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				setGroupData();
			}
		});
	}

	/**
	 * Shows cached data only if both stamps match and the database holds organisations; otherwise
	 * it falls back to loadContactData, and so does an empty first organisation.
	 */
	private void setData(){
		genOrganize_ = DbTools.findGenOrganize(userInfo_.getTongxunlu(), this, userInfo_.getDepartment_code(),"0");
		String _roleTime = shareManager_.getString("UPDATE_ROLE_TIME","");
		String _contactTime = shareManager_.getString("CONTACT_UPDATE_TIME","");
		LogUtil.showPrint("_contactTime:"+_contactTime);
		LogUtil.showPrint("查询的codes:"+userInfo_.getTongxunlu());
		LogUtil.showPrint("getWork_contact_time:"+userInfo_.getWork_contact_time());
		if(_roleTime.equals(userInfo_.getRole())&&_contactTime.equals(userInfo_.getWork_contact_time())&&genOrganize_!=null&&genOrganize_.size()>0){
			pageContacts_ = DbTools.findPageNode(this, genOrganize_.get(0).getCode_(),null,"0");
			if(pageContacts_.size() > 0){
				//判断是否显示分组
				int isHasGroup = DbTools.findIsHasGroup(this, userInfo_.getTongxunlu(), "0");
				if(isHasGroup == 2){
					this.isHasGroup_ = true;
					this.group_.setVisibility(View.VISIBLE);
				}else if(isHasGroup == 1){
					this.group_.setVisibility(View.GONE);
				}else if(isHasGroup == -1){
					this.loadContactData();//没有分组记录时重新获取
					return;
				}
				
				// Marks index 0 as selected, matching pageContacts_, which was read for
				// genOrganize_.get(0).
				setIsSelect(0);
				departAdapter_.setData(genOrganize_);
				departAdapter_.notifyDataSetChanged();
				personAdapter_.setData(pageContacts_);
				personAdapter_.notifyDataSetChanged();
			}else{
				loadContactData();
			}
		}else{
			loadContactData();
		}
	}
	/**
	 * With stamps matching, the cache is used. With stale stamps and no stored short numbers,
	 * those are fetched first, and their reply (93528185) calls setData. With stale stamps and
	 * numbers present, setData finds the stamps stale and calls loadContactData.
	 */
	private void loadPreData(){
		String _roleTime = shareManager_.getString("UPDATE_ROLE_TIME","");
		String _contactTime = shareManager_.getString("CONTACT_UPDATE_TIME","");
		int _count = DbTools.findShortNumber(this);
		if(_roleTime.equals(userInfo_.getRole())&&_contactTime.equals(userInfo_.getWork_contact_time())){
			LogUtil.showPrint("调用setData()2");
			setData();
		}else{
			if(_count <=0){
				LogUtil.showPrint("调用loadShortData()");
				loadShortData();
			}else{
				LogUtil.showPrint("调用setData()1");
				setData();
			}
		}
	}
	private void loadShortData(){
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getShortNum(handler_, userInfo_.getZongji());
	}
	private void loadContactData(){
		// Without an assigned address-book code there is nothing to request, so only a toast is
		// shown.
		if(!TextUtils.isEmpty(userInfo_.getTongxunlu())){
			this.showProgressDialog("正在读取单位通讯录，请稍候");
			ServiceRequest.getGenOrganize(userInfo_.getZongji(), userInfo_.getUser_phone(),userInfo_.getTongxunlu(), handler_);
		}else{
			this.showToastMsg("暂无分配机构或分组");
		}
	}
	//设置分组信息和用户信息
	private void setGroupData(){
		List<OrganizeContactBean> temlist_ = DbTools.findPageNodeGroup(this, userInfo_.getTongxunlu(),"0");
		if(temlist_!=null&&temlist_.size() >0){
			this.setIsSelect(-1);//设置选中的为最下面的分组
			pageContacts_ = temlist_;
			departAdapter_.setData(genOrganize_);
			departAdapter_.notifyDataSetChanged();
			personAdapter_.setData(pageContacts_);
			personAdapter_.notifyDataSetChanged();
		}else{
			this.showProgressDialog("正在读取分组信息，请稍候");
			ServiceRequest.getGroupAndUser(userInfo_.getZongji(), userInfo_.getTongxunlu(), handler_);
		}
	}
	/**
	 * Created during construction on the main thread, so every reply is handled there; each
	 * message first dismisses any progress dialog.
	 */
	private Handler handler_ = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Stores the fetched sub-organisations and contacts, then refreshes the current page
			// or, for a pending drill-down, marks that organisation uploaded and opens it on a new
			// page.
			case 6001:  //子机构与其人员
				if(msg.obj != null){
					OrganizeContactBeanList all =(OrganizeContactBeanList) msg.obj;
					DbTools.createSortDepart(ContactWrokActivity.this, all.getOraanizes(),"0");
					DbTools.createCompanyContact(ContactWrokActivity.this, all.getContacts(),"0");
					if(toSub_Super_Code.equals("")){
						pageContacts_ = DbTools.findPageNode(ContactWrokActivity.this, deparCode_,null,"0");
						setGenPageAdapter();
					}else{
						DbTools.setOrganizeUploaded("1",toSub_Super_Code, ContactWrokActivity.this,"0");
						toSub_Super_Code = "";//重置
						// toPageNode puts organisation rows before contact rows.
						currentSubPageInfo_.setPageContacts_(toPageNode(all));
						Bundle b = new Bundle();
						b.putSerializable("pageData", currentSubPageInfo_);
						jumpToPage(ContactWrokActivity.class, b, false);
					}
				}
				break;
			// Group reply: the right column lists the returned groups and the footer is
			// highlighted. Result code 0 means success, -1 shows the server message, and 2 means
			// the login has expired.
			case 97318489://单位通讯录
				dismissProgressDialog();
				if(msg.obj != null ){
					OrganizeContactBeanList all =(OrganizeContactBeanList) msg.obj;
					ResultBean result_ = all.getResult_();
					if(result_.getRet_() == 0){
						List<OrganizeBean> genGroups_ = all.getOraanizes();
						List<ContactInfo> tempContacts_ = all.getContacts();
						DbTools.createSortDepart(ContactWrokActivity.this, genGroups_,"0");
						DbTools.createCompanyContact(ContactWrokActivity.this, tempContacts_,"0");
						if(genGroups_ != null && genGroups_.size() >0){
							pageContacts_ =ContactUtil.getOrganizeContactBeanList(genGroups_);
							setIsSelect(-1);
							departAdapter_.setData(genOrganize_);
							departAdapter_.notifyDataSetChanged();
							personAdapter_.setData(pageContacts_);  //组装第二列
							personAdapter_.notifyDataSetChanged();
						}
					}else if (result_.getRet_() == -1) {
						showToastMsg(result_.getRegMag_());
					}else if (result_.getRet_() == 2) {
						showLoginTimeOutDialog();
					}
				}
				break;
			case MSG_KEY:
				// Filters pageContacts_ by the key into retList, then shows retList.
				searchData(msg.getData().get("value").toString());
				searchData(msg.getData().get("value").toString());
				personAdapter_.setData(retList);
				personAdapter_.notifyDataSetChanged();
				break;
			// Server search results are also stored as contacts, then replace retList and the
			// right column.
			case 93528184:  //搜索结果
				dismissProgressDialog();
				if(msg.obj != null ){
					ContactListBean all =(ContactListBean) msg.obj;
					ResultBean result_ = all.getReslutBean_();
					if(result_.getRet_() == 0){
						List<ContactInfo> tempContacts_ = all.getList();
						DbTools.createCompanyContact(ContactWrokActivity.this, tempContacts_,"0");
						retList = ContactUtil.getOrganizeContactBeanLists(tempContacts_);
						personAdapter_.setData(retList);
						personAdapter_.notifyDataSetChanged();
					}else if (result_.getRet_() == -1) {
						showToastMsg(result_.getRegMag_());
					}else if (result_.getRet_() == 2) {
						showLoginTimeOutDialog();
					}
				}
				break;
			case 93528185:
				dismissProgressDialog();
				ShortNumResp resp = (ShortNumResp)msg.obj;
				// The stored short-number table is cleared and rewritten before setData continues
				// the loading chain.
				if (resp.getResultBean().getRet_()  == 0) {
					DbTools.delShortNumber(ContactWrokActivity.this);
					DbTools.createShortNum(ContactWrokActivity.this, resp.getShortNumList());
					setData();
				} else if (resp.getResultBean().getRet_() == 2) {
					showLoginTimeOutDialog();
				} else {
					showToastMsg(resp.getResultBean().getRegMag_());
				}
				break;
			// Organisation-list reply: saves the group flag and, if any organisations came back,
			// records both stamps so the next load uses the cache. It rebuilds the contact and
			// department tables and requests the first organisation's members; toSub_Super_Code is
			// empty here, so the 6001 reply refreshes this page.
			case 70123418: //机构列表
				if(msg.obj != null){
					OrganizeBeanList all = (OrganizeBeanList)msg.obj;
					ResultBean result_ = all.getResult_();
					if(result_.getRet_() == 0){
						genOrganize_ = all.getList_();
						if(all.isHasGroup_()){
							isHasGroup_ = true;
						}
						updateFenZu();//更新分组
						DbTools.createIsHasGroup(ContactWrokActivity.this,userInfo_.getTongxunlu(),all.isHasGroup_(),"0");//保存分组信息
						if(genOrganize_.size() > 0){
							shareManager_.putString("UPDATE_ROLE_TIME",userInfo_.getRole());
							shareManager_.putString("CONTACT_UPDATE_TIME",userInfo_.getWork_contact_time());
							DbTools.delContact(ContactWrokActivity.this,"0");
							DbTools.delSortDepart(ContactWrokActivity.this,"0");
							DbTools.createSortDepart(ContactWrokActivity.this, genOrganize_,"0");
							showProgressDialog("正在加载单位通讯录，请稍候");
							deparCode_ = genOrganize_.get(0).getCode_();
							ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(), genOrganize_.get(0).getCode_(),"2", handler_);
							setIsSelect(0);//设置为第一个为选中的item
						}else{
							// No organisations: a toast appears only when no group exists either;
							// with groups, the group rows are loaded and the footer is shown.
							if(!all.isHasGroup_()){
								showToastMsg("暂无分配机构或分组");
							}
							//显示分组
							if(isHasGroup_){
								setGroupData();//点击后执行逻辑
								group_.setVisibility(View.VISIBLE);
							}else{
								group_.setVisibility(View.GONE);
							}
						}
					}else if (result_.getRet_() == -1) {
						showToastMsg(result_.getRegMag_());
					}else if (result_.getRet_() == 2) {
						showLoginTimeOutDialog();
					}
				}
				break;
			// The failure text is carried in msg.obj.
			case 7001:  //失败
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
			case 7005:

				setData();
				break;
			
			// Sent by onItemClick after pageContacts_ was filled from the database.
			case 7048: //点击左边列表时第二列的响应
				departAdapter_.setData(genOrganize_);
				departAdapter_.notifyDataSetChanged();
				personAdapter_.setData(pageContacts_);
				personAdapter_.notifyDataSetChanged();
				break;	
			default:
				break;
			}
		}
	};
	private EditText content_et = null;
	/**
	 * For a non-empty key, a contact row matches when its name or phone contains the key, or its
	 * letter field contains the key's first character upper-cased (key "li" tests "L");
	 * organisation rows never match. An empty key copies every row.
	 */
	private void searchData(String key){
		if(!TextUtils.isEmpty(key)){
			retList.clear();
			for(int i = 0; i < pageContacts_.size(); i++){
				if(pageContacts_.get(i).getContact_() != null){
					ContactInfo _contact = pageContacts_.get(i).getContact_();
					if(_contact.xingming.indexOf(key)!=-1||_contact.phone.indexOf(key)!=-1||_contact.letter.indexOf(key.toUpperCase().substring(0, 1))!=-1){
						//用indexOf判断key是姓名号码还是首字母
						retList.add(pageContacts_.get(i));
					}
				}
			}
		}else{
			retList.clear();
			for(int i = 0; i < pageContacts_.size(); i++){
				retList.add(pageContacts_.get(i));
			}
		}
	}
	public void onClick(View v) {
		int _vId = v.getId();
		if(_vId == backBtn_ .getId()){
			LogUtil.showPrint("当前级别："+currentLevel_);
			finish();
		}else if(_vId == titleTView_ .getId()){

		}else if(_vId == searchBtn_ .getId()){
			// Hiding the search bar also restores the unfiltered page rows.
			if(searchLayout_.getVisibility() == View.GONE){
				searchLayout_.setVisibility(View.VISIBLE);
			}else{
				searchLayout_.setVisibility(View.GONE);
				personAdapter_.setData(pageContacts_);
				personAdapter_.notifyDataSetChanged();
			}
		}else if(_vId == personalBtn_.getId()){
			jumpToPage(ContactPersonalActivity.class, null, true);
		}else if(_vId == exportBtn_.getId()){
			// The forward jump state is set before opening the multi-select page.
			userInfo_.setJumpState_(JumpStateEnum.forward_);
			jumpToPage(ContactWrokMultiSelectActivity.class, null, false);
		}else if(_vId == R.id.message_btn){
			jumpToPage(ContactMessage.class, null, false);
		}else if(_vId == search_.getId()){
			String key = content_et.getText().toString();
			// The server search needs a non-empty key and an assigned address-book code; without
			// the code the click does nothing.
			if(StringUtils.isEmpty(key)){
				showToastMsg("请输入姓名或者手机号");
				return;
			}
			if(!TextUtils.isEmpty(userInfo_.getTongxunlu())){
				this.showProgressDialog("正在搜索，请稍候");
				ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getTongxunlu(), key, handler_);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() == departListView_.getId()){
			// Clicking the organisation that is already selected does nothing.
			if(this.genOrganize_.get(position).getCheckedState_() == CheckedStateEnum.allChecked_){
			}else{
				this.setIsSelect(position);
				deparCode_ = genOrganize_.get(position).getCode_();
				// Rows are taken from the database when stored; otherwise they are fetched, and
				// the 6001 reply shows them because toSub_Super_Code is empty.
				if(DbTools.findPageNode(ContactWrokActivity.this, deparCode_,null,"0").size()>0){
					pageContacts_ = DbTools.findPageNode(ContactWrokActivity.this, deparCode_,null,"0");
					handler_.sendEmptyMessage(7048);
				}else{
					this.showProgressDialog("正在加载单位通讯录，请稍候");
					ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(), deparCode_,"2", handler_);
				}
			}
		}else if(parent.getId() == personnelListView_.getId()){
			OrganizeContactBean organizeContactBean_  = (OrganizeContactBean)((Adapter)parent.getAdapter()) .getItem(position);
			// A contact row opens its detail page; an organisation row opens a new page listing
			// that organisation alone, marked selected, on the left.
			if(organizeContactBean_.getContact_() != null){
				Bundle _bundle = new Bundle();
				_bundle.putSerializable("contact", organizeContactBean_.getContact_());
				jumpToPage(ContactWorkInfoActivity.class, _bundle, false);
			}else{
				OrganizeBean organize_ = organizeContactBean_.getOraanize_();

				List<OrganizeBean> list = new ArrayList<OrganizeBean>();
				organize_.setCheckedState_(CheckedStateEnum.allChecked_);
				list.add(organize_);
				LogUtil.showPrint("organize_名字:"+organize_.getName_());
				currentSubPageInfo_ = new ContactBeanCurrentPage();
				currentSubPageInfo_.setPageOrganizes_(list);
				LogUtil.showPrint("类型:"+organize_.getType_());
				// Type 0 rows are organisations, whose children come from the database or, if none
				// are stored, from a fetch that forwards on its 6001 reply. Every other type is
				// read as a group, whose contacts come from the database only.
				if(organize_.getType_() == 0){
					if(DbTools.findPageNode(ContactWrokActivity.this, organize_.getCode_(),null,"0").size()>0){
						currentSubPageInfo_.setPageContacts_(DbTools.findPageNode(ContactWrokActivity.this, organize_.getCode_(),null,"0"));
						Bundle b = new Bundle();
						b.putSerializable("pageData", currentSubPageInfo_);
						jumpToPage(ContactWrokActivity.class, b, false);
					}else{
						toSub_Super_Code = organize_.getCode_();
						showProgressDialog("正在加载单位通讯录，请稍候");
						ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(), organize_.getCode_(),"2", handler_);
					}
				}else{
					currentSubPageInfo_.setPageContacts_(DbTools.findPageNodeGroupContacts(ContactWrokActivity.this, organize_.getCode_(),"0"));
					Bundle b = new Bundle();
					b.putSerializable("pageData", currentSubPageInfo_);
					jumpToPage(ContactWrokActivity.class, b, false);
				}
			}
		}
	}

	public void setSubPageAdapter(){
		// Fills both columns from the page that ContactManager reports as current, not from this
		// activity's fields.
		ContactBeanCurrentPage current = ContactManager.getInstace().currentPage();
		departAdapter_.setData(current.getPageOrganizes_());
		departAdapter_.notifyDataSetChanged();
		personAdapter_.setData(current.getPageContacts_());
		personAdapter_.notifyDataSetChanged();
	}

	public void setGenPageAdapter(){
		departAdapter_.setData(genOrganize_);
		departAdapter_.notifyDataSetChanged();
		personAdapter_.setData(pageContacts_);
		personAdapter_.notifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 响应系统物理按键返回事件
		boolean ret = false;
		// Back finishes on key-down and consumes the event; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	public void getSubOrgannize(){

	}
	
	//position为-1时表示选中分组
	private void setIsSelect(int position){
		if(genOrganize_ != null){
			for(int i = 0; i < genOrganize_.size();i++){
				if(i == position){
					genOrganize_.get(i).setCheckedState_(CheckedStateEnum.allChecked_);
				}else{
					genOrganize_.get(i).setCheckedState_(CheckedStateEnum.noChecked_);
				}
			}
		}
		if(position == -1){
			this.groupView_.setBackgroundResource(R.drawable.person_press);
		}else{
			this.groupView_.setBackgroundResource(R.drawable.person);
		}
	}
	/**
	 * 把OrganizeContactBeanList转换成OrganizeContactBean列表
	 */
	public static List<OrganizeContactBean> toPageNode(OrganizeContactBeanList cList){
		List<OrganizeContactBean> list = new ArrayList<OrganizeContactBean>();
		if(cList != null ){
			List<OrganizeBean> orga_ = cList.getOraanizes();
			List<ContactInfo> contact_ = cList.getContacts();
			if(orga_ != null && orga_.size() >0){
				for(OrganizeBean bean:orga_){
					OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
					organizeContactBean_.setOraanize_(bean);
					list.add(organizeContactBean_);
				}
			}
			if(contact_ != null && contact_.size() >0){
				for(ContactInfo bean:contact_){
					OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
					organizeContactBean_.setContact_(bean);
					list.add(organizeContactBean_);
				}
			}
			LogUtil.showPrint("个数:"+list.size());
		}
		return list;
	}

}
