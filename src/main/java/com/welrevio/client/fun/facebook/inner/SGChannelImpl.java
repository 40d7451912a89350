/*
 * Connects the Facebook helper to the generic channel interface. Lifecycle calls, activity results
 * and saved state are forwarded to the Fb singleton, and login, share, invite and the named extra
 * methods are translated into its calls. Login outcomes are converted for the channel's user
 * callback, and the extra methods map Fb results onto generic callback codes.
 */
package com.welrevio.client.fun.facebook.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;

import app.config.AppConfig;

import java.io.File;

import org.json.JSONException;

public class SGChannelImpl extends SGChannel {

	private Activity mActivity;
	@Override
	public void pay(Activity mActivity, PayInfo payInfo, PayCallBack payCallBack) {
		
		
	}

	/**
	 * The pending action is restored before init, and init, not setActivity, creates the callback
	 * manager and dialogs.
	 */
	@Override
	public void onCreate(Activity mActivity,Bundle savedInstanceState){
		super.onCreate(mActivity);
		
		this.mActivity =  mActivity;
		Fb.getInstance().restorePendingAction(savedInstanceState);
		Fb.getInstance().setActivity(mActivity);
		Fb.getInstance().init(mActivity);
	}
	/**
	 * Only updates the activity; it does not call init, so the login and dialog setup come from
	 * the Bundle overload.
	 */
	@Override
	public void onCreate(Activity mActivity) {
	
		super.onCreate(mActivity);
		Fb.getInstance().setActivity(mActivity);

	}
	
	/**
	 * Returns false only for a null shareInfo; otherwise it returns true, even when an exception
	 * was caught. A type equal to AppConfig.shareLink, ignoring case, shares a link. Any other
	 * type shares an image decoded from getSharePicturePath, and when the path is empty or
	 * decoding gives null, shareImage falls back to a screen capture.
	 */
	@Override
	public boolean share(Activity activity,ShareInfo shareInfo, ShareCallBack shareCallback){
		if(shareInfo == null){
			SGLog.e("shareinfo can not be null");
			return  false;
		}
		try{
			SGLog.d("FBPlugin share....");
			String type = shareInfo.getShareType();
			
			if(!TextUtils.isEmpty(type) && AppConfig.shareLink.equalsIgnoreCase(type)){
				Fb.getInstance().shareLink(shareInfo, shareCallback);
				
			}else{
				 SGLog.d("FBPlugin shareiamge....");
				 if (!TextUtils.isEmpty(shareInfo.getSharePicturePath())) {
				    File imageFile = new File(shareInfo.getSharePicturePath());
				    String filePath = imageFile.getPath();
				    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				
					Fb.getInstance().shareImage(bitmap, shareInfo, shareCallback);
			
		     	 }else{
			    
			    	 Fb.getInstance().shareImage(null, shareInfo, shareCallback);
			 	
			   	   }
		   	  }
		   }catch (Exception e) {
			e.printStackTrace();
		   }
		return  true;
	}
	
	

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);

		Fb.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getChannelId() {
		
		return "facebook";
	}
	
	/**
	 * Boolean.valueOf is true only for the text true in any letter case; null or other text gives
	 * false. Code 0 from Fb is success, and every other code is passed straight to onLoginFail.
	 */
	@Override
	public void login(Activity activity, String autoLogin) {
		Fb.getInstance().login(Boolean.valueOf(autoLogin), new Fb.LoginListener() {
			
			@Override
			public void onLoginResult(SGChannelInfo userinfo, int code) {
				if (code == 0) {
					reportLoginSuccess(userinfo);
				}else{
					
					mUserCallBack.onLoginFail(code, "Login failed", getChannelId());
				}
			}
		});
		
	}
	
	/**
	 * Serialises the channel info for the user callback with code 200; a JSONException reports
	 * 1100 instead.
	 */
	private void reportLoginSuccess(SGChannelInfo fbInfo) {

			try {
				String resultJson = SGChannelInfo.buildJson(fbInfo);
				mUserCallBack.onLoginChannelInfo(200, resultJson);
			} catch (JSONException e) {
				mUserCallBack.onLoginFail(1100, "Login failed",getChannelId());
				e.printStackTrace();
			}
	}

	
	@Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
		super.onSaveInstanceState(activity, outState);

		Fb.getInstance().savePendingAction(outState);
    }
	
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);

		Fb.getInstance().onDestroy();
	}
	
	/**
	 * The invite message sent to Fb is the channel name from InviteInfo.
	 */
	@Override
	public void invite(InviteInfo inviteInfo, InviteCallback inviteCallback) {
		super.invite(inviteInfo, inviteCallback);
		Fb.getInstance().invite(inviteInfo.getChannelName(), inviteCallback);
	}
	
	/**
	 * Only fbImageShare and fbSocailInfo are checked here, each with an endsWith test on the fixed
	 * name.
	 */
	@Override
	public boolean isMethodSupported(String method){
		if( "fbImageShare".endsWith(method) 
			  ||"fbSocailInfo".endsWith(method)){
			
			return true;
		 }
		 return false;
	}
	
	/**
	 * params[0] is the bitmap, which may be null to share a screen capture, and params[1] is the
	 * ShareInfo. Every failure, including cancel and the 1602 screen check, reaches the generic
	 * callback as 1600.
	 */
	public void fbImageShare(Object[] params, final SGGenericCallBack callback,final String callbackTag){
		SGLog.d("FB plugin fbImageShare...");
		
		Fb.getInstance().shareImage((Bitmap)params[0], (ShareInfo)params[1], new ShareCallBack() {
			
			@Override
			public void onShareSuccess(Object object) {
	
				if(null != callback){
					
					callback.onSGGenericCallBack(201, callbackTag, "");
				}
				
			}
			
			@Override
			public void onShareFail(Object object) {
				
				if(null != callback){
					
					callback.onSGGenericCallBack(1600, callbackTag, "");
				}
			}
		});
		
	}
	
	/**
	 * Passes Fb's code and payload through unchanged: 200 with the social info, 1801 or 1802.
	 */
	public void fbSocailInfo(final String json , final SGGenericCallBack callback,final String callbackTag){
		SGLog.d("[FB Plugin] fbSocailInfo...");
		Fb.getInstance().getSocialInfo(new FbRequestCallback() {
			
			@Override
			public void onResult(int result, Object object) {
	
				if(null != callback){
					callback.onSGGenericCallBack(result,callbackTag,object);
				}else{
					SGLog.e("FB plugin :you haven't set callback!");
				}
			}
		});
	}
	
	/**
	 * Passes Fb's friend result through unchanged: 200 with the list, 1901 or 1902.
	 */
	public void getFacebookFriendInfo(final String json , final SGGenericCallBack callback,final String callbackTag){
		SGLog.d("[FB Plugin] getFacebookFriendInfo...");
		Fb.getInstance().getFriendInfo(new FbResultCallback() {
			
			@Override
			public void onResult(int result, Object object) {
	
				if(null != callback){
					callback.onSGGenericCallBack(result,callbackTag,object);
				}else{
					SGLog.e("FB plugin getFacebookFriendInfo :you haven't set callback!");
				}
			}
		});
	}
}
