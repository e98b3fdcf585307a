/*
 * Handles the crash-upload server reply: a JSON body whose responseCode is 1 deletes the uploaded
 * file, any other code keeps it, and a body that is not JSON is only printed.
 */
package com.calnedex.handler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class HttpCallbackListener  {
    public  void onFinish(String response,File uploadFile){
        System.out.println("客户端 http请求返回："+response);
        try{
            JSONObject jsonObject = new JSONObject(response);
            int responseCode = (int)jsonObject.get("responseCode");
            if(responseCode == 1){
                uploadFile.delete();
                System.out.println("客户端 崩溃文件上传成功，删除文件");
            }else{
                System.out.println("客户端 崩溃文件上传失败！");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public  void onError(Exception e){
        System.out.println("客户端http请求异常，异常为："+e.toString());
    }
}
