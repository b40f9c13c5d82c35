/*
 * Lets the user pick conference-call participants from an organisation tree and from groups, then
 * sends the chosen phones and organisation codes through ServiceRequest.SponsorMeeting. Server
 * replies arrive on handler_ as message codes and are cached through DbTools under "101". Each
 * drill-down into a sub-organisation starts another instance of this activity, passing a
 * ContactBeanCurrentPage as "pageData". The selection shared across those instances lives in
 * userInfo_: setDateToUserInfo saves the current page into it, and setGenPageAdapter restores from
 * it, depending on the JumpStateEnum left by the page that navigated. A second routine exports
 * selectedContact_ to the device contacts and asks the user how to resolve name or number
 * conflicts.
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
import android.provider.ContactsContract;
import android.text.TextUtils;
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

/**
 * 发起会议
 *
 */
public class SponsorMeetingActivity extends ContactBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    // 标题栏
    private TextView titleTView_ = null;
    private Button backBtn_ = null;
    private Button searchBtn_ = null;
    /**
     * Submit, select-all and invert all go through the single onClick below, which tells them
     * apart by view id.
     */
    private View submitBtn_ = null;
    private View selAllBtn_ = null;
    private View selReverseBtn_ = null;

    /**
     * Turned on when a server reply reports groups, and never set back to false in this class. It
     * decides whether the group footer under the left list is shown.
     */
    private boolean isHasGroup_;
    private ListView departListView_ = null;
    private ListView personnelListView_ = null;
    private OrganizeGroupAdapter departAdapter_ = null;
    private PersonnelWorkAdapter personAdapter_ = null;
    /**
     * Organisations in the left list. On a drilled-down page it holds just the parent
     * organisation, so index 0 is treated as the page's superior wherever check states are saved
     * or restored.
     */
    private List<OrganizeBean> genOrganize_ = new ArrayList<OrganizeBean>();
    /**
     * Rows of the right list; each row wraps either an organisation or a contact. The field is
     * reassigned often, so each reassignment is followed by personAdapter_.setData before
     * notifying.
     */
    private List<OrganizeContactBean> pageContacts_ = new ArrayList<OrganizeContactBean>();
    /**
     * On a drilled-down page this is read from the "pageData" extra. When drilling further it is
     * rebuilt and passed on to the next instance.
     */
    private ContactBeanCurrentPage currentSubPageInfo_ = new ContactBeanCurrentPage();
    /**
     * Its tag is 1 while the group footer is not selected and -1 while it is; setIsSelect writes
     * the tag and the footer click handler reads it.
     */
    private ImageView groupView_;
    private View group_;
    
    //查询控件
    private View searchLayout_ = null;
    private EditText content_et;
    private ImageButton search_ = null;
    
    /**
     * Rows built from the last contact search; they are shown in the person list without replacing
     * pageContacts_.
     */
    private List<OrganizeContactBean> retList = new ArrayList<OrganizeContactBean>();
    
    /**
     * Progress position of the contact export. It is raised before each resumed run and after each
     * contact that is handled.
     */
    private int xh_count = 1;
    private ProgressDialog xh_pDialog;
    /**
     * True while an export loop may continue. Cancelling the dialog or hitting a conflict clears
     * it, so the loop breaks.
     */
    private boolean flag = false;
    
    private ContentResolver contentRes = null;
    
    /**
     * Position in selectedContact_ where a paused export resumes. It is set to one past the
     * conflicting contact, so index - 1 addresses that contact.
     */
    private int index = 0;
    
    AlertDialog dialog = null;
    /**
     * Set by the rename dialog: true means the next resumed run writes the unit name onto
     * rawContactId.
     */
    private boolean isReplace = false;
    /**
     * Raw contact id of the device row that clashed in insertLocationContact; the resumed run
     * renames it or merges into it.
     */
    private String rawContactId = null;
    private String rawContactName = null;
    /**
     * Chosen in the merge dialog: true adds the number to the existing contact, false creates a
     * new contact.
     */
    private boolean isMerge = false;
    /**
     * Marks that a merge decision is pending for the next resumed export run; the run clears it
     * after applying the decision.
     */
    private boolean hasMerge = false ;
    
    /**
     * Set after a successful sponsor reply, so that the back button closes every activity instead
     * of just this one.
     */
    private boolean isSponsorSucceed_ = false;
    /**
     * Grows by _finalConts on each submit that passes the size check. The export routine reads
     * from it.
     */
    private List<ContactInfo> selectedContact_ = new ArrayList<ContactInfo>();
    private List<ContactInfo> _finalConts = new ArrayList<ContactInfo>();
    /**
     * 当前选中的机构代码
     */
    private String deparCode_ = "";
    /**
     * 之后会去获取这个机构下的所有人员和下级机构
     */
    private String toSub_Super_Code = "";

    /**
     * Runs on the main thread. Every message first dismisses the progress dialog, then the switch
     * routes on the codes that ServiceRequest replies and this class use. For server results, ret
     * 0 means success and 2 shows the login-timeout dialog; the error code that shows the server
     * message differs by case.
     */
    private Handler handler_ = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
            // 获取机构下的人员和下级机构数据
            case 6001:
                // Reply for an organisation's members and sub-organisations. Both lists are cached
                // before the branch below, so a later click on the same code can be served from
                // DbTools.
                if (msg.obj != null) {
                    // 保存机构以及人员
                    OrganizeContactBeanList all = (OrganizeContactBeanList) msg.obj;
                    // 保存机构以及人员到数据库
                    DbTools.createSortDepart(
                            SponsorMeetingActivity.this,
                            all.getOraanizes(),
                            "101");
                    DbTools.createCompanyContact(
                            SponsorMeetingActivity.this,
                            all.getContacts(),
                            "101");
                    // 是否显示分组
                    if (isHasGroup_) {
                        group_.setVisibility(View.VISIBLE);
                    } else {
                        group_.setVisibility(View.GONE);
                    }
                    // 不是点底下机构的情况
                    if (toSub_Super_Code.equals("")) {
                        // With no pending drill-down, the reply belongs to the organisation
                        // clicked in the left list. Its page is re-read from the cache just
                        // filled, keyed by deparCode_.
                        pageContacts_ = DbTools.findPageNode(
                                SponsorMeetingActivity.this,
                                deparCode_, null,
                                "101");
                        // 跟新相应的适配，显示新的机构
                        setGenPageAdapter();
                    } else {
                        // Pending drill-down: flag the organisation through setOrganizeUploaded
                        // with "1", then open a new instance whose rows are built from the reply
                        // by toPageNode.
                        DbTools.setOrganizeUploaded("1",
                                toSub_Super_Code,
                                SponsorMeetingActivity.this,
                                "101");
                        // Cleared here so that the next reply of this kind is routed to the
                        // left-list branch again, instead of opening another page.
                        toSub_Super_Code = "";
                        // 对于在底下的机构，需要自己封装一个组合数据
                        currentSubPageInfo_.setPageContacts_(toPageNode(all));

                        Bundle b = new Bundle();
                        b.putSerializable("pageData",
                                currentSubPageInfo_);
                        jumpToPage(
                                SponsorMeetingActivity.class,
                                b, false);
                    }
                }
                break;
            // 获取分组及人员数据
            case 97318489:
                dismissProgressDialog();
                if (msg.obj != null) {
                    OrganizeContactBeanList all = (OrganizeContactBeanList) msg.obj;
                    ResultBean result = all.getResult_();
                    // Group reply. The groups become rows of the right list, and setIsSelect(-1)
                    // unhighlights every organisation and marks the group footer as the open
                    // entry.
                    if (result.getRet_() == 0) {
                        List<OrganizeBean> genGroups_ = all
                                .getOraanizes();
                        List<ContactInfo> tempContacts_ = all
                                .getContacts();
                        DbTools.createSortDepart(
                                SponsorMeetingActivity.this,
                                genGroups_, "101");
                        DbTools.createCompanyContact(
                                SponsorMeetingActivity.this,
                                tempContacts_,
                                "101");

                        // An empty group list leaves both lists as they were.
                        if (genGroups_ != null && genGroups_.size() > 0) {
                            pageContacts_ = ContactUtil
                                    .getOrganizeContactBeanList(genGroups_);
                            setIsSelect(-1);
                            departAdapter_.setData(genOrganize_);
                            departAdapter_.notifyDataSetChanged();
                            personAdapter_.setData(pageContacts_);
                            personAdapter_.notifyDataSetChanged();
                        }
                    } else if (result.getRet_() == -1) {
                        showToastMsg(result.getRegMag_());
                    } else if (result.getRet_() == 2) {
                        showLoginTimeOutDialog();
                    }
                }
                break;
            // 获取机构分组数据
            case 70123418:
                if (msg.obj != null) {
                    dismissProgressDialog();
                    OrganizeBeanList all = (OrganizeBeanList) msg.obj;
                    ResultBean result_ = all.getResult_();
                    if (result_.getRet_() == 0) {
                        // Replaces the organisation list. The left adapter only receives it when
                        // setGenPageAdapter runs, which happens when the member reply for the
                        // first organisation arrives.
                        genOrganize_ = all.getList_();

                        if(all.isHasGroup_()){
                            isHasGroup_ = true;
                        }
                        // Stores the has-group flag in the cache, keyed by the fabutongzhifanwei
                        // codes.
                        DbTools.createIsHasGroup(SponsorMeetingActivity.this, userInfo_.getFabutongzhifanwei(), all.isHasGroup_(), "101");
                        
                        // A non-empty top level means a fresh tree, so the cached contacts and
                        // organisations under "101" are deleted before the new top level is
                        // written.
                        if (genOrganize_ != null
                                && genOrganize_.size() > 0) {
                            // 数据获取到就清空数据库数据，重新保存新的数据
                            DbTools.delContact(
                                    SponsorMeetingActivity.this,
                                    "101");
                            DbTools.delSortDepart(
                                    SponsorMeetingActivity.this,
                                    "101");
                            // 保存第一层机构数据到数据库
                            DbTools.createSortDepart(
                                    SponsorMeetingActivity.this,
                                    genOrganize_,
                                    "101");

                            // 读取第一个机构的人员数据
                            if (genOrganize_.size() > 0) {
                                showProgressDialog("正在读取单位通讯录，请稍候");
                                // The first organisation becomes the open one. Its members are
                                // requested with "2", and the reply takes the left-list branch
                                // because toSub_Super_Code is empty.
                                deparCode_ = genOrganize_
                                        .get(0).getCode_();
                                ServiceRequest
                                        .getUserandOrgByOrgCode(
                                                userInfo_.getZongji(),
                                                genOrganize_
                                                        .get(0)
                                                        .getCode_(),
                                                "2", handler_);
                                setIsSelect(0);
                            } else {
                                showToastMsg("暂无分配人员");
                            }
                        } else {
                        	
                        	// No organisations and no groups in this reply: the user can't call
                        	// anyone, so the activity closes after the toast.
                        	if(!all.isHasGroup_()){

                        		showToastMsg("未授权机构或分组，不能发起电话会议!");
                        		finish();	
                        	}
                        	// With no organisations but with groups, seen in this reply or an
                        	// earlier one, the groups are shown at once through setGroupData.
                        	if(isHasGroup_){
        					    setGroupData(userInfo_.getFabutongzhifanwei());
        					    group_.setVisibility(View.VISIBLE);
        					
        				    }else{
        					
        					    group_.setVisibility(View.GONE);
        				    }
                        }
                    } else if (result_.getRet_() == 1) {
                        showToastMsg(result_.getRegMag_());
                    } else if (result_.getRet_() == 2) {
                        showLoginTimeOutDialog();
                    }
                }
                break;
            // 发起会议结果
            case 7000:
                dismissProgressDialog();
                if (msg.obj != null) {
                    ResultBean result = (ResultBean) msg.obj;
                    // On success every activity is closed through ContactActivityManager. finish()
                    // below runs for every outcome, including failures and a null result.
                    if (result.getRet_() == 0) {
                        showToastMsg(result.getRegMag_());
                        isSponsorSucceed_ = true;
                        ContactActivityManager.getAppManager().finishAllActivity();
                    } else if (result.getRet_() == -1) {
                        showToastMsg(result.getRegMag_());
                    } else if (result.getRet_() == 2) {
                        showLoginTimeOutDialog();
                    }
                }
                finish();
                break;
            // 请求失败
            case 7001:
                // Request failure: msg.obj is shown as text through its toString.
                dismissProgressDialog();
                showToastMsg(msg.obj.toString());
                break;
            // 更新适配器,处理机构和人员都有，在同一个界面的显示
            case 7048:
                // Posted by onItemClick when the clicked organisation's page was already cached,
                // so no request was made.
                setGenPageAdapter();
                break;
            // 通用，更新适配器，处理右边的人员部分
            case 7231238:
                // Only redraws the person list, without giving it new data; personAdapter_ is
                // null-checked because the adapters receive handler_ in initUi.
                if (personAdapter_ != null) {
                    personAdapter_.notifyDataSetChanged();
                }
                break;
            // 搜索联系人结果
            case 93528184:
                dismissProgressDialog();
            	// Search reply. Found contacts are cached and shown, but select-all and invert
            	// still act on pageContacts_, not on retList.
            	if (msg.obj != null) {
                    ContactListBean all = (ContactListBean) msg.obj;
                    ResultBean result = all.getReslutBean_();
                    if (result.getRet_() == 0) {
                		List<ContactInfo> tempContacts_ = all.getList();
                		DbTools.createCompanyContact(
                                SponsorMeetingActivity.this, tempContacts_,
                                "101");                         
                		retList = ContactUtil.getOrganizeContactBeanLists(tempContacts_); 
						personAdapter_.setData(retList);
						personAdapter_.notifyDataSetChanged();
                    } else if (result.getRet_() == -1) {
                        showToastMsg(result.getRegMag_());
                    } else if (result.getRet_() == 2) {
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
        // initUi must run first, since loadData and setClickListener use the adapters, group_ and
        // groupView_ that it creates.
        super.onCreate(savedInstanceState);
        initUi();
        loadData();
        setClickListener();
    }

    private void initUi() {
        // Binds the title bar, the action buttons, the search box and both lists, and wires all
        // clicks to this activity.
        setContentView(R.layout.activity_sponsor_meeting);
        contentRes = getContentResolver();
        // 标题
        titleTView_ = (TextView) findViewById(R.id.title_tview);
        titleTView_.setText("选择参会人员");
        // 操作
        backBtn_ = (Button) findViewById(R.id.left_btn);
        backBtn_.setVisibility(View.VISIBLE);
        backBtn_.setOnClickListener(this);
        searchBtn_ = (Button) findViewById(R.id.rigth_btn);
        searchBtn_.setVisibility(View.VISIBLE);
        searchBtn_.setOnClickListener(this);
        submitBtn_ = findViewById(R.id.submit_btn);
        submitBtn_.setOnClickListener(this);
        selAllBtn_ = findViewById(R.id.sel_all_btn);
        selAllBtn_.setOnClickListener(this);
        selReverseBtn_ = findViewById(R.id.sel_reverse_btn);
        selReverseBtn_.setOnClickListener(this);
        
        //查询控件
        searchLayout_ = findViewById(R.id.search_layout);
        search_ = (ImageButton) findViewById(R.id.search_imgBtn);
        search_.setOnClickListener(this);
        content_et = (EditText) findViewById(R.id.scontent);
        // 数据
        departListView_ = (ListView) findViewById(R.id.depart_list);
        personnelListView_ = (ListView) findViewById(R.id.personnel_list);
        // The group entry is a footer of the organisation list. It is added before setAdapter,
        // which older ListView versions require, and starts hidden until groups are known.
        group_ = LayoutInflater.from(this).inflate(R.layout.item_footer_of_group, null);
        departListView_.addFooterView(group_);
        group_.setVisibility(View.GONE);
        groupView_ = (ImageView)group_.findViewById(R.id.icon);
        // Tag 1 means the group footer starts unselected.
        groupView_.setTag(1);
        
        // Both adapters start with the initial empty lists. Later code swaps the data in through
        // setData, because the fields get reassigned.
        departAdapter_ = new OrganizeGroupAdapter(handler_, this, genOrganize_, "DEPART");
        departListView_.setAdapter(departAdapter_);
        departListView_.setOnItemClickListener(this);

        personAdapter_ = new PersonnelWorkAdapter(handler_, this, pageContacts_, 1);
        personnelListView_.setAdapter(personAdapter_);
        personnelListView_.setOnItemClickListener(this);
    }

    /**
     * 通过通讯录录进来的第一页通用
     * 设置机构和人员界面的适配器
     */
    public void setGenPageAdapter(){
    	// Does nothing until both lists and both adapters exist, which is why it can be called
    	// from onResume and from handler replies.
    	if(genOrganize_ != null && pageContacts_ != null && departAdapter_ != null && personAdapter_!=null ){
    		departAdapter_.setData(genOrganize_);
    		departAdapter_.notifyDataSetChanged();
    		// 从底下界面过来的，有选中状态保存则再更新本页面的选中状况
        	if(userInfo_.getJumpState_() == JumpStateEnum.forward_){
            	// 查看上级机构的选中状况，根据上级来更新
            	if(genOrganize_ != null && genOrganize_.size() >0){
            		updateThisPageCheckedState(genOrganize_.get(0));
            	}
            }else{
        		pageContacts_ = getCheckedContacts(pageContacts_);
            }
        	departAdapter_.setData(genOrganize_);
            departAdapter_.notifyDataSetChanged();
            personAdapter_.setData(pageContacts_);
            personAdapter_.notifyDataSetChanged();
    	}

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A "pageData" extra with organisations means this instance is a drilled-down page. Its
        // lists come straight from the extra, with no request.
        currentSubPageInfo_ = (ContactBeanCurrentPage) getIntent()
                .getSerializableExtra("pageData");
        if (currentSubPageInfo_ != null
                && currentSubPageInfo_.getPageOrganizes_() != null) {
            // 这里是通过通讯录点了某群组某一级机构直接跳转到这里
            LogUtil.showPrint("创建！");
            setIsSelect(0);
            genOrganize_ = currentSubPageInfo_.getPageOrganizes_();
            pageContacts_ = currentSubPageInfo_.getPageContacts_();
            setGenPageAdapter();
        } else {
            // The root page loads the tree for the user's fabutongzhifanwei codes. Without codes
            // it only shows a toast and stays empty.
            if(!TextUtils.isEmpty(userInfo_.getFabutongzhifanwei())){
            	setData(userInfo_.getFabutongzhifanwei());
            }else{
            	showToastMsg("未被授权机构或分组，不能发起电话会议");
            }
        }
    }

    /**
     * 封装机构人员数据
     */
    private void setData(String codes) {
        // The shared selection is reset first, so a fresh root page starts with nothing checked.
        // The organisation reply arrives with code 70123418.
        initAllContactNoChecked();
        // 查询第一层机构信息
        showProgressDialog("正在读取单位通讯录，请稍候");
        ServiceRequest.getGenOrganize(userInfo_.getZongji(), userInfo_.getUser_phone(), codes, handler_);
    }
    
    private void setGroupData(String codes){
    	// Serves groups from the cache when possible. For example, if the cache already holds rows
    	// for these codes, they are shown with restored checks and no request is sent; otherwise
    	// the reply comes back as 97318489.
    	List<OrganizeContactBean> temlist_ = DbTools.findPageNodeGroup(SponsorMeetingActivity.this, codes, "101");
		if(temlist_ != null && temlist_.size() > 0 ){
			setIsSelect(-1);
			pageContacts_ = temlist_;
			departAdapter_.setData(genOrganize_);
            departAdapter_.notifyDataSetChanged();
			// Re-applies checks saved in userInfo_ to the cached group rows.
			pageContacts_ = getCheckedContacts(pageContacts_);
		    personAdapter_.setData(pageContacts_);
			personAdapter_.notifyDataSetChanged();
		}else{
			showProgressDialog("正在读取分组信息，请稍候");
			ServiceRequest.getGroupAndUser(userInfo_.getZongji(), codes, handler_);
		}
    }
    
    private void setClickListener(){
    	group_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only while the footer is unselected (tag 1). The current page's selection
				// is saved before the right list is swapped for groups, and back_ makes later
				// restores read saved checks.
				if((Integer)groupView_.getTag() == 1){

					setDateToUserInfo();
            	 	userInfo_.setJumpState_(JumpStateEnum.back_);
					setGroupData(userInfo_.getFabutongzhifanwei());
					
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        int _vId = v.getId();
        // Back after a successful sponsor closes the whole activity stack. Otherwise the selection
        // is saved and back_ tells the previous page to restore its checks from userInfo_.
        if (_vId == backBtn_.getId()) {
            if(isSponsorSucceed_){
                userInfo_.setJumpState_(JumpStateEnum.forward_);
                ContactActivityManager.getAppManager().finishAllActivity();
            }else{
                setDateToUserInfo();
                userInfo_.setJumpState_(JumpStateEnum.back_);
                finish();
            }
        } else if (_vId == submitBtn_.getId()) {
            // Must run before selectedContactData, which reads only what is saved in userInfo_;
            // without it, checks made on this page would be missed.
            setDateToUserInfo();
            // 此处获取已选人员
            Map<String, String> _map = selectedContactData();
            // Nothing selected means both the contact names and the organisation codes are empty.
            if(StringUtils.isEmpty(_map.get("_name"))
                    && StringUtils.isEmpty(_map.get("_orgs"))){
                showToastMsg("请选择机构或人员");
                return;
            }
            // _num is the people count from selectedContactData. For example, with a limit of 20
            // and 25 people selected, only the toast is shown and nothing is sent.
            if(Integer.parseInt(_map.get("_num")) > userInfo_.getSponsorMeetingNum()){
                showToastMsg("一次最多只能选择" + userInfo_.getSponsorMeetingNum() + "个与会人员");
            }else{
                selectedContact_.addAll(_finalConts);
                String notice_receivers_orgCodes_ = _map.get("_orgs");
                String notice_receivers_ = _map.get("_phone");
                LogUtil.showPrint("发起会议   人："+ notice_receivers_);
                LogUtil.showPrint("发起会议   机构："+ notice_receivers_orgCodes_);
                // The joined organisation codes are split into plain organisation codes ("org")
                // and group codes ("group"), which the request takes separately.
                final Map<String, String> map_ = ContactUtil.divisOrgAndGroup(notice_receivers_orgCodes_, this, "1");
                final String orgCodes_ = map_.get("org");
                final String  groupCodes_= map_.get("group");
                LogUtil.showLog(getClass(), "电话会议参数：" + notice_receivers_+"  "+orgCodes_+"  "+groupCodes_);
                sponsorMeeting(notice_receivers_, orgCodes_, groupCodes_);
            }

        } else if (_vId == selAllBtn_.getId()) {
            allSelect();
        } else if (_vId == selReverseBtn_.getId()) {
            invertSelection();
        }
        else if(_vId == searchBtn_.getId()){
            // Toggles the search bar between shown and hidden.
            if(searchLayout_.getVisibility() == View.GONE){
                searchLayout_.setVisibility(View.VISIBLE);
            }else{
                searchLayout_.setVisibility(View.GONE);
            }

        }
        else if(_vId == search_.getId()){
        	String key = content_et.getText().toString();
        	// An empty key only prompts; otherwise the search runs over the fabutongzhifanwei
        	// scope and returns as 93528184.
        	if(StringUtils.isEmpty(key)){
        		showToastMsg("请输入姓名或者手机号");
        	}else{
        		showProgressDialog("正在搜索，请稍候");
                ServiceRequest.searchContactUser(userInfo_.getZongji(), userInfo_.getFabutongzhifanwei(), key, handler_);
        	}
        }
    }

    private void sponsorMeeting(String notice_receivers_,
            String orgCodes_, String  groupCodes_) {
        // The result returns through handler_ as 7000, or as 7001 if the request fails.
        showProgressDialog("正在发起会议，请稍候");
        ServiceRequest
        .SponsorMeeting(
                userInfo_.getZongji(),
                userInfo_.getUser_phone(),
                notice_receivers_, orgCodes_, groupCodes_, handler_);
    }
    
    /**
     * 反选
     */
    private void invertSelection() {
        // Acts on the current page only; userInfo_ is updated later by setDateToUserInfo. Contacts
        // flip. An organisation in allChecked_ becomes noChecked_, and any other state,
        // halfChecked_ included, becomes allChecked_.
        for (int i = 0; i < pageContacts_.size(); i++) {
            if (pageContacts_.get(i).getContact_() != null) {
                ContactInfo con = pageContacts_.get(i).getContact_();
                con.setSelected(!con.isSelected());
                pageContacts_.get(i).setContact_(con);
            }
            if (pageContacts_.get(i).getOraanize_() != null) {
                OrganizeBean org = pageContacts_.get(i).getOraanize_();
                if (org.getCheckedState_() == CheckedStateEnum.allChecked_) {
                    org.setCheckedState_(CheckedStateEnum.noChecked_);
                } else {
                    org.setCheckedState_(CheckedStateEnum.allChecked_);
                }
                pageContacts_.get(i).setOraanize_(org);
            }
        }
        personAdapter_.setData(pageContacts_);
        personAdapter_.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    private void allSelect() {
        LogUtil.showPrint("全选");
        // Marks every row of the page: contacts selected and organisations allChecked_.
        // updateThisPageCheckedState also calls it when the parent organisation is fully checked.
        for (int i = 0; i < pageContacts_.size(); i++) {
            if (pageContacts_.get(i).getContact_() != null) {
                ContactInfo con = pageContacts_.get(i).getContact_();
                con.setSelected(true);
                pageContacts_.get(i).setContact_(con);
            }
            if (pageContacts_.get(i).getOraanize_() != null) {
                OrganizeBean org = pageContacts_.get(i).getOraanize_();
                org.setCheckedState_(CheckedStateEnum.allChecked_);
                pageContacts_.get(i).setOraanize_(org);
            }
        }
        personAdapter_.setData(pageContacts_);
        personAdapter_.notifyDataSetChanged();
    }

    private void allDisSelect() {
        LogUtil.showPrint("全取消");
        // The opposite of allSelect, used when the parent organisation is stored as noChecked_.
        for (int i = 0; i < pageContacts_.size(); i++) {
            if (pageContacts_.get(i).getContact_() != null) {
                ContactInfo con = pageContacts_.get(i).getContact_();
                con.setSelected(false);
                pageContacts_.get(i).setContact_(con);
            }
            if (pageContacts_.get(i).getOraanize_() != null) {
                OrganizeBean org = pageContacts_.get(i).getOraanize_();
                org.setCheckedState_(CheckedStateEnum.noChecked_);
                pageContacts_.get(i).setOraanize_(org);
            }
        }
        personAdapter_.setData(pageContacts_);
        personAdapter_.notifyDataSetChanged();
    }

    /**
     * 根据已选人员获取能够发通知的电话会议人数，拼装以选中机构和联系人的名称
     */
    private Map<String, String> selectedContactData() {
        // Builds a map with keys _name, _namePhone, _phone, _orgName, _orgs and _num. For example,
        // selected contacts A/111 and B/222 give _name "A,B", _phone "111,222" and _namePhone
        // "A$111|B$222".
        Map<String, String> _map = new HashMap<String, String>();
        // 选中的联系人名字
        String _name = "";
        // 选中的联系人电话
        String _phone = "";
        //选中的所有数据
        String _namePhone = "";
        // 选中的机构名字
        String _orgName = "";
        // 选中的机构代码
        String _orgs = "";
        // 拿到所有选中的数据
        OrganizeContactBeanList _listAllChecked = ContactUtil
                .getAllChecked(userInfo_.getOrgConInfo_());
        // Also kept in _finalConts, which the submit path appends to selectedContact_.
        _finalConts = ContactUtil.getFinnalContact_(_listAllChecked.getContacts(), _listAllChecked.getOraanizes());
        if(_finalConts != null){
            for (int i = 0; i < _finalConts.size(); i++) {
                if (_finalConts.get(i).isSelected()) {
                    // The separator is added by checking _name, so the three strings grow in step.
                    if (_name.length() != 0) {
                        _namePhone += "|";
                        _name += ",";
                        _phone += ",";
                    }
                    _namePhone += (_finalConts.get(i).xingming + "$" + _finalConts.get(i).phone);
                    _name += _finalConts.get(i).xingming;
                    _phone += _finalConts.get(i).phone;
                }
            }
        }

        // 将在_listAllChecked.getOraanizes()中选中的人员，以及选中的下级机构，选出
        List<OrganizeBean> _finalOrgans = ContactUtil
                .getFinnalOrgs_(_listAllChecked.getOraanizes());

        LogUtil.showPrint("以选中的联系人:" + _name);
        LogUtil.showPrint("以选中的联系人:" + _phone);

        if (_finalOrgans != null) {
            for (int i = 0; i < _finalOrgans.size(); i++) {
                // Only organisations in allChecked_ add their name and code; halfChecked_ and
                // noChecked_ ones are left out of _orgs.
                if (_finalOrgans.get(i).getCheckedState_() == CheckedStateEnum.allChecked_) {
                    if (_orgName.length() != 0) {
                        _orgName += ",";
                        _orgs += ",";
                    }
                    _orgName += _finalOrgans.get(i).getName_();
                    _orgs += _finalOrgans.get(i).getCode_();
                }
            }
        }
        // 获取选中的总人数
        int checkedPeopleNum_ = ContactUtil.getAllCheckedPeopleNum(
                _listAllChecked);
        LogUtil.showPrint("以选中的机构名:" + _orgName);
        LogUtil.showPrint("以选中的机构:" + _orgs);
        LogUtil.showPrint("以选中人数:" + checkedPeopleNum_);
        _map.put("_name", _name);
        _map.put("_namePhone", _namePhone);
        _map.put("_phone", _phone);
        _map.put("_orgName", _orgName);
        _map.put("_orgs", _orgs);
        _map.put("_num", checkedPeopleNum_ + "");

        return _map;
    }
    /**
     * 清空已选中的机构和人员集合
     */
    public void initAllContactNoChecked() {
        LogUtil.showPrint("清空所有集合");
        // Replaces the saved selection with a new empty list instead of clearing the old one.
        userInfo_.setOrgConInfo_(new OrganizeContactBeanList());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicking the organisation already open in the left list (allChecked_) does nothing.
        // Otherwise the current page is saved before the right list is switched.
        if (parent.getId() == departListView_.getId()) {
        	if(genOrganize_.get(position).getCheckedState_() != CheckedStateEnum.allChecked_){
        		setIsSelect(position);
                setDateToUserInfo();
                deparCode_ = genOrganize_.get(position).getCode_();
                // A cached page is shown through message 7048. Without one, the members are
                // requested, and the reply takes the left-list branch because toSub_Super_Code is
                // empty.
                if (DbTools.findPageNode(this, deparCode_, null,
                        "101").size() > 0) {
                	pageContacts_ = DbTools.findPageNode(this, deparCode_, null,
                            "101");
                	handler_.sendEmptyMessage(7048);
                } else {
                    showProgressDialog("正在加载单位通讯录，请稍候");
                    ServiceRequest.getUserandOrgByOrgCode(userInfo_.getZongji(),
                            deparCode_, "2", handler_);
                }
        	}
        	
        } else if (parent.getId() == personnelListView_.getId()) {
            // 根据item所绑定的对象的不同，跳转到不同的界面进行处理
            OrganizeContactBean organizeContactBean_ = (OrganizeContactBean) ((Adapter) parent
                    .getAdapter()).getItem(position);
            LogUtil.showPrint("---联系人--:"
                    + (organizeContactBean_.getContact_() == null));
            LogUtil.showPrint("---机构-:"
                    + (organizeContactBean_.getOraanize_() == null));
            setDateToUserInfo();
            if (organizeContactBean_.getContact_() != null) {
                LogUtil.showPrint("------11111----------");
                // 联系人点击界面,展示基本信息
                Bundle _bundle = new Bundle();
                _bundle.putSerializable("contact",
                        organizeContactBean_.getContact_());
                jumpToPage(ContactWorkInfoActivity.class, _bundle, false);
                userInfo_.setJumpState_(JumpStateEnum.forward_);
            } else {
                LogUtil.showPrint("--22222:");
                OrganizeBean organize_ = organizeContactBean_.getOraanize_();
                List<OrganizeBean> list = new ArrayList<OrganizeBean>();
                list.add(organize_);
                LogUtil.showPrint("organize_名字:" + organize_.getName_());
                currentSubPageInfo_ = new ContactBeanCurrentPage();
                currentSubPageInfo_.setPageOrganizes_(list);

                if (organize_.getType_() == 0) {

                    // Cached sub-organisation: the next page is built from the cache right away,
                    // and forward_ makes it take the parent's check state.
                    if (DbTools.findPageNode(this, organize_.getCode_(), null,
                            "101").size() > 0) {
                        currentSubPageInfo_.setPageContacts_(DbTools
                                .findPageNode(this, organize_.getCode_(), null,
                                        "101"));

                        setDateToUserInfo();
                        Bundle b = new Bundle();
                        b.putSerializable("pageData", currentSubPageInfo_);
                        jumpToPage(SponsorMeetingActivity.class, b, false);
                        userInfo_.setJumpState_(JumpStateEnum.forward_);

                    } else {
                        // Not cached: the code is remembered, so the member reply opens the sub
                        // page instead of refreshing this one.
                        toSub_Super_Code = organize_.getCode_();
                        showProgressDialog("正在加载单位通讯录，请稍候");
                        ServiceRequest.getUserandOrgByOrgCode(
                                userInfo_.getZongji(), organize_.getCode_(),
                                "2", handler_);
                    }
                } else {
                    currentSubPageInfo_.setPageContacts_(DbTools
                            .findPageNodeGroupContacts(this,
                                    organize_.getCode_(),
                                    "101"));

                    Bundle b = new Bundle();
                    b.putSerializable("pageData", currentSubPageInfo_);
                    setDateToUserInfo();
                    userInfo_.setJumpState_(JumpStateEnum.forward_);
                    jumpToPage(ContactWrokMultiSelectActivity.class, b, false);
                }

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves the selection and sets back_ like the back button, but has
        // no branch for a successful sponsor.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setDateToUserInfo();
            userInfo_.setJumpState_(JumpStateEnum.back_);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    public void showProgreesBar() {
		// Exports selectedContact_ to the device contacts on a worker thread, starting at index.
		// Each run first applies the decision pending from the last conflict dialog, then inserts
		// contacts in order.
		flag = true;
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		xh_pDialog.setTitle("导出联系人,请稍候");
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setMax(selectedContact_.size());
		xh_pDialog.setCancelable(true);
		xh_pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				flag = false;
			}
		});
		xh_pDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					xh_pDialog.setProgress(xh_count);
					// Resuming after the rename dialog: the conflicting device contact takes the
					// unit's name, which is at index - 1.
					if (isReplace) {
						updateName(
								rawContactId,
								selectedContact_.get(index - 1).getXingming());
						isReplace = false;
					}
					// Resuming after the merge dialog: either the number is added to the clashing
					// device contact, or a separate contact is created.
					if (hasMerge) {
						if (isMerge)
							mergePhone(
									rawContactId,
									selectedContact_.get(index - 1).getPhone());
						else
							newContact(selectedContact_.get(index - 1));
						hasMerge = false;
					}
					int ret = 0;
					// A result of 2 (same number, different name) or 3 (same name, different
					// number) stops the loop and records i + 1 as the resume point. For example,
					// with five contacts and a clash at i = 2, index becomes 3; after the dialog
					// the next run fixes contact 2 and continues from 3.
					for (int i = index; i < selectedContact_.size(); i++) {
						ret = insertLocationContact(selectedContact_.get(i));
						if (ret == 2 || ret == 3) {
							flag = false;
							index = i + 1;
						}
						if (flag) {
							if (ret != 0) {
								xh_pDialog.setProgress(xh_count++);
							}
						} else {
							break;
						}
					}
					xh_pDialog.cancel();
					// A conflict is handed to the main thread, which shows the matching dialog;
					// each dialog choice restarts this method. A finished export sends 1001 with
					// xh_count in arg1.
					if (ret == 2 || ret == 3) {
						if (ret == 2)
							handler_.post(new Runnable() {

								@Override
								public void run() {
									replaceName();
								}
							});
						else
							handler_.post(new Runnable() {

								@Override
								public void run() {
									mergePhone();
								}
							});
					} else {
						Message msg = handler_
								.obtainMessage(1001);
						msg.arg1 = xh_count;
						handler_.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception ends the export and closes the progress dialog.
					flag = false;
					xh_pDialog.cancel();
				}
			}
		}).start();
	}
    
    private int insertLocationContact(ContactInfo contactInfo) {

		// Looks up device mobile numbers whose display name or number matches the contact.
		Cursor phone = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
				ContactsContract.CommonDataKinds.Phone.TYPE
						+ " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
						+ " and ("
						+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
						+ "=? or "
						+ ContactsContract.CommonDataKinds.Phone.NUMBER + "=?)",
				new String[] { contactInfo.getXingming(), contactInfo.getPhone() }, null);
		System.out.println("phone:" + phone.getCount());
		// The first row with a non-empty number decides. Results: 2 when the number matches but
		// the name differs, 3 when the name matches but the number differs, otherwise 1. With no
		// matching row at all, a new contact is written and 1 is returned.
		if (phone.getCount() > 0) {
			String name = "";
			String phoneNum = "";
			String contactId = "";
			while (phone.moveToNext()) {
				phoneNum = phone.getString(1);
				if (!TextUtils.isEmpty(phoneNum)) {
					contactId = phone.getString(0);
					name = phone.getString(2);
					break;
				}
			}

			phone.close();

			if (!TextUtils.isEmpty(phoneNum)) {
				// Kept for the dialogs and the resumed run, which rename this raw contact or merge
				// a number into it.
				this.rawContactId = contactId;
				if (phoneNum.equals(contactInfo.getPhone())
						&& !name.equals(contactInfo.getXingming())) {
					rawContactName = name;
					return 2;
				} else if (!phoneNum.equals(contactInfo.getPhone())
						&& name.equals(contactInfo.getXingming())) {
					rawContactName = name;
					return 3;
				} else {
					return 1;
				}
			} else {
				return 1;
			}

		} else {
			newContact(contactInfo);
			return 1;
		}
	}
    
    private void newContact(ContactInfo contactInfo) {
		// A raw contact is inserted first, because every data row below needs its id. The local
		// rawContactId shadows the field of the same name, so the field is left unchanged.
		ContentValues values = new ContentValues();
		// 生成rawContactId
		Uri rawContactUri = contentRes.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		values.clear();

		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// Writes the name as GIVEN_NAME of a StructuredName row, then the mobile number as a
		// TYPE_MOBILE phone row.
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				contactInfo.getXingming());
		contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();

		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
				contactInfo.getPhone());
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		contentRes.insert(ContactsContract.Data.CONTENT_URI, values);

		// The work phone and the organisation title are written only when present.
		if (!TextUtils.isEmpty(contactInfo.getWork_phone())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
					contactInfo.getWork_phone());
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
			contentRes.insert(ContactsContract.Data.CONTENT_URI,
					values);
		}

		if (!TextUtils.isEmpty(contactInfo.getOrganizeName())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Organization.TITLE, contactInfo.getOrganizeName());
			values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
			contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
		}

	}
    
    private void updateName(String id, String newName) {
		// Overwrites DISPLAY_NAME on the StructuredName row of the given raw contact; the MIMETYPE
		// filter leaves its phone rows alone.
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
				newName);
		contentRes.update(
				ContactsContract.Data.CONTENT_URI,
				values,
				ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID
						+ "=?" + " and "+ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
				new String[] { id,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
	}
    
    private void mergePhone(String id,String phone){
		// Adds the number as another mobile phone row of the existing raw contact, without
		// changing its current numbers.
		ContentValues values = new ContentValues();
		
		values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		contentRes.insert(ContactsContract.Data.CONTENT_URI, values);
	}
    
    private void replaceName(){
		
		// Offers the unit's name, marked "(单位)", or the device's name, marked "(本机)". Choosing the
		// first sets isReplace; either choice then resumes the export.
		final String[] items = new String[] { selectedContact_.get(index - 1).getXingming() + "(单位)", rawContactName +"(本机)"};
		dialog = new AlertDialog.Builder(this)

		.setTitle("替换联系人姓名").setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {

					isReplace = true;

				} else {
					isReplace = false;
				}
				dialog.dismiss();
				handler_.post(new Runnable() {

					@Override
					public void run() {
						xh_count++;
						showProgreesBar();
					}
				});
			}
		}).create();

		dialog.show();
	}
    
    private void mergePhone() {
		// Set before the dialog, so the resumed run knows a merge decision is waiting. The dialog
		// can't be cancelled, so one of the two buttons always resumes the export.
		hasMerge = true;
		dialog = new AlertDialog.Builder(this)
				.setTitle("合并联系人")
				.setCancelable(false)
				.setMessage(
						"'" + rawContactName + "'" + "联系人已存在,是否合并?")
				.setPositiveButton("合并",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isMerge = true;
								dialog.dismiss();
								handler_.post(new Runnable() {

									@Override
									public void run() {
										xh_count++;
										showProgreesBar();
									}
								});
							}
						})
				.setNegativeButton("不合并",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isMerge = false;
								dialog.dismiss();
								handler_.post(new Runnable() {

									@Override
									public void run() {
										xh_count++;
										showProgreesBar();
									}
								});
							}
						}).create();

		dialog.show();
	}

    /**
     * 只选中指定位置的机构，-1 表示选中分组
     */
    private void setIsSelect(int selectedIndex) {

        // The open organisation is the one marked allChecked_, which onItemClick uses to skip
        // repeat clicks. For example, setIsSelect(2) with four organisations leaves only index 2
        // checked. -1 matches none, so every organisation is unchecked and the group footer is
        // pressed with tag -1.
        if (genOrganize_ != null) {
            for (int i = 0; i < genOrganize_.size(); i++) {
                if (i == selectedIndex) {
                    genOrganize_.get(i).setCheckedState_(CheckedStateEnum.allChecked_);
                } else {
                    genOrganize_.get(i).setCheckedState_(CheckedStateEnum.noChecked_);
                }
            }
        }
        if(selectedIndex == -1){
        	groupView_.setBackgroundResource(R.drawable.person_press);
        	groupView_.setTag(-1);
        }else {
        	groupView_.setBackgroundResource(R.drawable.person);
        	groupView_.setTag(1);
		}
    }
 /**
  * 页面的底下机构在点击了以后，需要根据数据机构数据返回的列表封装出页面需要的列表数据
  */
    public static List<OrganizeContactBean> toPageNode(OrganizeContactBeanList cList) {
        // Organisation rows come first, then contact rows. A null list or null parts give an empty
        // result.
        List<OrganizeContactBean> list = new ArrayList<OrganizeContactBean>();

        if (cList != null) {
            List<OrganizeBean> orga_ = cList.getOraanizes();
            List<ContactInfo> contact_ = cList.getContacts();

            if (orga_ != null && orga_.size() > 0) {
                for (OrganizeBean bean : orga_) {
                    OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
                    organizeContactBean_.setOraanize_(bean);
                    list.add(organizeContactBean_);
                }
            }

            if (contact_ != null && contact_.size() > 0) {
                for (ContactInfo bean : contact_) {
                    OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
                    organizeContactBean_.setContact_(bean);
                    list.add(organizeContactBean_);
                }
            }

            LogUtil.showPrint("个数:" + list.size());
        }
        return list;
    }

    public void setDateToUserInfo(){
        // 把当前页 adapter 中的选中数据保存到 userInfo_
        if (personAdapter_ != null) {
            OrganizeContactBeanList list = personAdapter_
                    .getOrgnizeListAndContactList();
            if (list != null) {
                userInfo_.addOrgConInfo_(list);
            }

            // 根据本页数据和集合中的数据，更新当前数据的选中状态
            if (genOrganize_ != null && genOrganize_.size() > 0) {
                OrganizeBean genOrg = genOrganize_.get(0);
                updateGenOrgCheckedState(genOrg);
            }
        }
    }

    /**
     * 获取用户已选中的人员，在集合中选中的人员
     */
    public void getAllCheckedContacts() {

        // Shows the saved selected names joined with commas, each followed by one, as a toast.
        OrganizeContactBeanList list = userInfo_.getOrgConInfo_();
        if (list != null && list.getContacts() != null) {
            String names = "";
            List<ContactInfo> contacts = list.getContacts();
            for (ContactInfo c : contacts) {
                if (c.isSelected()) {
                    names += c.getXingming() + ",";
                }
            }
            LogUtil.showPrint("以选中的联系人:" + names);
            showToastMsg(names);
        } else {
            LogUtil.showPrint("空");
        }
    }

    /**
     * 更新机构的已选中人数，从集合中去判断
     */
    public OrganizeBean updateCheckedNum(OrganizeBean organize) {
        LogUtil.showPrint("更新机构已选人数");
        // Counts the saved selected contacts whose organizeCode_ contains this code, plus
        // checkedNumber_ of saved organisations whose super_coder_ equals it. For example, 3 such
        // contacts and one child with 5 give 8. contains is a substring test, not an equality
        // test.
        OrganizeContactBeanList list = userInfo_.getOrgConInfo_();
        if (list != null && list.getContacts() != null) {
            int i = 0;
            List<ContactInfo> contacts = list.getContacts();
            for (ContactInfo c : contacts) {
                if (c.isSelected()
                        && c.getOrganizeCode_().contains(organize.getCode_())) {
                    i++;
                }
            }
            List<OrganizeBean> organizes = list.getOraanizes();
            for(OrganizeBean org : organizes){
                if(org.getSuper_coder_().equals(organize.getCode_())){
                    i += org.getCheckedNumber_();
                }
            }
            LogUtil.showPrint("已选人数:" + i);
            organize.setCheckedNumber_(i);
        } else {
            LogUtil.showPrint("空");
        }
        return organize;
    }

    /**
     * 选中当前页集合中的人员
     */
    public List<OrganizeContactBean> getCheckedContacts(
            List<OrganizeContactBean> pageContacts) {
        // Mutates and returns the same list. Contacts are matched by phone and organisations by
        // code. If several saved entries match, the last one decides.
        OrganizeContactBeanList list = userInfo_.getOrgConInfo_();
        
        for (OrganizeContactBean bean : pageContacts) {
            if (bean.getContact_() != null) {
                LogUtil.showPrint("人:");
                if (list != null && list.getContacts() != null) {
                    List<ContactInfo> contacts = list.getContacts();
                    for (ContactInfo c : contacts) {
                        if (bean.getContact_().getPhone().equals(c.getPhone())) {
                            ContactInfo tem = bean.getContact_();
                            tem.setSelected(c.isSelected());
                            bean.setContact_(tem);
                            LogUtil.showPrint("原来的人:" + tem.getXingming() + ","
                                    + tem.isSelected());
                            LogUtil.showPrint("找到一个人:" + c.getXingming() + ","
                                    + c.isSelected());
                        }
                    }
                } else {
                    LogUtil.showPrint("空");
                }

            }

            if (bean.getOraanize_() != null) {
                if (list != null && list.getOraanizes() != null) {
                    List<OrganizeBean> orgnizes = list.getOraanizes();
                    for (OrganizeBean o : orgnizes) {
                        if (bean.getOraanize_().getCode_().equals(o.getCode_())) {
                            OrganizeBean tem = bean.getOraanize_();
                            LogUtil.showPrint("原来的机构:" + tem.getName_() + ","
                                    + tem.getCheckedState_() + ","+ tem.getCheckedNumber_());
                            tem.setCheckedState_(o.getCheckedState_());
                            tem.setCheckedNumber_(o.getCheckedNumber_());
                            bean.setOraanize_(tem);
                            LogUtil.showPrint("找到一个机构:" + o.getName_() + ","
                                    + o.getCheckedState_() + ","
                                    + o.getCheckedNumber_());

                        }
                    }
                } else {
                    LogUtil.showPrint("空");
                }
            }

        }
        return pageContacts;
    }

    /**
     * 如果上级机构选中，更新本页全选中
     */
    public void updateThisPageCheckedState(OrganizeBean superOrg) {
        LogUtil.showPrint("如果上级机构选中，更新本页全选中");
        // The last saved organisation with the parent's code decides. If none is found, the page
        // keeps the states it came with.
        OrganizeBean tempOrg_ =null;
        OrganizeContactBeanList list = userInfo_.getOrgConInfo_();
        if (list != null && list.getOraanizes() != null) {
            List<OrganizeBean> orgnizes = list.getOraanizes();
            for (OrganizeBean o : orgnizes) {
                LogUtil.showPrint("找userinfo中的上级机构："+ o.getName_()+",:"+ superOrg.getName_());
                LogUtil.showPrint("(o.getCode_()："+ o.getCode_()+",superOrg.getCode_():"+ superOrg.getCode_());
                if(o.getCode_().equals(superOrg.getCode_())){
                    tempOrg_ = o;
                    LogUtil.showPrint("找到："+ o.getName_()+",:"+ o.getCheckedState_());
                }
            }
        } else {
            LogUtil.showPrint("空");
        }
        if(tempOrg_ !=null){
            if(tempOrg_.getCheckedState_() == CheckedStateEnum.allChecked_){
                allSelect();
            }else if(tempOrg_.getCheckedState_() == CheckedStateEnum.noChecked_){
                allDisSelect();
            }else if(tempOrg_.getCheckedState_() == CheckedStateEnum.halfChecked_){
                pageContacts_ = getCheckedContacts(pageContacts_);
            }
        }
    }

    /**
     * 根据该页的选中状态来，更新机构的选中状态和选中人数
     */
    public void updateGenOrgCheckedState(OrganizeBean superOrg) {
        LogUtil.showPrint(" 根据本页选中状态，更新集合中上级的选中状态");
        // Only the saved entry with the superior's code is updated: its state comes from the
        // current page compared with userCount_, and its count from updateCheckedNum. The list is
        // then added back into userInfo_.
        OrganizeContactBeanList list = userInfo_.getOrgConInfo_();
        if (list != null && list.getOraanizes() != null) {
            List<OrganizeBean> orgnizes = list.getOraanizes();
            for (int i = 0; i < orgnizes.size(); i++) {
                OrganizeBean temOrg_ = orgnizes.get(i);
                if (temOrg_.getCode_().equals(superOrg.getCode_())) {
                    temOrg_.setCheckedState_(getThisPageCheckedState(temOrg_.getUserCount_()));
                    LogUtil.showPrint("temOrg_.:"+temOrg_.getName_() +","+ temOrg_.getCheckedState_());
                    temOrg_ = updateCheckedNum(temOrg_);
                    orgnizes.set(i, temOrg_);
                    LogUtil.showPrint("temOrg_.:"+temOrg_.getName_() +","+ temOrg_.getCheckedState_()+","+temOrg_.getCheckedNumber_());
                    list.setOraanizes(orgnizes);
                }
            }
            userInfo_.addOrgConInfo_(list);
        } else {
            LogUtil.showPrint("空");
        }

    }

    /**
     * 查看该页选中的状态，来处理上级机构的选中状态
     */
    public CheckedStateEnum getThisPageCheckedState(int allCount) {
        // Counts selected contacts plus checkedNumber_ of every organisation row not in
        // noChecked_. For example, with allCount 10, three selected contacts and a child with 4
        // checked, the count is 7, giving halfChecked_. When nothing is counted, the result is
        // noChecked_ if any unselected row was seen; otherwise it stays allChecked_.
        CheckedStateEnum state = CheckedStateEnum.allChecked_;
        int i = 0;
        if (pageContacts_ != null) {
            for (OrganizeContactBean bean : pageContacts_) {
                if (bean.getContact_() != null) {
                    if (!bean.getContact_().isSelected()) {
                        LogUtil.showPrint("找到一个没有选中的人："
                                + bean.getContact_().getXingming() + ","
                                + bean.getContact_().isSelected());
                        state = CheckedStateEnum.noChecked_;
                    }else{
                        i++;
                    }
                }

                if (bean.getOraanize_() != null) {
                    if (bean.getOraanize_().getCheckedState_() == CheckedStateEnum.noChecked_) {
                        LogUtil.showPrint("找到一个没有选中的机构："
                                + bean.getOraanize_().getName_() + ","
                                + bean.getOraanize_().getCheckedState_());
                        state = CheckedStateEnum.noChecked_;
                        continue;
                    }
                    i+=bean.getOraanize_().getCheckedNumber_();
                }
            }
        }
        LogUtil.showPrint("已选：" + i + ",allCount:"+allCount);
        if(i>0 && i!=allCount) state = CheckedStateEnum.halfChecked_;
        if(i>0 && i==allCount) state = CheckedStateEnum.allChecked_;
        LogUtil.showPrint("上级最终的状态：" + state);
        return state;
    }

    @Override
    protected void onResume() {
        // Runs again whenever the page returns to the front, so checks changed on a child page are
        // shown here.
        super.onResume();
        setGenPageAdapter();
    }

    
    @Override
    protected void onStop() {
        // Saves the selection whenever the page leaves the foreground, including when a child page
        // or the detail screen covers it.
        super.onStop();
        setDateToUserInfo();
    }

}
