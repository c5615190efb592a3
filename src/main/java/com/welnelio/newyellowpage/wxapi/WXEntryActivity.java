/*
 * Receives callbacks from the WeChat SDK. onCreate prepares one GET request to the WeChat OAuth
 * access_token endpoint. When a request of type 3 arrives, onReq sends it, reads openid from the
 * JSON reply and passes it to BindPhoneActivity before closing. onResp turns a response's error
 * code into a toast.
 */
package com.welnelio.newyellowpage.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.BindPhoneActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	HttpGet get;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";  
        // Kept in a field so that onReq can execute it later, which makes onReq depend on onCreate
        // having run first.
        get =new HttpGet(url);  
    
    }
    
	@Override
	public void onReq(BaseReq req) {
		switch(req.getType()){
		case 3:
			// The request runs synchronously on whichever thread delivers onReq.
			HttpClient httpClient  = new DefaultHttpClient();  
            try {  
                HttpResponse response = httpClient.execute(get);  
                
                String json = EntityUtils.toString(response.getEntity());  
                JSONTokener jsonParser = new JSONTokener(json);  
                // nextValue returns the first JSON value. The cast expects the reply to be an
                // object, and get throws if openid is missing; both cases end in the catch below.
                JSONObject openObj = (JSONObject) jsonParser.nextValue();  
                            
                String openid = (String) openObj.get("openid");
                
                Intent intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("openid", openid);
                intent.putExtra("from", BindPhoneActivity.FROM_WEIXIN);
                startActivity(intent);
        		// Closes this screen once the bind screen has been started. Any exception above
        		// skips both steps and leaves this screen open.
        		finish();
                
            } catch (Exception ex) {  
            }  
			
			break;
		
		default:
			break;
		}
		
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		
		// Denied, cancelled and OK each get their own message; any other code gets a general one.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		default:
			result = "发送返回";
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		
	}
	    
}
