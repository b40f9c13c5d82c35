package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.tianyi.MenuPopupWindow;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.MemberLocation;
import com.pelnelio.tianyi.bean.MembersLocationResp;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员定位: the company's people in the single-select contact picker; a tapped colleague gets
 * MenuPopupWindow's choices: 当前位置 and 最后位置 on the map, or 轨迹 (LocationTrackActivity).
 */
public class PersonnelLocationActivity extends ContactWrokSingleSelectActivity {

	private static final String MODULE_NAME = "人员定位";

	private MenuPopupWindow menu_ = null;
	private ContactInfo selContact_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = MODULE_NAME;
		List<CustomModulesInfo> customInfos = userInfo_ == null ? null : userInfo_.getCustomInfos_();
		if (customInfos != null) {
			for (CustomModulesInfo info : customInfos) {
				if (MODULE_NAME.equals(info.getModuleName())) {
					title = info.getCustomName();
					break;
				}
			}
		}
		((TextView) findViewById(R.id.title_tview)).setText(title);
	}

	/** A sub-organisation's page is this screen again, so its people lead to the menu as well. */
	@Override
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean finish) {
		super.jumpToPage(cls == ContactWrokSingleSelectActivity.class ? PersonnelLocationActivity.class : cls, bundle,
				finish);
	}

	/** The picked colleague: offers the menu instead of answering a calling screen. */
	@Override
	public void handlerToFromPage(ContactInfo contact_) {
		selContact_ = contact_;
		menu_ = new MenuPopupWindow(this, itemsOnClick);
		menu_.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menu_.dismiss();
			int _vId = v.getId();
			if (_vId == R.id.btn_current_locatin) {
				showProgressDialog("正在获取当前位置,请稍候");
				ServiceRequest.getNowLocationDingweiV3(locationHandler_, userInfo_.getZongji(), selContact_.getPhone(),
						selContact_.getLocPoperty_());
			} else if (_vId == R.id.btn_last_location) {
				showProgressDialog("正在获取最后位置,请稍候");
				ServiceRequest.getRecentLocationV2(locationHandler_, userInfo_.getZongji(), selContact_.getPhone(),
						selContact_.getLocPoperty_());
			} else if (_vId == R.id.btn_track) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("selContact", selContact_);
				jumpToPage(LocationTrackActivity.class, bundle, false);
			}
		}
	};

	/** 7000 arg1 1: the current location, 2: the last one; shown on the map as one point. */
	private Handler locationHandler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				MembersLocationResp resp = (MembersLocationResp) msg.obj;
				if (resp.getResultBean().getRet_() == 0) {
					if (resp.getMemberLocationList().size() > 0) {
						showOnMap(resp.getMemberLocationList().get(0), msg.arg1 == 1 ? "当前位置" : "最后位置");
					} else {
						showToastMsg(R.string.no_location_info);
					}
				} else if (resp.getResultBean().getRet_() == 2) {
					showLoginTimeOutDialog();
				} else {
					showToastMsg(resp.getResultBean().getRegMag_());
				}
				break;
			case 7001:
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
			}
		}
	};

	private void showOnMap(MemberLocation location, String title) {
		JingWeiDu point = new JingWeiDu(Double.parseDouble(location.getLot()), Double.parseDouble(location.getLat()));
		point.setDate(location.getTime());
		point.setType(location.getPattern());
		point.setPosition(location.getLocation_name());
		ArrayList<JingWeiDu> routePoints = new ArrayList<JingWeiDu>();
		routePoints.add(point);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("routePoints", routePoints);
		bundle.putString("title", title);
		bundle.putSerializable("selContact", selContact_);
		jumpToPage(NewLocationMapActivity.class, bundle, false);
	}
}
