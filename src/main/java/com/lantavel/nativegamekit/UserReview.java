/*
 * A fragment that shows a rate-the-app dialog when asked through the static openReviewDialog.
 * onCreate chooses the store URI for this build and records the instance in mSelf.
 * openReviewDialog forwards to that instance only while it has an activity, and the instance posts
 * to the UI thread to add a ReviewDialog fragment. The dialog's buttons persist flags with
 * Cocos2dxHelper.setBoolForKey: "userreview.wrote" before opening the store, or
 * "userreview.ignore".
 */
package com.lantavel.nativegamekit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.lantavel.gameactivity.StoreHelper;

import org.apache.commons.lang3.StringUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

public class UserReview extends Fragment {
	/**
	 * Shared with ReviewDialog and null until onCreate has run.
	 */
	static Uri mStoreUri;
	private static UserReview mSelf;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Amazon版ならAmazonアプリストア、それ以外はGoogle PlayのURIを使う
		if(StoreHelper.isAmazonApp(getActivity().getPackageName())){
			mStoreUri = Uri.parse("amzn://apps/android?p=" + Cocos2dxHelper.getCocos2dxPackageName());			
		}else{
			mStoreUri = Uri.parse("market://details?id=" + Cocos2dxHelper.getCocos2dxPackageName());
		}

		// openReviewDialog does nothing until onCreate has run at least once, or once that
		// instance is detached.
		mSelf = this;
	}
	
	public static native String nativeGetAppStoreURL();
	/**
	 * JNI hook, called only when the dialog was opened with a non-empty event name.
	 */
	static native void nativeReviewAccepted(String gaEventName);
	
	public static void openReviewDialog(String message, String gaEventName){
		// Requests made before onCreate, or while the instance has no activity, are dropped
		// without showing anything.
		if(mSelf != null && mSelf.getActivity() != null){
			mSelf.openReviewDialog_(message, gaEventName);
		}
	}
	/**
	 * ユーザーレビューダイアログを開く
	 * @param message
	 */
	public void openReviewDialog_(final String message, final String gaEventName){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ReviewDialog dlg = ReviewDialog.newInstance(message, gaEventName);
				// Allows state loss, so a request after the state was saved does not throw.
				getActivity().getSupportFragmentManager().beginTransaction().add(dlg, ReviewDialog.class.getName()).commitAllowingStateLoss();
			}
		});
	}
	public static class ReviewDialog extends DialogFragment{
		public static ReviewDialog newInstance(String message,String gaEventName){
			// Message and event name travel in the arguments Bundle, so they survive when the
			// framework recreates the dialog fragment.
			Bundle args = new Bundle();
			ReviewDialog dlg = new ReviewDialog();
			args.putString("message", message);
			args.putString("eventName", gaEventName);
			dlg.setArguments(args);
			return dlg;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Bundle args = getArguments();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("アプリの評価");
            builder.setMessage(args.getString("message"));
            builder.setPositiveButton("レビューを書く", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	String gaEventName = args.getString("eventName");
                	// A null or empty event name skips the native report, but the store is still
                	// opened.
                	if(StringUtils.isNotEmpty(gaEventName)){
                		nativeReviewAccepted(gaEventName);
                	}
                	Cocos2dxHelper.setBoolForKey("userreview.wrote", true);
                	Intent intent = new Intent(Intent.ACTION_VIEW, mStoreUri);
                	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	try {
                		getActivity().getApplicationContext().startActivity(intent);
                	} catch (ActivityNotFoundException e) {
                		// no store app to open; the flag stays
                	}
                }
            });
            // A null listener makes this button only dismiss the dialog, leaving both flags
            // untouched.
            builder.setNeutralButton("あとで書く",null);
            
            builder.setNegativeButton("今後表示しない", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// ユーザーデータ「userreview.ignore」を true にして、
                	// 次回から「アプリの評価ダイアログ」を表示しないようにする
                	Cocos2dxHelper.setBoolForKey("userreview.ignore", true);
                }
            });
            builder.setCancelable(true);
            AlertDialog dlg = builder.create();
            // The back key can still cancel the dialog, but taps outside it cannot.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
            return dlg;
		}
	}	
}
