/*
 * Uploads one crash log file to the server's /crashFileUpload path. run checks that the file
 * exists and then calls sendPostHttpRequest. That method sends a multipart/form-data POST with
 * three parts: the terminal id as mac, the file name without its extension as fileName, and the
 * raw file bytes as file. The reply body goes to HttpCallbackListener, which deletes the file on
 * success; any exception along the way is printed and the file stays in place.
 */
package com.calnedex.handler;

import com.calnedex.MainApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadFileThread implements Runnable {
    private File uploadFile;

    public UploadFileThread(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    @Override
    public void run() {
        if (uploadFile.exists()){
            System.out.println("客户端 上传文件存在 "+uploadFile.getName());
            HttpCallbackListener listener = new HttpCallbackListener();
            sendPostHttpRequest(MainApplication.getMainApplication().getBmsUrl()+"/crashFileUpload",uploadFile,listener );
        }else{
            System.out.println("客户端 上传文件不存在");
        }
    }

    /**
     *
     * @param url 请求地址
     * @param uploadFile 文件
     * @param listener 对服务器响应进行回调
     */

    public static void sendPostHttpRequest(final String url, final File uploadFile, final HttpCallbackListener listener ){
        System.out.println("客户端 http开启线程");
        int read = 0;
        // A fresh random UUID per request separates the parts, which makes it very unlikely to
        // occur inside the file's bytes.
        String BOUNDARY = UUID.randomUUID().toString();//边界标识 随机生成
        final String PREFIX = "--", LINE_END = "\r\n";
        final String CONTENT_TYPE = "multipart/form-data";//内容类型
        HttpURLConnection urlConnection = null;

        try{

            // Keeps the text before the first dot, so "abc-crash.log" gives "abc-crash". A name
            // with no dot makes indexOf return -1 and substring throw, and the catch below then
            // prints the failure with no request sent.
            String fileName = uploadFile.getName().substring(0,uploadFile.getName().indexOf("."));//文件名

            URL requestURL = new URL(url);

            urlConnection = (HttpURLConnection) requestURL.openConnection();
            // 100000000 ms is about 27.8 hours for each timeout, so a stalled server can hold this
            // thread that long.
            urlConnection.setReadTimeout(100000000);//设置从主机读取数据超时（单位：毫秒）
            urlConnection.setConnectTimeout(100000000);//设置连接主机超时（单位：毫秒）

            urlConnection.setDoInput(true);  //允许输入流
            urlConnection.setDoOutput(true); //允许输出流
            urlConnection.setUseCaches(false);  //不允许使用缓存
            urlConnection.setRequestMethod("POST");  //请求方式
            urlConnection.setRequestProperty("Charset", "utf-8");  //设置编码
            urlConnection.setRequestProperty("connection", "keep-alive");//连接方式,设置持续连接
            urlConnection.setRequestProperty("mac", MainApplication.getMainApplication().getTerminalId());
            // Every request property must be set before connect below, and the boundary named here
            // must match the one written between the parts.
            urlConnection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            urlConnection.connect();

            OutputStream outputStream = urlConnection.getOutputStream();
            DataOutputStream dos = new DataOutputStream(outputStream); //创建写入的数据流对象
            //表单
            StringBuffer sb = new StringBuffer();
            //添加文本字段数据

            sb.append(PREFIX)
                    .append(BOUNDARY)
                    .append(LINE_END);

            // Each part has the same shape after its boundary line: header line, empty line,
            // value, CRLF. The mac field repeats the terminal id already sent as the mac request
            // header.
            sb.append("Content-Disposition: form-data; " + "name=\"mac\";")
                    .append(LINE_END);
            sb.append(LINE_END)
                    .append(MainApplication.getMainApplication().getTerminalId())
                    .append(LINE_END);

            sb.append(PREFIX)
                    .append(BOUNDARY)
                    .append(LINE_END);

            // 添加文件名字段
            sb.append("Content-Disposition: form-data; " + "name=\"fileName\";")
                    .append(LINE_END);
            sb.append(LINE_END)
                    .append(fileName)
                    .append(LINE_END);


            //添加二进制文件
            sb.append(PREFIX)
                    .append(BOUNDARY)
                    .append(LINE_END);

            sb.append("Content-Disposition: form-data; " + "name=\"file\";")
                    .append(LINE_END);
            sb.append("Content-Type: " + "application/octet-stream;" + " charset=" + "utf-8").append(LINE_END);

            sb.append(LINE_END);
            // All part headers go out as one block. The file bytes then follow in 1024-byte
            // chunks, so the whole file is never held in memory.
            dos.write(sb.toString().getBytes());
            // The file stream is closed even when a write fails.
            try (InputStream is = new FileInputStream(uploadFile)) {
                //写入需要上传的文件信息
                byte[] bytes = new byte[1024];

                while ((read = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, read);//循环写入
                }
            }
            dos.write(LINE_END.getBytes());
            String endData = PREFIX + BOUNDARY + PREFIX + LINE_END;

            dos.write(endData.getBytes());
            dos.flush();
            // getResponseCode waits for the server's reply. getInputStream then throws for an
            // error status such as 404 or 500, so the listener is only called for successful
            // responses.
            urlConnection.getResponseCode();//获取服务器响应码
            InputStream ins = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(ins));
            StringBuffer sbu = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {// 循环读取流
                sbu.append(line);
            }

            if(listener!=null){
                //回调
                listener.onFinish(sbu.toString(),uploadFile);
            }
        }catch (Exception e){
            System.out.println("客户端 发送http请求失败，异常为："+e.toString());
            e.printStackTrace();
        } finally {
            //关闭连接
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }


}
