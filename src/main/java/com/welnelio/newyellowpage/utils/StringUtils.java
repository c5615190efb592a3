/*
 * Formats call times and durations, turns names into pinyin initials and keypad letters into
 * digits, classifies phone numbers, formats distances, and builds PhoneNumberModel lists from a
 * server JSON reply. The JSON path runs from JsonToListToModel into JsonToList, which fills each
 * model and computes a distance from the application's stored location when detail fields are
 * wanted. It then sorts the list with DistanceComparator. isMobileNO builds on get11Number, and
 * getPhonetype and isHaveArea build on isMobileNO. Every method is static and the class keeps no
 * state beyond its two constants.
 */
package com.welnelio.newyellowpage.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.comparator.DistanceComparator;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	
	static final long MILLIS_ONE_DAY = 24*60*60*1000;	//一天的毫秒数
	static final long MILLIS_ONE_WEEK = 7*MILLIS_ONE_DAY;//一周的毫秒数
	
	/**
	 * 时间格式化
	 * @param time
	 *            (ms)
	 * @return 如：昨天、06:42、星期六
	 */
	public static String timeOnCR(String time) {
		String str = "";
		Calendar now = Calendar.getInstance();
		//获取当前的绝对日期 (days counted in the phone's time zone)
		TimeZone zone = TimeZone.getDefault();
		// Days are counted from the epoch after the zone offset is added, so two instants share a
		// number only on the same local calendar day; in a UTC+8 zone, 23:30 and 00:30 the next
		// morning get numbers one apart.
		int absDayNow = (int) ((now.getTimeInMillis() + zone.getOffset(now.getTimeInMillis()))/(MILLIS_ONE_DAY))+1;
		
		// time must be a decimal millisecond count, or parseLong throws NumberFormatException.
		long millscall = Long.parseLong(time);
		int absDayCall = (int) ((millscall + zone.getOffset(millscall))/(MILLIS_ONE_DAY))+1;
		
		Date dateCall = new Date(millscall);
		Calendar calCall =  Calendar.getInstance();
		calCall.setTime(dateCall);

		// The same local day shows the clock time and the day before shows the word for yesterday.
		// Up to seven days back shows the weekday name taken from calCall, and anything older
		// shows a two-digit-year date.
		if (absDayCall == absDayNow) {
			str = new SimpleDateFormat("HH:mm",Locale.getDefault()).format(dateCall);
		}else if((absDayNow - 1) == absDayCall){
			str = "昨天";
		}else if((absDayNow - 7) <= absDayCall ){
			int d = calCall.get(Calendar.DAY_OF_WEEK);
			switch (d) {
			case Calendar.SUNDAY:
				str = "星期日";
				break;
			case Calendar.MONDAY:
				str = "星期一";
				break;
			case Calendar.TUESDAY:
				str = "星期二";
				break;
			case Calendar.WEDNESDAY:
				str = "星期三";
				break;
			case Calendar.THURSDAY:
				str = "星期四";
				break;
			case Calendar.FRIDAY:
				str = "星期五";
				break;
			case Calendar.SATURDAY:
				str = "星期六";
				break;
			default:
				break;
			}
		}else{
			str = new SimpleDateFormat("yy-MM-dd",Locale.getDefault()).format(dateCall);
		}
		return str;
	}
	
	/**
	 * 格式化为时:分
	 * @param time
	 *            (ms)
	 * @return like 13:24
	 */
	public static String getTime(String time) {
		return new SimpleDateFormat("HH:mm",Locale.getDefault()).format(new Date(Long.parseLong(time)));
	}
	
	/**
	 * 格式化为年月日
	 * @param time
	 *            (ms)
	 * @return like 2013年10月11日
	 */
	public static String getDate(String time) {
		return new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault()).format(new Date(Long.parseLong(time)));
	}
	
	/**
	 * 格式化时长
	 * @param time
	 *            (s)
	 * @return like 00分05秒
	 */
	public static String getDuration(String time) {
		// Only minutes and seconds are printed, so in a zone with a whole-hour offset 65 gives
		// 01分05秒, and an hour or more wraps, as in 3605 giving 00分05秒.
		return new SimpleDateFormat("mm分ss秒",Locale.getDefault()).format(new Date(Long.parseLong(time)*1000));
	}
	
	public static String getSecondDuration(String time) {
		String duration = getDuration(time);
		// Leading zeros are stripped in three steps: 5 seconds goes 00分05秒, 0分05秒, 05秒, 5秒, while
		// 65 becomes 1分05秒 and the later checks no longer match.
		if(duration.startsWith("0"))
			duration = duration.substring(1);
		if(duration.startsWith("0分"))
			duration = duration.substring(2);	
		if(duration.startsWith("0")){
			duration = duration.substring(1);
		}
		return duration;
	}
    // 将名字转为首字母
	public static String nameToSP(String str){
		StringBuilder sb = new StringBuilder();
		// Spaces are removed so they add no letters. Each remaining character is looked up on its
		// own, and a character whose pinyin is empty adds nothing.
		str = str.replace(" ", "");
		if(!TextUtils.isEmpty(str)){
			for(int i = 0; i < str.length(); i++){
				String pinyin = PingYinUtil.getPingYin(str.substring(i,i+1));
				if(pinyin.length() > 0){
					String c = pinyin.substring(0, 1);
					sb.append(c);
				}
					
			}
			return sb.toString();
		}else{
			return "";
		}
	}

	/**
	 * Returns the first entry in DistanceComparator order, or null when JsonToList gives null.
	 */
	public static PhoneNumberModel JsonToListToModel(Context mContext , JSONObject Json ,boolean isgoto, MyApplication myapp) throws JSONException{
		List<PhoneNumberModel> mList = JsonToList(mContext, Json, isgoto,myapp);
		if(mList == null || mList.size() == 0 ){
			return null;
		}
		return mList.get(0);
	}

	/**
	 * Prefers the model whose tel equals number and otherwise falls back to the first sorted
	 * entry; number must not be null, since equals is called on it.
	 */
	public static PhoneNumberModel JsonToListToModel(Context mContext , JSONObject Json ,boolean isgoto,String number , MyApplication myapp) throws JSONException{
		List<PhoneNumberModel> mList = JsonToList(mContext, Json, isgoto, myapp);
		if(mList == null || mList.size() == 0 ){
			return null;
		}
		for (PhoneNumberModel phoneNumberModel : mList) {
			if(number.equals(phoneNumberModel.getNumber())){
				return phoneNumberModel;
			}
		}
		return mList.get(0);
	}

	public static List<PhoneNumberModel>  JsonToList(Context mContext , JSONObject Json ,boolean isgoto, MyApplication myapp) throws JSONException{
		return JsonToList(mContext, Json, isgoto, myapp, false);
	}
	
	/**
	 * Returns null, never an empty list, when flag is false or missing or when data is absent or
	 * empty. Without isgoto only id, name, logo, tel and the source tag are set.
	 */
	public static List<PhoneNumberModel>  JsonToList(Context mContext , JSONObject Json ,boolean isgoto, MyApplication myapp, Boolean isFromMoreCate) throws JSONException{
		List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>();
		boolean flag = Json.optBoolean("flag", false); 
		if(flag){
			JSONArray data = Json.optJSONArray("data");
			
			if(data == null || data.length() == 0){
				return null;
			}
			
			for (int i = 0; i < data.length(); i++) {
				PhoneNumberModel phoneNumberModel = new PhoneNumberModel();
				JSONObject object = data.getJSONObject(i);
				phoneNumberModel.setId(object.optString("id"));
				phoneNumberModel.setName(object.optString("custName"));
				phoneNumberModel.setLogo(object.optString("logo")) ;
				phoneNumberModel.setNumber(object.optString("tel")) ;
	            phoneNumberModel.setFrom(mContext.getString(R.string.net_tag));				
				if (isgoto) { // page_list 页面
					phoneNumberModel.setPyName(object.optString("pyName")) ;
					phoneNumberModel.setAddress(object.optString("addr")) ;
					System.out.println("getAddress"+phoneNumberModel.getAddress());
					phoneNumberModel.setRegionName(object.optString("regionName")) ;
					phoneNumberModel.setRegionCode(object.optString("regionCode")) ;
					phoneNumberModel.setBgUrl(object.optString("backgroup")) ;
					phoneNumberModel.setGroupId(object.optString("custGroupId")) ;
					phoneNumberModel.setGroupName(object.optString("custGroupName")) ;
					phoneNumberModel.setClassCode1(object.optString("classCode1")) ;
					phoneNumberModel.setClassName1(object.optString("classname1")) ;
					phoneNumberModel.setClassCode(object.optString("classCode2")) ;
					phoneNumberModel.setClassName(object.optString("classname2")) ;
					phoneNumberModel.setCityCode(object.optString("cityCode")) ;
					phoneNumberModel.setCity(object.optString("cityName")) ;
					phoneNumberModel.setLogo(object.optString("logo")) ;
					phoneNumberModel.setDestrictCode(object.optString("destrictCode")) ;
	                phoneNumberModel.setDestrict(object.optString("destrictName")) ;
	                phoneNumberModel.setAreaCode(object.optString("areaCode")) ;
	                phoneNumberModel.setZip(object.optString("zip")) ;
	                phoneNumberModel.setWeixin(object.optString("weixin")) ;
	                phoneNumberModel.setWeibo(object.optString("weibo")) ;
	                phoneNumberModel.setYixin(object.optString("yixin")) ;
	                phoneNumberModel.setUrl(object.optString("url"));
	                phoneNumberModel.setSafe_status(object.optString("safeStatus"));//安全状态标识
	                
	                // optString gives the text "null" for a JSON null, so that text, "0", an empty
	                // string and anything Double.parseDouble rejects are all stored as empty. The
	                // distance step then only tests for empty before parsing.
	                String poix = object.optString("poiX");
	            	if ("null".equals(poix)|| "0".equals(poix) ||TextUtils.isEmpty(poix)) {
	                	phoneNumberModel.setPoiX("");
	                }else {
	                	try {
							Double.parseDouble(poix);
							phoneNumberModel.setPoiX(poix);
						} catch (Exception e) {
							phoneNumberModel.setPoiX("");
						}
					}
	                
	                String poiy = object.optString("poiY");
	                if ("null".equals(poiy) ||"0".equals(poiy) || TextUtils.isEmpty(poiy)) {
	                    phoneNumberModel.setPoiY("");
	                }else {
	                	try {
	                		Double.parseDouble(poiy);
	                		phoneNumberModel.setPoiY(poiy);
	                	} catch (Exception e) {
	                		phoneNumberModel.setPoiY("");
	                	}
	                	
					}
	                
	                
	                // A distance is set only when the application has a location and both
	                // coordinates survived, with poiX passed as latitude and poiY as longitude.
	                // source is likewise copied only when a location exists.
	                if (myapp.getLocModel() != null) {
	                	LatLng start = new LatLng(myapp.getLocModel().getLatitude(), myapp.getLocModel().getLongitude());
						if (!TextUtils.isEmpty(phoneNumberModel.getPoiX()) &&  !TextUtils.isEmpty(phoneNumberModel.getPoiY())  && start!= null) {
							Double distance = LocUtil.getdistance(start, new LatLng(Double.parseDouble(phoneNumberModel.getPoiX()), Double.parseDouble(phoneNumberModel.getPoiY())), myapp.getApplicationContext());
		                	phoneNumberModel.setJuLi(distance);
						}
		                phoneNumberModel.setSource(object.optString("source"));
					}
				}
				if(isFromMoreCate){
					phoneNumberModel.setFromMoreCates(true);
				}
				phoneNumberModel.setFrom(mContext.getString(R.string.net_tag));
				list.add(phoneNumberModel);
			}
			Collections.sort(list, new DistanceComparator());
			return list;
		}
		return null;
	}

	public static String getPhonetype(Context mContext, String telString){
		// Only the first three characters are matched against the resource prefix array, and the
		// label comes from the matching index: 0 to 5, 6 to 14, or later, so reordering that array
		// changes results. With no match the number is called mobile if isMobileNO accepts it and
		// landline otherwise; under three characters is always landline.
		if(telString.length()>=3){
			String startPhoneNum = telString.substring(0,3);
			String [] operatorArray = mContext.getResources().getStringArray(R.array.umber_segment);
			for(int i =0;i<operatorArray.length;i++){
			if(startPhoneNum.equals(operatorArray[i])){
				if(i>=0&&i<=5){
					return "电信";
				}
				else if(i>=6&&i<=14){
					return "联通";
				}
				else {
					return "移动";
				}
			}
		}
		if(isMobileNO(telString)){
			return "手机";
		}
		return "座机";
		}
		return "座机";
	}

	/**
	 * 判断是否为手机号（取后11位，以13、15、18开头）
	 * @param mobile
	 * @return
	 */
	public static boolean isMobileNO(String mobile) {
		// Only the last 11 characters after trimming are tested, so 8613812345678 passes through
		// 13812345678. The length is checked before trimming, which is why the condition below
		// checks for 11 again.
		if(TextUtils.isEmpty(mobile) || mobile.length()<11){
			return false;
		}
		String st = get11Number(mobile);
		if ((st.startsWith("13") || st.startsWith("15") || st
				.startsWith("18"))&&st.length()==11) {
			return true;
		}
		return false;
	}	
	
	public static String  get11Number(String str){
		if(!TextUtils.isEmpty(str)){
			str = str.trim();
			// A trimmed string longer than 11 keeps its last 11 characters, shorter ones come back
			// trimmed, and null or empty input comes back unchanged.
			if(!TextUtils.isEmpty(str) && str.length()>11){
				int beginIndex = str.length()-11;
				return str.substring(beginIndex);
			}
		}
		return str;
	}

	public static String  getNumFromLetter(String str){
		String result = "";
		// Maps lowercase letters and digits to phone keypad digits, so "abc1" gives "2221";
		// uppercase letters and any other character are dropped.
		for(int i =0;i<str.length();i++){
			String temp = ""+str.charAt(i);
			if(temp.equals("1")){
				result +="1";
			}
			else if(temp.equals("2")||temp.equals("a")||temp.equals("b")||temp.equals("c")){
				result +="2";
			}
			else if(temp.equals("3")||temp.equals("d")||temp.equals("e")||temp.equals("f")){
				result +="3";
			}
			else if(temp.equals("4")||temp.equals("g")||temp.equals("h")||temp.equals("i")){
				result +="4";
			}
			else if(temp.equals("5")||temp.equals("j")||temp.equals("k")||temp.equals("l")){
				result +="5";
			}
			else if(temp.equals("6")||temp.equals("m")||temp.equals("n")||temp.equals("o")){
				result +="6";
			}
			else if(temp.equals("7")||temp.equals("p")||temp.equals("q")||temp.equals("r")||temp.equals("s")){
				result +="7";
			}
			else if(temp.equals("8")||temp.equals("t")||temp.equals("u")||temp.equals("v")){
				result +="8";
			}
			else if(temp.equals("9")||temp.equals("w")||temp.equals("x")||temp.equals("y")||temp.equals("z")){
				result +="9";
			}
			else if(temp.equals("0")){
				result +="0";
			}
		}
		return result;
	}

	
	// 将名字转为首字母
	public static String getJianPinOfName(String name) {
		StringBuilder sb = new StringBuilder();
		// Uses the same initials logic as nameToSP, but spaces are kept and looked up like other
		// characters.
		for (int i = 0; i < name.length(); i++) {
			String pinyin = PingYinUtil
					.getPingYin(name.substring(i, i + 1));
			if (!TextUtils.isEmpty(pinyin)) {
				String c = pinyin.substring(0, 1);
				sb.append(c);
			}

		}
		return sb.toString();
	}
	/**
	 * 按资源中的格式生成电话类型文本
	 */
	public static String getCallType(Context context, String calltype){
		if(TextUtils.isEmpty(calltype)){
			return "";
		}else{
			// calltype fills the placeholder in the resource template.
			String strStyle = context.getResources().getString(R.string.call_records_typy);					
			return String.format(strStyle, calltype);
		}
	}
	/**
	 * 将double类型数据转化为String类型
	 * 四舍五入，如果大于1000m则显示Xk
	 * 
	 * @param meters
	 * @return
	 */
	public static String double2KiloMeters(Double meters) {
		// Below 1000 the metres are rounded half up to two places, so 523.456 gives 523.46. Above
		// 1000 the value is divided by 1000 first, so 1534 gives 1.53k, and exactly 1000 gives 1k.
		// The text comes from Double, so 500 shows as 500.0.
		if(meters < 1000){
			BigDecimal b1 = new BigDecimal(meters);
			Double s = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return s.toString();
		}else if(meters >1000){
			BigDecimal b1 = new BigDecimal(meters/1000);
			double result = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return result + "k";
		}else{
			return "1k";
		}

	}
	
	/**
	 * 替换字符串中最后一个指定字符串
	 * 
	 * @param originStr
	 *            源字符串
	 * @param oldStr
	 *            原来的字符串
	 * @param newStr
	 *            新字符串
	 */
	public static String replaceLast(StringBuilder originStr, String oldStr,
			String newStr) {
		return originStr
				.replace(originStr.lastIndexOf(oldStr),
						originStr.lastIndexOf(oldStr) + 1, newStr).toString();
	}

	/**
	 * 替换字符串中最后一个指定字符串
	 * 
	 * @param originStr
	 *            源字符串
	 * @param oldStr
	 *            原来的字符串
	 * @param newStr
	 *            新字符串
	 */
	public static String replaceLast(String originStr, String oldStr,
			String newStr) {
		// oldStr must occur, because lastIndexOf returns -1 otherwise and StringBuilder.replace
		// throws StringIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder(originStr);
		return replaceLast(sb, oldStr, newStr);
	}

	
	public static boolean isHaveArea(String phone){
		String re = phone.replaceAll("[//d]", "");
		// The stripped text counts as having an area code when it has at least five characters,
		// starts with 0 and isMobileNO rejects it.
		if(re.length() >= 5 && !StringUtils.isMobileNO(re) && re.startsWith("0")){
			return true;
		}
		return false;
	}
}
