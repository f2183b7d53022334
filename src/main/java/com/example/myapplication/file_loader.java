/*
 * Runs a firmware upload to a networked controller over UDP, driven by a shared send_state value
 * that the main thread and three worker threads read and change. PeriodThread builds the frame for
 * the current state every 300 ms (5 s while preparing) and posts it to SendThread's looper, which
 * turns the hex header and CRC into raw bytes and sends the datagram. ReceiveThread blocks on the
 * same socket, hex-encodes each reply and posts it to recHandler on the main thread. recHandler
 * checks the reply's CRC and command code, then advances send_state when the reply carries "06".
 * While idle, the loop polls for a version string; the start button moves through A0, A2 and then
 * A3 packets of 256 file characters, and a dialog at the end chooses between A1 and idle.
 */
package com.example.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class file_loader extends AppCompatActivity {
    private static final String TAG = "my boot loader";
    /**
     * Latest datagram as an uppercase hex string, set by recHandler for each received message.
     */
    private static String dataOut;  //用于存储接收到的数据
    /**
     * Frame chosen for the CRC check: either the latest datagram as a whole or a fixed-length
     * frame cut out of rec_build.
     */
    private static String dataOut1;
    /*-----------------bootloader APP 交互宏定义---------------------*/
    static final int state_idle = 0;
    static final int state_A0 = 1;//等待A0应答 跳转到Bootloader
    static final int state_A1 = 2; //等待A1应答 跳转到APP
    static final int state_A2 = 3; //等待A2应答 准备升级
    static final int state_A3 = 4;//发送固件数据包
    /**
     * Whole selected file, one char per byte (read as ISO-8859-1). It stays null until a file is
     * chosen, and the start button refuses a null or empty value.
     */
    private String mycontent = null;
    private TextView file_path_tv;
    private Button file_selector_btn;
    private Button transfer_start_btn;

    private PeriodThread periodThread = null;
    private SendThread sendThread = null;
    private ReceiveThread receiveThread = null;


    private ProgressBar progress_bar;

    private InetAddress inetAddress = null;

    private TextView current_bootloader_version_tv;

    /**
     * Written on the main thread by the start button, the dialog and recHandler, and read by
     * PeriodThread and SendThread.
     */
    private volatile int send_state = state_idle;

    /**
     * Created in initDialog_jump_to_app and shown by recHandler once the last A3 packet is
     * acknowledged.
     */
    private AlertDialog alertDialog_jump_to_app_start;

    /**
     * 1 when the last received message passed both the CRC and command-code checks; recomputed for
     * every message with what == 2.
     */
    private int CRC_ok = 1;
    private int rec_cnt = 0;

    /**
     * Last frame handed to SendThread. recHandler picks the reply layout from its first four chars
     * and ignores replies while it is still null.
     */
    private String sendContent = null;
    private volatile boolean activityBootloaderAlive=true;    //false-activity已销毁，true-activity存活

    private TextView transfer_state_tv;
    /*------------------通讯变量------------------*/
    private int send_cnt = 0;
    private int nack_cnt = 0;
    /**
     * Set to 1 when PeriodThread posts a timeout, so only one timeout is reported per start; the
     * start button clears it.
     */
    private int inter_main_sendmsg_flag = 0;

    /**
     * Index of the 256-character packet now being sent; also written as the address field of each
     * A3 frame.
     */
    private int send_index = 0;
    private int send_end_flag=0;//发送完成标志位
    /**
     * While 1, PeriodThread stops posting A3 frames; its idle branch clears it again.
     */
    private int send_over_flag = 0;//发送结束标志位

    /**
     * 1 after a version reply has been shown, which stops the idle A5 polling; onRestart and
     * onResume clear it so the version is asked for again.
     */
    private int version_rec_falg = 0;

    /**
     * Reused by onActivityResult to collect the characters of each chosen file.
     */
    private StringBuilder result;
    /**
     * Keeps received hex text across datagrams so that a reply split over several packets can
     * still be found as one frame.
     */
    private StringBuilder rec_build;

    /**
     * Used for both sending and receiving. SendThread and ReceiveThread stop using it once it is
     * null, which onDestroy causes.
     */
    private DatagramSocket send_socket;
    private DatagramSocket receive_socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_loader);
        result = new StringBuilder();
        // Sets both the flag the worker loops test and the application-wide flag.
        activityBootloaderAlive=true;
        ((MyApplication)getApplication()).set_bootloader_alive_flag(true);

        file_path_tv = findViewById(R.id.file_path_show);
        current_bootloader_version_tv = findViewById(R.id.current_version_tv);
        transfer_state_tv = findViewById(R.id.transfer_state_show);
        progress_bar = findViewById(R.id.progress_bar);

        file_selector_btn = findViewById(R.id.file_select);
        file_selector_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("*/*"); //设置类型 任意文件

                getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(getContentIntent, "文件选择"), 1);
            }
        });

        transfer_start_btn = findViewById(R.id.transfer_btn);
        transfer_start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending starts only when there is data. The counters and the timeout flag are
                // reset so the timeout logic starts fresh, and PeriodThread picks up state_A0 on
                // its next cycle.
                if (mycontent != null && mycontent.length() > 0){   //空文件无可传输的数据
                    inter_main_sendmsg_flag = 0;
                    send_state = state_A0;
                    nack_cnt = 0;
                    send_cnt = 0;
                    progress_bar.setVisibility(View.VISIBLE);
                    progress_bar.setProgress(0);

                    Toast.makeText(file_loader.this, "开始传输文件", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(file_loader.this, "请先选择传输文件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rec_build = new StringBuilder();
        try {
            // Exceptions are only printed, so inetAddress can stay null here.
            inetAddress = MyApplication.getControllerAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (send_socket == null) {
                send_socket = MyApplication.openLocalSocket();   //绑定成功后才使用
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }


        // The dialog is built before the threads start, because recHandler's A3 branch calls
        // isShowing on it.
        initDialog_jump_to_app();

        // Started last, after the socket and address fields have been filled.
        initThread();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reads the chosen file completely into mycontent.
        super.onActivityResult(requestCode, resultCode, data);
        int c;
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = UriUtil.getPath(this, uri);
            file_path_tv.setText(path);

            InputStream inputStream = null;
            try {
                inputStream = this.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }

            BufferedReader br = null;
            try {
                // ISO-8859-1 maps each byte 0–255 to the char with the same value. So
                // mycontent.length() equals the file size in bytes, and getBytes("ISO-8859-1")
                // later gives back the exact bytes.
                br = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            // Cleared so text from a previously chosen file is not kept in front of the new one.
            result.setLength(0);
            while (true) {
                try {
                    // Reads one char at a time until end of stream (-1); any read error is
                    // rethrown unchecked.
                    if ((c = br.read()) == -1) break;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                //ISO-8859-1 下每个字符对应一个字节
                result.append((char) c);
            }
            mycontent = result.toString();
            try {
                br.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            Log.i(TAG , "mycontent length is " + mycontent.length());
            Log.i(TAG , "mycontent is : " + mycontent);
        }
    }
    /*----线程初始化----*/
    private void initThread() {
        // The null checks start each thread at most once per activity instance, so calls from
        // onCreate, onRestart and onResume after the first do nothing.
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.start(); //开启发送线程
        }
        // 开启接收线程
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }
        // 开启周期发送数据线程
        if (periodThread == null) {
            periodThread = new PeriodThread();
            periodThread.start();
        }
    }
    /*------重启线程初始化----*/
    @Override
    protected void onRestart() {
        super.onRestart();
        activityBootloaderAlive=true;
        ((MyApplication)getApplication()).set_bootloader_alive_flag(true);

        initThread();
        // Clearing the flag makes the idle branch of PeriodThread send the A5 version request
        // again.
        version_rec_falg = 0;
    }


    @Override
    protected void onResume() {
        super.onResume();
        activityBootloaderAlive=true;
        ((MyApplication)getApplication()).set_bootloader_alive_flag(true);

        initThread();
        version_rec_falg = 0;
    }

    /*---- 关闭 UDP 停止线程 ----- */
    @Override
    protected void onDestroy() {
        // The socket is closed before the alive flag is cleared. A receive blocked on it then
        // fails, and ReceiveThread stops on either the flag or the null socket.
        super.onDestroy();

        /* 关闭 UDP */

        if(send_socket!=null){
            send_socket.close();
            send_socket = null;
        }
        /* 线程退出 */
        activityBootloaderAlive=false;
        // Quitting the looper lets SendThread's Looper.loop() return and the thread end; the
        // handler is null if the thread has not yet prepared it.
        if (sendThread.send_handler != null) {
            sendThread.send_handler.getLooper().quit();   //结束发送线程的消息循环
        }
        ((MyApplication)getApplication()).set_bootloader_alive_flag(false);
        Log.i(TAG,"onDestroy: file load finish");
    }


    /*Byte数组转16进制字符串*/
    public static String getBufHexStr(byte[] buf)
    {
        // Turns each byte into two uppercase hex digits, high nibble first. For example, byte 0xA5
        // (-91) gives (b & 0xf0) >> 4 = 10 → 'A' and b & 0x0f = 5 → '5'. Masking before the shift
        // stops a negative byte from sign-extending, and an empty array returns "".
        if (buf == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf)
        {
            sb.append("0123456789ABCDEF".charAt((b & 0xf0) >> 4));
            sb.append("0123456789ABCDEF".charAt(b & 0x0f));
        }
        return (sb.toString());
    }
    /* 计算crc 并创建出完成的字符串 */
    public String bootloader_wr(String hex_string, String string) {
        //将16进制字符串转为字节数组
        int len = hex_string.length() / 2;  //计算长度
        // Builds a frame string of hex header, then the payload as plain text, then the CRC over
        // the header bytes and payload bytes. The header is decoded so the CRC covers real bytes,
        // for example "01A0" → {0x01, 0xA0}. The header needs at least four hex chars, because
        // chars 2–4 are parsed below.
        byte[] byte_hex;  //定义数组
        byte_hex = new byte[len];
        for (int i = 0; i < len; i++) {
            byte_hex[i] = (byte) Integer.parseInt(hex_string.substring(i * 2, i * 2 + 2), 16);  //将指定的2位16进制字符串转换为10进制，将结果作为8位有符号整数返回。再强制类型转换为byte
        }
        int len_hex = Integer.parseInt(hex_string.substring(0, 2), 16);
        int len_data = Integer.parseInt(hex_string.substring(2, 4), 16);
        String series_string = new String(byte_hex);
        Log.i(TAG, "bootloader_wr: " + series_string);
        //计算完整数据CRC
        byte[] byte_string = string.getBytes();//将原始字符串转为字节数组
        // The payload uses the platform default charset here, which matches the byte values only
        // for the ASCII command texts passed by PeriodThread.
        byte[] byte_total = new byte[byte_string.length + byte_hex.length];//定义新的总的数组用于存放
        //拷贝数组
        System.arraycopy(byte_hex, 0, byte_total, 0, byte_hex.length);
        System.arraycopy(byte_string, 0, byte_total, byte_hex.length, byte_string.length);
        //通过工具类计算CRC 返回的是字符串形式
        String crc = myfunction.CRC16Modbus.calculate(byte_total);
        Log.i("str_build", "total byte array: crc" + crc);

        //重新组合输出字符串
        StringBuilder str_build = new StringBuilder();
        // The result has hex header, raw text and hex CRC; SendThread converts the hex parts back
        // to bytes before sending.
        str_build.append(hex_string);
        str_build.append(string);
        // Swaps the halves of the CRC helper's string: "ABCD" becomes "CDAB". recHandler applies
        // the same swap when it checks replies.
        str_build.append(crc.substring(2));
        str_build.append(crc.substring(0, 2));
        Log.i("str_build", "data out: " + str_build.toString());
        return str_build.toString();
    }
    /* 计算crc 并创建出完成的字符串 */
    public String bootloader_wr1(String hex_string, String string) {
        //将16进制字符串转为字节数组
        int len = hex_string.length() / 2;  //计算长度
        // Same frame layout as bootloader_wr, but the payload is file content, so it is encoded as
        // ISO-8859-1 and each char's CRC byte equals the original file byte.
        byte[] byte_hex;  //定义数组
        byte_hex = new byte[len];
        for (int i = 0; i < len; i++) {
            byte_hex[i] = (byte) Integer.parseInt(hex_string.substring(i * 2, i * 2 + 2), 16);  //将指定的2位16进制字符串转换为10进制，将结果作为8位有符号整数返回。再强制类型转换为byte
        }
        int len_hex = Integer.parseInt(hex_string.substring(0, 2), 16);
        int len_data = Integer.parseInt(hex_string.substring(2, 4), 16);
        String series_string = new String(byte_hex);
        Log.i(TAG, "bootloader_wr: " + series_string);
        //计算完整数据CRC
        byte[] byte_string;  //定义数组
        try {
            byte_string = string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        byte[] byte_total = new byte[byte_string.length + byte_hex.length];//定义新的总的数组用于存放
        //拷贝数组
        System.arraycopy(byte_hex, 0, byte_total, 0, byte_hex.length);
        System.arraycopy(byte_string, 0, byte_total, byte_hex.length, byte_string.length);
        //通过工具类计算CRC 返回的是字符串形式
        String crc = myfunction.CRC16Modbus.calculate(byte_total);
        Log.i("str_build", "total byte array: crc" + crc);

        //重新组合输出字符串
        StringBuilder str_build = new StringBuilder();
        str_build.append(hex_string);
        str_build.append(string);
        str_build.append(crc.substring(2));
        str_build.append(crc.substring(0, 2));
        Log.i("str_build", "data out: " + str_build.toString());
        return str_build.toString();
    }
    /* 数组复制 */
    public byte[] subByte(byte[] b, int off, int length){

        // Copies length bytes starting at off into a new array; a range past the end of b throws.
        // ReceiveThread uses it to trim the buffer to the datagram length.
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    /* 字符串到字节数组 */
    public static byte[] getHexBytes(String string) {

        // Each pair of hex digits becomes one byte, for example "01A5" → {0x01, 0xA5}. An odd last
        // char is ignored, and a non-hex pair throws NumberFormatException.
        int len = string.length() / 2;  //计算长度
        byte[] byte_hex = new byte[len];  //定义数组
        for (int i = 0; i < string.length() / 2; i++) {
            //两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            byte_hex[i] = (byte) Integer.parseInt(string.substring(i * 2, i * 2 + 2), 16);
        }
        return byte_hex;
    }


    /**
     * Owns a looper thread; frames posted to send_handler are converted to bytes and sent one at a
     * time in posting order.
     */
    private class SendThread extends Thread {
        private Handler send_handler;

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            // The no-argument Handler binds to the looper prepared just above, so handleMessage
            // runs on this thread. send_handler stays null until this line runs.
            send_handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    String content = (String) msg.obj;
                    // Every frame needs a hex header and a 4-char CRC, so frames of 4 chars or
                    // fewer are skipped.
                    if ((content != null) && (content.length() > 4)) {
                        int len = content.length();
                        // Recorded before sending so that recHandler compares the next reply with
                        // this frame.
                        sendContent = content;
                        /* 字符串转字节数组 */
                        byte[] data_bytes;
                        try {
                            data_bytes = content.getBytes ("ISO-8859-1");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        byte[] send_data_byte = null;
                        // A3 frames carry 12 hex header chars ("01A3", 4-digit address, 4-digit
                        // length = 6 bytes) before the raw data. A full packet string of 12 + 256
                        // + 4 = 272 chars is sent as 6 + 256 + 2 = 264 bytes.
                        if (send_state == state_A3) {
                            byte[] temp_byte_front = getHexBytes(content.substring(0, 12));//帧头  数据
                            byte[] temp_byte_back = getHexBytes(content.substring(len - 4, len));//CRC
                            send_data_byte = new byte[temp_byte_front.length + temp_byte_back.length + data_bytes.length - 12 - 4];
                            System.arraycopy(temp_byte_front, 0, send_data_byte, 0, temp_byte_front.length);  //拷贝数组 将前12位帧头中的十六进制被转为byte
                            System.arraycopy(data_bytes, 12, send_data_byte, temp_byte_front.length, data_bytes.length - 4 - 12);  //然后拷贝原始数据
                            System.arraycopy(temp_byte_back, 0, send_data_byte, temp_byte_front.length + (data_bytes.length) - 4 - 12, temp_byte_back.length);

                        }else{
                                // Other frames have a 4-char hex header (2 bytes) followed by
                                // ASCII text. "01A0" + "Jump to Bootloader" (18) + CRC (4) = 26
                                // chars becomes 2 + 18 + 2 = 22 bytes, and the bare A5 poll of 8
                                // chars becomes 4 bytes.
                                byte[] temp_byte_front = getHexBytes(content.substring(0,4));//帧头
                                byte[] temp_byte_back = getHexBytes(content.substring(len - 4, len));//CRC
                                send_data_byte = new byte[temp_byte_front.length + temp_byte_back.length + data_bytes.length - 4 - 4];
                                System.arraycopy(temp_byte_front, 0, send_data_byte, 0, temp_byte_front.length);
                                System.arraycopy(data_bytes, 4, send_data_byte, temp_byte_front.length, data_bytes.length - 8);
                                System.arraycopy(temp_byte_back, 0, send_data_byte, temp_byte_front.length + (data_bytes.length) - 8, temp_byte_back.length);
                        }
                            Log.i(TAG,"send data byte is : "+ send_data_byte);
                            Log.i(TAG,"handleMessage: message"+ content);
                            DatagramPacket out_msg = new DatagramPacket(send_data_byte, send_data_byte.length, inetAddress, 37250);
                            // Reads the field once, so the null check and the send use the same
                            // reference even if onDestroy clears the field meanwhile.
                            DatagramSocket socket = send_socket;   //未打开或已关闭时为null
                            if (socket == null) {
                                return;
                            }
                            try {
                                socket.send(out_msg);
                                Log.i(TAG, "handleMessage: send socket " + socket.getLocalPort());
                                Log.i("my boot loader", "run: my final ok send  data in string format is: "+content);

                                Log.i(TAG, "发送数据" + new String(send_data_byte));
                                Log.i("this is my send data", "my send data is "+content);
                                Log.i("this is my send data", "my send data length  is "+send_data_byte.length);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                    }
                }
            };
            Looper.loop();
        }
    }

    private class ReceiveThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Blocks on the shared socket and forwards each datagram as hex to recHandler, until
            // the alive flag is cleared or the socket is gone.
            while (activityBootloaderAlive) {
                Log.i(TAG, "run: rec  thread");
                /* 创建byte型数组，然后将数据传递到packet中 */
                byte[] buf = new byte[1024];
                // A new 1024-byte buffer for each datagram; bytes of a longer datagram beyond 1024
                // are dropped by DatagramSocket.
                DatagramPacket packet = new DatagramPacket(buf, 1024);
                /* 接收数据 */
                DatagramSocket socket = send_socket;
                if (socket == null) {
                    break;   //端口未能打开或activity已销毁，结束接收
                }
                try {
                    socket.receive(packet);
                    Log.i(TAG, "run : file loader receive data");
                } catch (IOException e) {
                    e.printStackTrace();
                    // After a receive error the loop re-checks the alive flag and the socket, so
                    // it ends once onDestroy has closed it.
                    continue;   //没有收到数据
                }
                /* 拆包 */
                byte[] data = packet.getData();//将数据整体保存到Data中
                /* 数组拷贝 */
                byte[] data_analyze = subByte(data, 0, packet.getLength());
                Log.i(TAG, "run: my receive length is " + data_analyze.length);
                String rec_hex_str = getBufHexStr(data_analyze);
                Log.i(TAG, "run: my receive data in string format is " + rec_hex_str);

                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = rec_hex_str; /* 将获取的数据存储在msg中方便传递 */
                Log.i(TAG, "收到外部发来的数据: " + rec_hex_str);
                Log.i("this is my receive data", "my receive data is : " + rec_hex_str);
                Log.i("this is my receive data", "my receive data length is : " + rec_hex_str.length());
                rec_cnt = rec_cnt + 1;
                Log.i("this is my receive data", "my receive data cnt is : " + rec_cnt);

                // Handled in recHandler's what == 2 branch on the main thread.
                recHandler.sendMessage(msg);
            }
        }
    }

    /* 处理接收数据并更新升级UI */
    Handler recHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so it may update views. Message 2 carries a received hex string
        // from ReceiveThread, and message 1 is a timeout from PeriodThread.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 2) {
                dataOut = msg.obj.toString();
                Log.i(TAG, "bootloader sendContent is : "+sendContent);
                int find_result = 0;

                // Replies arriving before any frame has been sent are ignored; find_result then
                // stays 0, so CRC_ok becomes 0.
                if ((dataOut.length() > 0)&&(sendContent!=null)){
                    // Caps the buffer: once it is over 2000 chars, the oldest 1000 are dropped
                    // before the new data is appended.
                    if(rec_build.length() > 2000){
                        rec_build =  new StringBuilder(rec_build.substring(1000));
                    }
                    rec_build.append(dataOut);

                    Log.i(TAG, "rec_build data is : "+rec_build);
                    int rec_build_len = rec_build.length();
                    Log.i(TAG, "this is the rec_build length is "+rec_build_len);

                    if (rec_build_len > 0) {
                        // The expected reply is chosen by the sent command. An A0 reply is found
                        // in rec_build as "01A0" plus 6 more hex chars (10 chars, 5 bytes); with
                        // fewer than 10 chars buffered, nothing is accepted.
                        if (sendContent.substring(0,4).equals("01A0")){
                            dataOut1 = dataOut;
                            if(rec_build_len >= 10){
                                for(int i = 0;i <= rec_build_len - 10; i++){
                                    if(rec_build.substring(i,i+4).equals("01A0")){
                                        if(i+10 <= rec_build_len){
                                            dataOut1 = rec_build.substring(i,i + 10);
                                            find_result = 1;
                                            break;
                                        }else{
                                            dataOut1 = rec_build.toString();
                                        }
                                    }
                                }
                            }else{
                                find_result = 0;
                            }
                        }else if(sendContent.substring(0,4).equals("01A1")){
                            // A1, A2 and A3 replies are taken as the latest datagram alone. A sent
                            // code outside A0–A3 and A5 leaves find_result at 0.
                            dataOut1 = dataOut;
                            find_result = 1;
                        }else if(sendContent.substring(0,4).equals("01A2")){
                            dataOut1 = dataOut;
                            find_result = 1;
                        }else if(sendContent.substring(0,4).equals("01A3")){
                            dataOut1 = dataOut;
                            find_result = 1;
                        }else if(sendContent.substring(0,4).equals("01A5")){
                            dataOut1 = rec_build.toString();
                            // A version reply is 40 hex chars (20 bytes) starting with "01A5",
                            // searched from the oldest buffered data.
                            if(rec_build_len >= 40){
                                for(int i = 0;i <= rec_build_len - 40; i++){
                                    if( rec_build.substring(i,i+4).equals("01A5")){
                                        if((i+40) <= rec_build_len){
                                            dataOut1 = rec_build.substring(i,i + 40);
                                            find_result = 1;
                                            break;
                                        }else{
                                            dataOut1 = rec_build.toString();
                                        }
                                    }
                                }
                            }else{
                                find_result = 0;
                            }
                        }
                    }
                }
                Log.i(TAG, "this my rec 解析拼接后的数据: " + dataOut1);
                Log.i(TAG, "this my rec 解析收到的数据: " + dataOut);
                if((dataOut1 != null) &&(find_result == 1)){
                    int rec_data_len = dataOut1.length();
                    Log.i(TAG, "this is my the length of dataOut1 is  " + rec_data_len);
                    Log.i(TAG, "this is my rec dataOut1 is  " + dataOut1);
                    if(rec_data_len >= 4){
                        /* CRC校验 */
                        byte[] crc_rec_byte =  getHexBytes(dataOut1.substring(0,rec_data_len -4));//CRC
                        // Recomputes the CRC over every byte except the last two and swaps its
                        // halves the same way the senders do.
                        String mycrcc = myfunction.CRC16Modbus.calculate(crc_rec_byte);
                        String mycrc = mycrcc.substring(2,4)+mycrcc.substring(0, 2);
                        String SCM_data_mycrc = mycrc;
                        Log.i(TAG, "handleMessage: mycrcc calculate" + mycrc);
                        Log.i(TAG, "handleMessage: mycrcc rec" + dataOut1.substring(rec_data_len -4,rec_data_len));

                        String SCM_data_crc = dataOut1.substring(rec_data_len -4,rec_data_len);
                        Log.i("data compare", "my rec data crc is : "+ SCM_data_crc);
                        Log.i("data compare", "my rec data crc is : "+ SCM_data_mycrc);

                        Log.i("data compare","data  state is : "+send_state);
                        Log.i("data compare", "my send data is : "+sendContent);
                        // Comparing parsed values makes the check ignore hex letter case. The
                        // reply's first four chars must also equal the sent command, so a late
                        // reply to another command fails.
                        if((Integer.parseInt(SCM_data_mycrc,16) == Integer.parseInt(SCM_data_crc,16)) && (sendContent.substring(0,4).equals(dataOut1.substring(0,4)))){
                            CRC_ok = 1;
                            Log.i(TAG, "CRC flag is ok ");
                            // Drops the matched frame and everything before it (first occurrence),
                            // so the same frame is not matched again on the next datagram.
                            rec_build = new StringBuilder(rec_build.substring(rec_build.indexOf(dataOut1) + dataOut1.length()));   //去掉该帧及其之前的数据
                            Log.i(TAG, "the new rec_build length is "+rec_build.length());
                            Log.i(TAG, "the new rec_build length is "+rec_build.length());
                        }else{
                            CRC_ok = 0;
                        }
                    }else{
                        CRC_ok = 0;
                    }

                }else{
                    CRC_ok = 0;
                }


                /* CRC校验正确进行状态变更 */
                if(CRC_ok == 1){
                    // States only change on a verified reply. Resetting send_cnt restarts
                    // PeriodThread's timeout count.
                    send_cnt = 0;
                    switch (send_state){
                        case state_idle:{ //空闲状态 解析bootloader版本数据

                            // Hex chars 4–35 hold 16 bytes, which are decoded with the default
                            // charset and shown as the version text; this also stops the idle
                            // polling.
                            if(dataOut1.length() >= 36){
                                byte[] modfy_ver_data = getHexBytes(dataOut1.substring(4,36));//获取到版本数据
                                current_bootloader_version_tv.setText(new String(modfy_ver_data));
                                version_rec_falg = 1;
                            }
                        }break;
                        case state_A0:{//A0
                            transfer_state_tv.setText("正在跳转Bootloader");
                            // Chars 4–6 are the third reply byte, and "06" means accepted. An
                            // accepted A0 goes straight to A2, because A1 is the later jump back
                            // to the application.
                            if(dataOut1.substring(4,6).equals("06")){
                                send_state = state_A2;
                            }
                        }break;


                        // An accepted A1 ends the transfer; returning to idle makes PeriodThread
                        // reset the packet index and flags.
                        case state_A1:{ //A1
                            if(dataOut1.substring(4,6).equals("06")){
                                send_state = state_idle;
                                progress_bar.setVisibility(View.GONE);
                                transfer_state_tv.setText("传输完成");
                            }

                        }break;
                        case state_A2:{
                            transfer_state_tv.setText("准备传输");
                            if(dataOut1.substring(4,6).equals("06")){
                                send_state = state_A3;//开始发包
                            }
                        }break;

                        case state_A3:{
                            int content_len = mycontent.length();
                            Log.i(TAG,"bootloader length is : "+content_len +" ||    now index is "+send_index);
                            // Percent of file bytes acknowledged before this reply, truncated. For
                            // a 1000-byte file with send_index 2: 2 × 256 × 100 / 1000 = 51%.
                            int progress_display = (send_index*256*100)/(content_len);
                            transfer_state_tv.setText("已传输"+progress_display+"%");
                            progress_bar.setProgress(progress_display);
                            if(dataOut1.substring(4,6).equals("06")){

                                // Each acknowledged packet moves to the next one, so PeriodThread
                                // resends the same packet every cycle until an ack arrives.
                                if(send_end_flag == 0) {
                                    send_index++;//发送有效时  增加包计数
                                }

                                // On acknowledgment of the last packet, the dialog is shown only
                                // once. send_over_flag then stops further A3 sends while the user
                                // decides.
                                if(send_end_flag == 1){
                                    if(!alertDialog_jump_to_app_start.isShowing()){
                                        send_over_flag = 1;//APP重传数据 bootloader依旧返回06  不能重复跳转APP
                                        send_index=send_index;//结束不自增
                                        nack_cnt = 0;
                                        send_cnt = 0;
                                        alertDialog_jump_to_app_start.show();
                                    }
                                }
                            }
                        }break;
                        // An unknown state falls back to idle.
                        default:{
                            send_state = state_idle;
                        }break;
                    }

                    /* 非空闲状态下 收到06应答清零NACK计数 否则累加NACK计数 */
                    if(send_state != state_idle){
                        // An ack in a busy state clears the NACK count and interrupts
                        // PeriodThread's sleep, so the next frame goes out at once instead of
                        // after 300 ms or 5 s.
                        if(dataOut1.substring(4,6).equals("06")){
                            nack_cnt = 0;
                            periodThread.interrupt();/* 打断周期发送线程的等待 */
                            Log.i(TAG,"period thread interrupt: ");

                        }else{
                            // Any other verified reply byte counts as a NACK, capped at 101;
                            // PeriodThread treats 99 or more as a timeout.
                            if(nack_cnt >= 101){
                                nack_cnt = nack_cnt;
                            }else{
                                nack_cnt++;
                            }
                        }
                    }

                }

            }else if(msg.what == 1){ /* 传输超时 */
                // Timeout stops the transfer; the idle branch of PeriodThread then resets the
                // index and end flags.
                Toast.makeText(file_loader.this,"传输超时",Toast.LENGTH_SHORT).show();
                send_state = state_idle;
                progress_bar.setVisibility(View.GONE);
                transfer_state_tv.setText("");

            }
        }
    };

    /*
    传输数据周期 ：
        空闲时发送A5 读取bootloader版本
        1、发送A0 跳转bootloader
        2、发送A2 准备升级
        3、发送A3 固件数据
        4、确认后发送A1 跳转APP
    * */


    /* 周期发送数据 */
    class PeriodThread extends Thread {
        /**
         * Last frame built; overwritten on every cycle.
         */
        private String str;//打包要发送的数据包

        @Override
        public void run() {
            super.run();
            String crc=null;
            // Each cycle builds one frame for the current state, posts it to SendThread, sleeps
            // and then checks for a timeout, until the activity is destroyed.
            while (activityBootloaderAlive) {
                try {
                    Message msg = Message.obtain(); /* 创建一个msg类型变量 */
                    Log.i(TAG, " send state is " + send_state);
                    switch (send_state) {
                        // Idle clears all transfer flags and polls with the fixed A5 frame "01A5"
                        // plus the swapped CRC of {0x01, 0xA5}, but only until a version has been
                        // received.
                        case state_idle: {
                            send_over_flag = 0;
                            send_end_flag = 0;
                            send_index = 0;
                            /* 创建消息 */
                            msg.what = 1;
                            /* 要发送的内容 */
                            byte[] crc_byte = {0x01,((byte) 0xa5)};

                            crc = myfunction.CRC16Modbus.calculate (crc_byte);
                            str = "01A5"+crc.substring(2) +crc.substring(0, 2);

                            msg.obj = str;
                            // Checked because this thread may run before SendThread has created
                            // its handler.
                            if(version_rec_falg == 0) {
                                if (sendThread.send_handler != null) {
                                    sendThread.send_handler.sendMessage(msg);
                                }
                            }

                        }
                        break;

                        case state_A0: {
                            msg.what = 1;
                            str = bootloader_wr("01A0","Jump to Bootloader");
                            Log.i(TAG,"bootloader_wr"+str);
                            msg.obj = str;
                            sendThread.send_handler.sendMessage(msg);

                        }break;

                        case state_A1:{
                            msg.what = 1;
                            str = bootloader_wr("01A1","Jump to APP");
                            msg.obj = str;
                            sendThread.send_handler.sendMessage(msg);
                        }break;

                        case state_A2:{
                            msg.what = 1;
                            str = bootloader_wr("01A2","Ready for upgrade");
                            msg.obj = str;
                            sendThread.send_handler.sendMessage(msg);

                            Log.i(TAG,"run: period interupt and send data" );

                        }break;

                        case state_A3:{
                            String content = null;
                            String temp = null;
                            // The address field is send_index as four lowercase hex digits, e.g.
                            // 10 → "000a"; getHexBytes accepts either case.
                            String addr  = String.format("%04x",send_index);
                            StringBuilder stringBuilder = new StringBuilder(addr);
                            // Number of full 256-char packets. A 600-byte file gives 2: indexes 0
                            // and 1 send 256 (length "0100"), and index 2 sends the 88-byte tail
                            // (length "0058") and sets send_end_flag.
                            int data_len = mycontent.length()/256;

                            // A file shorter than 256 bytes goes out as one packet holding all of
                            // it, which is also the last.
                            if(data_len == 0){
                                String data_byte_len = String.format("%04x",mycontent.length());
                                content = stringBuilder.append(data_byte_len).append(mycontent).toString();
                                send_end_flag = 1;
                            }
                            else if(send_index <= (data_len-1))
                            {
                                String data_byte_len = String.format("%04x",256);
                                content = stringBuilder.append(data_byte_len).append(mycontent.substring(send_index*256,send_index*256 + 256)).toString();
                                // A file that ends exactly at this packet (e.g. 512 bytes at index
                                // 1) marks it last, so no empty tail packet follows.
                                if(mycontent.length() == (send_index+1)*256) {
                                    send_end_flag = 1;
                                }
                                else{
                                    send_end_flag = 0;
                                }
                            }else{
                                String data_byte_len = String.format("%04x",mycontent.length()-send_index*256);
                                content = stringBuilder.append(data_byte_len).append(mycontent.substring(send_index*256,mycontent.length())).toString();
                                send_end_flag = 1;
                            }

                            msg.what = 1;

                            // "01A3" plus the 8 address and length chars make the 12-char hex
                            // header; content.substring(8) is the raw file data.
                            temp ="01A3"+content.substring(0, 8);
                            str = bootloader_wr1(temp,content.substring(8));
                            Log.i(TAG,"A3 send str is" + str);
                            Log.i(TAG,"A3 send content length is" + mycontent.length());

                            msg.obj = str;


                           // Once the last packet has been acknowledged and the dialog shown, the
                           // packet is not sent again.
                           if(send_over_flag == 0) {
                               sendThread.send_handler.sendMessage(msg);
                           }


                            }break;


                    }
                    Log.i(TAG, "run: send cnt " + send_cnt +"      nack cnt"+ nack_cnt );
                    // A2 waits 5 s between sends and the other states wait 300 ms; an ack from
                    // recHandler interrupts either wait.
                    if(send_state == state_A2){
                        Thread.sleep(5000);
                    }else {
                        Thread.sleep(300);
                    }
                    // Counts cycles since the last verified reply, capped at 100; for example, 100
                    // cycles of 300 ms is about 30 s with no answer.
                    if(send_cnt < 100){
                        send_cnt++;
                    }

                    // A timeout is posted at most once per start, and never while idle or once the
                    // last packet has been built.
                    if(((send_cnt >= 100)||(nack_cnt >= 99))&&(inter_main_sendmsg_flag == 0)&&(send_state != state_idle) && (send_end_flag == 0)){//收不到确认帧、超时 清除发送状态
                        inter_main_sendmsg_flag = 1;//超时后标志位置1

                        Message timeout_msg = Message.obtain();
                        timeout_msg.what = 1;
                        timeout_msg.obj = "";
                        recHandler.sendMessage(timeout_msg);//超时后通知主线程

                    }
                } catch (InterruptedException e) {
                    // recHandler's interrupt lands here. The rest of that cycle, including the
                    // send_cnt increment and the timeout check, is skipped before the loop goes
                    // on.
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Builds the end-of-upload dialog; setCancelable(false) means only its two buttons can close
     * it.
     */
    public void initDialog_jump_to_app() {
        AlertDialog.Builder builder = new AlertDialog.Builder(file_loader.this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前软件烧录已完成，请确认是否跳转至正常工作软件？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming switches to A1, so PeriodThread keeps sending the jump-to-app frame
                // until recHandler sees "06".
                send_state = state_A1;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling returns to idle, which resets the transfer flags and leaves the
                // device without a jump command.
                send_state = state_idle;
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_jump_to_app_start = builder.create();
    }
}
