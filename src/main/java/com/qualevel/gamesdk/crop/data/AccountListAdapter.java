/*
 * Backs a list view of saved accounts. The constructor pairs a flat array into name/password
 * entries, and getView shows each name with a delete icon. Tapping delete removes the account from
 * preferences and from the list, then tells the Callback once no entries remain.
 */
package com.qualevel.gamesdk.crop.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.ResourceMan;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Account> accountList;
	private Callback callback;

	public AccountListAdapter(Context context, String[] accountInfo, Callback callback) {
		mContext = context;
		accountList = new ArrayList<>();
		// accountInfo holds name/password pairs
		for (int i = 0; i < accountInfo.length; i += 2) {
			// An odd-length array gives the last name a null password: {a,1,b} yields (a,1) and
			// (b,null).
			accountList.add(new Account(accountInfo[i], i + 1 < accountInfo.length ? accountInfo[i + 1] : null));
		}
		this.callback = callback;
	}
	
	public int getCount() {
		return accountList.size();
	}

	public Object getItem(int position) {
		return accountList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CellHolder cell;
		if (null == convertView) {
			// Only new rows are inflated and looked up. A recycled row reuses the CellHolder
			// stored in its tag, which avoids repeated findViewById calls.
			convertView = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, "ujoy_item_account_list"), null);
			cell = new CellHolder();
			cell.tvAccount = (TextView) convertView.findViewById(ResourceMan.getResourceId(mContext, "tvAccount"));
			cell.ivDelete = (ImageView) convertView.findViewById(ResourceMan.getResourceId(mContext, "ivDelete"));

			convertView.setTag(cell);
		} else {
			cell = (CellHolder) convertView.getTag();
		}

		final String account = accountList.get(position).name;
		cell.tvAccount.setText(account);
		// The listener is replaced on every bind, because a recycled view would otherwise keep the
		// account and position of the row it showed before.
		cell.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationPrefUtils.delAccountInfo(mContext, account);
				// Removes by the position captured at bind time, after deleting the stored account
				// by name. notifyDataSetChanged then rebinds the visible rows so their captured
				// positions match the shortened list.
				accountList.remove(position);
				notifyDataSetChanged();
				// Fires only after the last entry is deleted, so the host can react to an empty
				// list.
				if (accountList.isEmpty())
					callback.empty();
			}
		});

		return convertView;
	}

	private static class CellHolder {
		TextView tvAccount;
		ImageView ivDelete;
	}

	public interface Callback {
		public void empty();
	}
	
	private class Account {
		String name;
		String pwd;
		
		public Account(String name, String pwd) {
			this.name = name;
			this.pwd = pwd;
		}
	}
}
