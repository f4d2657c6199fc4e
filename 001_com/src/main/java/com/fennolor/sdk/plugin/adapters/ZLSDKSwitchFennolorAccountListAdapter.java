/*
 * Feeds an adapter view with two parallel lists, display names and account keys, that must stay
 * index-aligned: position i shows name i and reports key i. Rows are inflated from layout and id
 * resources looked up by name in the host package. Each bind sets the name, an icon for the
 * account's type, and click handlers that pass that row's key to the listeners. Deletion removes
 * from both lists and calls notifyDataSetChanged so the list redraws.
 */
package com.fennolor.sdk.plugin.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.ParameterProcessor;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;

import java.util.List;

public class ZLSDKSwitchFennolorAccountListAdapter extends BaseAdapter {

	public interface ItemClickListener {
		void itemClick(Object accountKey);
	}

	public interface ItemDeleteClickListener {
		void itemDeleteClick(int position,Object accountKey);
	}
	
	private Context context;
	private List<String> accountNameData;
	private List<Object> accountKeyData;
	private ItemClickListener itemClickListener;
	private ItemDeleteClickListener itemDeleteClickListener;
	public ZLSDKSwitchFennolorAccountListAdapter(Context context,
			List<String> data,List<Object> accountKeyList) {
		this.context = context;
		this.accountNameData = data;
		this.accountKeyData = accountKeyList;
	}
	
	/**
	 * Null is ignored, so once set, a listener cannot be cleared through these setters.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener){
		if(itemClickListener!=null){
			this.itemClickListener = itemClickListener;
		}
	}
	
	public void setItemDeleteClickListener(ItemDeleteClickListener itemDeleteClickListener){
	    if (itemDeleteClickListener!=null){
            this.itemDeleteClickListener = itemDeleteClickListener;
        }
    }

	public void deleteAccountData(int position){
		if (accountNameData != null && accountKeyData != null) {
			// Bounded by the shorter list so neither removal goes out of range when the two lists
			// differ in length.
			if (position >= 0 && position < Math.min(accountNameData.size(), accountKeyData.size())) {
				try {
					accountNameData.remove(position);
					accountKeyData.remove(position);
				} catch (IndexOutOfBoundsException e) {
					ZLLog.getInstance().d("Error removing data at position " + position + ": " + e.getMessage());
				}

				notifyDataSetChanged(); // 更新适配器
			}
		}
	}
	
	/**
	 * The key is found by equals. The name is then removed by value, as the first entry equal to
	 * the account's show name, not by the key's position. A null show name leaves both lists
	 * untouched.
	 */
	public void deleteAccountData(AccountKey accountKey) {
	    if(accountKey == null){
	    	return;
		}
		if (accountKeyData == null || accountNameData == null) {
			return;
		}
		try {
			if (accountKeyData.contains(accountKey)) {
				String showName = FennoLorSDK.getAccountInfo().getShowName(accountKey);

				if (showName == null) {
					// 如果showName为null，记录一条日志并返回
					ZLLog.getInstance().d("Show name is null for accountKey: " + accountKey);
					return;
				}

				accountNameData.remove(showName);
				accountKeyData.remove(accountKey);

				notifyDataSetChanged(); // 更新适配器
			}
		} catch (Exception e) {
			// 捕获其他可能的异常
			ZLLog.getInstance().d("Error occurred while deleting account data: " + e.getMessage());
		}
	}
	
	@Override
	public int getCount() {
		// Counts the name list only, so getView reads the key list at positions that must exist
		// there as well.
		return accountNameData == null ? 0 : accountNameData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the display name, not the account key.
		return accountNameData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String userName = accountNameData.get(position);
		final Object accountKey = accountKeyData.get(position);
		// The holder and brand icon are set only when a new row is inflated; recycled rows reuse
		// the cached holder.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_item_layout", "layout", context.getPackageName()),
					parent, false);

			
			ViewHolder holder = new ViewHolder();

			holder.userName = (TextView) convertView
					.findViewById(context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_account_item_user_name", "id", context.getPackageName()));
			holder.deleteUser = (ImageView) convertView
					.findViewById(context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_account_item_delete_user", "id", context.getPackageName()));
			holder.userIcon  = (ImageView) convertView
					.findViewById(context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_item_icon", "id", context.getPackageName()));

			// The brand drawable chosen here is replaced by the type icon set on every bind below.
			ParameterProcessor.SubjectName subjectName = ParameterProcessor.getSubjectName();
			if (subjectName == ParameterProcessor.SubjectName.Focent) {
				Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier("zl_sdk_account_focent_icon", "drawable", context.getPackageName()));
				holder.userIcon.setImageDrawable(drawable);
			} else if (subjectName == ParameterProcessor.SubjectName.Dreamcube) {
				Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier("zl_sdk_account_dreamcube_icon", "drawable", context.getPackageName()));
				holder.userIcon.setImageDrawable(drawable);
			} else if (subjectName == ParameterProcessor.SubjectName.SZN) {
				Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier("zl_sdk_szn_icon", "drawable", context.getPackageName()));
				holder.userIcon.setImageDrawable(drawable);
			}

			convertView.setTag(holder);
		}
		// Listeners are set on every bind, not only at inflation, so a recycled row reports its
		// current position and key.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemClickListener.itemClick(accountKey);
			}
		});
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.userName.setText(userName);
		// Casts the stored key to AccountKey. The icon name comes from the account's show type and
		// is resolved as a drawable.
		int iconId = FennoLorSDK.getResourceId(AccountType.getShowTypeIcon(FennoLorSDK.getAccountInfo().getShowType((AccountKey) accountKey)), "drawable");
		holder.userIcon.setImageResource(iconId);
		holder.deleteUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemDeleteClickListener.itemDeleteClick(position,accountKey);
				
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the three child views so their lookups by name run once per inflated row.
	 */
	class ViewHolder {
		TextView userName;
		ImageView deleteUser;
		ImageView userIcon;
	}
}
