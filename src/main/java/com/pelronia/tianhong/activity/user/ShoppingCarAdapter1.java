/*
 * Shows shopping-cart beans as list rows and keeps each row's quantity text and selection state in
 * two maps keyed by row position, plus a list of the selected cart ids. The constructor calls
 * initMap to fill those maps before any row is drawn, and getView reads them on every bind.
 * Selection taps change the maps and report the id list to the registered AdapterCallBack.
 * Quantity edits and deletions go to the server, and both then call back into the hosting context,
 * which is cast to ShoppingCarActivity.
 */
package com.pelronia.tianhong.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.ProductDetailActivity;
import com.pelronia.tianhong.activity.user.bean.DialogNumUtils;
import com.pelronia.tianhong.activity.user.bean.ShoppingCarBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ShoppingCarAdapter1 extends BaseAdapter {
    private RelativeLayout mLay_rela_order_ok;
    private List<ShoppingCarBean> shoppingCarBeans;
    /**
     * Cart ids of the selected rows, in the order they were selected; initMap clears or refills
     * this list.
     */
    private List<String> ids;
    private Context context;
    /**
     * Quantity text for each row position, seeded from each bean's size and then overwritten by
     * dialog edits.
     */
    private Map<Integer, String> numMap;
    /**
     * Selection flag for each row position; getView unboxes these values, so every position needs
     * an entry first.
     */
    private Map<Integer, Boolean> selectMap;
    private TextView mTxt_all_price;
    private String userId;
    /**
     * Lets the anonymous listeners call notifyDataSetChanged and getCount on this adapter.
     */
    private ShoppingCarAdapter1 adapter = this;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Stays null until IdsCallBack is called; initMap does not notify while it is null.
     */
    private AdapterCallBack callBack;

    public ShoppingCarAdapter1(Context context, RelativeLayout mLay_rela_order_ok,
                               String userId,
                               List<ShoppingCarBean> shoppingCarBeans,
                               TextView mTxt_all_price) {
        this.mLay_rela_order_ok = mLay_rela_order_ok;
        this.shoppingCarBeans = shoppingCarBeans;
        this.context = context;
        this.userId = userId;
        this.mTxt_all_price = mTxt_all_price;

        ids = new ArrayList<String>();
        numMap = new HashMap<Integer, String>();
        selectMap = new HashMap<Integer, Boolean>();

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.android_layout_bg)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.android_layout_bg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.android_layout_bg)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();

        // Runs before any callback can be registered, so the adapter starts with nothing selected
        // and sends no notification.
        initMap(false);

    }

    /**
     * Only stores the listener; it is not called here, so its first notice comes from a tap or a
     * later initMap.
     */
    public void IdsCallBack(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return shoppingCarBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return shoppingCarBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, because the beans expose no numeric id here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated and their views looked up only once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shopping_car1, null);
            holder.mImg_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.mTxt_brand = (TextView) convertView.findViewById(R.id.txt_product_brand);
            holder.mTxt_type = (TextView) convertView.findViewById(R.id.txt_product_type);
            holder.mTxt_product_add = (TextView) convertView.findViewById(R.id.txt_product_add);
            holder.mTxt_product_sub = (TextView) convertView.findViewById(R.id.txt_product_sub);
            holder.mEdt_product_num = (TextView) convertView.findViewById(R.id.edt_product_num);
            holder.mTxt_product_price = (TextView) convertView.findViewById(R.id.txt_product_price);
            holder.mLay_rela_item = (RelativeLayout) convertView.findViewById(R.id.lay_rela_item);
            holder.mTxt_btn_delete = (TextView) convertView.findViewById(R.id.txt_btn_delete);
            holder.mLay_rela_select = (RelativeLayout) convertView.findViewById(R.id.lay_rela_select);
            holder.mImg_select = (ImageView) convertView.findViewById(R.id.img_select);
            holder.mLay_num = (LinearLayout) convertView.findViewById(R.id.lay_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShoppingCarBean carBean = shoppingCarBeans.get(position);
        holder.mTxt_brand.setText(carBean.getCp_name());
        holder.mTxt_type.setText(carBean.getCp_xh());

        // Quantity comes from numMap rather than the bean, so an edit stays on screen across
        // redraws until initMap seeds it again.
        holder.mEdt_product_num.setText(numMap.get(position));

        if (selectMap.get(position)) {
            holder.mImg_select.setVisibility(View.VISIBLE);
        } else {
            holder.mImg_select.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture this bind's position and bean, not
        // those of the row the view was recycled from.
        holder.mLay_rela_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the flag and keeps ids in step. For example, with three rows and two
                // selected, a tap on the third makes ids.size() equal getCount(), so the callback
                // gets true.
                if (selectMap.get(position)) {
                    selectMap.put(position, false);
                    ids.remove(carBean.getCat_id());
                } else {
                    selectMap.put(position, true);
                    ids.add(carBean.getCat_id());
                }

                adapter.notifyDataSetChanged();
                if (ids.size() == adapter.getCount()) {
                    callBack.idsCallBack(ids, true);
                } else {
                    callBack.idsCallBack(ids, false);
                }

            }
        });

        holder.mLay_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the bean's stored size, not any edited value in numMap.
                DialogNumUtils numUtils = new DialogNumUtils(context, carBean.getSize());
                numUtils.showDialogNum(new DialogNumUtils.BtnCallBack() {
                    @Override
                    public void btnCallBack(Button mBtn_add, Button mBtn_sub, EditText mEdt_num) {

                        // The edited text is stored first so the row redraws with it, and the
                        // request below sends that same text as csize.
                        numMap.put(position, mEdt_num.getText().toString());
                        adapter.notifyDataSetChanged();

                        String path = "http://www.shop.example:8080/client/addandupdatecat.html?uid=" + userId
                                + "&cid=" + carBean.getCat_id() + "&csize=" + numMap.get(position);
                        ((ShoppingCarActivity) context).updateShoppingCar(path);

                    }
                });
            }
        });


        // Price is the VIP price with a yuan sign in front.
        holder.mTxt_product_price.setText("￥"+carBean.getVipprice());

        // With an empty image path the placeholder is set directly. This is needed because a
        // recycled ImageView may still show the previous row's picture.
        if (!carBean.getImg().equals("")) {
            imageLoader.displayImage("http://www.shop.example:8080/" + carBean.getImg(), holder.mImg_logo, options);
        } else {
            holder.mImg_logo.setImageResource(R.drawable.android_layout_bg);
        }

        holder.mLay_rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(context, ProductDetailActivity.class);
                // The product page receives the cart id under the key "productid".
                intent.putExtra("productid", carBean.getCat_id());
                context.startActivity(intent);
            }
        });

        holder.mTxt_btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the dialog's confirm callback, so cancelling leaves the
                // cart unchanged.
                DialogUtils.alertDialog(context, "确定删除该商品吗？", true, new DialogUtils.ReshActivity() {
                    @Override
                    public void reshActivity() {
                        deleteCar(carBean);
                    }
                });
            }
        });


        return convertView;
    }

    /**
     * Sets every position from 0 to size-1 to the bean's size and the given flag, then rebuilds
     * ids to match. For example, four beans with true give four ids and callback(ids, true), and
     * false gives an empty list. Keys at or past the current size are left in place.
     */
    public void initMap(boolean isSelet) {
        for (int i = 0; i < shoppingCarBeans.size(); i++) {
            numMap.put(i, String.valueOf(shoppingCarBeans.get(i).getSize()));
            selectMap.put(i, isSelet);
        }

        if (isSelet) {
            ids.clear();
            for (ShoppingCarBean carBean : shoppingCarBeans) {
                ids.add(carBean.getCat_id());
            }
        } else {
            ids.clear();
        }

        if (callBack != null) {
            callBack.idsCallBack(ids, isSelet);
        }
    }

    /**
     * Caches the view lookups of an inflated row so rebinding does not search the layout again.
     */
    class ViewHolder {
        ImageView mImg_logo;
        TextView mTxt_brand;
        TextView mTxt_type;
        TextView mTxt_product_add;
        TextView mTxt_product_sub;
        TextView mEdt_product_num;
        TextView mTxt_product_price;
        RelativeLayout mLay_rela_item;
        TextView mTxt_btn_delete;
        RelativeLayout mLay_rela_select;
        ImageView mImg_select;
        LinearLayout mLay_num;
    }

    /**
     * Sends the delete request asynchronously with a progress message, and the result arrives in
     * JSONResult.
     */
    private void deleteCar(ShoppingCarBean shoppingCarBean) {
        String path = "http://www.shop.example:8080/client/deletecat.html?uid=" + userId
                + "&cid=" + shoppingCarBean.getCat_id();
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
                false, null, false, "正在删除.....", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                // A code of "1" counts as success, and then the activity's initData is called. Any
                // other code only shows a failure toast.
                if (jsonObject.optString("code").equals("1")) {
                    ToastUtil.ShowToast(context, "删除成功！");
                    ((ShoppingCarActivity) context).initData();
                } else {
                    ToastUtil.ShowToast(context, "删除失败！");
                }
            }
        });
        jsonUtil.execute(path);

    }

    /**
     * The list passed is the adapter's own ids list, not a copy, so later taps change what the
     * receiver holds. The flag is true when every row is selected.
     */
    public interface AdapterCallBack {
        void idsCallBack(List<String> ids, boolean isSelet);
    }
}
