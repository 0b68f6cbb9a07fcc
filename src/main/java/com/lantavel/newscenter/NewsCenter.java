/*
 * Headless fragment that fetches a JSON news item into SharedPreferences and pops it up in a
 * dialog. On each start it requests new content if the request interval has passed, and shows the
 * stored content if the popup interval has passed. A successful fetch while the fragment is
 * resumed tries the popup again. Stored times in milliseconds decide both intervals.
 */
package com.lantavel.newscenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lantavel.advertise.config.newscenter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

import net.arnx.jsonic.JSON;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * A headless fragment that fetches the news JSON at most every newscenter.requestInterval and
 * shows it in a dialog at most every newscenter.popupInterval.
 */
public class NewsCenter extends Fragment {
	private static final String LOG_TAG = NewsCenter.class.getSimpleName();
	static final String PREFS_NAME = "newscenter";
	static final String KEY_CONTENT = "content";
	/**
	 * Time of the last request attempt, written after both success and failure.
	 */
	static final String KEY_LAST_REQUEST_TIME = "lastRequestDataTime";
	static final String KEY_LAST_POPUP_TIME = "lastPopupTime";

	/**
	 * Blocks a second request while one is in flight; it lives in this instance only, while the
	 * timestamps persist across instances.
	 */
	protected boolean mLoading;

	@Override
	public void onStart() {
		super.onStart();
		requestNewsWithInterval();
		// Works on the stored content, so the first start shows nothing until a fetch succeeds.
		showNewsWithInterval();
	}

	SharedPreferences getPrefs() {
		return getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Same rule as ConfigStore.isExpiredConfig. */
	static boolean isExpired(long lastTime, long interval) {
		long curTime = System.currentTimeMillis();
		// Expired when the clock has moved back, when nothing was stored (0), or when more than
		// interval ms have passed. For example, last 1000, now 5000 and interval 3000 give 4000 >
		// 3000, so expired; exactly 3000 elapsed is not.
		return curTime - lastTime < 0 || lastTime == 0 || (curTime - lastTime) > interval;
	}

	public void requestNewsWithInterval() {
		final String url = newscenter.url;
		final SharedPreferences prefs = getPrefs();
		if (url == null || mLoading || !isExpired(prefs.getLong(KEY_LAST_REQUEST_TIME, 0), newscenter.requestInterval)) {
			return;
		}
		mLoading = true;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mLoading = false;
				String response = "";
				try {
					// A null body or a failed decode stores an empty string, which replaces the
					// held news and stops popups until new content arrives.
					response = responseBody == null ? "" : new String(responseBody, "UTF-8");
					Log.i(LOG_TAG, response);
				} catch (Exception e) {
					Log.e(LOG_TAG, e.toString());
				}
				// Every success overwrites the held content and restarts the request interval.
				prefs.edit().putString(KEY_CONTENT, response)
					.putLong(KEY_LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
				// Once paused the state may be saved and the dialog can't be shown; onStart shows
				// the kept news.
				if (isResumed()) {
					showNewsWithInterval();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mLoading = false;
				Log.e(LOG_TAG, "failed to request:" + url);
				// As ConfigStore does, a failure also waits a full interval; held news are kept.
				prefs.edit().putLong(KEY_LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
			}
		});
	}

	/** The held news, or null when the body is empty or not a JSON object. */
	static Map<?, ?> decodeNews(String content) {
		if (StringUtils.isBlank(content)) {
			return null;
		}
		try {
			Object obj = JSON.decode(content);
			// Arrays, scalars and empty objects also give null, so only a non-empty object can be
			// shown.
			if (obj instanceof Map && !((Map<?, ?>)obj).isEmpty()) {
				return (Map<?, ?>)obj;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "failed to decode news:" + e.toString());
		}
		return null;
	}

	public void showNewsWithInterval() {
		SharedPreferences prefs = getPrefs();
		Map<?, ?> news = decodeNews(prefs.getString(KEY_CONTENT, ""));
		// The popup time is written only after a dialog is shown, so content that decodes to null
		// is checked again on each start.
		if (news == null || !isExpired(prefs.getLong(KEY_LAST_POPUP_TIME, 0), newscenter.popupInterval)) {
			return;
		}
		// Missing title, message or url keys become null strings through toStr; other JSON values
		// become their toString text.
		NewsDialog dlg = NewsDialog.newInstance(toStr(news.get("title")), toStr(news.get("message")), toStr(news.get("url")));
		dlg.show(getActivity().getSupportFragmentManager(), NewsDialog.class.getName());
		prefs.edit().putLong(KEY_LAST_POPUP_TIME, System.currentTimeMillis()).commit();
	}

	static String toStr(Object o) {
		return o == null ? null : o.toString();
	}

	public static class NewsDialog extends DialogFragment {
		/**
		 * The values go into the arguments bundle, which the fragment manager keeps when it
		 * recreates the dialog.
		 */
		public static NewsDialog newInstance(String title, String message, String url) {
			Bundle args = new Bundle();
			NewsDialog dlg = new NewsDialog();
			args.putString("title", title);
			args.putString("message", message);
			args.putString("url", url);
			dlg.setArguments(args);
			return dlg;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Bundle args = getArguments();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(args.getString("title"));
			builder.setMessage(args.getString("message"));
			builder.setPositiveButton("詳しく見る", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url")));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Opens the url with ACTION_VIEW from the application context, which needs
					// NEW_TASK.
					getActivity().getApplicationContext().startActivity(intent);
				}
			});
			builder.setNegativeButton("閉じる", null);
			builder.setCancelable(true);
			AlertDialog dlg = builder.create();
			// Back or the close button dismisses the dialog; a tap outside does not.
			dlg.setCanceledOnTouchOutside(false);
			return dlg;
		}
	}
}
