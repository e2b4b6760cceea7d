/*
 * Exposes native functions to uni-app JavaScript as a UniModule. Each annotated method takes the
 * host Activity from mUniSDKInstance, calls a platform or SDK service, and answers through a
 * UniJSCallback with a fastjson object. The permission check, channel, app-info and OAID methods
 * answer once with invoke. The ad methods use invokeAndKeepAlive, so one callback can receive
 * several events. getChannel and getAppInfos read application meta-data from the PackageManager.
 * getLeopardUID returns its object directly instead of using a callback.
 */
package com.jalvatro.dogtraining;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvanor.mbad.MBCenter;
import com.fm.gq.permissioncheck.PCM;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Bridge  extends UniModule{
	private static final String TAG = "Bridge";
	public static UniJSCallback StaticCB;
	// 启动动态权限检测
	@UniJSMethod(uiThread = true)
	public void openPCM(JSONObject options,final UniJSCallback callback) {
		 if(callback!=null){
		 	// getInteger yields null when "type" is absent, and that null is handed to PCM.lunchPC
		 	// unchanged.
		 	Integer screenType = options.getInteger("type");
		 	Activity activity = (Activity)mUniSDKInstance.getContext();
		 	// The Result maps onPass to code "success" and onClose to code "fail", and each
		 	// answers the JavaScript side once.
		 	PCM.lunchPC(activity.getApplication(), screenType, new PCM.Result() {
		 		@Override
		 		public void onPass() {
		 			JSONObject data = new JSONObject();
		 			data.put("code", "success");
		 			callback.invoke(data);
		 		}
		 		@Override
		 		public void onClose() {
		 			JSONObject data = new JSONObject();
		 			data.put("code", "fail");
		 			callback.invoke(data);
		 		}
		 	});
		 }
    }

	@UniJSMethod(uiThread = true)
	public void getChannel(JSONObject options,final UniJSCallback callback) throws PackageManager.NameNotFoundException {
		 if(callback!=null){
		 	Activity activity = (Activity)mUniSDKInstance.getContext();
		 	// GET_META_DATA is needed for appInfo.metaData to be filled from the manifest. If the
		 	// package lookup fails, NameNotFoundException propagates to the caller.
		 	ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
		 	if(appInfo!=null){
		 		// With no manifest meta-data the callback is never invoked, so JavaScript gets no
		 		// reply at all.
		 		if(appInfo.metaData!=null){
		 			// getString returns null for a missing key, so "channel" may be sent as null.
		 			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
		 			JSONObject data = new JSONObject();
					data.put("channel", channel);
					callback.invoke(data);
		 		}
		 	}
		 }
    }

	@UniJSMethod(uiThread = true)
	public void getOAID(JSONObject options,final UniJSCallback callback){
		Activity activity = (Activity)mUniSDKInstance.getContext();
		OAIDTask task = new OAIDTask(activity);
		// The listener must be registered before execute so the result routed through
		// OAIDTask.load reaches it. "ready" carries the real id, and "fail" is answered with
		// "none".
		task.FreedomLoadTask(new OAIDTask.FreedomCallback(){
			@Override
			public void dataLoaded(String oaid,String result){
				if(result.equals("ready")){
					if(callback!=null){
					 	JSONObject data = new JSONObject();
						data.put("oaid", oaid);
						callback.invoke(data);
				 	}
				}else if(result.equals("fail")){
					if(callback!=null){
					 	JSONObject data = new JSONObject();
						data.put("oaid", "none");
						callback.invoke(data);
				 	}
				}
			}
		});
		// The task takes no parameters, so an empty array is passed. doInBackground then runs on a
		// worker thread.
		task.execute(new String[0]);
	}

	@UniJSMethod(uiThread = true)
	public void getAppInfos(final UniJSCallback callback) throws PackageManager.NameNotFoundException {
		 if(callback!=null){
		 	Activity activity = (Activity)mUniSDKInstance.getContext();
		 	ApplicationInfo appInfo = activity.getPackageManager()
		 			.getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
		 	if(appInfo!=null){
				if(appInfo.metaData!=null){
					String appid = appInfo.metaData.getString("WX_APPID");
					String from = appInfo.metaData.getString("FROM");
					String uniapp = appInfo.metaData.getString("UNIAPP");
					String channel = appInfo.metaData.getString("UMENG_CHANNEL");
					JSONObject data = new JSONObject();
					data.put("app_appid", appid);
					data.put("app_from", from);
					data.put("app_channel", channel);
					JSONObject manifest;
					try{
						// The asset path comes from the UNIAPP meta-data value: for UNIAPP "abc"
						// it reads apps/abc/www/manifest.json. An unreadable file falls to the
						// catch below, which reports "0.0.0".
						InputStreamReader inputReader = new InputStreamReader(activity.getAssets().open("apps/"+uniapp+"/www/manifest.json"),"utf-8");
			     	BufferedReader bufReader = new BufferedReader(inputReader);
					  String line = "";
					  String json = "";
					  // Lines are joined without separators. JSON only uses newlines as
					  // whitespace, so this does not change how the file parses.
					  while((line = bufReader.readLine()) != null)
					  	json += line;
					  bufReader.close();
					  inputReader.close();
					  manifest = JSON.parseObject(json);
			    		// The compiler version is taken from plus.uni-app.compilerVersion in the
			    		// bundled manifest.
			    		String version = manifest.getJSONObject("plus").getJSONObject("uni-app").getString("compilerVersion");
			    		data.put("uni_hbuilder", version);
					}catch(IOException e){
						data.put("uni_hbuilder", "0.0.0");
						e.printStackTrace();
					}
					// 已安装华为账号服务时标记为华为设备
					if(getHuaWeiHMS()){
						data.put("device_brand", "huawei");
					}else{
						data.put("device_brand", "");
					}
					callback.invoke(data);
				}
		 	}
		 }
	}
	
	// 初始化广告
	@UniJSMethod(uiThread = true)
	public void initAd(){
		Activity activity = (Activity)mUniSDKInstance.getContext();
		MBCenter.getInstance().init(activity);
	}

	// 视频广告
	@UniJSMethod(uiThread = true)
	public void openAdVideo(final UniJSCallback callback) {
		if(callback!=null){
			// All four callbacks share this one data object. Each event overwrites result and msg
			// in it before sending it, and keeps the callback alive for later events.
			JSONObject data = new JSONObject();
		 	MBCenter.getInstance().showVideo(new MBCenter.AdResult() {
				@Override
                public void show(String msg) {
					data.put("result", "show");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
				@Override
                public void fail(String msg) {
                	data.put("result", "fail");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
				@Override
                public void reward(String msg) {
                	data.put("result", "reward");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
				@Override
                public void close(String msg) {
                	data.put("result", "close");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
            });
        }
    }

    // 开屏广告
    @UniJSMethod(uiThread = true)
	public void openAdSplash(final UniJSCallback callback) {
		if(callback!=null){
			Activity activity = (Activity)mUniSDKInstance.getContext();
			// Works like openAdVideo, but relays the show, fail, reward and close events from
			// showSplash.
			JSONObject data = new JSONObject();
		 	MBCenter.getInstance().showSplash(new MBCenter.AdResult() {
				@Override
                public void show(String msg) {
					data.put("result", "show");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
				@Override
                public void fail(String msg) {
                	data.put("result", "fail");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
				@Override
                public void reward(String msg) {
                	data.put("result", "reward");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
				@Override
                public void close(String msg) {
                	data.put("result", "close");
					data.put("msg", msg);
                    callback.invokeAndKeepAlive(data);
                }
            });
        }
    }

    // 获取猎豹流量统计UID
    @UniJSMethod(uiThread = false)
    public JSONObject getLeopardUID() {
    	// Runs off the UI thread, and its return value goes straight back to the synchronous
    	// JavaScript call.
    	Activity activity = (Activity)mUniSDKInstance.getContext();
		JSONObject result = new JSONObject();
		String UID = MBCenter.getInstance().getLeopardUID(activity);
		// A null UID becomes "", so the caller always receives a string under "uid".
		UID = UID==null?"":UID;
		result.put("uid", UID);
		return result;
	}

	/**
	 * Returns true only when getPackageInfo finds "com.huawei.hwid". Any exception, such as
	 * NameNotFoundException, is swallowed and leaves packageInfo null, which gives false.
	 */
	private boolean getHuaWeiHMS(){
		PackageInfo packageInfo = null;
		try{
			packageInfo = ((Activity)mUniSDKInstance.getContext()).getPackageManager().getPackageInfo("com.huawei.hwid",0);
		}catch (Exception e){
		}
		if (packageInfo == null){
			return false;
		}else{
			return true;
		}
	}
}
