/*
 * Holds process-wide login UI settings: a mutable list of platform names to hide, the registration
 * type, and layout helpers that turn that list into hidden views. Hiding is decided in two layers.
 * The first is the in-memory list, and the second is an optional string resource named after the
 * platform whose value "true" forces hiding. getHideIds and setSupportPlatformByServer map hidden
 * platforms to column indices in a two-per-column grid of view IDs, then hide those views and size
 * the rest. The default list is seeded only in getInstance, so callers go through that singleton.
 */
package com.fennolor.sdk.plugin.UI;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ZLUIConfig {

	private List<String> mHidePlatformList = null;
	
	private String registerType;

	private static volatile ZLUIConfig mInstance = null;
	
	public final static String REGISTER_TYPE_EMAIL="email";
	public final static String REGISTER_TYPE_ALL="all";
	
	/**
	 * Row height in dp given to each resized view in setSupportPlatformByServer.
	 */
	private static int everyLenght =40; 

	/**
	 * Double-checked locking. The list is filled on a local instance before assignment to the
	 * volatile field, so no thread sees the singleton with a partial default list.
	 */
	public static ZLUIConfig getInstance() {
		if (mInstance == null) {
			synchronized (ZLUIConfig.class) {
				if (mInstance == null) {
					ZLUIConfig instance = new ZLUIConfig();
					instance.mHidePlatformList = new ArrayList<>();
					instance.mHidePlatformList.add(ThirdSDKUtils.PLATFORM_VK);
					instance.mHidePlatformList.add(ThirdSDKUtils.PLATFORM_LINE);
					instance.mHidePlatformList.add(ThirdSDKUtils.PLATFORM_INSTAGRAM);
					instance.mHidePlatformList.add(ThirdSDKUtils.PLATFORM_KAKAO);
					instance.mHidePlatformList.add(ThirdSDKUtils.PLATFORM_GPG);
					mInstance = instance;
				}
			}
		}
		return mInstance;
	}

	public synchronized void setHidePlatformList(List<String> platformList){
		// Appends rather than replaces, so the five defaults stay and a name added twice appears
		// twice.
		mHidePlatformList.addAll(platformList);
	}

	public synchronized void removeHidePlatformList(List<String> platformList){
		// removeAll drops every copy of each given name, defaults included.
		mHidePlatformList.removeAll(platformList);
	}
	
	/**
	 * 返回SDK检查出来应该屏蔽掉的列表
	 */
	public List<String> getSdkCheckHidePlatformList() {
		// Returns the live list, not a copy, so callers see later adds and removes, and changes
		// made through it skip the synchronized setters.
		return mHidePlatformList;
	}
	
	/**
	 * Column index c covers ids at 2c and 2c+1. evenIndex and singleIndex track the last pair and
	 * move back by two when a column landing on the last index is hidden. Example: with 6 ids and
	 * column 1 hidden, ids 3 and 2 are added. With 5 ids and column 2 hidden, 2c equals the last
	 * index 4, so ids 3 and 4 are added. The result can repeat an id.
	 */
	public synchronized List<Integer> getHideIds(boolean isNeedInvite,ArrayList<Integer> datas) {
		ArrayList<Integer> idList = new ArrayList<>();
		int evenIndex = datas.size()-2;
		int singleIndex = datas.size()-1;
		List<Integer> hideIndices = getHideIndices(isNeedInvite);
		for(Integer hideIndex : hideIndices) {
			int evenHideIndex=hideIndex*2;
			int singleHideIndex=hideIndex*2+1;
			if(evenHideIndex == singleIndex) {						//隐藏最后一个
				if(evenIndex >= 0 && evenIndex < datas.size()) {
					idList.add(datas.get(evenIndex));
				}
				singleIndex -= 2;
				evenIndex -= 2;
			}else {
				ZLLog.getInstance().d("ZLUiConfig hide index:" +singleHideIndex);
				if(singleHideIndex >= 0 && singleHideIndex < datas.size()) {
					idList.add(datas.get(singleHideIndex));
				}
			}
			if(singleHideIndex == evenIndex) {					//隐藏第一个
				evenIndex -= 2;
			}
			ZLLog.getInstance().d("ZLUiConfig hide index:" +evenHideIndex);
			// Bounds check, so a column past the end of the list adds nothing.
			if(evenHideIndex >= 0 && evenHideIndex < datas.size()) {
				idList.add(datas.get(evenHideIndex));
			}
		}
		return idList;
	}
	
	private List<Integer> getHideIndices(boolean isNeedInvite) {
		// Unknown platforms are dropped; a name listed twice yields its index twice.
		ArrayList<Integer> indices = new ArrayList<>();
		if(mHidePlatformList!=null) {
			for (final String platform : mHidePlatformList) {
				int hideIndex = getPlatformIndex(isNeedInvite, platform);
				if(hideIndex!=-1) {
					indices.add(hideIndex);
				}
			}
		}else{
			ZLLog.getInstance().d("ShowPlatformList Is Null");
		}
		return indices;
	}

    /**
     * 平台对应的列索引，NeedInvite为false时索引加1
     */
	private int getPlatformIndex(boolean isNeedInvite, String platform) {
		int originIndex = getPlatformIndex(platform);
		if(originIndex==-1) {
			return -1;
		}
		// Example: "qq" maps to 1, or to 2 when isNeedInvite is false.
		return originIndex+(isNeedInvite?0:1);
	}
	
	/**
	 * 平台名对应的列索引，未知平台返回-1
	 */
	private int getPlatformIndex(String platform) {
		// Matching is exact and case-sensitive; several platforms share a column.
		if(platform.equals("fennolor")) {
			return 0;
		}else if(platform.equals("wechat")) {
			return 0;
		}else if(platform.equals("facebook")) {
			return 0;
		}else if(platform.equals("qq")) {
			return 1;
		}else if(platform.equals("googleplay")) {
			return 1;
		}else if(platform.equals("weibo")) {
			return 2;
		}else if(platform.equals("vk")) {
			return 2;
		}
		return -1;
	}

	/**
	 *  把用户登录返回的平台类型对应到平台名
	 * @param typeId 用户登录返回的平台Id
	 */
	public String getPlatformByUserType(int typeId) {
		// Any typeId below 4, including zero and negatives, maps to the ZL platform. Unmatched ids
		// such as 5 or 15 give an empty string.
		if (typeId == 6) {
			return ThirdSDKUtils.PLATFORM_FB;
		} else if (typeId == 7) {
			return ThirdSDKUtils.PLATFORM_GP;
		} else if (typeId < 4) {
			return ThirdSDKUtils.PLATFORM_ZL;
		} else if (typeId == 14) {
			return ThirdSDKUtils.PLATFORM_TWITTER;
		} else if (typeId == 8) {
			return ThirdSDKUtils.PLATFORM_VK;
		} else if (typeId == 13) {
			return ThirdSDKUtils.PLATFORM_INSTAGRAM;
		} else if (typeId == 12) {
			return ThirdSDKUtils.PLATFORM_LINE;
		} else if (typeId == 16) {
			return ThirdSDKUtils.PLATFORM_KAKAO;
		}  else if (typeId == 17) {
			return ThirdSDKUtils.PLATFORM_GPG;
		}
		return "";
	}

	public boolean isHidePlatform(Context context, String platform) {
		// A listed platform hides without any resource lookup.
		if(mHidePlatformList.contains(platform)) {
			return true;
		}
		String hideResult = "";
		try {
			// Example: "line" looks up the string resource "Line_hide". A missing resource
			// (identifier 0) or an empty name throws and is caught, which leaves hideResult empty,
			// so the result is false.
			String middlePlatform = Character.toUpperCase(platform.charAt(0)) + platform.substring(1);
			String resName = middlePlatform + "_hide";
			
			hideResult = context.getString(context.getResources().getIdentifier(resName, "string", context.getPackageName()));
		}catch (Exception e) {
			ZLLog.getInstance().d(e.getMessage());
		}
		
		return "true".equals(hideResult);
	}

	public void checkHideThirdLogin(HashMap<String, View> thirdLoginViews) {
		// With an empty list this returns before the visibility reset, so views keep whatever
		// state they had.
		if(mHidePlatformList == null || mHidePlatformList.isEmpty()) {
			ZLLog.getInstance().d("ZLUIConfig checkHideThirdLogin mHidePlatformList is empty!");
			return;
		}
		
		if(thirdLoginViews == null || thirdLoginViews.isEmpty()) {
			ZLLog.getInstance().d("ZLUIConfig checkHideThirdLogin thirdLoginViews is empty!");
			return;
		}

		// Resetting every view first lets a platform removed from the list reappear on the next
		// call.
		Iterator<View> iter = thirdLoginViews.values().iterator();
		while(iter.hasNext()) {
			iter.next().setVisibility(View.VISIBLE);
		}
		
		for (String platform : mHidePlatformList) {
			if(thirdLoginViews.containsKey(platform) == false) {
				continue;
			}
			
			View view = thirdLoginViews.get(platform);
			if(view == null) {
				continue;
			}
			view.setVisibility(View.GONE);
		}
		
		// Resource overrides run last and can only hide a view, never show it again.
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_VK);
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_FB);
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_GP);
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_GPG);
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_LINE);
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_INSTAGRAM);
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_TWITTER);
		checkForceHide(thirdLoginViews, ThirdSDKUtils.PLATFORM_KAKAO);
	}
	
	/**
	 * Uses the view's own context for the lookup. Only a missing resource is caught, and then the
	 * view is left unchanged.
	 */
	private void checkForceHide(HashMap<String, View> thirdLoginViews, String platform) {
		View view = thirdLoginViews.get(platform);
		if(view == null) {
			return;
		}
		String hideResult = "";
		final Context context = view.getContext();
		try {
			String middlePlatform = Character.toUpperCase(platform.charAt(0)) + platform.substring(1);
			String resName = middlePlatform + "_hide";
			
			hideResult = context.getString(context.getResources().getIdentifier(resName, "string", context.getPackageName()));
		}catch (Resources.NotFoundException e) {
			ZLLog.getInstance().d(e.getMessage());
			return;
		}
		
		if("true".equals(hideResult)) {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新UI 注册的类型
	 * email
	 * all  （支持各种注册）
	 */
	public void setRegisterType(String type) {
		registerType = type;
	}
	
	/**
	 * UI 注册的类型，未设置时返回空串
	 */
	public String getRegisterType() {
		if(registerType == null) {
			return "";
		}
		return registerType;
	}

	public void setSupportPlatformByServer(boolean isNeedInvite,
										   LinearLayout curLayout, ArrayList<Integer> viewIDList, int width) {
		int count = viewIDList.size();
		List<Integer> leftLinear=new ArrayList<>();
		leftLinear.addAll(viewIDList);
		List<Integer> realHide = getHideIds(isNeedInvite, viewIDList);
		// count becomes the number of distinct visible ids; the HashSet is needed because
		// getHideIds can return an id twice.
		count -= new HashSet<>(realHide).size();
		// No visible entry is left, so every view in the list is hidden.
		if (count < 1){
			for (Integer key : leftLinear) {
				View view = curLayout.findViewById(key);
				if(view!=null) {
					view.setVisibility(View.GONE);
				}
			}
		} else {
			int lines = (count + 1) / 2;
			int perLenght = (width - (lines - 1)) / lines;
			int index = 0;
			for (Integer id : leftLinear) {
				View view = curLayout.findViewById(id);
				// A missing view is skipped and does not advance index.
				if(view==null) {
					continue;
				}
				view.setVisibility(View.VISIBLE);
				if (realHide.contains(id)) {
					ZLLog.getInstance().d("ZLUIConfig setSupportPlatformByServerhide view id :" + id);
					view.setVisibility(View.GONE);
				} else {
					index++;
					int remainder = index % 2;
					// Only the 1st, 3rd, 5th... visible view is resized, to perLenght by
					// everyLenght dp; the others keep their layout params.
					if (remainder != 0) {
						ViewGroup.LayoutParams params = view.getLayoutParams();
						params.width = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								perLenght,
								FennoLorSDK.getCurContext().getResources()
										.getDisplayMetrics());
						params.height = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                everyLenght,
                                FennoLorSDK.getCurContext().getResources()
                                        .getDisplayMetrics());
						view.setLayoutParams(params);
					}
				}
			}
		}
	}
}
