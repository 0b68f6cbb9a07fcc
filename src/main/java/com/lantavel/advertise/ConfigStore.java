/*
 * Holds the ad configuration JSON in a ConfigFile, refreshes it over HTTP and persists it in an
 * app-private file. The constructor reads the app version name and loads the saved file.
 * requestDataWithInterval replaces the content and timestamp from asynchronous callbacks, and
 * mLoading keeps requests from overlapping. findConfig re-parses the stored text on each call and
 * looks up a category for this version, falling back to the "*" entry.
 */
package com.lantavel.advertise;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lantavel.advertise.config.configstore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.apache.http.Header;

public class ConfigStore
{
	private static final String sFileName = "advertise.cfg";
	private static final String LOG_TAG = ConfigStore.class.getSimpleName();

	protected ConfigFile mFile = new ConfigFile();
	/**
	 * Stays null if the package lookup fails; findConfig then finds no version entry and uses "*".
	 */
	protected String mVersion;
	protected boolean mLoading;

	public ConfigStore(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			mVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		loadData(context);
	}

	@SuppressWarnings("unchecked")
	public Map<?, ?> findConfig(String category)
	{
		// Expects a JSON object keyed by version name, each value mapping category to a map, e.g.
		// {"1.2":{"banner":{...}},"*":{...}}. The version entry is used only when it holds the
		// category; otherwise "*" is tried.
		Object jsonObj = JSON.decode(mFile.content);
		LinkedHashMap<String, Object> root = (LinkedHashMap<String, Object>)jsonObj;
		LinkedHashMap<?, ?> specVersionStore = (LinkedHashMap<?, ?>)root.get(mVersion);
		Map<?, ?> ret = null;
		if (specVersionStore != null && specVersionStore.get(category) != null)
		{
			ret = (Map<?, ?>)specVersionStore.get(category);
		}
		else
		{	//fall back to the entry shared by all versions
			LinkedHashMap<?, ?> commonStore = (LinkedHashMap<?, ?>)root.get("*");
			if (commonStore != null && commonStore.get(category) != null) 
			{
				ret = (Map<?, ?>)commonStore.get(category);
			}
		}
		return ret;
	}

	protected boolean isExpiredConfig()
	{
		long curTime = System.currentTimeMillis();
		long lastTime = mFile.lastRequestDataTime;
		// Expired when the clock has moved backwards, when nothing was ever fetched (0), or when
		// the last fetch is older than requestInterval in milliseconds. For example, an interval
		// of 3600000 with a fetch two hours ago counts as expired.
		return curTime - lastTime < 0 || 
				lastTime == 0 || 
				(curTime - lastTime) > configstore.requestInterval;
	}

	public void requestDataWithInterval()
	{
		final String url = configstore.url;
		if ( url != null && !mLoading && isExpiredConfig() )
		{
			// Set before the request and cleared in both callbacks, so a second onStart while a
			// request is in flight starts nothing.
			mLoading = true;

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler()
				{
					@Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				    {
						try
						{
							String response = new String(responseBody, "UTF-8");
							Log.i(LOG_TAG, response);
							// Stored unparsed; parsing happens in findConfig.
							mFile.content = response;
						}catch (Exception e)
						{
							Log.e(LOG_TAG, e.toString());
                        }
						// The timestamp advances even when decoding failed, and onFailure does the
						// same. Either way, no retry happens until the interval has passed.
						mFile.lastRequestDataTime = System.currentTimeMillis();
						mLoading = false;
				    }

				    @Override
				    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				    {
						Log.e(LOG_TAG, "failed to request:" + url);
						mFile.lastRequestDataTime = System.currentTimeMillis();
						mLoading = false;
				    }
				});
		}
	}

	public void saveData(Context context)
	{
		// Overwrites the file with the whole ConfigFile using Java serialization. Errors are only
		// logged.
		try (FileOutputStream fos = context.openFileOutput(sFileName, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos))
		{
			oos.writeObject(mFile);
		}catch(Exception e)
		{
			Log.e(LOG_TAG, "failed to save " + sFileName + ":" + e.toString());
		}
	}

	protected void loadData(Context context)
	{
		try (FileInputStream fis = context.openFileInput(sFileName);
			ObjectInputStream ois = new ObjectInputStream(fis))
		{
			// When the file is absent, mFile keeps its empty default with timestamp 0, which
			// counts as expired, so the first onStart fetches.
			mFile = (ConfigFile)ois.readObject();
		}catch(FileNotFoundException e)
		{
			//ないのは仕方が無い
		}catch(Exception e)
		{
			Log.e(LOG_TAG, "failed to load " + sFileName + ":" + e.toString());
			// A file that cannot be read is removed so the next launch does not fail the same way,
			// and mFile keeps its empty default.
			context.deleteFile(sFileName); //保存したデータを削除
		}
	}
}
