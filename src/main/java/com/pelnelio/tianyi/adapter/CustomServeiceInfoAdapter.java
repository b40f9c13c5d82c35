/*
 * Lists service contacts with department, name and phone, each row holding a call button. Binding
 * a row attaches a new lvButtonListener carrying the row position. On tap it sends a message with
 * what 6005 and the phone string as obj to the handler given to the constructor. The listener
 * reads myData_ at tap time, so after setData it uses whatever entry now sits at that position.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.WaiterInfo;

import java.util.ArrayList;

/**
 * @Description: 客服信息列表
 */
public class CustomServeiceInfoAdapter extends BaseAdapter{

    private LayoutInflater mInflater_;  
    /**
     * Must be non-null; getCount and the listeners index it directly.
     */
    private ArrayList<WaiterInfo> myData_;
    private Handler handler_ = null;// 处理者
    
    public CustomServeiceInfoAdapter(Handler handler_, Context context, ArrayList<WaiterInfo> myData){
        this.mInflater_ = LayoutInflater.from(context);  
        this.myData_ = myData;
        this.handler_ = handler_;
    }
    
    public int getCount() {
        return myData_.size();
    }

    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;  
        if (convertView == null) {  
             holder = new ViewHolder();  
             convertView = mInflater_.inflate(R.layout.custom_service_info_item, null); 
             holder.desc_ = (TextView)convertView.findViewById(R.id.desc_tview);
             holder.name_ = (TextView)convertView.findViewById(R.id.name_tview);
             holder.phone_ = (TextView)convertView.findViewById(R.id.phone_tview);
             holder.callBtn_ = (Button)convertView.findViewById(R.id.call_btn);
             convertView.setTag(holder);   
        }else {
             holder = (ViewHolder) convertView.getTag();  
        }
        
        holder.desc_.setText(myData_.get(position).getDepart());
        holder.name_.setText(myData_.get(position).getName());
        holder.phone_.setText(myData_.get(position).getPhone());
        // A new listener is set on each bind, replacing the one left from the view's previous
        // position when the row is recycled.
        holder.callBtn_.setOnClickListener(new lvButtonListener(position));// 注册处理事件

        return convertView;
    }
    
    /**
    * @Description: 按键监听器
    */
   class lvButtonListener implements View.OnClickListener {
       /**
        * Captured at bind time; the phone is looked up from the current list when clicked, not
        * when bound.
        */
       private int position;
       lvButtonListener(int pos) {
           position = pos;
       }
       
       public void onClick(View v) {
           // obtainMessage returns a Message already targeted at handler_, so sendMessage delivers
           // it there.
           Message msg = handler_.obtainMessage(6005);
           msg.obj = myData_.get(position).getPhone();
           handler_.sendMessage(msg);
       }
   }
    
    public final class ViewHolder {
        public TextView desc_;
        public TextView name_;
        public TextView phone_;
        public Button callBtn_;
    }
    
    /**
     * Replaces the list the rows and pending listeners read from; the caller refreshes the view.
     */
    public void setData(ArrayList<WaiterInfo> myData) {
        this.myData_ = myData;
    }
}
