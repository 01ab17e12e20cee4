/*
 * Shows the user's points-exchange records as a paged list and opens a product's detail page when
 * a row is tapped. Each page is fetched by initData with the user id and page number. The JSON
 * callback either rebuilds the adapter or appends to the list the adapter already holds. The
 * choice depends on mRefreshHeadFlag, which onRefresh and onLoadMore set before calling initData.
 * Pull-down resets to page 1. Pull-up moves to the next page until pageIndex passes pageNum, the
 * page count from the last response.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.integral.IntegralProductDetailActivity;
import com.pelronia.tianhong.activity.user.bean.ProductDuihuanBean;
import com.pelronia.tianhong.activity.user.bean.ProductDuihuanLisitBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.refresh.PullToRefreshLayout;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class UserDuihuanListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{

    private Context context;
    private ListView mList_integral;
    private TextView mTxt_empty;
    /**
     * Total page count from the latest response; onLoadMore compares pageIndex with it to stop
     * paging.
     */
    private int pageNum;
    private PullToRefreshLayout mPullToRefreshView;
    /**
     * False for the first load, when mPullToRefreshView is still null; set true once a pull
     * gesture supplies the layout, so the task can end that gesture.
     */
    private boolean mRefreshFlag = false;
    /**
     * True means the next response replaces the list, false means it is appended; starting true
     * makes the first load build the adapter.
     */
    private boolean mRefreshHeadFlag = true;
    private IntegralAdapter adapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private String userId;

    /**
     * Page last requested, 1-based to match the pageNumber query value.
     */
    int pageIndex = 1;


    /**
     * The same list object is handed to the adapter, so addAll here changes what the adapter
     * shows.
     */
    private List<ProductDuihuanBean> detailInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_duihuan);

        this.context = this ;
        userId = getIntent().getStringExtra("userid");
        imageLoader =ImageLoader.getInstance();
        // Placeholder, empty-URI and error images are all the same background drawable; images are
        // cached in memory and on disk and decoded as RGB_565.
        options =new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.android_layout_bg) //加载开始默认的图片
                .showImageForEmptyUri(R.drawable.android_layout_bg) //图片地址为空时显示的图片
                .showImageOnFail(R.drawable.android_layout_bg) //加载图片出现问题，会显示该图片
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)  //SD卡缓存到本地
                .cacheInMemory(true) //加载到内存
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        findView();

        // The first page is requested with no pull layout and mRefreshFlag false.
        initData(1);
    }

    private void findView()
    {
        mList_integral = (ListView) findViewById(R.id.list_integral);
        mList_integral.setOnItemClickListener(this);
        mTxt_empty = (TextView) findViewById(R.id.txt_empty);

        PullToRefreshLayout takeInSendOutRelativeLayout = (PullToRefreshLayout) findViewById(R.id.lay_pull_refresh);
        // 设置可以下拉刷新和上拉加载
        takeInSendOutRelativeLayout.setOnRefreshListener(this);
    }

    private void initData(int index)
    {

        // The user id and page index are sent as query parameters in the URL; no form pairs are
        // passed.
        String path = "http://www.shop.example:8080/client/getmyjifendh.html" + "?uid=" + userId+"&pageNumber="+index;

        AsyncTaskJsonUtil taskJsonUtil = new AsyncTaskJsonUtil(context, null,
                mPullToRefreshView,
                mRefreshFlag, null,
                false, "",
                new AsyncTaskJsonUtil.ResultCallBack() {
                    @Override
                    public void JSONResult(JSONObject jsonObject) {
                        ProductDuihuanLisitBean lisitBean = new ProductDuihuanLisitBean(jsonObject);
                        // Stored on every response, so a refresh can change the limit that
                        // load-more checks.
                        pageNum = lisitBean.getCountPage();

                        if (mRefreshHeadFlag) {
                            // Dropping the adapter sends the branch below to build a new list, so
                            // a refresh replaces old rows instead of adding to them.
                            adapter = null;
                        }


                        if (adapter == null) {
                            detailInfos = lisitBean.getAll();

                            adapter = new IntegralAdapter(detailInfos);
                            mList_integral.setAdapter(adapter);

                        } else {
                            // Adding to the shared list and then calling notifyDataSetChanged
                            // shows page N+1 below page N without creating a new adapter.
                            detailInfos.addAll(lisitBean.getAll());
                            adapter.notifyDataSetChanged();
                        }

                        // The empty-text view is shown only when, after this response, no rows are
                        // held at all.
                        if (adapter.getCount() <= 0){
                            mTxt_empty.setVisibility(View.VISIBLE);
                        }else {
                            mTxt_empty.setVisibility(View.GONE);
                        }
                    }
                });

        taskJsonUtil.execute(path);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        mPullToRefreshView = pullToRefreshLayout;
        mRefreshFlag = true;
        mRefreshHeadFlag = true;

        // A pull-down always restarts from the first page.
        pageIndex = 1;

        initData(pageIndex);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads the row through the list's own adapter, so position indexes the same list the
        // adapter is showing.
        ProductDuihuanBean duihuanBean = (ProductDuihuanBean) mList_integral.getAdapter().getItem(position);
        Intent intent  = new Intent(context,IntegralProductDetailActivity.class);
        intent.putExtra("productid",duihuanBean.getJf_id());

        startActivity(intent);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        mPullToRefreshView = pullToRefreshLayout;
        mRefreshFlag = true;
        mRefreshHeadFlag = false;
        // The index goes up before the check. With pageNum 3 and pageIndex 3, it becomes 4, 4 > 3
        // holds, so no request is made and the gesture is closed with loadmoreFinish(0).
        pageIndex++;
        if (pageIndex > pageNum){
            ToastUtil.ShowToast(context, "没有更多数据！");
            mPullToRefreshView.loadmoreFinish(0);
        }else {
            initData(pageIndex);
        }


    }

    public void onClick(View v){
        if (v.getId() == R.id.btnHeadBack){
            finish();
        }
    }

    /**
     * Reads straight from the list passed to its constructor, which is detailInfos, so appends
     * show after notifyDataSetChanged.
     */
    class IntegralAdapter extends BaseAdapter
    {
        private List<ProductDuihuanBean> duihuanBeans;

        public IntegralAdapter(List<ProductDuihuanBean> duihuanBeans)
        {
            this.duihuanBeans = duihuanBeans;
        }

        @Override
        public int getCount()
        {
            return duihuanBeans.size();
        }

        @Override
        public Object getItem(int position)
        {
            return duihuanBeans.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Positions act as ids because rows have no stable key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a new view is inflated and its children looked up once, then
            // found again later through the ViewHolder stored as the tag.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(UserDuihuanListActivity.this.context).inflate(R.layout.adapter_duihuan_jilu, null);

                holder.mImg_product = (ImageView) convertView.findViewById(R.id.img_product);
                holder.mTxt_price = (TextView) convertView.findViewById(R.id.txt_price);
                holder.mTxt_product_title = (TextView) convertView.findViewById(R.id.txt_product_title);
                holder.mTxt_time = (TextView) convertView.findViewById(R.id.txt_time);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductDuihuanBean duihuanBean = duihuanBeans.get(position);
            // The points value is shown with the "钢珠" unit text after it.
            holder.mTxt_price.setText(duihuanBean.getJf_jf() + "钢珠");
            holder.mTxt_product_title.setText(duihuanBean.getJf_name());
            holder.mTxt_time.setText(duihuanBean.getAddtime());

            // An empty logo path shows the background drawable directly; a non-empty path is
            // joined to the server's base address and loaded through ImageLoader.
            if (!duihuanBean.getJf_logo().equals(""))
            {
                imageLoader.displayImage("http://www.shop.example:8080/"+duihuanBean.getJf_logo(), holder.mImg_product, options);

            } else
            {
                holder.mImg_product.setImageResource(R.drawable.android_layout_bg);
            }



            return convertView;
        }


    }

    /**
     * Caches one row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder
    {
        ImageView mImg_product;
        TextView mTxt_price, mTxt_product_title,mTxt_time;


    }

}
