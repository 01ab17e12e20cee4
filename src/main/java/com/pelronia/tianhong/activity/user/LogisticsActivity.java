/*
 * Shows a shipment's tracking history as a styled list with a header naming the courier and
 * tracking number. onCreate reads logistics_name, logistics_code, logistics_id and an optional
 * serialized trace list from the intent. A non-empty list goes straight to OrderListAdapter;
 * otherwise initData queries the tracking service with the courier code and tracking number and
 * builds the list through OrderTraceListBean. The adapter highlights the first entry and hides a
 * connector on the first and last rows. ViewHolder caches each row's subviews.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.OrderTraceBean;
import com.pelronia.tianhong.activity.user.bean.OrderTraceListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;

import java.util.List;

import org.json.JSONObject;

public class LogisticsActivity extends Activity implements View.OnClickListener {

    private String mLogistics_name;
    private String mLogistics_code;
    private TextView mTxt_wuliu_name;
    private TextView mTxt_wuliu_id;
    private ListView mListView;
    private Context context;
    private String mLogistics_id;
    /**
     * Entries shown in the list, either passed in through the intent or filled from the query
     * reply.
     */
    private List<OrderTraceBean> traceListBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_search);
        context = this;
        mLogistics_name = getIntent().getStringExtra("logistics_name");
        mLogistics_code = getIntent().getStringExtra("logistics_code");
        mLogistics_id = getIntent().getStringExtra("logistics_id");
        // The extra must hold a serialized List of OrderTraceBean; when it is missing or empty,
        // the screen falls through to initData and a network query.
        traceListBeans = (List<OrderTraceBean>) getIntent().getSerializableExtra("tracelistbeans");
        findView();
        if (traceListBeans != null && traceListBeans.size() > 0){
            mListView.setAdapter(new OrderListAdapter(traceListBeans));
        }else {
            initData();
        }
    }

    private void findView() {
        findViewById(R.id.btnHeadBack).setOnClickListener(this);
        mTxt_wuliu_name = (TextView) findViewById(R.id.txt_wuliu_name);
        mTxt_wuliu_id = (TextView) findViewById(R.id.txt_wuliu_id);
        mTxt_wuliu_name.setText(mLogistics_name);
        // The header shows the tracking number, while logistics_code appears only as the type
        // parameter of the query.
        mTxt_wuliu_id.setText(mLogistics_id);
        mListView = (ListView) findViewById(R.id.list_order_trace);
        TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
        // ListView shows txt_empty whenever it has no adapter or the adapter has no rows, so it is
        // visible until the query reply arrives.
        mListView.setEmptyView(mTxt_empty);
    }

    private void initData() {
        String path = "http://www.kuaidi100.com/query?type=" + mLogistics_code
                + "&postid=" + mLogistics_id;
        Log.d("",path);
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context,
                null, null, false, null, false,
                "正在加载.....", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                // The reply is turned into a list by OrderTraceListBean, and a new adapter
                // replaces any earlier one rather than updating it.
                OrderTraceListBean listBean = new OrderTraceListBean(jsonObject);
                traceListBeans = listBean.getData();
                mListView.setAdapter(new OrderListAdapter(traceListBeans));
            }
        });
        jsonUtil.execute(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnHeadBack:
                finish();
                break;
        }
    }

    /**
     * Renders each entry as a row: view1 is hidden only on the first row and view2 only on the
     * last, and the first row gets the highlighted colours and icon.
     */
    class OrderListAdapter extends BaseAdapter {

        private List<OrderTraceBean> traceBeans;

        public OrderListAdapter(List<OrderTraceBean> traceBeans) {
            this.traceBeans = traceBeans;
        }

        @Override
        public int getCount() {
            return traceBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return traceBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, storing its subviews in a
            // ViewHolder tag that recycled rows read back instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_logistics, null);
                holder.view1 = convertView.findViewById(R.id.view1);
                holder.view2 = convertView.findViewById(R.id.view2);
                holder.view_circle = (ImageView) convertView.findViewById(R.id.view_circle);
                holder.mTxt_content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.mTxt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.mLinear_content = (LinearLayout) convertView.findViewById(R.id.lay_linear_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderTraceBean traceBean = traceBeans.get(position);
            // Both branches set every styled property, because a recycled row keeps whatever its
            // last position set. A view that was row 0 would otherwise keep red text and a hidden
            // view1 when reused at row 5.
            if (position == 0) {
                holder.mLinear_content.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_circle.setImageResource(R.drawable.view_ok);
                holder.view1.setVisibility(View.INVISIBLE);
                holder.mTxt_content.setTextColor(getResources().getColor(R.color.red));
                holder.mTxt_time.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.mLinear_content.setBackgroundColor(getResources().getColor(R.color.txt_bg_color));
                holder.view_circle.setImageResource(R.drawable.view_circle);
                holder.view1.setVisibility(View.VISIBLE);
                holder.mTxt_content.setTextColor(getResources().getColor(R.color.gray_color));
                holder.mTxt_time.setTextColor(getResources().getColor(R.color.gray_color));
            }
            // With three entries, view2 is hidden only at position 2. With a single entry,
            // position 0 is also the last, so both view1 and view2 are hidden.
            if (position == traceBeans.size() - 1){
                holder.view2.setVisibility(View.INVISIBLE);
            }else {
                holder.view2.setVisibility(View.VISIBLE);
            }
            holder.mTxt_content.setText(traceBean.getContext());
            holder.mTxt_time.setText(traceBean.getTime());
            return convertView;
        }
    }

    /**
     * Cached subviews of one row, stored as that row's tag in getView.
     */
    class ViewHolder {
        View view1, view2;
        ImageView view_circle;
        TextView mTxt_content;
        TextView mTxt_time;
        LinearLayout mLinear_content;
    }
}
