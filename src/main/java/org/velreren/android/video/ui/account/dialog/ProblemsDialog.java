/*
 * Shows a bottom-anchored, full-width dialog that lists strings and reports taps on them to a
 * caller's listener. The constructor inflates the layout, wires the exit view to dismiss, binds an
 * adapter over the problems list and sets up the window. setProblems then refills that same list
 * in place.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.android.video.ui.account.AccountResources;

public class ProblemsDialog {
	private Dialog dialog;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled, never replaced, so the
	 * adapter always sees the current items.
	 */
	private ArrayList<String> problems;
	private ArrayAdapter<String> adapter;
	private ListView listView;

	public ProblemsDialog(final Activity activity) {
		problems = new ArrayList<String>();
		View view = View.inflate(activity, AccountResources.LayoutRes.psdk_dialog_problems, null);
		View exit = view.findViewById(AccountResources.IdRes.phone_my_account_region_choice_exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		listView = (ListView) view.findViewById(AccountResources.IdRes.lv_problems);
		// The layout id 0 given to ArrayAdapter is not used for rows, since getView below inflates
		// the item layout itself.
		listView.setAdapter(adapter = new ArrayAdapter<String>(activity, 0, problems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					view = LayoutInflater.from(activity).inflate(AccountResources.LayoutRes.psdk_dialog_problems_item, null);
				}
				String item = problems.get(position);
				((TextView) view.findViewById(AccountResources.IdRes.tv_problem)).setText(item);
				return view;
			}
		});
		dialog = new Dialog(activity, AccountResources.StyleRes.psdk_passport_bottom_dialog);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setProblems(String... problems) {
		// With no arguments the list ends up empty; notifyDataSetChanged after the change makes
		// the ListView redraw.
		this.problems.clear();
		this.problems.addAll(Arrays.asList(problems));
		adapter.notifyDataSetChanged();
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
