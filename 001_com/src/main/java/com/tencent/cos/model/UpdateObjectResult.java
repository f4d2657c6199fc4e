/*
 * Records the outcome of updating object attributes: getResponse calls parser, which parses
 * obj.a().M() as JSON and sets the inherited code, msg and requestId from matching keys.
 */
package com.tencent.cos.model;

import c1.z_2;

import com.tencent.cos.common.RetCode;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新对象属性的结果返回类        
 */

public class UpdateObjectResult extends COSResult {
	
	
	private void parser(z_2 obj) {	
        // A body such as {"code":0} sets code to 0 but leaves msg as UNKNOWN, and it does not
        // change requestId.
        code = -1;
        msg = "UNKNOWN";
        try {
            String jsonString = obj.a().M();
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has("code")) code = jsonObject.optInt("code");
            if (jsonObject.has("message")) msg = jsonObject.optString("message");
            if (jsonObject.has("request_id")) requestId = jsonObject.optString("request_id");
        } catch (IOException e) {
            // Either exception replaces the defaults with RetCode.OTHER and text built from
            // obj.p() and obj.O().
            code = RetCode.OTHER.getCode();
            msg = obj == null ? e.getMessage() : "{http code:"+obj.p()+", http message:"+obj.O()+"}";
        } catch (JSONException e) {
            code = RetCode.OTHER.getCode();
            msg =obj == null ? e.getMessage() : "{http code:"+obj.p()+", http message:"+obj.O()+"}";
        }
	}
	
	
	@Override
	public void getResponse(z_2 obj) {		
		parser(obj);
	}

}
