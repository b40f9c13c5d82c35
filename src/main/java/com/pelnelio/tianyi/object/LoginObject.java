/*
 * Turns a login reply in JSON into a LoginResp that holds a ResultBean and, on success, a
 * UserInfo. The reply's "ret" code decides the path: only 0 and 4 lead on to the first entry of
 * the "user" array. Along the way some values are written to shared state, namely the application
 * object and PreferencesManager, as well as into UserInfo. Those writes happen before UserInfo is
 * finished, so they persist even if a later field makes the parse throw JSONException.
 */
package com.pelnelio.tianyi.object;

import android.text.TextUtils;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.bean.AppModules;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.LoginResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.UserInfo;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; its one static parser can be called from any place that has the raw login reply
 * text.
 */
public class LoginObject {

	/**
	 * The whole reply is parsed at once; a malformed jsonData throws JSONException before any
	 * shared state is touched.
	 */
	public static LoginResp parseLoginResp(String jsonData) throws JSONException{
		LoginResp loginResp = new LoginResp();

		JSONObject jsonObj = new JSONObject(jsonData);
		ResultBean resultBean = new ResultBean();
		// A missing "ret" becomes -99, which is neither 0 nor 4, so such a reply returns with only
		// the ResultBean filled in.
		resultBean.setRet_(jsonObj.has("ret")?jsonObj.getInt("ret"):-99);
		resultBean.setRegMag_(jsonObj.has("retMsg")?jsonObj.getString("retMsg"):"");
		loginResp.setResultBean_(resultBean);
		// Codes 0 and 4 are handled the same way; any other code skips all of the user parsing
		// below.
		if(resultBean.getRet_() == 0 || resultBean.getRet_() == 4){
			// Only on this path is "user" required: if it is absent or not an array, JSONException
			// is thrown, while an empty array just leaves UserInfo unset.
			JSONArray jsonArray = jsonObj.getJSONArray("user");
			if(jsonArray.length() > 0){
				UserInfo userInfo = new UserInfo();
				// Only the first user entry is read, and any further entries are ignored.
				JSONObject user = (JSONObject)jsonArray.get(0);
				// These application fields, and the preferences below, are set before UserInfo is
				// built, so they keep their new values even if a later step throws.
				EsurfingApplication.getApplication().setAccess_token_(user.has("access_token")?user.getString("access_token"):"");
				EsurfingApplication.getApplication().setImsi_(user.has("IMSI")?user.getString("IMSI"):"");

				PreferencesManager.getInstance().putString("access_token", user.has("access_token")?user.getString("access_token"):"");
				PreferencesManager.getInstance().putString("phone", user.has("phone")?user.getString("phone"):"");
				PreferencesManager.getInstance().putString("zongji", user.has("zongji") ? user.getString("zongji") : "");
				PreferencesManager.getInstance().putString("name", user.has("name")?user.getString("name"):"");
				// The JSON key is "IMSI" but the preference key is lower-case "imsi".
				PreferencesManager.getInstance().putString("imsi", user.has("IMSI")?user.getString("IMSI"):"");
				PreferencesManager.getInstance().putString("subscription", user.has("subscription")?user.getString("subscription"):"");
				PreferencesManager.getInstance().putString("compmsgtype", user.has("compmsgtype")?user.getString("compmsgtype"):"");
				PreferencesManager.getInstance().putString("usermsgtype", user.has("usermsgtype")?user.getString("usermsgtype"):"");

				userInfo.setUser_name(user.has("name")?user.getString("name"):"");
				userInfo.setUser_phone(user.has("phone")?user.getString("phone"):"");
				userInfo.setZongji(user.has("zongji") ? user.getString("zongji") : "");
				userInfo.setDepartment_code(user.has("organization")?user.getString("organization"):"");
				userInfo.setDepartment(user.has("organization_name")?user.getString("organization_name"):"");

				// The client_model value is a slash-separated list of module names; for example,
				// "a/b/c" yields three AppModules in that order, and an absent or empty value
				// yields an empty list.
				String _client_mode = "";
				if(user.has("client_model")){
					_client_mode = user.getString("client_model");
				}
				PreferencesManager.getInstance().putString("client_model", _client_mode);
				ArrayList<AppModules> _modules = new ArrayList<AppModules>();
				if (!TextUtils.isEmpty(_client_mode)) {
					// String.split drops trailing empty parts, so "a/b/" gives two modules, but a
					// leading slash gives a first module with an empty name.
					String[] _modes = _client_mode.split("/");
					if (_modes.length > 0) {
						for (int i = 0; i < _modes.length; i++) {
							AppModules _apps = new AppModules();
							_apps.setName(_modes[i]);
							_modules.add(_apps);
						}
					}
				}
				userInfo.setModules(_modules);

				// The compclientcust value is itself JSON text; if it is not empty it must parse
				// as an object, or JSONException is thrown.
				String _json = "";
				if (user.has("compclientcust")) {
					_json = user.getString("compclientcust");
				}
				ArrayList<CustomModulesInfo> _list = new ArrayList<CustomModulesInfo>();
				if (!TextUtils.isEmpty(_json)) {
					JSONObject c_obj = new JSONObject(_json);
					if (c_obj!=null && c_obj.length() > 0) {
						// The walk follows the client_model order, not the object's keys. For
						// example, modules "a/b" with {"a":"X","b":"","c":"Y"} give one entry,
						// a→X: "b" is skipped because it is empty, and "c" because it is not a
						// listed module.
						if (_modules.size() > 0) {
							for (int i = 0; i < _modules.size(); i++) {
								if (c_obj.has(_modules.get(i).getName())) {
									if (!TextUtils.isEmpty(c_obj.getString(_modules.get(i).getName()))) {
										CustomModulesInfo infoBean = new CustomModulesInfo();
										infoBean.setModuleName(_modules.get(i).getName());
										infoBean.setCustomName(c_obj.getString(_modules.get(i).getName()));
										_list.add(infoBean);
									}
								}
							}
						}
					}
				}
				userInfo.setCustomInfos_(_list);

				userInfo.setDataTypeIds_(user.has("dataTypeIds")?user.getString("dataTypeIds"):"");

				// Defaults of 10 and 200 apply only when a key is missing; a value that is present
				// but not numeric makes getInt throw.
				userInfo.setSponsorMeetingNum(user.has("phoneNumLimit")?user.getInt("phoneNumLimit"):10);
				userInfo.setWorkNoticeNum(user.has("noticeNumLimit")?user.getInt("noticeNumLimit"):200);

				// The default differs from the literal checked below, so a missing "logswitch"
				// stores false, and only an exact match of that literal stores true.
				String logFolder = "否";
				if (user.has("logswitch")) {
					logFolder = user.getString("logswitch");
				}
				LogUtil.showPrint("是否开启日志信息：" + logFolder);
				if (logFolder.equals("是")) {
					PreferencesManager.getInstance().putBoolean("logswitch", true);
				} else {
					PreferencesManager.getInstance().putBoolean("logswitch", false);
				}

				String organCode = "";
				if (user.has("organizationline")){
					organCode = user.getString("organizationline");
				}
				// Only the part before the first slash is kept; for example, "100/200/300" is
				// stored as "100".
				if(!TextUtils.isEmpty(organCode)){
					organCode = organCode.split("/")[0];
					userInfo.setOrganizationline_(organCode);
				}else{
					userInfo.setOrganizationline_("");
				}

				// The flags come from a plain substring search, not from parsing JSON, so each
				// must appear exactly as "name":true, with no space after the colon.
				if(user.has("compmodule")){
					String modulelist = user.getString("compmodule");
					if(modulelist.contains("\"启用超级短号服务\":true")){
						PreferencesManager.getInstance().putBoolean("enable_short_num",true);
					}else{
						PreferencesManager.getInstance().putBoolean("enable_short_num",false);
					}
					if(modulelist.contains("\"启用拜访流程管理\":true")){
						userInfo.setOpenFlow(true);
					}else{
						userInfo.setOpenFlow(false);
					}
					if (modulelist.contains("\"启用拜访日程管理\":true")) {
						userInfo.setOpenAgenda(true);
					} else {
						userInfo.setOpenAgenda(false);
					}
					if (modulelist.contains("\"启用拜访线路管理\":true")) {
						userInfo.setOpenVisitLine(true);
					} else {
						userInfo.setOpenVisitLine(false);
					}
					if (modulelist.contains("\"启用拍照流程管理\":true")) {
						userInfo.setOpenTakePhotoFlow(true);
					} else {
						userInfo.setOpenTakePhotoFlow(false);
					}
					if (modulelist.contains("\"启用销售上报\":true")) {
						userInfo.setOpenSalesReport_(true);
					} else {
						userInfo.setOpenSalesReport_(false);
					}
				}else{
					// With no "compmodule", the short-number preference and these four flags are
					// all set to false.
					PreferencesManager.getInstance().putBoolean("enable_short_num",false);
					userInfo.setOpenFlow(false);
					userInfo.setOpenAgenda(false);
					userInfo.setOpenVisitLine(false);
					userInfo.setOpenTakePhotoFlow(false);
				}


				// Probation is true only when "compusestate" equals that literal; when the key is
				// absent, the company state falls back to the second literal, and that value is
				// what goes into preferences.
				userInfo.setProbation_(user.has("compusestate")?user.getString("compusestate").equals("试用"):false);
				userInfo.setCompanyState_(user.has("compusestate")?user.getString("compusestate"):"正常");
				PreferencesManager.getInstance().putString("compusestate", userInfo.getCompanyState_());

				// These values are copied as raw strings, with an empty string when absent;
				// nothing here parses or compares them.
				userInfo.setWork_contact_time(user.has("orgupdatetime")?user.getString("orgupdatetime"):"");
				userInfo.setNotice_template_time(user.has("notice_template")?user.getString("notice_template"):"");
				userInfo.setPhoto_template_time(user.has("photo_template")?user.getString("photo_template"):"");
				userInfo.setAttendance_type_time(user.has("attendance_type")?user.getString("attendance_type"):"");
				userInfo.setCustBusnessScopeTime_(user.has("cust_business_scope")?user.getString("cust_business_scope"):"");
				//产品库更新
				userInfo.setGoods_update_time(user.has("goods_update_time")?user.getString("goods_update_time"):"");
				//客户区域
				userInfo.setCustAreaUpdateTime_(user.has("cust_area")?user.getString("cust_area"):"");

				userInfo.setLocation(user.has("loc_rulecontent")?user.getString("loc_rulecontent"):"");
				LogUtil.showPrint("定位规则:"+userInfo.getLocation());

				userInfo.setShortname(user.has("shortname")?user.getString("shortname"):"");
				userInfo.setSysname(user.has("systemname") ? user.getString("systemname") : "");
				// Company and shortname are both filled from the same "shortname" key.
				userInfo.setCompany(user.has("shortname") ? user.getString("shortname") : "");
				userInfo.setPhotoResolution(user.has("resolution") ? user.getString("resolution") : "低");

				userInfo.setCust_visit_area_time(user.has("area_allocation") ? user.getString("area_allocation") : "");
				userInfo.setCust_visit_extra_cust_info_time(user.has("cust_info") ? user.getString("cust_info") : "");

				userInfo.setRole_name(user.has("role_name")?user.getString("role_name"):"");
				userInfo.setRole(user.has("role")?user.getString("role"):"");

				// The GPS preference is true only when "isGPSAll" equals the same literal that
				// turns on the log switch; a missing key stores false.
				PreferencesManager.getInstance().putBoolean("ISALWAYSRUNNINGGPS", user.has("isGPSAll") ? user.getString("isGPSAll").equals("是") : false);


				// The organization value replaces the "-1" placeholder in each scope string below;
				// for example, a tongxunlu of "-1,205" with organization "101" becomes "101,205".
				String organizationstr = "";
				if (user.has("organization")){
					organizationstr = user.getString("organization");
				}

				String tongxunlu = "";
				if (user.has("tongxunlu")) {
					tongxunlu = user.getString("tongxunlu");
				}
				if(!tongxunlu.equals("") && tongxunlu.contains("-1")){
					// String.replace swaps every "-1", and with no "organization" key it swaps in
					// an empty string, so "-1,205" becomes ",205".
					tongxunlu = tongxunlu.replace("-1",organizationstr);
				}
				String kaoqintongji = "";
				if (user.has("kaoqintongji")) {
					kaoqintongji = user.getString("kaoqintongji");
				}
				if(!kaoqintongji.equals("") && kaoqintongji.contains("-1")){
					kaoqintongji = kaoqintongji.replace("-1",organizationstr);
				}
				String dingweichaxun = "";
				if (user.has("dingweichaxun")) {
					dingweichaxun = user.getString("dingweichaxun");
				}
				if(!dingweichaxun.equals("") && dingweichaxun.contains("-1")){
					dingweichaxun = dingweichaxun.replace("-1",organizationstr);
				}
				String paizhaoshexiangtongji = "";
				if (user.has("paizhaoshexiangtongji")) {
					paizhaoshexiangtongji = user.getString("paizhaoshexiangtongji");
				}
				if(!paizhaoshexiangtongji.equals("") && paizhaoshexiangtongji.contains("-1")){
					paizhaoshexiangtongji = paizhaoshexiangtongji.replace("-1",organizationstr);
				}
				String fabutongzhifanwei = "";
				if (user.has("fabutongzhifanwei")) {
					fabutongzhifanwei = user.getString("fabutongzhifanwei");
				}
				if(!fabutongzhifanwei.equals("") && fabutongzhifanwei.contains("-1")){
					fabutongzhifanwei = fabutongzhifanwei.replace("-1",organizationstr);
				}

				String gongzuopifu = "";
				if (user.has("gongzuopifufanwei")) {
					gongzuopifu = user.getString("gongzuopifufanwei");
				}
				if(!gongzuopifu.equals("") && gongzuopifu.contains("-1")){
					gongzuopifu = gongzuopifu.replace("-1",organizationstr);
				}
				// These scope values are stored as soon as they are built, while the first five
				// wait until after the city-admin check; each is a separate local, so this order
				// changes nothing.
				userInfo.setGongzuopifu(gongzuopifu);
				LogUtil.showPrint("工作批复范围:"+userInfo.getGongzuopifu());

				String gongzuorenwu = "";
				if (user.has("gongzuorenwu")) {
					gongzuorenwu = user.getString("gongzuorenwu");
				}
				if(!gongzuorenwu.equals("") && gongzuorenwu.contains("-1")){
					gongzuorenwu = gongzuorenwu.replace("-1",organizationstr);
				}
				userInfo.setGongzuorenwu(gongzuorenwu);

				String renwupaidan = "";
				if (user.has("renwupaidan")) {
					renwupaidan = user.getString("renwupaidan");
				}
				if(!renwupaidan.equals("") && renwupaidan.contains("-1")){
					renwupaidan = renwupaidan.replace("-1",organizationstr);
				}
				userInfo.setRenwupaidan(renwupaidan);

				String waichushenqing = "";
				if (user.has("waichushenqing")) {
					waichushenqing = user.getString("waichushenqing");
				}
				if(!waichushenqing.equals("") && waichushenqing.contains("-1")){
					waichushenqing = waichushenqing.replace("-1",organizationstr);
				}
				userInfo.setWaichushenqing(waichushenqing);
				LogUtil.showPrint("外出申请："+waichushenqing);
				// The value of "simulate_login" must parse as an integer; for example, "2" sets
				// city admin to true, while the default "0" or any negative number sets it to
				// false.
				String city_admin = "0";
				if(user.has("simulate_login")){
					city_admin = user.getString("simulate_login");
				}
				if(Integer.parseInt(city_admin)>0){
					userInfo.setCityAdmin(true);
				}else{
					userInfo.setCityAdmin(false);
				}

				userInfo.setTongxunlu(tongxunlu);
				userInfo.setKaoqintongji(kaoqintongji);
				userInfo.setDingweichaxun(dingweichaxun);
				userInfo.setPaizhaoshexiangtongji(paizhaoshexiangtongji);
				userInfo.setFabutongzhifanwei(fabutongzhifanwei);
				LogUtil.showPrint("发布通知范围:"+userInfo.getFabutongzhifanwei());
				LogUtil.showPrint("拍照摄像统计:"+userInfo.getPaizhaoshexiangtongji());
				LogUtil.showPrint("定位查询范围:"+userInfo.getDingweichaxun());
				LogUtil.showPrint("通信录:"+userInfo.getTongxunlu());
				LogUtil.showPrint("考勤统计范围:"+userInfo.getKaoqintongji());

				// Missing bounds default to the string "0", and the same defaults are used for the
				// preference copies below, so the two always match.
				userInfo.setXmax(user.has("Xmax") ? user.getString("Xmax") : "0");
				userInfo.setXmin(user.has("Xmin") ? user.getString("Xmin") : "0");
				userInfo.setYmax(user.has("Ymax") ? user.getString("Ymax") : "0");
				userInfo.setYmin(user.has("Ymin") ? user.getString("Ymin") : "0");

				userInfo.setArea_(user.has("area") ? user.getString("area") : "");

				PreferencesManager.getInstance().putString("Xmax", user.has("Xmax") ? user.getString("Xmax") : "0");
				PreferencesManager.getInstance().putString("Xmin", user.has("Xmin") ? user.getString("Xmin") : "0");
				PreferencesManager.getInstance().putString("Ymax", user.has("Ymax") ? user.getString("Ymax") : "0");
				PreferencesManager.getInstance().putString("Ymin", user.has("Ymin") ? user.getString("Ymin") : "0");

				LogUtil.showPrint("Xmax:"+userInfo.getXmax());
				LogUtil.showPrint("Xmin:"+userInfo.getXmin());
				LogUtil.showPrint("Ymax:"+userInfo.getYmax());
				LogUtil.showPrint("Ymin:"+userInfo.getYmin());

				// UserInfo is attached only once every field has been read; if an earlier read
				// throws, no LoginResp is returned at all.
				loginResp.setUserInfo_(userInfo);
			}
		}
		// On a non-success code or an empty user array, the result carries only its ResultBean.
		return loginResp;
	}
}
