/*
 * Shows the goods entered during the current customer visit as a table, with one row per goods
 * item and one column per report type, and lets the user submit them. When the "from" extra is
 * "2", the rows come from the passed-in CustVisitCountBean and the bottom report bar is hidden.
 * Otherwise the rows come from the local database records for the current visit and customer.
 * onCreate reads the extras, builds the views and calls initData, which groups the records into
 * SalesShowBean rows for addTabRow to draw. The report button asks for confirmation, then
 * requestServer sends the records through ServiceRequest with the static handler, and message 7000
 * handles the reply.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustVisitCountBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.Sales;
import com.pelnelio.tianyi.bean.SalesRecordBean;
import com.pelnelio.tianyi.bean.SalesShowBean;
import com.pelnelio.tianyi.db.DbTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustVisitSalesCacheActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so getSaleCacheHandler hands other screens the handler of the most recently created
     * instance; each onCreate replaces it.
     */
    private static Handler handler = null;
    private TextView title_tv = null;
    private Button back_btn = null;
    private Button report_btn = null;
    private RelativeLayout bottom_layout = null;

    private TableLayout table_layout = null;
    private LayoutInflater inflater = null;
    /**
     * "2" selects the read-only view of the passed-in counts; any other value shows the database
     * cache.
     */
    private String from_ = "";
    private CustVisitCountBean custVisitCountBean_=null;
    /**
     * Column headers for the table. They come from the "array" extra, but the resource array
     * replaces them when the report type is SalesReport.
     */
    private String[] salesItems_=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Messages: 100 rebuilds the table, 7000 carries a ResultBean reply, and 7001 carries an
        // error text to show.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        // Safe to repeat, because addTabRow clears the table before adding rows.
                        initData();
                        break;
                    case 7000:
                        dismissProgressDialog();
                        ResultBean resp;
                        // arg1 10 or 11 picks the follow-up. Both delete the visit's cached
                        // records and close the screen on ret 0, and show the login timeout dialog
                        // on ret 2.
                        if (msg.arg1 == 10) {
                            resp = (ResultBean) msg.obj;
                            if (resp.getRet_() == 0) {
                                showToastMsg("上报成功");
                                DbTools.delSalesGoodsRecord(CustVisitSalesCacheActivity.this, userInfo_.getVisitId());
                                //上报成功，更新界面
                                Handler visitHandler = CustVisitBeginActivity.getCustVisitBeginActivityHandler();
                                if (visitHandler != null) {
                                    visitHandler.sendEmptyMessage(1005);
                                }
                                userInfo_.setShowMutReport(false);
                                finish();
                            } else if (resp.getRet_() == 2) {
                                showLoginTimeOutDialog();
                            } else {
                                showToastMsg(resp.getRegMag_());
                            }
                        } else if (msg.arg1 == 11) {
                            resp = (ResultBean) msg.obj;
                            if (resp.getRet_() == 0) {
                                showToastMsg("上报成功");
                                DbTools.delSalesGoodsRecord(CustVisitSalesCacheActivity.this, userInfo_.getVisitId());
                                // Appends ",id:name" for the current customer to the
                                // "sale_report_record" preference. For example, "" with customer
                                // 12 named X becomes ",12:X", and a later customer 15 named Y
                                // makes it ",12:X,15:Y".
                                String recordHis = PreferencesManager.getInstance().getString("sale_report_record", "");
                                String his = recordHis + "," + userInfo_.getCurCustom().getId() + ":" + userInfo_.getCurCustom().getName();
                                PreferencesManager.getInstance().putString("sale_report_record", his);
                                userInfo_.setShowMutReport(false);
                                finish();
                            } else if (resp.getRet_() == 2) {
                                showLoginTimeOutDialog();
                            } else {
                                showToastMsg(resp.getRegMag_());
                            }
                        }
                        break;
                    case 7001:
                        dismissProgressDialog();
                        if (msg.obj != null) {
                            showToastMsg(msg.obj.toString());
                        }
                        break;
                }
            }
        };
        // With no extras, from_ stays "", so the database view is used.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            from_=bundle.getString("from");
            custVisitCountBean_=(CustVisitCountBean)bundle.getSerializable("bean");
            salesItems_=bundle.getStringArray("array");
        }
        if(userInfo_.getCurSaleReportType()== SaleReportTypeEnum.SalesReport){
            salesItems_=getResources().getStringArray(R.array.sale_report_type_array);
        }
        initUi();
        initData();
    }

    public static Handler getSaleCacheHandler() {
        return handler;
    }

    private void initUi() {
        setContentView(R.layout.activity_cust_visit_sales_cache);
        title_tv = (TextView) findViewById(R.id.title_tview);
        if(from_.equals("2")){
            title_tv.setText("已上报数据");
        }else{
            title_tv.setText(R.string.cust_visit_sales_cache_goods_info);
        }

        back_btn = (Button) findViewById(R.id.left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        bottom_layout=(RelativeLayout)findViewById(R.id.bottom_layout);
        report_btn = (Button) findViewById(R.id.report_btn);
        report_btn.setOnClickListener(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        table_layout=(TableLayout)findViewById(R.id.table_layout);
    }

    private void initData() {
        // Read-only view: rows are built only when the passed bean has at least one count, so
        // otherwise the table stays empty.
        if(from_.equals("2")){
            if(custVisitCountBean_!=null&&custVisitCountBean_.getSalesCountsList().size()>0){
                List<SalesShowBean> salesList=getSalesShowBeanList();
                if(salesList.size()>0){
                    addTabRow(salesList, salesItems_);
                }
            }
        }else{
            // An empty cache means there is nothing to show or report, so the multi-report flag is
            // cleared and the screen closes.
            ArrayList<SalesRecordBean> list = DbTools.findSalesRecord(CustVisitSalesCacheActivity.this, userInfo_.getVisitId(), userInfo_.getCurCustom().getId());
            if (list.size() <= 0) {
                userInfo_.setShowMutReport(false);
                finish();
            } else {
                List<SalesShowBean> salesList = new ArrayList<SalesShowBean>();
                String[] item;
                // Column source: the resource array for SalesReport, otherwise the comma-separated
                // shangbao_ string. For example, "A,B" gives two columns. An empty string returns
                // early and leaves the table blank.
                if(userInfo_.getCurSaleReportType()== SaleReportTypeEnum.SalesReport){
                    item = getResources().getStringArray(R.array.sale_report_type_array);

                }else{
                    if (TextUtils.isEmpty(userInfo_.getShangbao_())) {
                        return;
                    }
                     item= userInfo_.getShangbao_().split(",");
                }
                if(list!=null&&list.size()>0){
                    // Collects distinct goods names in first-seen order. Each name becomes one
                    // table row holding all records with that name.
                    List<String> nameList=new ArrayList<String>();
                    for(SalesRecordBean bean:list){
                        if(!nameList.contains(bean.getGoodsName())){
                            nameList.add(bean.getGoodsName());
                        }
                    }
                    if(nameList.size()>0){
                        for(String str:nameList){
                            SalesShowBean salesBean=new SalesShowBean();
                            salesBean.setName(str);
                            salesBean.setList(getSalesRecordList(str,list));
                            salesList.add(salesBean);
                        }
                    }
                    if(salesList.size()>0){
                        addTabRow(salesList,item);
                    }
                    return;
                }

            }
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.report_btn://上报
                showConfirmDialog();
                break;
            case R.id.left_btn:
                // Back from the cache view returns to CustVisitSalesReportActivity when getFrom()
                // is "0", otherwise it just closes.
                if(from_.equals("2")){
                    finish();
                }else{
                    if (userInfo_.getFrom().equals("0")) {
                        jumpSaleReport();
                    } else {
                        finish();
                    }
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finishing or jumping, the event still goes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(from_.equals("2")){
                finish();
            }else{
                if (userInfo_.getFrom().equals("0")) {
                    jumpSaleReport();
                } else {
                    finish();
                }
            }

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing report screen in the task and removes the
     * activities above it. The extras carry the customer and the shangbao value, and a
     * "moreReportFlag" marker is set. This screen then finishes.
     */
    private void jumpSaleReport() {
        Intent intent = new Intent(CustVisitSalesCacheActivity.this, CustVisitSalesReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cust", userInfo_.getCurCustom());
        bundle.putString("shangbao", userInfo_.getShangbao());
        bundle.putString("moreReportFlag", "moreReportFlag");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the records whose goods name matches exactly and copies their amounts, units, type and
     * remark into Sales objects for one table row.
     */
    private List<Sales> getSalesRecordList(String name,ArrayList<SalesRecordBean> list){
        List<Sales> data=new ArrayList<Sales>();
        for(SalesRecordBean bean:list){
            if(bean.getGoodsName().equals(name)){
                Sales sl=new Sales();
                sl.setNum(bean.getNum());
                sl.setType(bean.getShangbaoType());
                sl.setUnit(bean.getUnitOne());
                sl.setUnit2(bean.getUnitTwo());
                sl.setNum2(bean.getNum2());
                sl.setNote(bean.getRemark());
                data.add(sl);
            }
        }
        return data;
    }

    /**
     * Modifies the caller's list by inserting an empty header bean at index 0. It also prefixes
     * the headers with "" so that items[j] lines up with column j. For example, item {"A","B"}
     * gives items {"","A","B"}, three cells per row, row 0 as the header and rows 1..n as goods.
     */
    private void addTabRow(List<SalesShowBean> list, String[] item) {
        table_layout.removeAllViews();
        SalesShowBean bean = new SalesShowBean();
        //添加头
        list.add(0, bean);
        String[] items = new String[item.length + 1];
        items[0] = "";
        for (int j = 0; j < item.length; j++) {
            items[j + 1] = item[j];
        }

        //添加数据
        for (int i = 0; i < list.size(); i++) {
            TableRow row = new TableRow(CustVisitSalesCacheActivity.this);
            for (int j = 0; j < 1 + item.length; j++) {
                TextView t1 = new TextView(CustVisitSalesCacheActivity.this);
                t1.setSingleLine(true);
                t1.setGravity(Gravity.CENTER);
                t1.setPadding(3, 3, 3, 3);
                t1.setTextSize(16);
                t1.setTextColor(getResources().getColor(R.color.font_black));

                // Header cells are 80 high and data cells 70.
                if (i == 0) {
                    if (j == 0) {
                        t1.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT, 80));
                        // With a single type column, the corner cell is the inflated table_title
                        // layout. With more columns, the slant2 background is used on the empty
                        // TextView.
                        if (item.length == 1) {
                            View v = inflater.inflate(R.layout.table_title, null);
                            v.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, 80));
                            row.addView(v);
                        } else {
                            t1.setBackgroundResource(R.drawable.slant2);
                            row.addView(t1);
                        }
                    } else {
                        t1.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT, 80));
                        t1.setBackgroundResource(R.drawable.style_table);
                        t1.setText(items[j]);
                        row.addView(t1);
                    }
                } else {
                    if (j == 0) {
                        t1.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT, 70));
                        t1.setBackgroundResource(R.drawable.style_table);
                        t1.setText(list.get(i).getName());
                        row.addView(t1);
                    } else {
                        t1.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT, 70));
                        String str = "";
                        // Only the first Sales whose type equals this column's header fills the
                        // cell; break skips any later duplicates. No match leaves the cell empty.
                        for (int x = 0; x < list.get(i).getList().size(); x++) {
                            if (list.get(i).getList().get(x).getType().equals(items[j])) {
                                // Cell text is "num(unit)", "num2(unit2)", or both joined by "/".
                                // For example, num 5 with unit box and num2 3 with unit2 pc gives
                                // "5(box)/3(pc)".
                                if (!TextUtils.isEmpty(list.get(i).getList().get(x).getNum())) {
                                    str = list.get(i).getList().get(x).getNum() + "(" + list.get(i).getList().get(x).getUnit() + ")";
                                }
                                if (!TextUtils.isEmpty(list.get(i).getList().get(x).getNum2())) {
                                    if(str.equals("")){
                                        str = list.get(i).getList().get(x).getNum2() + "(" + list.get(i).getList().get(x).getUnit2() + ")";
                                    }else{
                                        str = str + "/" + list.get(i).getList().get(x).getNum2() + "(" + list.get(i).getList().get(x).getUnit2() + ")";
                                    }
                                }
                                final String title = list.get(i).getName() + "-" + items[j];
                                final String note = list.get(i).getList().get(x).getNote();
                                // A non-empty remark turns the cell blue and changes its paint
                                // flags. Tapping it opens the note dialog titled "goods-type".
                                if (!note.equals("")) {
                                    t1.getPaint().setFlags(8);
                                    t1.setTextColor(getResources().getColor(R.color.blue));
                                    t1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showNoteDialog(title, note);
                                        }
                                    });
                                }
                                break;
                            }
                        }
                        t1.setBackgroundResource(R.drawable.style_table);
                        t1.setText(str);
                        row.addView(t1);
                    }
                }

            }
            table_layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            table_layout.setStretchAllColumns(true);
            table_layout.addView(row);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The submit bar appears only for the cache view; already-reported data cannot be
        // submitted again.
        if(from_.equals("2")){
            bottom_layout.setVisibility(View.GONE);
        }else{
            bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上报缓存的数据
     */
    private void requestServer() {
        // Re-reads the database instead of using the drawn table, so it submits exactly what is
        // cached for this visit and customer.
        ArrayList<SalesRecordBean> list= DbTools.findSalesRecord(CustVisitSalesCacheActivity.this,userInfo_.getVisitId(),userInfo_.getCurCustom().getId());
        if(list.size()>0) {
            JSONArray array=new JSONArray();
            for(SalesRecordBean sb:list){
                // Maps each record to the server's field names. A record whose put throws is left
                // out of the array, and the rest are still sent.
                JSONObject obj=new JSONObject();
                try {
                    obj.put("sell_type",sb.getShangbaoType());
                    obj.put("amount",sb.getNum());
                    obj.put("goods_type",sb.getGoodsName());
                    obj.put("goods_class",sb.getClassName());
                    obj.put("remark", sb.getRemark());
                    obj.put("unit_type",sb.getUnitOne());
                    obj.put("unit_type_second",sb.getUnitTwo());
                    obj.put("amount2",sb.getNum2());
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            showProgressDialog("正在上报数据，请稍候");
            // SalesReport sends the customer details from getVisitJson along with the records.
            // Other types send the zongji value and visit id instead. The reply comes back to
            // handler.
            if(userInfo_.getCurSaleReportType()== SaleReportTypeEnum.SalesReport) {
                ServiceRequest.reportSalesInfo(handler, getVisitJson(), array.toString());
            }else{
                ServiceRequest.reportGoodsDataMut(handler, userInfo_.getZongji(), userInfo_.getVisitId(), array.toString());
            }
        }else{
            showToastMsg("请您先录入上报数据");
        }

    }

    /**
     * 获取当前客户信息
     */
    private String getVisitJson(){
        // Builds a JSON object of the current customer's details. If a put throws, the fields
        // added before it are still returned.
        JSONObject obj1=new JSONObject();
        Custom custom_=userInfo_.getCurCustom();
        try {
            obj1.put("name",custom_.getName());
            obj1.put("area",custom_.getArea());
            obj1.put("code",custom_.getCode());
            obj1.put("level",custom_.getLevel());
            obj1.put("property",custom_.getPropertyString());
            obj1.put("address",custom_.getAddress());
            obj1.put("linkman",custom_.getLinkman());
            obj1.put("linkmannum",custom_.getLinkmannuk());
            obj1.put("cust_id",custom_.getId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj1.toString();
    }

    private void showConfirmDialog(){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定要上报数据吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // Submission starts only after the user confirms.
                       requestServer();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Groups the passed counts by goods_class, not goods name, in first-seen order. Each class
     * becomes one row, with getSalesRecordList(String) filling its cells.
     */
    private List<SalesShowBean> getSalesShowBeanList(){
        List<SalesShowBean> list=new ArrayList<SalesShowBean>();
        List<String> nameList=new ArrayList<String>();
        for(int i=0;i<custVisitCountBean_.getSalesCountsList().size();i++){
            if(!nameList.contains(custVisitCountBean_.getSalesCountsList().get(i).getGoods_class())){
                nameList.add(custVisitCountBean_.getSalesCountsList().get(i).getGoods_class());
            }
        }
        if(nameList.size()>0){
            for(String str:nameList){
                SalesShowBean salesBean=new SalesShowBean();
                salesBean.setName(str);
                salesBean.setList(getSalesRecordList(str));
                list.add(salesBean);
            }
            return list;
        }
        return list;
    }

    /**
     * Copies each count whose goods_class matches into a Sales object, so both data sources feed
     * addTabRow in the same shape.
     */
    private List<Sales> getSalesRecordList(String name){
        List<Sales> list=new ArrayList<Sales>();
        for(int i=0;i<custVisitCountBean_.getSalesCountsList().size();i++){
            if(name.equals(custVisitCountBean_.getSalesCountsList().get(i).getGoods_class())){
                Sales sales=new Sales();
                sales.setNum(custVisitCountBean_.getSalesCountsList().get(i).getAmount());
                sales.setType(custVisitCountBean_.getSalesCountsList().get(i).getSell_type());
                sales.setUnit(custVisitCountBean_.getSalesCountsList().get(i).getUnit_type());
                sales.setNum2(custVisitCountBean_.getSalesCountsList().get(i).getAmount2());
                sales.setUnit2(custVisitCountBean_.getSalesCountsList().get(i).getUnit_type_second());
                sales.setNote(custVisitCountBean_.getSalesCountsList().get(i).getRemark());
                list.add(sales);
            }
        }
        return list;
    }

    /**
     * Created on the first note tap and reused afterwards, so repeated taps only swap its texts.
     */
    private AlertDialog noteDialog = null;

    private void showNoteDialog(String goodsName, String note) {
        // The first call shows the dialog before calling window.setContentView. Its buttons and
        // text views are then looked up on that replaced content. Later calls refill the same
        // views and show it again.
        if (noteDialog == null) {
            noteDialog = new AlertDialog.Builder(this).setCancelable(true).create();
            View v = LayoutInflater.from(this).inflate(R.layout.cust_visit_sales_cache_dialog, null);
            noteDialog.setView(v);
            noteDialog.show();
            Window window = noteDialog.getWindow();
            window.setContentView(R.layout.cust_visit_sales_cache_dialog);
            Button cancel_btn = (Button) noteDialog.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteDialog.dismiss();
                }
            });
            TextView goods_name_tv = (TextView) noteDialog.findViewById(R.id.goods_name_tv);
            goods_name_tv.setText(goodsName);
            TextView note_tv = (TextView) noteDialog.findViewById(R.id.note_tv);
            note_tv.setText(note);
        } else {
            TextView goods_name_tv = (TextView) noteDialog.findViewById(R.id.goods_name_tv);
            goods_name_tv.setText(goodsName);
            TextView note_tv = (TextView) noteDialog.findViewById(R.id.note_tv);
            note_tv.setText(note);
            noteDialog.show();
        }

    }


}
