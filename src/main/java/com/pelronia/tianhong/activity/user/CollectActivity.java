/*
 * Shows the signed-in user's collected products as a paged list that supports pull-to-refresh,
 * load-more, opening a product and deleting an entry. onCreate reads the user id from shared
 * preferences, wires the views and requests page 1. Each response callback either rebuilds the
 * adapter (when mRefreshHeadFlag is true) or appends to the existing list, and it records the
 * total page count in pageNum. onRefresh and onLoadMore set the flags and pageIndex before calling
 * initData, which is how the callback knows whether to replace or append. collectBeans is the same
 * list object the adapter holds, so appends and deletions made through it show up after
 * notifyDataSetChanged.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.ProductDetailActivity;
import com.pelronia.tianhong.activity.user.bean.CollectBean;
import com.pelronia.tianhong.activity.user.bean.CollectListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.refresh.PullToRefreshLayout;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class CollectActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Placeholder shown while loading, for an empty URI and on failure; cached in memory and on
     * disc, corners rounded with radius 10, and RGB_565 uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ListView mList_collect;
    private TextView mTxt_empty;
    /**
     * Passed by reference into CollectAdapter, so addAll and remove on this field change what the
     * adapter shows.
     */
    private List<CollectBean> collectBeans;
    private CollectAdapter adapter;

    /**
     * Handed to AsyncTaskJsonUtil together with mPullToRefreshView; it stays false for the first
     * load and is set true by either gesture.
     */
    private boolean mRefreshFlag = false;
    /**
     * True means the next response replaces the list, false means it is appended; it starts true
     * so the first load builds the adapter.
     */
    private boolean mRefreshHeadFlag = true;
    private PullToRefreshLayout mPullToRefreshView;
    private SharedPreferencesUtil preferencesUtil;

    /**
     * Total page count from the latest response; onLoadMore stops requesting once pageIndex passes
     * it.
     */
    private int pageNum;
    private String userId;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        context = this;
        preferencesUtil = new SharedPreferencesUtil(this);
        // Defaults to an empty string when nothing is stored, and is placed into request URLs
        // unchanged.
        userId = preferencesUtil.getString("userInfoFile", "userId", "");
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.android_layout_bg)
                .showImageForEmptyUri(R.drawable.android_layout_bg)
                .showImageOnFail(R.drawable.android_layout_bg).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        findView();
        // At this point mPullToRefreshView is still null and mRefreshFlag is false, because only
        // the gesture callbacks assign them.
        initData(1);
    }

    /**
     * The refresh layout is not stored here; it reaches mPullToRefreshView only through onRefresh
     * or onLoadMore.
     */
    private void findView() {
        findViewById(R.id.btnHeadBack).setOnClickListener(this);
        mList_collect = (ListView) findViewById(R.id.list_collect);
        mTxt_empty = (TextView) findViewById(R.id.txt_empty);
        mList_collect.setOnItemClickListener(this);
        ((PullToRefreshLayout) findViewById(R.id.lay_pull_refresh))
                .setOnRefreshListener(this);
    }

    /**
     * Requests one page for userId and, when the JSON arrives, merges it into the list according
     * to mRefreshHeadFlag.
     */
    private void initData(int index) {
        String path = "http://www.shop-server.example:8080/client/getusercollection.html?uid="
                + userId + "&pageNumber=" + index;
        Log.d("", path);
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
                mPullToRefreshView, mRefreshFlag, null, false, "正在加载.....",
                new AsyncTaskJsonUtil.ResultCallBack() {

                    @Override
                    public void JSONResult(JSONObject jsonObject) {

                        CollectListBean listBean = new CollectListBean(
                                jsonObject);
                        // Refreshed on every response so that load-more always compares against
                        // the server's current page count.
                        pageNum = listBean.getCountPage();
                        // Dropping the adapter forces the replace branch below, so a pull-down
                        // refresh shows only page 1.
                        if (mRefreshHeadFlag) {
                            adapter = null;
                        }

                        if (adapter == null) {
                            // The page's list becomes the new backing list, shared by reference
                            // with the new adapter.
                            collectBeans = listBean.getAllcollection();
                            adapter = new CollectAdapter(collectBeans);
                            mList_collect.setAdapter(adapter);
                        } else {
                            // Appending goes into the list the adapter already holds, so notifying
                            // it is enough to show the new rows.
                            collectBeans.addAll(listBean.getAllcollection());
                            adapter.notifyDataSetChanged();
                        }

                        // For example, a refresh that returns zero items leaves getCount() at 0
                        // and shows the empty-state text.
                        if (adapter.getCount() <= 0) {
                            mTxt_empty.setVisibility(View.VISIBLE);
                        } else {
                            mTxt_empty.setVisibility(View.GONE);
                        }

                    }
                });
        jsonUtil.execute(path);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rows come straight from the shared list, and each row's position is used as its id.
     */
    class CollectAdapter extends BaseAdapter {

        private List<CollectBean> collectBeans;

        public CollectAdapter(List<CollectBean> collectBeans) {
            this.collectBeans = collectBeans;
        }

        @Override
        public int getCount() {
            return collectBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return collectBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.adapter_collect, null);
                holder.mTxt_name = (TextView) convertView
                        .findViewById(R.id.txt_product_name);
                holder.mTxt_type = (TextView) convertView
                        .findViewById(R.id.txt_product_type);
                holder.mTxt_brand = (TextView) convertView
                        .findViewById(R.id.txt_product_brand);
                holder.mTxt_isValid = (TextView) convertView
                        .findViewById(R.id.txt_product_isValid);
                holder.mImg_logo = (ImageView) convertView
                        .findViewById(R.id.img_logo);
                holder.mTxt_price = (TextView) convertView
                        .findViewById(R.id.txt_price);
                holder.mTxt_product_delete = (TextView) convertView
                        .findViewById(R.id.txt_product_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so that the delete listener created below captures this row's item and not the
            // one at whatever position is bound later.
            final CollectBean collectBean = collectBeans.get(position);
            holder.mTxt_brand.setText(collectBean.getCp_name());
            holder.mTxt_type.setText(collectBean.getCp_xh());
            holder.mTxt_price.setText("￥" + collectBean.getCp_pt_price() + "元");
            // Only the exact string "1" counts as valid; any other value gets the invalid label.
            if (collectBean.getIst().equals("1")) {
                holder.mTxt_isValid.setText("有效");
            } else {
                holder.mTxt_isValid.setText("无效");
            }
            // An empty path sets the placeholder directly, which also clears any image left over
            // from a recycled row; otherwise the relative path is appended to the server base URL.
            if (!collectBean.getCp_img().equals("")) {
                imageLoader.displayImage(
                        "http://www.shop-server.example:8080/" + collectBean.getCp_img(),
                        holder.mImg_logo, options);
            } else {
                holder.mImg_logo.setImageResource(R.drawable.android_layout_bg);
            }

            // The listener is reassigned on every bind, so a recycled row always deletes its
            // current item after the confirmation dialog.
            holder.mTxt_product_delete
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtils.alertDialog(context, "确定删除该收藏吗？",
                                    true, new DialogUtils.ReshActivity() {

                                        @Override
                                        public void reshActivity() {
                                            deleteCollect(collectBean);
                                        }
                                    });
                        }
                    });
            return convertView;
        }

    }

    class ViewHolder {
        TextView mTxt_name, mTxt_type, mTxt_brand, mTxt_isValid, textView,
                mTxt_price, mTxt_product_delete;
        ImageView mImg_logo;
    }

    /**
     * Sends the user id and the product's cp_id; only a response code of "1" removes the captured
     * object from the shared list and redraws it, and any other code just shows the failure toast.
     */
    private void deleteCollect(final CollectBean collectBean) {
        String path = "http://www.shop-server.example:8080/client/deleteusercollection.html?uid="
                + userId + "&cid=" + collectBean.getCp_id();
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
                false, null, false, "正在删除.....", new AsyncTaskJsonUtil.ResultCallBack() {

            @Override
            public void JSONResult(JSONObject jsonObject) {
                if (jsonObject.optString("code").equals("1")) {
                    ToastUtil.ShowToast(context, "删除成功！");
                    collectBeans.remove(collectBean);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.ShowToast(context, "删除失败！");
                }
            }
        });
        jsonUtil.execute(path);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read from the list's adapter at the tapped position, and its cp_id is passed
        // as "productid".
        CollectBean collectBean = (CollectBean) mList_collect.getAdapter()
                .getItem(position);
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productid", collectBean.getCp_id());
        startActivity(intent);
    }

    /**
     * A refresh always restarts at page 1 and sets the flags so the callback replaces the list.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        mPullToRefreshView = pullToRefreshLayout;
        mRefreshFlag = true;
        mRefreshHeadFlag = true;
        pageIndex = 1;
        initData(pageIndex);
    }

    /**
     * Advances pageIndex first; with pageNum 3 and pageIndex 3, it becomes 4, which is greater
     * than 3, so no request is made and the footer is closed with loadmoreFinish(0).
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mPullToRefreshView = pullToRefreshLayout;
        mRefreshFlag = true;
        mRefreshHeadFlag = false;
        pageIndex++;
        if (pageIndex > pageNum) {
            ToastUtil.ShowToast(context, "没有更多数据！");
            mPullToRefreshView.loadmoreFinish(0);
        } else {
            initData(pageIndex);
        }
    }

    /**
     * Last page asked for; it starts at 1 to match the initData(1) call in onCreate.
     */
    int pageIndex = 1;

}
