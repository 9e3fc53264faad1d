/*
 * Shows a list of coin-earning tasks fetched for the current user and reacts when one is tapped.
 * Each onResume asks the user-info service for the tasks, passing the username and an MD5 token of
 * the app id and Android ID, and hands the returned list to the adapter. The adapter shows each
 * task's name and its token amount with a leading plus. Tapping the task with id 1 checks the
 * contacts-read permission, asks for it if needed, and opens ContactsActivity once it is granted;
 * a refusal offers a jump to the app's system settings.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.api.UserInfoApiService;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.TaskBean;
import com.zenrafen.live.cake.model.bean.TaskInfo;
import com.zenrafen.live.cake.module.common.ContactsActivity;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarnCoinsActivity extends BaseActivity {

	UserInfoApiService userInfoApi;

	@BindView(R.id.titleBar)
	TitleBar titleBar;
	@BindView(R.id.lv)
	ListView lv;

	MyAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_earn_coins;
	}

	@Override
	protected void initView() {

		titleBar.setLeftText(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		titleBar.setTitleText(R.string.earn_coins);

		userInfoApi = ServiceGenerator.createService(UserInfoApiService.class);

		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only task id 1 has an action; other ids and null items are ignored.
				TaskInfo info = (TaskInfo) adapter.getItem(i);

				if (info != null && info.getId() == 1) {

					requestContactsPermission();
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume also refreshes the list after returning from ContactsActivity
		// or the settings screen.
		loadTasks(getCurrentUser().getUsername());
	}

	public void requestContactsPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
			!= PackageManager.PERMISSION_GRANTED) {
			//没有权限
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);

		} else {
			startActivity(new Intent(this, ContactsActivity.class));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Request code 1 matches requestContactsPermission; an empty result array, as when the
		// request is interrupted, does nothing.
		if (requestCode == 1 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, ContactsActivity.class));
			} else {

				new AlertDialog.Builder(this)
					.setMessage(R.string.no_permission_tips)
					.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null));
							// Opens this app's details page in system settings so the user can
							// grant the permission by hand.
							startActivityForResult(intent, 100);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();

			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		// Replaces the bar set up by super with one that keeps the title bar clear of the status
		// bar, uses dark status icons and adjusts for the keyboard.
		immersionBar = ImmersionBar.with(this)
			.titleBar(titleBar)
			.statusBarDarkFont(true)
			.keyboardEnable(true)
		;
		immersionBar.init();
	}

	public void loadTasks(String username) {
		userInfoApi.getTasks(username, computeDeviceToken())
			.enqueue(new Callback<TaskBean>() {
				@Override
				public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
					TaskBean bean = response.body();
					// A null body and a failed request both leave the current list unchanged.
					if (bean == null) {
						return;
					}

					List<TaskInfo> list = bean.getTask();

					adapter.setData(list);
				}

				@Override
				public void onFailure(Call<TaskBean> call, Throwable t) {

				}
			});
	}


	class MyAdapter extends CommonAdapter {

		public MyAdapter() {
			// Starts with no data; rows appear once loadTasks calls setData.
			super(EarnCoinsActivity.this, null, R.layout.layout_coins_item);
		}

		@Override
		public void convert(ViewHolder holder, Object item) {
			TaskInfo info = (TaskInfo) item;
			holder.setText(R.id.descTV, info.getName());
			holder.setText(R.id.coinsTV, "+" + info.getTokens());
		}
	}

	/**
	 * Hashes the app id followed by the Android ID, so changing either input or their order gives
	 * a different token.
	 */
	private String computeDeviceToken() {

		String androidId = Settings.Secure.getString(getBaseContext().getContentResolver(),
			Settings.Secure.ANDROID_ID);

		String appId = Utils.getAppId(this);

		return MD5Help.md5(appId + androidId);
	}

}
