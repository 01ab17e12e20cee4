/*
 * Loads one brand's details and lets the user choose search criteria for that brand before opening
 * the advanced search. The brand id comes from the launching intent and goes into a JSON request.
 * The callback stores four lists in fields, pre-selects the first entry of each non-empty one, and
 * fills a category label, a grid of sub-categories and three model text views. Tapping any of
 * these opens a list dialog that writes the choice back into the same fields and views. The next
 * button reads that shared state into a SearchParamBean and starts AdvancedSearchActivity.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.bean.ProductBrandListBean;
import com.pelronia.tianhong.activity.search.bean.ProductBrandOneBean;
import com.pelronia.tianhong.activity.search.bean.ProductBrandTwoBean;
import com.pelronia.tianhong.activity.search.bean.ProductTypeBean;
import com.pelronia.tianhong.activity.search.bean.SearchParamBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 品牌搜索页面
 */
public class ProductBrandSearchActivity extends Activity implements
        View.OnClickListener {

    private Context context;

    /**
     * Brand id from the intent extra "id"; it is sent as the request parameter and later passed as
     * the first field of SearchParamBean.
     */
    private String id;

    private ImageView img_logo;
    private GridView gridView;

    /**
     * Shared by the logo and every grid image: the same placeholder drawable is shown while
     * loading, for an empty URI and on failure, and RGB_565 uses 2 bytes per pixel instead of 4
     * for ARGB_8888.
     */
    private DisplayImageOptions options;

    private TextView mTxt_cate;
    private TextView mTxt_product_qianzhi;
    private TextView mTxt_product_type;
    private TextView mTxt_product_houzhi;

    /**
     * These four lists stay null until the load callback runs, which is why every dialog method
     * checks for null before use.
     */
    private List<ProductBrandOneBean> brandOneBeans;
    private List<ProductTypeBean> xh;
    private List<ProductTypeBean> xhq;
    private List<ProductTypeBean> xhh;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Screen width in pixels, read once in onCreate and used by ProductAdater to size grid images.
     */
    private int width;

    /**
     * Selected first- and second-level category ids; both start empty and are sent on next.
     * cateId_two also decides which grid item shows its tag image.
     */
    private String cateId_one = "";
    private String cateId_two = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search_brand);

        width = getResources().getDisplayMetrics().widthPixels;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.android_layout_bg)
                .showImageForEmptyUri(R.drawable.android_layout_bg)
                .showImageOnFail(R.drawable.android_layout_bg).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        // findView must run before initData because the load callback writes to the view fields it
        // assigns.
        findView();
        initData();

    }

    /**
     * The activity is the single click listener for all six clickable views; onClick dispatches on
     * the view id.
     */
    private void findView() {
        findViewById(R.id.btnHeadBack).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        img_logo = (ImageView) findViewById(R.id.img_logo);
        mTxt_cate = (TextView) findViewById(R.id.txt_product_cate);
        mTxt_cate.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);

        mTxt_product_qianzhi = (TextView) findViewById(R.id.txt_product_qianzhi);
        mTxt_product_type = (TextView) findViewById(R.id.txt_product_type);
        mTxt_product_houzhi = (TextView) findViewById(R.id.txt_product_houzhi);

        mTxt_product_qianzhi.setOnClickListener(this);
        mTxt_product_type.setOnClickListener(this);
        mTxt_product_houzhi.setOnClickListener(this);

    }

    /**
     * 获取服务器端内容
     */
    private void initData() {

        // The brand id is appended as the ppid query parameter.
        String path = "http://www.brandshop.example:8080/client/getpinpaiinfo.html?ppid=" + id;
        Log.d("", path);
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
                false, null, false, "正在加载.....",
                new AsyncTaskJsonUtil.ResultCallBack() {

                    @Override
                    public void JSONResult(JSONObject jsonObject) {
                        // The response is parsed by ProductBrandListBean; the logo it returns is a
                        // relative path, so the server root is prefixed before loading.
                        ProductBrandListBean brandListBean = new ProductBrandListBean(
                                jsonObject);

                        imageLoader.displayImage("http://www.brandshop.example:8080/"
                                + brandListBean.getPp_logo(), img_logo, options);

                        // Kept in fields so the dialogs and adapters can read them after this
                        // callback has returned.
                        brandOneBeans = brandListBean.getType();
                        xh = brandListBean.getXh();
                        xhq = brandListBean.getXhq();
                        xhh = brandListBean.getXhh();

                        // Default selection is the first category and its first sub-item; for
                        // example, if that category's sub-items have ids 7 and 9, cateId_two
                        // becomes "7" and only item 7 shows its tag.
                        if (brandOneBeans.size() > 0) {
                            ProductBrandOneBean brandOneBean = brandOneBeans
                                    .get(0);
                            mTxt_cate.setText(brandOneBean.getName());
                            cateId_one = brandOneBean.getId();

                            if (brandOneBean.getTypes().size() > 0) {
                                cateId_two = brandOneBean.getTypes().get(0)
                                        .getId();
                            } else {
                                // Empty matches no grid item id, so no tag is shown.
                                cateId_two = "";
                            }

                            gridView.setAdapter(new ProductAdater(brandOneBean
                                    .getTypes()));
                        }

                        // Each of the three views is pre-filled with its list's first value; the
                        // view text itself is the selection that next sends, so an empty list
                        // leaves the layout's text in place.
                        if (xh.size() > 0) {
                            mTxt_product_type.setText(xh.get(0).getCp_xh());
                        }

                        if (xhq.size() > 0) {
                            mTxt_product_qianzhi.setText(xhq.get(0)
                                    .getCp_xh_q());
                        }

                        if (xhh.size() > 0) {
                            mTxt_product_houzhi.setText(xhh.get(0).getCp_xh_h());
                        }

                    }
                });
        jsonUtil.execute(path);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            case R.id.btn_next:
                // Argument order is brand id, category, sub-category, then the trimmed prefix,
                // model and suffix texts, and must match the SearchParamBean constructor.
                SearchParamBean paramBean = new SearchParamBean(id, cateId_one,
                        cateId_two, mTxt_product_qianzhi.getText().toString().trim(),
                        mTxt_product_type.getText().toString().trim(), mTxt_product_houzhi.getText().toString().trim());
                String path = "http://www.brandshop.example:8080/client/getpinpaisearch2.html";
                Intent intent = new Intent(context, AdvancedSearchActivity.class);
                // The receiving activity gets search type 1, the search endpoint and the bean,
                // which putExtra can only carry if it is Serializable or Parcelable.
                intent.putExtra("searchtype", 1);
                intent.putExtra("path", path);
                intent.putExtra("parambean", paramBean);
                startActivity(intent);
                break;
            case R.id.txt_product_type:

                popDialogType();
                break;
            case R.id.txt_product_cate:

                popDialogName("种类");
                break;
            case R.id.txt_product_qianzhi:
                popDialogQianzhi();
                break;
            case R.id.txt_product_houzhi:
                popDialogHouzhi();
                break;
            default:
                break;
        }
    }

    /**
     * 种类
     */
    private void popDialogName(String title) {
        // Lists first-level categories under the given title. Choosing one sets cateId_one,
        // rebuilds the grid with its sub-items and dismisses the dialog; with no categories loaded
        // the dialog is built but never shown.
        final Dialog dialog = new Dialog(context, R.style.list_dialog);
        dialog.setContentView(R.layout.product_list_dialog);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        final ListView listView = (ListView) dialog
                .findViewById(R.id.list_brand_search);
        if (brandOneBeans != null && brandOneBeans.size() > 0) {
            listView.setAdapter(new BrandSearchAdapter(brandOneBeans));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The adapter wraps brandOneBeans directly, so the clicked position indexes
                    // the same list.
                    ProductBrandOneBean brandOneBean = (ProductBrandOneBean) listView.getAdapter().getItem(
                            position);
                    cateId_one = brandOneBean.getId();

                    // Same default rule as the load callback, so switching category always
                    // pre-selects that category's first sub-item, or none if it has none.
                    if (brandOneBean.getTypes().size() > 0) {
                        cateId_two = brandOneBean.getTypes().get(0).getId();
                    } else {
                        cateId_two = "";
                    }
                    mTxt_cate.setText(brandOneBean.getName());
                    gridView.setAdapter(new ProductAdater(brandOneBean.getTypes()));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 前置
     */
    private void popDialogQianzhi() {
        // Code 1 makes the adapter show cp_xh_q, and the chosen value is written into the prefix
        // view; the model and suffix dialogs follow the same pattern with their own list, code and
        // view.
        final Dialog dialog = new Dialog(context, R.style.list_dialog);
        dialog.setContentView(R.layout.product_list_dialog);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText("前置");
        final ListView listView = (ListView) dialog
                .findViewById(R.id.list_brand_search);
        if (xhq != null && xhq.size() > 0) {
            listView.setAdapter(new ProductTypeAdapter(xhq, 1));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ProductTypeBean brandOneBean = (ProductTypeBean) listView.getAdapter().getItem(
                            position);
                    mTxt_product_qianzhi.setText(brandOneBean.getCp_xh_q());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * 型号
     */
    private void popDialogType() {
        // Code 2 shows cp_xh; the choice goes into the model view.
        final Dialog dialog = new Dialog(context, R.style.list_dialog);
        dialog.setContentView(R.layout.product_list_dialog);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText("型号");
        final ListView listView = (ListView) dialog
                .findViewById(R.id.list_brand_search);
        if (xh != null && xh.size() > 0) {
            listView.setAdapter(new ProductTypeAdapter(xh, 2));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ProductTypeBean brandOneBean = (ProductTypeBean) listView.getAdapter().getItem(
                            position);
                    mTxt_product_type.setText(brandOneBean.getCp_xh());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * 后置
     */
    private void popDialogHouzhi() {
        // Code 3 shows cp_xh_h; the choice goes into the suffix view.
        final Dialog dialog = new Dialog(context, R.style.list_dialog);
        dialog.setContentView(R.layout.product_list_dialog);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText("后置");
        final ListView listView = (ListView) dialog
                .findViewById(R.id.list_brand_search);
        if (xhh != null && xhh.size() > 0) {
            listView.setAdapter(new ProductTypeAdapter(xhh, 3));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ProductTypeBean brandOneBean = (ProductTypeBean) listView.getAdapter().getItem(
                            position);
                    mTxt_product_houzhi.setText(brandOneBean.getCp_xh_h());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Grid of second-level items for the current category. The item whose id equals cateId_two
     * shows its tag image; tapping an image stores that id and redraws the grid, so the tag moves
     * to the tapped item.
     */
    class ProductAdater extends BaseAdapter {
        private List<ProductBrandTwoBean> brandTwoBeans;

        public ProductAdater(List<ProductBrandTwoBean> brandTwoBeans) {
            this.brandTwoBeans = brandTwoBeans;
        }

        @Override
        public int getCount() {
            return brandTwoBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return brandTwoBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.brand_grid_adapter, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.img_tag = (ImageView) convertView
                        .findViewById(R.id.image_view);
                // Hidden when created; visibility is set again on every bind below because
                // recycled views keep whatever the previous row left.
                holder.img_tag.setVisibility(View.GONE);

                // Width is screen width / 2.5 and height is 3/5 of that; on a 1080-pixel screen
                // this gives 432 by 259 (432 × 0.6 = 259.2, truncated by the int cast).
                holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int) (width / 2.5),
                        (int) (width / 2.5 * 3.0 / 5.0)));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ProductBrandTwoBean gridBean = brandTwoBeans.get(position);
            // Both branches are needed because a recycled view may still show the tag from another
            // item.
            if (cateId_two.equals(gridBean.getId())) {
                holder.img_tag.setVisibility(View.VISIBLE);
            } else {
                holder.img_tag.setVisibility(View.GONE);
            }
            // A null or empty logo shows the placeholder directly instead of starting a load.
            if (gridBean.getLogo() != null && !gridBean.getLogo().equals("")) {
                imageLoader.displayImage("http://www.brandshop.example:8080/" + gridBean.getLogo(),
                        holder.imageView, options);
            } else {
                holder.imageView.setImageResource(R.drawable.android_layout_bg);
            }
            // The listener is set on every bind so the captured gridBean matches the current
            // position even when the view is recycled.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cateId_two = gridBean.getId();
                    // Redrawing every cell lets the previously tagged item hide its tag and the
                    // tapped one show it.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * One holder type serves all three adapters; each adapter fills only the fields it uses.
     */
    class ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView img_tag;
    }

    /**
     * One row per first-level category, showing its name.
     */
    class BrandSearchAdapter extends BaseAdapter {
        private List<ProductBrandOneBean> brandOneBeans;

        public BrandSearchAdapter(List<ProductBrandOneBean> brandOneBeans) {
            this.brandOneBeans = brandOneBeans;
        }

        @Override
        public int getCount() {
            return brandOneBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return brandOneBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.adapter_brand_search, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductBrandOneBean brandOneBean = brandOneBeans.get(position);
            holder.textView.setText(brandOneBean.getName());

            return convertView;
        }
    }

    /**
     * Shares one row layout for the prefix, model and suffix dialogs; code decides which property
     * of ProductTypeBean is displayed.
     */
    class ProductTypeAdapter extends BaseAdapter {
        private List<ProductTypeBean> brandOneBeans;
        /**
         * 1 selects cp_xh_q, 2 selects cp_xh, 3 selects cp_xh_h; any other value sets no text.
         */
        private int code;

        public ProductTypeAdapter(List<ProductTypeBean> brandOneBeans, int code) {
            this.brandOneBeans = brandOneBeans;
            this.code = code;
        }

        @Override
        public int getCount() {
            return brandOneBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return brandOneBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.adapter_brand_search, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductTypeBean brandOneBean = brandOneBeans.get(position);
            // Must match the codes passed by popDialogQianzhi, popDialogType and popDialogHouzhi,
            // or rows show a different property from the one their click handler writes back.
            if (code == 1) {
                holder.textView.setText(brandOneBean.getCp_xh_q());
            } else if (code == 2) {
                holder.textView.setText(brandOneBean.getCp_xh());
            } else if (code == 3) {
                holder.textView.setText(brandOneBean.getCp_xh_h());
            }
            return convertView;
        }
    }
}
