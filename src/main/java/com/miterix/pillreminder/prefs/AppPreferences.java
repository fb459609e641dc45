/*
 * Persists the app's settings and remotely supplied ad, market and update values in one private
 * preferences file named "USER_PREFS". Getters are typed and fall back to fixed defaults, and
 * setters write straight to disk. Every key is a string field on the instance. The public keys let
 * other code read or write through the public sharedPreferences and editor handles, while the
 * private keys are reached only through these methods. One editor is created in the constructor
 * and shared by all setters, and each setter stages its value and calls commit() at once. Android
 * hands out one preferences object per file name within a process, so separate instances of this
 * class see each other's writes.
 */
package com.miterix.pillreminder.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.miterix.pillreminder.data.DebugLog;

/**
 * Declared final, so no subclass can add keys. An instance holds only the preferences handle, the
 * editor and key names, so any number may be created from any Context.
 */
public final class AppPreferences
{
	/**
	 * Exposed so callers can read keys that have no getter here, such as userCountryCode or
	 * todayTaskAvailable. A read must use the same type the value was written with, because a
	 * mismatched getInt or getString throws ClassCastException.
	 */
	public SharedPreferences sharedPreferences;
	/**
	 * Created once and reused by every setter. Anything put through it, from this class or from
	 * outside, stays pending until the next commit() on it, so an uncommitted outside put is
	 * written by whichever setter runs next.
	 */
	public SharedPreferences.Editor editor;

