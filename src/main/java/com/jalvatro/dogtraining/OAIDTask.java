/*
 * Fetches the device OAID through MdidSdkHelper and reports it to one registered FreedomCallback.
 * Callers register with FreedomLoadTask and then call execute. doInBackground starts the SDK with
 * this object as its listener, and the SDK's OnSupport call feeds load. load passes on either the
 * id with "ready" or "none" with "fail".
 */
package com.jalvatro.dogtraining;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIDTask extends AsyncTask<String, Void, String> implements IIdentifierListener {

	private Activity activity;
	private String url = "";

	public OAIDTask(Activity activity){
		this.activity = activity;
	}

	@Override
    protected void onPostExecute(String result) {

    }
    @Override
	protected String doInBackground(String... strings) {
		// The returned empty string is not the result. The OAID arrives later, through OnSupport.
		MdidSdkHelper.InitSdk(activity, true, this);
		return "";
	}
	private OAIDTask.FreedomCallback dataCallback;
	public void FreedomLoadTask(OAIDTask.FreedomCallback callback) {
        this.dataCallback = callback;
    }
	public interface FreedomCallback {
        public void dataLoaded(String oaid,String result);
    }
	/**
	 * Any result other than "ready" forces the id to "none". Without a registered callback,
	 * nothing is reported.
	 */
	private void load(String oaid,String result) {
        if (result.equals("ready")) {
            if (dataCallback != null) {
                dataCallback.dataLoaded(oaid,"ready");
            }
        } else {
            if (dataCallback != null) {
                dataCallback.dataLoaded("none","fail");
            }
        }
    }
    /**
     * Reads a text asset line by line and ends each line with '\n'. Returns "" if opening or
     * reading fails, and try-with-resources closes both readers.
     */
    public static String loadPemFromAssetFile(Context context, String assetName)
    {
        try (InputStream in = context.getAssets().open(assetName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            return "";
        }
    }
	@Override
    public void OnSupport(boolean success, IdSupplier idSupplier) {
        if (success && idSupplier != null) {
            load(idSupplier.getOAID(), "ready");
        } else {
            load("none", "fail");
        }
    }
    private boolean isReturn = false;
	private boolean isCertInit = false;
	
}
