/*
 * Reads a keyword and sends each button tap on this search screen to the matching search activity.
 * onCreate registers the activity as the click listener for the keyword button and the
 * advanced-search button, and onClick switches on the tapped view's id. A keyword search packs the
 * trimmed text into a SearchParamBean and hands it, with a search type and a request path, to
 * AdvancedSearchActivity.
 */
package com.pelronia.tianhong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.AdvancedSearchActivity;
import com.pelronia.tianhong.activity.search.CustomSearchActivity;
import com.pelronia.tianhong.activity.search.ProductBrandSearchGridActivity;
import com.pelronia.tianhong.activity.search.SearchMoreActivity;
import com.pelronia.tianhong.activity.search.bean.SearchParamBean;
import com.pelronia.tianhong.utils.ToastUtil;

public class SearchActivity extends Activity implements View.OnClickListener {
	private Context context;
	private EditText mEdt_keyWord;// 输入关键字
	private String mKeyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		findViewById(R.id.btn_next).setOnClickListener(this);
		mEdt_keyWord = (EditText) findViewById(R.id.edt_keyword);
		findViewById(R.id.btn_advanced_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_brand:
			// 进入品牌搜索界面
			Intent mIntent = new Intent(this, ProductBrandSearchGridActivity.class);
			// The value 1 tells the brand entry apart from the model entry below, which starts the
			// same activity without this extra.
			mIntent.putExtra("activityCode", 1);
			startActivity(mIntent);

			break;
		case R.id.btn_model:
			Intent mIntent1 = new Intent(this, ProductBrandSearchGridActivity.class);
			startActivity(mIntent1);
			break;

		case R.id.btn_custom:
			// 定制搜索进入界面
			startActivity(new Intent(this, CustomSearchActivity.class));
			break;
		case R.id.btn_advanced_search:// 高级搜索
			startActivity(new Intent(this, SearchMoreActivity.class));
			break;

		case R.id.btn_next:// 品名关键词搜索
			// The text is trimmed first, so input of only spaces counts as empty: a toast is shown
			// and no activity starts.
			mKeyWord = mEdt_keyWord.getText().toString().trim();
			if (mKeyWord.equals("")) {
				ToastUtil.ShowToast(context, "请输入关键字搜索！");
				return;
			}
			SearchParamBean paramBean = new SearchParamBean(mKeyWord);
			String path = "http://www.mall.example:8080/client/fuzzysearch.html";
			Intent intent2 = new Intent(context, AdvancedSearchActivity.class);
			// Search type 0 and the fuzzy-search path go with the bean. putExtra only accepts the
			// bean because it is Serializable or Parcelable.
			intent2.putExtra("searchtype", 0);
			intent2.putExtra("path", path);
			intent2.putExtra("parambean", paramBean);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
}
