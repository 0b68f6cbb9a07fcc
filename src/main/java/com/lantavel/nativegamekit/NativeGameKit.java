/*
 * A static bridge that lets game code open web pages, share text or an image through the
 * platform's send intents, and finish the activity, all through a single weakly held activity.
 * setActivity must run before the other public methods except dateToString, since they reach the
 * activity through sActivityRef. postSNS copies an optional image into the public pictures folder
 * and asks the package manager which activities accept a plain-text send. It builds a per-app
 * intent for each of them with getIntentByPackageName and shows them in one chooser, falling back
 * to postText when none match. openURL, postText, postSNS and finishActivity do their work in a
 * Runnable posted with runOnUiThread.
 */
package com.lantavel.nativegamekit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class NativeGameKit {
	/**
	 * Weak, so this static field does not keep the activity alive; get() yields null once the
	 * activity has been collected.
	 */
	private static WeakReference<Activity> sActivityRef;
	
	public static void setActivity(Activity activity){
		sActivityRef = new WeakReference<Activity>(activity);
	}
	
	public static void openHouseAppList(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.studio.example/app_android/index.html"));
        // The flag is needed because the intent is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sActivityRef.get().getApplicationContext().startActivity(intent);
	}
	
	public static void openURL(final String url) {
		sActivityRef.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        sActivityRef.get().getApplicationContext().startActivity(intent);
			}
		});
	}

	public static void postText(final String text, final String hashTag, final String url) {
		sActivityRef.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With text "Hi" and url "u" the shared text is "Hi u"; hashTag is not added on
				// this path.
				String message = text + " " + url;
            	Intent shareIntent = new Intent(Intent.ACTION_SEND);
            	shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);

                // The chooser is the intent actually started, so it needs its own NEW_TASK flag
                // for the application-context start.
                Intent intent = Intent.createChooser(shareIntent, "Share with");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sActivityRef.get().getApplicationContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * Returns the text after the last dot: "shot.png" gives "png", "a.b.jpg" gives "jpg", "name."
	 * gives an empty string, and a null name or one with no dot gives null.
	 */
	private static String getSuffix(String filename) {
        String suffix = null;
        if (filename != null) {
            int pointNdx = filename.lastIndexOf(".");
            if (pointNdx != -1) {
                suffix = filename.substring(pointNdx + 1);
            }
        }
        return suffix;
    }

    public static String dateToString(Date date, String pattern) {
        // Formats with the default locale; an invalid pattern makes SimpleDateFormat throw
        // IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

	/**
	 * Destination comes first; dst is created or truncated and receives src byte for byte.
	 */
	private static void copyFile(File dst, File src) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1 at end of file.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Picks the intent shape by substring match on the lowercased package name. It returns null
	 * for any package no branch matches, and postSNS drops those.
	 */
	private static Intent getIntentByPackageName(String pname, String text, String hashTag, String url, String imageFilePath, Uri imageUri) {
        Intent shareIntent = null;
        String message= text + " " + url;
        // This branch uses a VIEW intent whose custom-scheme URI carries either the copied image
        // path or the message, so no stream extra is attached.
        if(pname.contains("jp.naver.line.android")) {
        	shareIntent = new Intent(Intent.ACTION_VIEW);
        	if(StringUtils.isNotBlank(imageFilePath)) {
                shareIntent.setData(Uri.parse("line://msg/image" + imageFilePath));
        	}
        	else {
        		shareIntent.setData(Uri.parse("line://msg/text/" + message));
        	}
        }
        else {
            if(pname.contains(".tw")) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // For packages containing ".tw" the hashtag is appended: "Hi u" becomes "Hi u
                // #tag".
                shareIntent.putExtra(Intent.EXTRA_TEXT, message + " " + hashTag);
            }
            else if(pname.contains("com.facebook.katana")) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Here only the URL is sent as text and the hashtag goes in as the title.
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                shareIntent.putExtra(Intent.EXTRA_TITLE, hashTag);
            }
            else if(pname.contains("com.skype.raider") ||
            		pname.contains("com.kakao.story") ||
            		pname.contains("com.sina.weibo")) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            }

            // The image is attached only to SEND intents built above. A copied "/…/screenshot.png"
            // sets the type to "image/png", replacing text/plain while the text extra stays.
            if(shareIntent != null && imageUri != null) {
                //set image uri
                shareIntent.setType("image/" + getSuffix(imageFilePath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
        }
        
        return shareIntent;
	}

	public static void postSNS(final String text, final String hashTag, final String url, final String imagePath) {
		sActivityRef.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
	            List<Intent> targetedShareIntents = new ArrayList<Intent>();

	            Intent shareIntent = new Intent(Intent.ACTION_SEND);

	            Uri imageUri= null;
	            String imageFilePath = null;
	            if(StringUtils.isNoneBlank(imagePath)) {
	                // save imagePath to externalStorage
	                String pictureFolderPath = Environment.getExternalStoragePublicDirectory(
	                        Environment.DIRECTORY_PICTURES).getPath();

	                // The copy is always named screenshot.<suffix>, so each share overwrites the
	                // previous one with the same suffix.
	                String dstFileName = pictureFolderPath + File.separator + "screenshot." + getSuffix(imagePath);
	                File dstFile = new File(dstFileName);

	                try {
	                    copyFile(dstFile, new File(imagePath));
	                    // Set only after a successful copy; on IOException both stay null and
	                    // every target is offered a text-only share.
	                    imageFilePath = dstFileName;
	                    imageUri = Uri.fromFile(dstFile);
	                } catch (IOException ex) {
	                }
	            }

	            shareIntent.setType("text/plain");
	            // The candidate list comes from a plain-text SEND query, so only apps that accept
	            // text are considered.
	            List<ResolveInfo> resInfo = sActivityRef.get().getPackageManager().queryIntentActivities(shareIntent, 0);
	            for (ResolveInfo resolve : resInfo) {
	                // Locale.ENGLISH keeps lowercasing independent of the device locale, so the
	                // substring checks match the same way everywhere.
	                String packageName = resolve.activityInfo.packageName.toLowerCase(Locale.ENGLISH);

	                Intent intent = getIntentByPackageName(packageName, text, hashTag, url, imageFilePath, imageUri);
	                if(intent != null) {
	                    if(intent.getAction() == Intent.ACTION_SEND) {
	                        // SEND intents are pinned to the exact resolved activity so each
	                        // chooser entry opens that app; VIEW intents are left to resolve by
	                        // their URI.
	                        intent.setPackage(packageName);
	                        intent.setComponent(new ComponentName(packageName, resolve.activityInfo.name));
	                    }
	                    targetedShareIntents.add(intent);
	                }
	            }

	            if (!targetedShareIntents.isEmpty()) {
	                // The first intent becomes the chooser's target and the rest are passed as
	                // initial intents, so all of them appear as entries.
	                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share with");
	                chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
	                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                sActivityRef.get().startActivity(chooserIntent);
	            } else {
	                // With no matching app, this falls back to a generic text share, which posts
	                // another Runnable.
	                postText(text, hashTag, url);
	            }
			}
		});
	}

	public static void finishActivity() {
		sActivityRef.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivityRef.get().finish();
			}
		});
	}
}