	public AppPreferences(Context context)
	{
		// Logs only the runtime class of the Context, which shows what kind of component built the
		// instance. A null context throws here, before the preferences are opened.
		DebugLog.log("AppPrefs", "" + context.getClass());
		// MODE_PRIVATE keeps the file to this app. The name "USER_PREFS" must stay fixed, or every
		// stored value will look unset and each getter will return its default.
		sharedPreferences = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * Each string below is a persisted key, not a value, so changing a literal orphans whatever
	 * earlier runs stored under it. Public keys may be used with the public handles from other
	 * classes; private keys are used only by the methods here.
	 */
	public String installDate = "InstallDate";
	public String todayMedilistSize = "TodayMedilistSize";
	private String isDevice = "Is_device";
	private String isGiveReview = "is_GiveReview";
	private String installTime = "InstallTime";
	public String showBestHintDate = "ShowBestHintDate";
	private String userCountry = "UserCountry";
	public String userCountryCode = "UserCountryCode";
	public String userContinent = "UserContinent";
	private String keywordCallTime = "KeywordCallTime";
	public String todayTaskAvailable = "TodayTaskAvailable";
	public String kapiCallToday = "KAPICallToday";
	private String keywordData = "KeywordData";
	public String keywordDefaultData = "KeywordDefaultData";
	private String isKeywordLoaded = "IsKeywordLoaded";
	public String keyAndroidPlayStore = "KAndroidPlayStore";
	public String keyAdsInterstitialApp = "KAdsInterstialApp";
	private String keyAdsBottomBanner = "KAdsBottomBanner";
	public String keyAdsInterstitialShowIntervalSec = "KAdsInterstitialShowIntervalInSecond";
	public String keyAndroidCurrentVersion = "KAndroidCurrentVersion";
	public String keyAndroidSkipVersion = "KAndroidSkipVersion";
	public String keyAndroidHardUpdate = "KAndroidHardUpdate";
	public String keyMarketInterCount = "KMarketInterCnt";
	public String keyMarketApi = "KMarketAPI";
	private String keyMarketBundleId = "KMarketBundleID";
	public String keyMarkerImprSec = "KMarkerImprSec";
	public String keyMarketSkuName = "KMarketSkuName";
	private String keyComImpMsg = "KComImpMsg";
	private String keySucImpMsg = "KSucImpMsg";
	private String keyMarketPath = "KMarketPath";
	private String keyMarketInterInterval = "KMarketInterInterval";
	private String keyMarketTodayApi = "KMTodayAPI";
	public String keyInterstitialCount = "KInterstitialCount";
	public String keyFbInterstitialId = "KFbInterstrialId";
	private String keyFbBannerId = "KFbbannerId";
	public String keyIsFbTesting = "KIsFbTesting";
	public String keyIsFbPriority = "KIsFbPriority";
	public String keyBlockAdsTime = "KBlockAdsTime";
	private String keyFbNativeAdId = "KFbNativeAdId";
	private String keyFbNativeBannerId = "KFbNativeBannerId";

	public String keyMinimumNativeShowSec = "KMinimumNativeShowInSec";
	public String keyGoogleFilterCountry = "KGoogleFilterCountry";
	public String keyFbFilterCountry = "KFbFilterCountry";

	public String isInterstitialGoogle = "isInterstitialGoogle";
	public String keyInterSkipLoadSec = "KInterSkipLoadSec";
	public String keyInterCloseSkipPopUp = "KInterCloseSkipPopUp";
	public String keyMinimumInterstitialShowSec = "KMinimumInterstitialShowInSec";
	private String keyMarket = "KMarket";
	/**
	 * The stored key is the literal "setKMarketType" exactly as written. getMarketType reads it,
	 * and any writer must use this field rather than retype the string.
	 */
	public String keyMarketType = "setKMarketType";
	private String keyAdsAlternative = "KAdsAlternative";
	public String keyMinimumAdBlockSec = "KMinimumAdBlockInSeconds";
	public String keyAdsNativeBannerId = "KAdsNativeBannerId";
	public String keyAdsNativeId = "KAdsNativeId";
	private String lastRatePopupShowDate = "LastRatePopupShowDate";
	public String keyRateCompulsoryTimeSec = "KRateCompulsoryTimeSec";

	private String skipLoadSecDate = "SkipLoadSecDate";
	private String adsDate = "Ads_Date";
	private String adsDisable = "ads_disable";
	private String alertStyle = "AlertStyle";
	public String alertVolume = "AlertVolume";
	public String tone = "Tone";
	public String dateFormat = "DateFormate";
	public String timeFormat = "TimeFormate";
	public String arrayAlarmSound = "ArrayAlarmSound";
	private String snoozeTimeIn = "SnoozeTimeIn";
	private String addReminderModel = "AddReminderModel";
	public String arrayDateFormat = "ArrayDateFormate";
	public String arrayTimeFormat = "ArrayTimeFromate";
	private String alertSoundPath = "AlertSoundPath";
	private String showRefillReminderFrag = "ShowRefillReminderFrag";
	public String keyPlaystoreAccountLink = "KPlaystoreAccountLink";
	private String isAlarmOn = "isAlarmOn";
	private String isNever = "is_never";
	private String isDaily = "is_daily";
	private String isWeekly = "is_weekly";
	private String isMonthly = "is_monthly";
	public String isShowLoginScreen = "isShowLoginScreen";
	private String isBackUpOn = "Is_BackUpOn";
	public String isRestored = "Is_Restored";
	/**
	 * Package-private, unlike the others, so only classes in this package can name this key
	 * directly.
	 */
	String isAlarmOpen = "is_AlarmOpen";
	/** Where the remote keyword and country services are; unset, R.string.apiBaseUrl. */
	public String apiBaseUrl = "ApiBaseUrl";

	public String getLastRatePopupShowDate()
	{
		// Returns an empty string until a show date has been recorded, so callers must handle ""
		// before parsing it as a date.
		return sharedPreferences.getString(lastRatePopupShowDate, "");
	}

	public String getMarketType()
	{
		return sharedPreferences.getString(keyMarketType, "");
	}

	public String getInstallDate()
	{
		return sharedPreferences.getString(installDate, "");
	}

	public String getArrayDateFormat()
	{
		return sharedPreferences.getString(arrayDateFormat, "");
	}

	public String getArrayTimeFormat()
	{
		return sharedPreferences.getString(arrayTimeFormat, "");
	}

	public String getAlertStyle()
	{
		// Alert style, date format, time format and tone are all stored as strings that default to
		// "0". Callers that compare or parse them as numbers must convert them first.
		return sharedPreferences.getString(alertStyle, "0");
	}

	public int getSnoozeTimeIn()
	{
		// Defaults to 5 until a snooze length is saved. setSnoozeTimeIn writes it with putInt, so
		// every reader and writer must keep the int type.
		return sharedPreferences.getInt(snoozeTimeIn, 5);
	}

	public String getDateFormat()
	{
		return sharedPreferences.getString(dateFormat, "0");
	}

	public String getTimeFormat()
	{
		return sharedPreferences.getString(timeFormat, "0");
	}

	public String getTone()
	{
		return sharedPreferences.getString(tone, "0");
	}

	public String getArrayAlarmSound()
	{
		return sharedPreferences.getString(arrayAlarmSound, "");
	}

	public String getAlertSoundPath()
	{
		return sharedPreferences.getString(alertSoundPath, "");
	}

	public String getAddReminderModel()
	{
		return sharedPreferences.getString(addReminderModel, "");
	}

	public boolean isShowRefillReminderFrag()
	{
		return sharedPreferences.getBoolean(showRefillReminderFrag, false);
	}

	public boolean isAlarmOpen()
	{
		// The bare name here is the key field, not this method, because Java keeps field and
		// method names apart. The same holds for the other is-methods below.
		return sharedPreferences.getBoolean(isAlarmOpen, false);
	}

	public int getAdsDisable()
	{
		// Returns 0 when nothing is stored. setAdsDisable accepts any int, and nothing here limits
		// the value to 0 or 1.
		return sharedPreferences.getInt(adsDisable, 0);
	}

	public String getAdsDate()
	{
		return sharedPreferences.getString(adsDate, "");
	}

	public int getInterSkipLoadSec()
	{
		// 604800 seconds is 7 days (7 × 24 × 3600), and it is used only while the key is unset. A
		// stored value must have been written as an int, or this call throws.
		return sharedPreferences.getInt(keyInterSkipLoadSec, 604800);
	}

	public int getInterCloseSkipPopUp()
	{
		// Returns 0 when unset. No setter here writes this key, so writers use
		// keyInterCloseSkipPopUp with putInt.
		return sharedPreferences.getInt(keyInterCloseSkipPopUp, 0);
	}

	public int getKeyAndroidCurrentVersion()
	{
		// Both version values default to 0 when they were never stored. No setter here writes
		// them, so other code must store them with putInt.
		return sharedPreferences.getInt(keyAndroidCurrentVersion, 0);
	}

	public int getKeyAndroidHardUpdate()
	{
		return sharedPreferences.getInt(keyAndroidHardUpdate, 0);
	}

	public String getKeyMarketBundleId()
	{
		// Falls back to a fixed bundle id while nothing is stored, and setMarketBundleId
		// overwrites it.
		return sharedPreferences.getString(keyMarketBundleId, "com.easy.manage.wallet");
	}

	public String getKeyMarketPath()
	{
		// Falls back to a fixed path while nothing is stored, and setMarketPath overwrites it.
		return sharedPreferences.getString(keyMarketPath, "managewallet");
	}

	public String getKeyMarketTodayApi()
	{
		return sharedPreferences.getString(keyMarketTodayApi, "");
	}

	public String getKapiCallToday()
	{
		return sharedPreferences.getString(kapiCallToday, "");
	}

	// Falls back to the bundled keyword configuration when none is stored
	public String getKeywordDefaultData()
	{
		// The default is a JSON object with a status flag, a message and a data array of keyword,
		// value and description entries. Many keywords match key strings here, for example
		// "KBlockAdsTime", but this method only returns the text and stores nothing. Every value
		// is a string, even numbers such as "7200". Entries such as KMarket and CountryCode hold
		// JSON text as their value, so that text needs a second parse.
		return sharedPreferences.getString(keywordDefaultData, "{\"status\":true,\"message\":\"Successfully Data Received.\",\"data\":[{\"keyword\":\"KAdsNativeId\",\"value\":\"YOUR_ADMOB_NATIVE_ID\",\"description\":\"\"},{\"keyword\":\"KAdsNativeBannerId\",\"value\":\"YOUR_ADMOB_NATIVE_ID\",\"description\":\"\"},{\"keyword\":\"KPlaystoreAccountLink\",\"value\":\"https://play.google.com/store/apps/developer?id=Example+Developer\",\"description\":\"\"},{\"keyword\":\"CountryCode\",\"value\":\"{ \\\"Google\\\":\\\"\\\", \\\"Facebook\\\":\\\"ASIA\\\"}\",\"description\":\"\"},{\"keyword\":\"KMinimumAdBlockInSeconds\",\"value\":\"1728000\",\"description\":\"\"},{\"keyword\":\"KMinimumNativeShowInSec\",\"value\":\"345600\",\"description\":\"\"},{\"keyword\":\"KFbNativeId\",\"value\":\"YOUR_FB_NATIVE_ID\",\"description\":\"\"},{\"keyword\":\"KFbNativebannerId\",\"value\":\"YOUR_FB_NATIVE_BANNER_ID\",\"description\":\"\"},{\"keyword\":\"KRateCompulsoryTimeSec\",\"value\":\"86400\",\"description\":\"\"},{\"keyword\":\"KInterSkipLoadSec\",\"value\":\"1728000\",\"description\":\"\"},{\"keyword\":\"KInterCloseSkipPopUp\",\"value\":\"0\",\"description\":\"\"},{\"keyword\":\"KMinimumInterstitialShowInSec\",\"value\":\"172800\",\"description\":\"\"},{\"keyword\":\"KMarket\",\"value\":\"{ \\\"Apps\\\" : [ {\\\"BundleId\\\" : \\\"\\\", \\\"Type\\\" : \\\"Click\\\" , \\\"FolderName\\\" : \\\"examplevendor\\\" , \\\"API\\\" : \\\"https://market.example:4000/v1/companyApplication\\\" , \\\"InterCnt\\\" : \\\"5\\\" , \\\"ImprSec\\\" : \\\"20\\\" , \\\"SkuName\\\" : \\\"android_pillreminder\\\" , \\\"ComImpMsg\\\" : \\\"Task Successfully Complete.\\\" , \\\"SucImpMsg\\\" : \\\"your impression complete.you can visit appropriate ads and complete your task.\\\" ,\\\"InterInterval\\\" : \\\"20\\\" }, {\\\"BundleId\\\" : \\\"com.easy.manage.wallet\\\", \\\"Type\\\" : \\\"Download\\\" , \\\"FolderName\\\" : \\\"managewallet\\\" , \\\"API\\\" : \\\"\\\" , \\\"InterCnt\\\" : \\\"\\\" , \\\"ImprSec\\\" : \\\"\\\" , \\\"SkuName\\\" : \\\"\\\" , \\\"ComImpMsg\\\" : \\\"\\\" ,  \\\"SucImpMsg\\\" : \\\"\\\" , \\\"InterInterval\\\" : \\\"\\\" } ] }\",\"description\":\"\"},{\"keyword\":\"KAdsAlternative\",\"value\":\"false\",\"description\":\"\"},{\"keyword\":\"KBlockAdsTime\",\"value\":\"7200\",\"description\":\"\"},{\"keyword\":\"KIsFbPriority\",\"value\":\"false\",\"description\":\"\"},{\"keyword\":\"KIsFbTesting\",\"value\":\"false\",\"description\":\"\"},{\"keyword\":\"KFbbannerId\",\"value\":\"YOUR_FB_BANNER_ID\",\"description\":\"\"},{\"keyword\":\"KFbInterstrialId\",\"value\":\"YOUR_FB_INTERSTITIAL_ID\",\"description\":\"\"},{\"keyword\":\"KMarketPath\",\"value\":\"examplevendor\",\"description\":\"\"},{\"keyword\":\"KMarketInterInterval\",\"value\":\"20\",\"description\":\"\"},{\"keyword\":\"KSucImpMsg\",\"value\":\"your impression complete.you can visit appropriate ads and complete your task.\",\"description\":\"\"},{\"keyword\":\"KMarkerImprSec\",\"value\":\"20\",\"description\":\"\"},{\"keyword\":\"KMarketSkuName\",\"value\":\"android_pillreminder\",\"description\":\"\"},{\"keyword\":\"KComImpMsg\",\"value\":\"Task Successfully Complete.\",\"description\":\"\"},{\"keyword\":\"KAndroidHardUpdate\",\"value\":\"1\",\"description\":\"\"},{\"keyword\":\"KMarketInterCnt\",\"value\":\"5\",\"description\":\"\"},{\"keyword\":\"KMarketAPI\",\"value\":\"https://market.example:4000/v1/companyApplication\",\"description\":\"\"},{\"keyword\":\"KMarketBundleID\",\"value\":\"com.example.partnerapp\",\"description\":\"\"},{\"keyword\":\"KAdsBottomBanner\",\"value\":\"YOUR_ADMOB_BANNER_ID\",\"description\":\"\"},{\"keyword\":\"KAdsInterstitialShowIntervalInSecond\",\"value\":\"120\",\"description\":\"\"},{\"keyword\":\"KAdsInterstialApp\",\"value\":\"YOUR_ADMOB_INTERSTITIAL_ID\",\"description\":\"\"},{\"keyword\":\"KAndroidCurrentVersion\",\"value\":\"13\",\"description\":\"\"},{\"keyword\":\"KAndroidPlayStore\",\"value\":\"I am using Pill Reminder app. app schedule in the times to remind you throughout the day. great app to help you Download app https://play.google.com/store/apps/details?id=\",\"description\":\"\"}]}");
	}

	public String getInterstitialCount()
	{
		// The count is kept as a String that defaults to "0", so callers must parse it to do
		// arithmetic. No setter here writes it, so writers use keyInterstitialCount with
		// putString.
		return sharedPreferences.getString(keyInterstitialCount, "0");
	}

	public String getGoogleFilterCountry()
	{
		return sharedPreferences.getString(keyGoogleFilterCountry, "");
	}

	public String getFbFilterCountry()
	{
		// Defaults to "ASIA", the same value the bundled keyword data gives this filter, while the
		// filter above defaults to an empty string.
		return sharedPreferences.getString(keyFbFilterCountry, "ASIA");
	}

	public String getAdsNativeId()
	{
		// Returns the fixed default string until another id is stored under keyAdsNativeId.
		return sharedPreferences.getString(keyAdsNativeId,
				"YOUR_ADMOB_NATIVE_ID");
	}

	public int getMinimumNativeShowSec()
	{
		// 345600 seconds is 4 days (4 × 86400), used while the key is unset.
		return sharedPreferences.getInt(keyMinimumNativeShowSec, 345600);
	}

	public int getBlockAdsTime()
	{
		// Returns 7200 when unset, the same figure the bundled keyword data gives for
		// KBlockAdsTime.
		return sharedPreferences.getInt(keyBlockAdsTime, 7200);
	}

	public void setInstallTime(String time)
	{
		// commit() writes synchronously on the calling thread, and its boolean result is dropped,
		// so a failed write goes unreported. This holds for every setter below.
		editor.putString(installTime, time).commit();
	}

	public String getInstallTime()
	{
		return sharedPreferences.getString(installTime, "");
	}

	public void setUserCountry(String countryName)
	{
		editor.putString(userCountry, countryName).commit();
	}

	public String getUserCountry()
	{
		return sharedPreferences.getString(userCountry, "");
	}

	public String getUserCountryCode()
	{
		return sharedPreferences.getString(userCountryCode, "");
	}

	public String getUserContinent()
	{
		return sharedPreferences.getString(userContinent, "");
	}

	public void setAdsDisable(int disable)
	{
		editor.putInt(adsDisable, disable).commit();
	}

	public void setMarkerImprSec(String sec)
	{
		editor.putString(keyMarkerImprSec, sec).commit();
	}

	public void setMarketApi(String api)
	{
		editor.putString(keyMarketApi, api).commit();
	}

	public void setMarketInterCount(String interCount)
	{
		editor.putString(keyMarketInterCount, interCount).commit();
	}

	public void setMarketSkuName(String skuName)
	{
		editor.putString(keyMarketSkuName, skuName).commit();
	}

	public void setComImpMsg(String comImpMsg)
	{
		editor.putString(keyComImpMsg, comImpMsg).commit();
	}

	public void setSucImpMsg(String sucImpMsg)
	{
		editor.putString(keySucImpMsg, sucImpMsg).commit();
	}

	public void setMarketPath(String folderName)
	{
		editor.putString(keyMarketPath, folderName).commit();
	}

	public void setMarketInterInterval(String interval)
	{
		editor.putString(keyMarketInterInterval, interval).commit();
	}

	public void setDevice(boolean isRealDevice)
	{
		// Stored under the private isDevice key and read back by isDevice(), which returns false
		// until this has been called.
		editor.putBoolean(isDevice, isRealDevice).commit();
	}

	public void setMarketBundleId(String bundleId)
	{
		editor.putString(keyMarketBundleId, bundleId).commit();
	}

	public void setAdsDate(String adsDate)
	{
		// The this. prefix is required because the parameter shadows the key field. Without it,
		// the date value itself would become the key. The other setters whose parameter shares the
		// field's name rely on the same prefix.
		editor.putString(this.adsDate, adsDate).commit();
	}

	public void setLastRatePopupShowDate(String time)
	{
		editor.putString(lastRatePopupShowDate, time).commit();
	}

	public void setAlertVolume(int alertVolume)
	{
		// Stored as an int under the public alertVolume key. No getter here reads it, so readers
		// call getInt on that key.
		editor.putInt(this.alertVolume, alertVolume).commit();
	}

	public void setAlertStyle(String alertStyle)
	{
		editor.putString(this.alertStyle, alertStyle).commit();
	}

	public void setSnoozeTimeIn(int snoozeTimeIn)
	{
		editor.putInt(this.snoozeTimeIn, snoozeTimeIn).commit();
	}

	public void setAddReminderModel(String addReminderModel)
	{
		editor.putString(this.addReminderModel, addReminderModel).commit();
	}

	public void setAlertSoundPath(String alertSoundPath)
	{
		editor.putString(this.alertSoundPath, alertSoundPath).commit();
	}

	public void setShowRefillReminderFrag(boolean showRefillReminderFrag)
	{
		editor.putBoolean(this.showRefillReminderFrag, showRefillReminderFrag).commit();
	}

	public void setAlarmOpen(boolean isAlarmOpen)
	{
		editor.putBoolean(this.isAlarmOpen, isAlarmOpen).commit();
	}

	public void setAlarmOn(boolean isAlarmOn)
	{
		editor.putBoolean(this.isAlarmOn, isAlarmOn).commit();
	}

	public boolean isAlarmOn()
	{
		// Defaults to true, so on a fresh install the alarm counts as on before setAlarmOn is ever
		// called.
		return sharedPreferences.getBoolean(isAlarmOn, true);
	}

	public void setNever(boolean isNever)
	{
		editor.putBoolean(this.isNever, isNever).commit();
	}

	public boolean isNever()
	{
		return sharedPreferences.getBoolean(isNever, false);
	}

	public void setDaily(boolean isDaily)
	{
		editor.putBoolean(this.isDaily, isDaily).commit();
	}

	public boolean isDaily()
	{
		// Daily is the only repeat flag that defaults to true; never, weekly and monthly default
		// to false. Each flag is stored separately and no setter clears the others, so a caller
		// switching modes must set every flag.
		return sharedPreferences.getBoolean(isDaily, true);
	}

	public void setWeekly(boolean isWeekly)
	{
		editor.putBoolean(this.isWeekly, isWeekly).commit();
	}

	public boolean isWeekly()
	{
		return sharedPreferences.getBoolean(isWeekly, false);
	}

	public void setMonthly(boolean isMonthly)
	{
		editor.putBoolean(this.isMonthly, isMonthly).commit();
	}

	public boolean isMonthly()
	{
		return sharedPreferences.getBoolean(isMonthly, false);
	}

	public void setShowLoginScreen(boolean isShowLoginScreen)
	{
		// Only writes the flag. Readers use the public isShowLoginScreen key with getBoolean and
		// choose the default there themselves.
		editor.putBoolean(this.isShowLoginScreen, isShowLoginScreen).commit();
	}

	public boolean isDevice()
	{
		return sharedPreferences.getBoolean(isDevice, false);
	}

	public void markGiveReviewed()
	{
		// Only ever writes true. Nothing in this class sets the flag back to false, so it stays
		// set until the key is removed or the app data is cleared.
		editor.putBoolean(isGiveReview, true).commit();
	}

	public boolean isGiveReview()
	{
		return sharedPreferences.getBoolean(isGiveReview, false);
	}

	public void setBackUpOn(boolean isBackUpOn)
	{
		editor.putBoolean(this.isBackUpOn, isBackUpOn).commit();
	}

	public boolean isBackUpOn()
	{
		return sharedPreferences.getBoolean(isBackUpOn, false);
	}

	public void setRestored(boolean isRestored)
	{
		// No getter pairs with this setter; the key is public, so readers query isRestored
		// directly through sharedPreferences.
		editor.putBoolean(this.isRestored, isRestored).commit();
	}

}
