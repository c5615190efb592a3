/*
 * Searches the phone's call records and contacts, plus local group and stock databases, for a
 * typed query. It returns PhoneNumberModel rows, and most paths tag each row with where it came
 * from. search picks a path by the first character. A digit runs searchByNum, which filters calls,
 * then contacts, by number or digit-mapped name, adds group rows when the query is longer than two
 * characters, and fires asynchronous stock POSTs whose callbacks append to that same list later.
 * Any other first character runs searchByLetter on pinyin names. The searchNormal and
 * searchContactsAC families filter a list the caller supplies, and clientPost does a blocking form
 * POST that returns the body as text.
 */
package com.welnelio.newyellowpage.locallist;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.NumSearchListAdapter;
import com.welnelio.newyellowpage.comparator.StockListComparator;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.db.StockDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.model.StockModel;
import com.welnelio.newyellowpage.model.StockResultModel;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhoneSearchUtil {

	private static final long MAX_TIMEOUT = 3000   ;
	private static final String TAG ="PhoneSearchUtil";
	
	/**
	 * Ignores the callList and contactList arguments and reloads both from the application object,
	 * returning null when either is null. msg must be non-empty, because charAt(0) throws on an
	 * empty string.
	 */
	public static List<PhoneNumberModel> search(Context mContext,String msg,List<PhoneNumberModel> callList,List<PhoneNumberModel> contactList, NumSearchListAdapter numSearchAdapter){
		//利用singleton从Application里面获取信息
		callList = MyApplication.getMyApplication().getCallRecords();
		contactList = MyApplication.getMyApplication().getContacts();
		List<PhoneNumberModel> mList = null ;
		if(callList !=null && contactList !=null){
			// Only ASCII digits count, so "138" goes to searchByNum while "zhang" or "Z" goes to
			// searchByLetter.
			if(msg.charAt(0)<= '9' && msg.charAt(0)>= '0'){
				mList = searchByNum(mContext, msg, callList, contactList,numSearchAdapter);
			} else{
				mList = searchByLetter(mContext, msg, callList, contactList);
			}
		}
		return mList;
	}
	
	/**
	 * Collects matches in priority order: call records, then contacts, then group database rows,
	 * each deduplicated by exact number string so the earliest source wins. A row matches when its
	 * number or its pyNameNum contains msg as a substring. Stock rows arrive later through network
	 * callbacks, so the returned list can keep growing after this method returns.
	 */
	public static List<PhoneNumberModel> searchByNum(Context mContext, String msg,List<PhoneNumberModel> callList,
			List<PhoneNumberModel> contactList, NumSearchListAdapter numSearchAdapter) {
		List<PhoneNumberModel> mList = new ArrayList<PhoneNumberModel>();
		
		// Acts as a set of numbers already added; the values are unused. The same map goes to
		// getGroupInfoByMsg, so group rows also skip numbers already listed.
		Map<String,String> map=new HashMap<String,String>();		
		for(PhoneNumberModel model : callList){
			String number = model.getNumber();
			String pyNum = model.getPyNameNum();
			if((!TextUtils.isEmpty(number) && number.contains(msg)) 
					|| (!TextUtils.isEmpty(pyNum) && pyNum.contains(msg))){
				if(!map.containsKey(number)){
					map.put(number, "");
					String from = model.getFrom();
					model.setFrom(from);
					mList.add(model);
				}
			}
		}
		for(PhoneNumberModel model : contactList){
			String number = model.getNumber();
			String pyNum = model.getPyNameNum();
			if((!TextUtils.isEmpty(number) && number.contains(msg)) 
					|| (!TextUtils.isEmpty(pyNum) && pyNum.contains(msg))){
				if(!map.containsKey(number)){
					map.put(number, "");
					// Contact rows are relabeled with the contacts tag, while call rows keep the
					// from value they already had.
					String from = mContext.getString(R.string.contacts_tag);
					model.setFrom(from);
					mList.add(model);
				}
			}
		}
		// Group lookup needs at least three characters; "123" searches the group database, "12"
		// does not.
		if (msg.length() > 2) {
			GroupDBHelper groupDB = new GroupDBHelper(mContext);
			// Both codes fall back to "000000" when unset, and that fallback region sends the
			// search straight to the cross-region query.
			String mRigion = SharedUtils.getString(mContext, "RIGION_CODE", "000000");
			String mCity = SharedUtils.getString(mContext, "CITY_CODE", "000000");
			Cursor cursor = null;
			// With a region set, any city outside the three listed codes and the fallback runs a
			// global number search first, and then the local search always runs. Both passes share
			// one list and map, so a number found globally is not added again locally.
			if (!mRigion.equals("000000")) {
				if (!mCity.equals("110000") 
						&& !mCity.equals("310000") 
						&& !mCity.equals("440100")
						&& !mCity.equals("000000")) {// 其它城市
					cursor = groupDB.searchGloableByNum(msg);
					if (cursor != null && cursor.getCount() > 0) {
						getGroupInfoByMsg(mContext, mList, map, cursor);
					}
				}
				// 本地区号码
				cursor = groupDB.searchByNum(msg);
				if (cursor != null && cursor.getCount() > 0) {
					getGroupInfoByMsg(mContext, mList, map, cursor);
				}
			} else {
				//跨地区
				cursor = groupDB.searchGloableByNum(msg);
				if (cursor != null && cursor.getCount() > 0) {
					getGroupInfoByMsg(mContext, mList, map, cursor);
				}
			}
			
			
			// getGroupInfoByMsg closes each cursor it reads, so only the helper is closed here.
			groupDB.close();
		}
		
		// Stock lookup by digit-mapped name runs for two to five characters, while a query of
		// exactly six characters is sent as a stock code itself. For example, "60" runs
		// selectByPyNum(msg, 3), and "123456" is requested directly.
		if(msg.length()> 1 && msg.length() < 6){
			StockDBHelper stockDBHelper = new StockDBHelper(mContext);
			Cursor stockCursor=stockDBHelper.selectByPyNum(msg,3);
			List<String> lists=new ArrayList<String>();
			if(stockCursor !=null && stockCursor.getCount()> 0){
				while(stockCursor.moveToNext()){
					String s = stockCursor.getString(stockCursor.getColumnIndex("STOCK_CODE"));
					geshhua(s);
					// The raw STOCK_CODE is stored, and padding to six digits happens when the
					// request URL is built.
					lists.add(stockCursor.getString(stockCursor.getColumnIndex("STOCK_CODE")));
				}
			}
			loadStockDetail(mContext,mList,lists,numSearchAdapter);
			Log.d(TAG, stockCursor.getCount()+"-------");
		}
		if(msg.length()== 6){
			loadStockDetail(mContext, msg,mList,numSearchAdapter);
		}
		return mList;
	}

	/**
	 * Turns every row of the cursor into a group-tagged PhoneNumberModel and then closes the
	 * cursor. The caller must check getCount() > 0, because the do-while reads the first row
	 * before it tests moveToNext. Columns 0 and 1 are read by position as id and name, so the
	 * query's column order matters.
	 */
	private static void getGroupInfoByMsg(Context mContext,
			List<PhoneNumberModel> mList, Map<String, String> map, Cursor cursor) {
		cursor.moveToFirst();
		do {
			PhoneNumberModel model = new PhoneNumberModel();
			String areacode  = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
			String number = cursor.getString(cursor.getColumnIndex("TEL"));
			String pyNameNum = cursor.getString(cursor
					.getColumnIndex("SP_NAME"));
			String weibo_name = cursor.getString(cursor
					.getColumnIndex("WEIBO"));
			model.setWeibo_name(weibo_name);
			String weibo = cursor.getString(cursor
					.getColumnIndex("WEIBO_NAME"));
			model.setWeibo(weibo);
			String group_detail=cursor.getString(cursor
					.getColumnIndex("GROUP_DETAIL"));
			model.setGroup_detail(group_detail);
			
			// When an area code exists the number becomes "area-tel"; for example, "021" and
			// "1234567" give "021-1234567". That combined string is the dedupe key.
			number = TextUtils.isEmpty(areacode)?number:areacode+"-"+number;
			model.setNumber(number);
			if (!map.containsKey(model.getNumber())) {
				map.put(number, "");
				model.setId(cursor.getString(0));
				model.setName(cursor.getString(1));
				model.setPyNameNum(pyNameNum);
				String from = mContext.getString(R.string.group_tag);
				model.setFrom(from);
				
				// The attached ShopModel records the group row id, the group source tag and the
				// combined number.
				ShopModel shopModel = new ShopModel();
				shopModel.setFromID(model.getId());
				shopModel.setFromTag(ShopModel.FROM_TAG_GROUP);
				shopModel.setTel(model.getNumber());
				
				model.setShopModel(shopModel);
				
				mList.add(model);
			}
		} while (cursor.moveToNext());
		cursor.close();
	}

	// 股票代码左侧补零到6位
	static String geshhua(String s){
		// Strings of six or more characters come back unchanged, so "1234" becomes "001234" and
		// "1234567" stays as it is. A null s throws.
		if(s.length()<6 ){
			int missing=6-s.length();
			for(int i=0;i<missing;i++){
				s="0"+s;
			}
		}
		Log.d(TAG, s);
		return s;
	}
	private static void loadStockDetail(final Context context,
			final String msg, final List<PhoneNumberModel> mList,
			final NumSearchListAdapter numSearchListAdapter) {
		
		// Wraps a six-character query as a one-element code list and reuses the list-based loader.
		List<String> stockCodeList = new ArrayList<String>();
		stockCodeList.add(msg);
		loadStockDetail(context, mList, stockCodeList, numSearchListAdapter);
	}
	
	/**
	 * Refreshes one existing stock row in place by posting to the stock price URL with the padded
	 * code; on success it replaces stockRow.stockModel and notifies the adapter. Nothing happens
	 * when the network is unavailable. stockRow.stockModel must be non-null, because its name and
	 * code are read before the request.
	 */
	public static void loadStockDetail(final Context context,
			final PhoneNumberModel stockRow, final BaseAdapter adapter) {
		final String sname = stockRow.stockModel.getSname();
		final String scode = stockRow.stockModel.getScode(); 
		if (PhoneUtil.isNetworkAvailable(context)) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user", "13000000000");
		// ucn carries the current time in milliseconds, so each request body differs.
		params.addBodyParameter("ucn", System.currentTimeMillis() + "");
		http.send(HttpRequest.HttpMethod.POST, context.getString(R.string.stock_price_url) + geshhua(scode),
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.d(TAG, "对不起，服务器忙...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Gson gson = new Gson();
						StockResultModel stockResultModel = new StockResultModel();
						try {
							// A parse failure is logged and leaves the freshly built model. Gson
							// returns null for an empty body, and the check below covers that
							// case.
							Type type = new TypeToken<StockResultModel>() {
							}.getType();
							String result = responseInfo.result;
							stockResultModel = gson.fromJson(result, type);
							Log.d(TAG, result);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (stockResultModel != null) {
							try {
								// With exactly one result, that result is taken as-is. With
								// several, the first one whose name equals the row's earlier name
								// wins, and with none the row is left unchanged. Any exception
								// while walking the result is swallowed.
								if (stockResultModel.getResult().getData()
										.size() == 1) {
									stockRow.stockModel = stockResultModel
											.getResult().getData().get(0);
									adapter.notifyDataSetChanged();
								} else {
									for (StockModel stockModel : stockResultModel
											.getResult().getData()) {
										if (stockModel != null) {
											if(stockModel.getSname().equals(sname)){
												stockRow.stockModel = stockModel;
												adapter.notifyDataSetChanged();
												break;
											}
										}
									}
								}
							} catch (Exception e) {
							}
						}
					}
				});
		}
	}
	
	/**
	 * Sends one asynchronous POST per code and returns at once. Callbacks run later and append to
	 * mList, the same list that searchByNum returned. Each non-null StockModel in a response
	 * becomes its own stock-tagged row. When an adapter is given, the whole list is re-sorted with
	 * StockListComparator and handed to the adapter after every appended row; without one, rows
	 * are added silently.
	 */
	private static void loadStockDetail(final Context context,
			final List<PhoneNumberModel> mList, List<String> stockCodeList,final NumSearchListAdapter numSearchListAdapter) {
		if(PhoneUtil.isNetworkAvailable(context)){
		for (String stockCode:stockCodeList) {
			Log.d(TAG, stockCode+"asssssss        " + context.getString(R.string.stock_price_url) + stockCode);
			HttpUtils http = new HttpUtils();
			 RequestParams params = new RequestParams();
			 String phoneNum = "13000000000";
			 params.addBodyParameter("user", phoneNum);
			 params.addBodyParameter("ucn", System.currentTimeMillis() + "");
			 http.send(HttpRequest.HttpMethod.POST, context.getString(R.string.stock_price_url)+geshhua(stockCode), params,
				new RequestCallBack<String>() {
			  @Override
			  public void onFailure(HttpException exception, String msg) {
				  Log.d(TAG, "对不起，服务器忙...");
			  }
			
			  @Override
			  public void onSuccess(ResponseInfo<String> responseInfo) {
			   Gson gson = new Gson();
			   StockResultModel stockResultModel = new StockResultModel();
			   try {
				   Type type = new TypeToken<StockResultModel>(){}.getType();
				   String result = responseInfo.result;
					stockResultModel = gson.fromJson(result, type);
			   Log.d(TAG, result);
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
			
			   if (stockResultModel != null) {
			    try {
			     for (StockModel stockModel : stockResultModel.getResult().getData()) {
			      if (stockModel != null) {
			       PhoneNumberModel stockRow = new PhoneNumberModel();
			       stockRow.stockModel = stockModel;
			       stockRow.setFrom(context.getString(R.string.stock_tag));
			       // Every row from one response shares the padded request code, not a code read
			       // from the response.
			       stockRow.setNumber(geshhua(stockCode));
			       mList.add(stockRow);
			       if(numSearchListAdapter!=null){
			    	   Collections.sort(mList, new StockListComparator());
			    	   numSearchListAdapter.setList(mList);
			    	   numSearchListAdapter.notifyDataSetChanged();
			       }
			       Log.d(TAG, mList.toString());
			      }
			     }
			    } catch (Exception e) {
			    }
			   }
			  }
			 });
		}
		}
	}
	/**
	 * Works like the list part of searchByNum but matches only on a pyName substring, with no
	 * database or network steps. Rows are deduplicated by number across calls then contacts, and
	 * every kept row is relabeled with its source tag.
	 */
	public static List<PhoneNumberModel> searchByLetter(Context mContext, String msg, List<PhoneNumberModel> callList, List<PhoneNumberModel> contactList) {
		List<PhoneNumberModel> mList = new ArrayList<PhoneNumberModel>();
		
		Map<String,String> map=new HashMap<String,String>();	
		for(PhoneNumberModel model : callList){
			String number = model.getNumber();
			String pinyin = model.getPyName();
			if(!TextUtils.isEmpty(pinyin) && (pinyin.contains(msg))){
				if(!map.containsKey(number)){
					map.put(number, "");
					model.setFrom(mContext.getString(R.string.call_recards_tag));
					mList.add(model);
				}
			}
		}
		for(PhoneNumberModel model : contactList){
			String number = model.getNumber();
			String pinyin = model.getPyName();

			if(!TextUtils.isEmpty(pinyin) && (pinyin.contains(msg))){
				if(!map.containsKey(number)){
					map.put(number, "");
					model.setFrom(mContext.getString(R.string.contacts_tag));
					mList.add(model);
				}
			}
		}
		return mList;
	}
	
	//首字母加拼音检索
	public static List<PhoneNumberModel> searchNormal(Context mContext, String msg, List<PhoneNumberModel> mDataList) {
		// Returns mDataList itself for an empty msg. Otherwise a leading digit runs number search,
		// fewer than six characters match pinyin initials by prefix, and six or more match full
		// pinyin by substring. For example, "zs" checks getPyFirst while "zhangsan" checks
		// getPyName.
		List<PhoneNumberModel> mList= mDataList;
		if(!TextUtils.isEmpty(msg)){
			if(msg.charAt(0)<= '9' && msg.charAt(0)>= '0'){
				mList = searchByNumNormal(mContext, msg, mList);
			} else if(msg.length() <6 ){
				mList=searchByFirstLetterNormal(mContext,msg,mList);
			} else{
				mList= searchByPinYinNormal(mContext, msg, mList);
			}
		}
		return mList;
	}
	
	//本地通讯录的号码检索
	public static List<PhoneNumberModel> searchByNumNormal(Context mContext, String msg, List<PhoneNumberModel> mDataList) {
		List<PhoneNumberModel> mList = new ArrayList<PhoneNumberModel>();
		
		for(PhoneNumberModel model : mDataList){
			String numberTmp = model.getNumber();
			// Every row needs a non-null number here, because contains is called without a check.
			if(numberTmp.contains(msg)){
				mList.add(model);
			}
		}
		
		return mList;
	}
	
	//拼音检索
	public static List<PhoneNumberModel> searchByPinYinNormal(Context mContext, String msg, List<PhoneNumberModel> mDataList) {
		List<PhoneNumberModel> mPinyinList ;
		// searchNormal already rejects an empty msg, so this branch only matters for direct
		// callers, who then get the input list back.
		if(!TextUtils.isEmpty(msg)){
			mPinyinList = new ArrayList<PhoneNumberModel>();
			for(PhoneNumberModel model : mDataList){
				String pinyin = model.getPyName();
				if(!TextUtils.isEmpty(pinyin) && (pinyin.contains(msg))){
					mPinyinList.add(model);
				}
			}
		}
		else return mDataList;
		return mPinyinList;
	}
	
	//首字母检索
	public static List<PhoneNumberModel> searchByFirstLetterNormal(Context mContext, String msg, List<PhoneNumberModel> mDataList) {
		List<PhoneNumberModel> mFirstLetterList ;
		if(!TextUtils.isEmpty(msg)){
			mFirstLetterList = new ArrayList<PhoneNumberModel>();
			for(PhoneNumberModel model : mDataList){
				String first = model.getPyFirst();
				// It is a prefix test, so "zs" matches the initials "zsf" but not "azs".
				if(!TextUtils.isEmpty(first) && (first.startsWith(msg))){
					mFirstLetterList.add(model);
		}
			}
		}
		else return mDataList;
		return mFirstLetterList;
	}
	
	//按号码或名称检索
	public static List<PhoneNumberModel> searchContactsAC(Context mContext, String msg, List<PhoneNumberModel> mDataList) {
		// These filters neither deduplicate nor tag rows. They return a new list, except for an
		// empty msg, where mDataList itself is returned.
		List<PhoneNumberModel> mList = mDataList;
		if(!TextUtils.isEmpty(msg)){
			if(msg.charAt(0)<= '9' && msg.charAt(0)>= '0'){
				mList = searchNormalNum(mContext, msg, mList);
			} else{
				mList = searchNormalLetter(mContext, msg, mList);
			}
		}
		return mList;
	}
	
	public static List<PhoneNumberModel> searchNormalNum(Context mContext, String msg,List<PhoneNumberModel> contactList) {
		
		List<PhoneNumberModel> mList = new ArrayList<PhoneNumberModel>();
		
		for(PhoneNumberModel model : contactList){

			// Java's && binds tighter than ||, so the test is a number match or a non-empty
			// pyNameNum that contains msg.
			if((!TextUtils.isEmpty(model.getNumber()) && model.getNumber().contains(msg))|| 
					(!TextUtils.isEmpty(model.getPyNameNum()))&& model.getPyNameNum().contains(msg)){
				
					mList.add(model);
		}
			
		}
		return mList;
	}
	
	public static List<PhoneNumberModel> searchNormalLetter(Context mContext, String msg,List<PhoneNumberModel> contactList) {
		List<PhoneNumberModel> mList = new ArrayList<PhoneNumberModel>();
		for(PhoneNumberModel model : contactList){
			String name = model.getName();
			String pinyin = model.getPyName();
			// Matches the raw name as well as the pinyin, so characters typed directly also find a
			// contact.
			if((!TextUtils.isEmpty(name) && name.contains(msg)) || (!TextUtils.isEmpty(pinyin) && (pinyin.contains(msg)))){
					mList.add(model);
		}
		}
		return mList;
	}
	
    /**
     * Reads the stream to its end in 1024-byte chunks, closes it, and decodes the bytes with the
     * platform default charset.
     */
    private static String getTextFromInputStream(InputStream is)  
        throws Exception  
    {  
        ByteArrayOutputStream baos=  
            new ByteArrayOutputStream();  
        byte[] byBuff=new byte[1024] ;  
        int len;  
        while((len=is.read(byBuff)) !=-1)  
        {  
            baos.write(byBuff, 0, len) ;  
        }  
        is.close();  
        baos.flush();  
        String text = baos.toString() ;  
        baos .close() ;  
        return text ;  
    }  
    /**
     * Blocking form POST: parameters are URL-encoded as UTF-8 and the reply is decoded as UTF-8.
     * It returns null for any status other than 200 or for a null content stream, and network or
     * I/O errors propagate to the caller. It blocks on the network, so Android forbids calling it
     * on the main thread.
     */
    public static String clientPost(String path,NameValuePair... parameters) throws Exception{  
         //步骤1：创建HttpClient对象  
       org.apache.http.client.HttpClient httpClient=new DefaultHttpClient() ;  
         //步骤2：创建POST请求的对象，参数设置到该对象中  
        HttpPost httpPost=new HttpPost(path) ;  
        List<NameValuePair> parametersList = Arrays.asList(parameters);
        HttpEntity entity=new UrlEncodedFormEntity(parametersList, "utf-8") ;  
        httpPost.setEntity(entity);  
        
         //步骤3：执行POST请求  
        HttpResponse response=httpClient.execute(httpPost);  
        
        if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
             //步骤4：从响应的消息对象中获取服务器放回给客户端的数据，以InputStream形态读出来  
            InputStream is=response.getEntity().getContent() ;  
            if(is!=null){  
                ByteArrayOutputStream bos=new ByteArrayOutputStream() ;  
                byte[] bytes=new byte[1024] ;  
                int len=-1 ;  
                while((len=is.read(bytes))!=-1){  
                     bos.write(bytes, 0, len) ;  
                }  
                return new String(bos.toByteArray(),"utf-8") ;  
            }  
        }  
        return null ;  
    }  
}
