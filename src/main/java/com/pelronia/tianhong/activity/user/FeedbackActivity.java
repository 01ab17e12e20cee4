/*
 * Lets the user choose a feedback type and send a text message about it. initData gets the list of
 * types, either from FeedbackManger's store under the list URL or by fetching it and storing it
 * there, then preselects the first type in the title and in id, and with argument 1 also opens the
 * picker. popDialogName shows the types through BrandSearchAdapter; choosing one updates the title
 * and id. Submitting posts id, uid and the trimmed text, finishes the screen on code "1" and shows
 * the server's message either way.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.FeedbackBean;
import com.pelronia.tianhong.activity.user.bean.FeedbackListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.FeedbackManger;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 意见，建议
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private Context context;
	private FeedbackManger manger;
	private EditText mEdt_feedback;
	/**
	 * Id of the selected feedback type, set by initData and by the picker dialog and sent as "id".
	 */
	private String id;
	private String userId;

	private TextView mTxt_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		context = this;
		userId = getIntent().getStringExtra("userid");

		manger = FeedbackManger.getIntancte();
		pairs = new ArrayList<NameValuePair>();
		findView();

		// 0 preselects the first type without opening the dialog.
		initData(0);
	}

	private void findView() {
		findViewById(R.id.lay_rela_feedback).setOnClickListener(this);
		mTxt_feedback = (TextView) findViewById(R.id.txt_feedback_title);
		mEdt_feedback = (EditText) findViewById(R.id.edt_feedback);

	}

	private void initData(final int type) {
		final String path = "http://www.app-server.example:8080/client/getfeedbacktype.html";
		// Looks up the stored list by its URL; a non-empty result skips the network request.
		List<FeedbackBean> beans = manger.getFeedback(path);
		if (beans != null && beans.size() > 0) {
			mTxt_feedback.setText(beans.get(0).getName());
			id = beans.get(0).getId();
			if (type == 1) {
				popDialogName("选择反馈类型", beans);
			}
		} else {
			AsyncTaskJsonUtil as = new AsyncTaskJsonUtil(context, null, null,
					false, null, false, "正在加载......",
					new AsyncTaskJsonUtil.ResultCallBack() {

						@Override
						public void JSONResult(JSONObject payRoot) {
							FeedbackListBean bean = new FeedbackListBean(
									payRoot);
							// Stores the fetched list under the same URL that initData looks up.
							manger.setFeedback(path, bean.getAll());
							if (bean.getAll().size() > 0) {
								mTxt_feedback.setText(bean.getAll().get(0)
										.getName());
								id = bean.getAll().get(0).getId();
								if (type == 1) {
									popDialogName("选择反馈类型", bean.getAll());
								}
							}

						}
					});
			as.execute(path);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHeadBack) {// 返回
			finish();
		} else if (v.getId() == R.id.lay_rela_feedback) {
			// 1 loads the types as at start and then opens the picker over them.
			initData(1);
		} else if (v.getId() == R.id.btn_submit) {// 提交
			String contents = mEdt_feedback.getText().toString().trim();
			// The text is trimmed, so input of only spaces counts as empty.
			if (contents.equals("")) {
				ToastUtil.ShowToast(context, "请输入反馈建议");
			} else {
				// pairs is reused for every submit, so the previous values are cleared.
				pairs.clear();
				pairs.add(new BasicNameValuePair("id", id));
				pairs.add(new BasicNameValuePair("uid", userId));
				pairs.add(new BasicNameValuePair("content", contents));

				String path = "http://www.app-server.example:8080/client/upfeedbackinfo.html";
				AsyncTaskJsonUtil as = new AsyncTaskJsonUtil(context, pairs,
						null, false, null, false, "正在提交建议......",
						new AsyncTaskJsonUtil.ResultCallBack() {

							@Override
							public void JSONResult(JSONObject payRoot) {
								// Only code "1" closes the screen; the server's message is shown
								// in both cases.
								if (payRoot.optString("code").equals("1")) {
									finish();
								}
								ToastUtil.ShowToast(context, ""
										+ payRoot.optString("message"));
							}
						});
				as.execute(path);
			}

		}

	}

	// 选择反馈类型
	private void popDialogName(String title, List<FeedbackBean> brandOneBeans) {
		final Dialog dialog = new Dialog(context, R.style.list_dialog);
		dialog.setContentView(R.layout.product_list_dialog);

		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText(title);
		final ListView listView = (ListView) dialog
				.findViewById(R.id.list_brand_search);
		// With an empty or null list no dialog is shown and the title stays as it was.
		if (brandOneBeans != null && brandOneBeans.size() > 0) {
			BrandSearchAdapter adapter = new BrandSearchAdapter(brandOneBeans);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					// The item is taken from the list's adapter, which holds the same beans passed
					// in.
					BrandSearchAdapter adapter = (BrandSearchAdapter) listView
							.getAdapter();
					FeedbackBean shangjiaBean = (FeedbackBean) adapter
							.getItem(position);
					mTxt_feedback.setText(shangjiaBean.getName());
					id = shangjiaBean.getId();
					dialog.dismiss();
				}

			});
			dialog.show();
		}

	}

	/**
	 * Lists the feedback types by name; position indexes the list given to the constructor.
	 */
	class BrandSearchAdapter extends BaseAdapter {
		private List<FeedbackBean> brandOneBeans;

		public BrandSearchAdapter(List<FeedbackBean> brandOneBeans) {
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
			// Position is used as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so inflating happens only
			// for new rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.adapter_brand_search, null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.txt_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FeedbackBean brandOneBean = brandOneBeans.get(position);
			viewHolder.textView.setText(brandOneBean.getName());
			return convertView;
		}

	}

	class ViewHolder {
		TextView textView;
	}

	/**
	 * Form fields for the submit request, created once in onCreate.
	 */
	private List<NameValuePair> pairs;

}
