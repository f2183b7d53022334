/*
 * Keeps one UDP link to a controller for the whole app: a looper thread sends hex-string frames, a
 * receive thread turns incoming datagrams into uppercase hex text, and two main-thread handlers
 * time the sends and check the replies. TimerThread posts ticks to timerHandler, which raises
 * myTimesUp; Interfer_Thread polls that flag and calls sendMessageToThread, which sends either a
 * pending GUI frame (dataIn1) or the polling frame chosen by state. recHandler buffers reply text
 * in rec_build, cuts out a frame, checks its CRC and header against sendContent, and stores it in
 * the slot of the activity that sent the request. A verified polling reply advances state
 * 0→1→2→3→0. No socket exists and the receive, timer and polling loops do not run until
 * set_bootloader_alive_flag(false) is called; passing true closes the socket and lets those loops
 * end.
 */
package com.example.myapplication;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MyApplication  extends Application
{

    /**
     * Destination of every sent packet; it stays null if the lookup in onCreate throws.
     */
    private InetAddress inetAddress = null;

    private SendThread sendThread = null;
    //接收消息线程
    private ReceiveThread receiveThread = null;
    private TimerThread timerThread = null;
    private Interfer_Thread interfer_thread = null;
    /**
     * send_socket is the one socket opened in this class; SendThread and ReceiveThread both use
     * it, and set_bootloader_alive_flag replaces it or sets it to null.
     */
    private DatagramSocket send_socket, receive_socket;

    private boolean myInterruptFromGUI = false;   //新建个变量控制定时发送还是手动发送
    private boolean myInterruptFromGUI_flag = false;   //给个标志位，防止连续按下时前面的回复被后面的回复混淆
    private boolean myTimesUp = false;   //定时时间到了
    private String sendContent = null;
    /**
     * Activity number captured when a frame is sent, so the reply is stored under that activity
     * even if activityNum changes before the reply arrives.
     */
    private int sendContent_flag = 1;
    /**
     * Last activity number passed to any setSendData method; it also sets the timer period, 300 ms
     * for activity 11 and 60 ms for the others.
     */
    private static int activityNum;
    private static String dataIn1;
    /**
     * dataIn2 to dataIn5 are the polling frames sent in states 0 to 3; each keeps this default
     * until the matching setSendData method replaces it.
     */
    private static String dataIn2 = "010300000006c5c8";
    private static String dataIn3 = "010300000006c5c8";
    private static String dataIn4 = "010300000006c5c8";
    private static String dataIn5 = "010300000006c5c8";
    private static String dataOut;
    private static String dataOut1;
    private static String data_rec_ok;
    myfunction mf;
    private static String data_rec_ok_activity1 ;
    private static String data_rec_ok_activity2;
    private static String data_rec_ok_activity3 ;
    private static String data_rec_ok_activity4 ;
    private static String data_rec_ok_activity5 ;
    private static String data_rec_ok_activity6 ;
    private static String data_rec_ok_activity7 ;
    private static String data_rec_ok_activity8 ;
    private static String data_rec_ok_activity9 ;
    private static String data_rec_ok_activity10 ;
    private static String data_rec_ok_activity11 ;
    private static String data_rec_ok_activity12 ;
    private static String data_rec_ok_activity13 ;
    private static int zhufu_yidong ;
    private static int fuche_yidong ;
    private static int zhuche_yidong ;
    private static int tuigan_yidong ;
    private static int zfydjl ;
    private static int fcydjl ;
    private static int zcydjl ;
    private static int dingju_flag = 1;

    private static String TAG = "mytag";
    private int ii = 0;
    private int tran_num = 0;  //连续未收到正确回复的发送次数
    private int CRC_ok = 0;
    private  int state = 0;   //默认启动时是 第一行开始的
    private  int rec_ok = 0;
    /**
     * Starts true, so the receive, timer and polling loops exit at once when onCreate first starts
     * them; they run only after set_bootloader_alive_flag(false).
     */
    private static boolean activityBootloaderAlive = true;
    private boolean tongxin_state_flag = true;
    private int send_cnt = 0;
    private int rec_cnt = 0;
    /**
     * Holds the hex text of received datagrams across messages, so a frame split over several
     * datagrams can be joined before it is parsed.
     */
    StringBuilder rec_build;
    private int index_cnt_save = 0;
    /**
     * Times of the previous and latest timer tick in milliseconds, compared in timerHandler.
     */
    private long currentTimeMillis_last = 0 ;
    private long currentTimeMillis_now = 0 ;

    public void onCreate() {

        super.onCreate();

        try {

            //主控板的IP
            inetAddress = getControllerAddress();

        } catch (Exception e) {
            e.printStackTrace();
        }

        mf = new myfunction();
        rec_build = new StringBuilder();

        Log.i("mytag", "onCreate:mmy");

        //启动线程
        initThread();
    }


    /**
     * Creates and starts each thread that is still null. Only SendThread keeps running after this,
     * because the other three loop only while activityBootloaderAlive is false.
     */
    private void initThread() {
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.start();
        }
        if (receiveThread == null) {

            receiveThread = new ReceiveThread();
            receiveThread.start();
        }
        if (timerThread == null) {
            timerThread = new TimerThread();
            timerThread.start();
        }
        if (interfer_thread == null) {
            interfer_thread = new Interfer_Thread();
            interfer_thread.start();
        }
    }

    /**
     * Called from Interfer_Thread once per timer period. It picks the frame, records which
     * activity it belongs to, and hands it to SendThread's looper, which does the actual sending.
     */
    private void sendMessageToThread(Handler sendHandler) {
        Message message = Message.obtain();

        // Counts sends since the last verified reply. Example: five unanswered sends leave 5 with
        // the flag true; the sixth gives 6, is clamped back to 5 and clears tongxin_state_flag.
        // recHandler resets the count to 0 on a verified reply.
        tran_num ++;
        Log.i(TAG, "sendMessageToThread:tran_num is  " +tran_num);
        if (tran_num >= 6){
            tran_num = 5;
            tongxin_state_flag = false;
        }
        else {
            tongxin_state_flag = true;
        }

        // Cleared here so that a reply to a polling frame advances state; the GUI branch sets it
        // again.
        myInterruptFromGUI_flag = false;

        if (myInterruptFromGUI == false) {
            myTimesUp = false;
            // state picks one of four polling frames; any value other than 0, 1 or 2 sends
            // dataIn5.
            if(state == 0){
                sendContent = dataIn2;
                sendContent_flag = activityNum;
            }
            else if(state == 1){
                sendContent = dataIn3;
                sendContent_flag = activityNum;
            }
            else if(state == 2){
                sendContent = dataIn4;
                sendContent_flag = activityNum;
            }
            else {
                sendContent = dataIn5;
                sendContent_flag = activityNum;
            }
            if(sendContent == null)
            {
                Log.i("sendContent is null", "the state is "+ state);
            }
            Log.i("111", "the state is "+ state);

            ii += 1;
            if (sendContent != null) {
                message.obj = sendContent;
                // SendThread does not check what, so polling frames (2) and GUI frames (1) are
                // sent the same way.
                message.what = 2;
                sendHandler.sendMessage(message);
                Log.i("myapplication", "定时周期到了，要发送常用数据");
                Log.i("mysend_data", sendContent);
            }
        } else {
            // Marks the next reply as answering a GUI frame, so recHandler leaves state unchanged
            // for it.
            myInterruptFromGUI_flag = true;

            sendContent = dataIn1;
            sendContent_flag = activityNum;
            Log.i("datain1 ", "sendMessageToThread: "+dataIn1);
            // If dataIn1 is null, nothing is sent and myInterruptFromGUI stays set, so each later
            // tick tries the GUI path again instead of polling.
            if (sendContent != null) {
                message.obj = sendContent;
                message.what = 1;
                sendHandler.sendMessage(message);
                myInterruptFromGUI = false;
                myTimesUp = false;
                Log.i("myapplication send click", "要发送点击控件的事件");
            }
        }
    }

    //byte格式转十六进制string格式
    public static String getBufHexStr(byte[] buf) {
        // Each byte becomes two uppercase hex digits. Example: byte -85 (0xAB) gives (b & 0xF0) >>
        // 4 = 10 → 'A' and b & 0x0F = 11 → 'B', so "AB".
        if (buf == null) {
            return null;
        }

        StringBuilder strBuffer = new StringBuilder(buf.length * 2);
        String hex = "0123456789ABCDEF";    //预定义一张密码本，使用索引作为密码，得到密码

        for (byte b : buf) {
            strBuffer.append(hex.charAt((b & 0xF0) >> 4))  //高四位数据在密码本的索引,java默认使用补码来表示，所以需要按位与一个1111 0000 保证符号位的数值不变，右移4位(索引的值最大为15)，得到密码。
                    .append(hex.charAt(b & 0x0F));         //低四位数据的和密码本的索引
        }
        return strBuffer.toString();
    }

    //主控板的IP，可由系统属性 controller.host 指定
    static InetAddress getControllerAddress() throws UnknownHostException {
        // The system property controller.host, when set, replaces the built-in address.
        return InetAddress.getByName(System.getProperty("controller.host", "192.168.144.30"));
    }

    // Binds local port 8010. The old socket frees the port only once its blocked receive has
    // woken up, so the new one is bound with address reuse instead of failing on a taken port.
    static DatagramSocket openLocalSocket() throws SocketException {
        // The socket is created unbound so that address reuse can be turned on before bind; it has
        // no effect if set after binding.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(8010));
        return socket;
    }

    //string格式转byte格式
    public static byte[] getHexBytes(String message) {
        // Each pair of hex characters, upper or lower case, becomes one byte. Example: "c5" parses
        // to 197 and the cast gives -59. A trailing odd character is ignored, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[message.length() / 2];
        for (int i = 0; i < message.length() / 2; i++) {
            String subStr = message.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    /**
     * 字节数组截取
     *
     * @param b         原数组
     * @param pos       开始截取的位置
     * @param len       要截取的长度
     * @return          截取后的数组
     */
    public byte[] subByte (byte[] b, int pos, int len ) {
        // Throws if pos + len goes past the end of b. Here it cuts the 1024-byte receive buffer
        // down to the datagram's real length.
        byte[] bb = new byte[len];

        System.arraycopy(b, pos, bb, 0, len);
        return bb;
    }

    /**
     * Runs a message loop for the whole app lifetime; send_handler stays null until run has
     * prepared the looper and created it.
     */
    private class SendThread extends Thread {
        private Handler send_handler;

        @Override
        public void run() {
            super.run();
            //子线程数据发送
            //创建消息loop
            Looper.prepare();
            send_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Each frame goes to port 37250 of inetAddress from local port 8010, the port
                    // on which ReceiveThread waits for the reply.
                    String handleMessge = (String) msg.obj;
                    if(handleMessge !=null){
                        byte[] sendData = getHexBytes(handleMessge);   //用途一：等待Handler消息的到来，并获得数据
                        Log.i(TAG, "handleMessage: message" + handleMessge);
                        DatagramPacket datagramPacket = new DatagramPacket(sendData,
                                sendData.length, inetAddress, 37250);
                        try {
                            // The socket exists only after set_bootloader_alive_flag(false).
                            // Before that, or after it is closed, messages are silently dropped.
                            // It is read once, since the main thread may close and null it meanwhile.
                            DatagramSocket socket = send_socket;
                            if (socket != null) {
                                Log.i(TAG, "handleMessage: application send socket port is "+socket.getLocalPort());
                                socket.send(datagramPacket);
                                Log.i(TAG, "run: my final ok send  data in string format is: "+handleMessge);
                                Log.i(TAG, "发送数据" + new String(sendData));
                                Log.i("this is my send data1", "my send data is "+handleMessge);
                                Log.i("this is my send data", "my send data length  is "+sendData.length);
                                // Counts frames actually handed to the socket; it is only logged.
                                send_cnt ++;
                                Log.i("this is my send data", "my send data cnt  is "+send_cnt);

                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            //启动looper
            Looper.loop();
        }
    }

    /**
     * 接收线程
     */
    private class ReceiveThread extends Thread {

        @Override
        public void run() {
            super.run();
            // activityBootloaderAlive is checked only between datagrams, so a thread blocked in
            // receive ends only after the socket is closed or a datagram arrives.
            while (activityBootloaderAlive == false){
                //子线程接收信息
                Log.i(TAG, "run: rec  thread");
                // DatagramPacket drops the part of a datagram beyond 1024 bytes.
                byte[] buff = new byte[1024];
                DatagramPacket datagramPacket = new DatagramPacket(buff, 1024);
                try {
                    Log.i(TAG, "run: 11111111111111");
                    //会一直阻塞在这里
                    DatagramSocket socket = send_socket;   //只读一次，主线程可能同时关闭并置空
                    if(socket!=null) {
                        // receive blocks until a datagram arrives. If the socket is closed
                        // meanwhile, the IOException is logged and nothing is processed. A packet
                        // with no data has length 0 and yields an empty string, which recHandler
                        // skips.
                        socket.receive(datagramPacket);
                    }
                    else {
                        Thread.sleep(60);   //socket未打开（绑定失败）时等待，不空转也不上报空数据
                        continue;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    continue;   //没有收到数据
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the thread.
                    break;
                }
                // getData returns the whole 1024-byte buffer, so the copy keeps only getLength
                // bytes.
                byte[] bytes = datagramPacket.getData();
                //截取数据
                byte[] rec_bytes = subByte(bytes, 0, datagramPacket.getLength());
                Log.i(TAG, "run: my receive length is " + rec_bytes.length);
                String receivedata = getBufHexStr(rec_bytes);
                Log.i(TAG, "run: my receive data in string format is " + receivedata);
                Message message = Message.obtain();
                message.what = 2;
                message.obj = receivedata;
                Log.i(TAG, "收到外部发来的数据: " + receivedata);
                Log.i("this is my receive data1", "my receive data is : "+receivedata);
                Log.i("this is my receive data", "my receive data length is : "+receivedata.length());
                rec_cnt +=1;
                Log.i("this is my receive data", "my receive data cnt is : "+rec_cnt);

                // Parsing and state changes happen on the main thread, because recHandler is bound
                // to the main looper.
                recHandler.sendMessage(message);
            }

        }
    }


    /**
     * 定时器线程
     */
    class TimerThread extends Thread{

        @Override
        public void run() {
            super.run();
            // Posts one tick per period to the main thread.
            while (activityBootloaderAlive == false){
                try {
                    Log.d(TAG, "run: thread activity is " + activityBootloaderAlive);
                    if(activityNum ==11){
                        Thread.sleep(300);
                    }else {
                        Thread.sleep(60);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    // timerHandler reads only what, not obj.
                    msg.obj = "";
                    timerHandler.sendMessage(msg);
                    Log.i(TAG, "run: time thread 20ms is ready");
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls myTimesUp every 5 ms and turns a main-thread tick into a send. sendMessageToThread
     * therefore runs on this thread, and it needs SendThread to have already created send_handler.
     */
    class Interfer_Thread extends Thread{

        @Override
        public void run() {
            super.run();
            while (activityBootloaderAlive == false){
                try {
                    Thread.sleep(5);
                }catch (InterruptedException e){
                    break;
                }
                if(myTimesUp) {
                    sendMessageToThread(sendThread.send_handler);
                    Log.i(TAG, "run:成功调用了发送线程 ");
                    Log.i(TAG, "run: myInterruptFromGUI state"+myInterruptFromGUI);
                    // sendMessageToThread clears this flag too when it sends, so each tick leads
                    // to at most one send.
                    myTimesUp = false;
                }
            }
        }

    }

    /**
     * timerHandler，用于控制定时器是否到时间
     */
    Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A tick sets myTimesUp only if more than 50 ms have passed since the last one.
                // Example: ticks at 1000 and 1060 give 60, so a send is requested; two late ticks
                // handled at 1100 and 1120 give 20, so the second is ignored. On the first tick
                // the previous time is 0, so it always passes.
                currentTimeMillis_last = currentTimeMillis_now;
                currentTimeMillis_now = System.currentTimeMillis();
                Log.i(TAG, "handleMessage: current time is :"+currentTimeMillis_now);

                if((currentTimeMillis_now-currentTimeMillis_last) > 50.0){
                    myTimesUp = true;
                }

                Log.i(TAG, "20ms times up ");

            }
            Log.i("mainlooper", "handleMessage: 定时器中断线程持有handler");
        }
    };


    /**
     * receiveHandler，用于控制是否接收到回复的数据
     */
    Handler recHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                //这里取出从子线程传递过来的数据
                dataOut = msg.obj.toString();
                int ok_flag = 0;
                // 解析拼接后的数据

                    if ( dataOut.length() > 0  && sendContent != null) {
                    //缓存过长时只保留末尾部分
                    if ( rec_build.length() > 2000  ){
                        // The new buffer holds the last rec_build.length() - 1990 characters, for
                        // example 15 when the length is 2005, and the new data follows them.
                        rec_build = new StringBuilder(rec_build.substring(1990));
                    }
                    rec_build.append(dataOut);

                    Log.i(TAG, "rec_build data is : "+rec_build);
                        int recNum = rec_build.length();
                        Log.i(TAG, "this is the rec_build length is "+recNum);

                    if (recNum > 0) {
                        // 寻找"0103"作为包头
                        if(sendContent.substring(0,4).equals("0103")) {
                            if (recNum >= 10) {//最短帧：包头、字节数和CRC共10个字符
                                ok_flag = 0;
                                // Only headers that start more than 10 characters before the end
                                // of the buffer are tried, so the byte-count substring below
                                // always stays in range.
                                for (int index_cnt = 0; index_cnt < (recNum - 10); index_cnt++) {
                                    if (rec_build.substring(index_cnt, index_cnt + 4).equals("0103")) {
                                        // Example: a buffer of "0103", "04", 8 data characters and
                                        // 4 CRC characters is 18 long; at index 0, byte_num is 4,
                                        // dateLength 8 and real_data 18, which is not beyond 18,
                                        // so the whole buffer is the frame.
                                        int byte_num = Integer.parseInt(rec_build.substring(index_cnt + 4, index_cnt + 6), 16);//数据区的字节数
                                        Log.i(TAG, "byte_num is : " + byte_num);

                                        int dateLength = 2 * byte_num;
                                        int real_data = index_cnt + 10 + dateLength;  //帧结束位置：包头4 + 字节数2 + 数据 + CRC4
                                        // A header whose frame is not yet complete does not stop
                                        // the search; a later header in the buffer may still give
                                        // a complete frame.
                                        if (real_data <= recNum ) {
                                            ok_flag = 1;
                                            index_cnt_save = index_cnt;
                                            dataOut1 = rec_build.substring(index_cnt_save, real_data);
                                            break;
                                        } else {
                                            ok_flag = 0;
                                            // 剩余长度不足以解析一个完整的帧
                                            dataOut1 = rec_build.toString();
                                        }
                                    }
                                }
                                Log.i(TAG, "index_cnt_save is is is : " + index_cnt_save);
                            }
                        }
                        else if(sendContent.substring(0,4).equals("0106")){
                            // For these two headers the frame is just the latest datagram, not the
                            // joined buffer.
                            dataOut1 = dataOut;
                            ok_flag = 1;
                            Log.i("data compare", "my send data is : " + sendContent);
                            Log.i("data compare", "my rec data is : " + dataOut);
                        }
                        else if(sendContent.substring(0,4).equals("0110")){
                            dataOut1 = dataOut;
                            ok_flag = 1;
                        }
                        else {
                            // For any other header dataOut1 is not changed here, so the check
                            // below runs on whatever dataOut1 already holds.
                            ok_flag = 1;
                        }

                    }
                }

                Log.i(TAG, "this my rec \u89e3\u6790\u62fc\u63a5\u540e\u7684\u6570\u636e: " + dataOut1);

                //其中后四位为校验位。
                if (dataOut1 != null && ok_flag == 1) {
                    int len = dataOut1.length();
                    Log.i(TAG, "this is my the length of dataOut1 is  "+ len);
                    Log.i(TAG, "this is my rec dataOut1 is  "+ dataOut1);

                    //取出crc数值进行验证
                    if (len >= 4) {
                        //去掉CRC（十六进制）后的待校验的数据
                        String tempdata = dataOut1.substring(0 , len - 4 );
                        byte[] b3 = getHexBytes(tempdata);
                        String crc2 = myfunction.CRC16Modbus.calculate(b3);      //保存以后是字符串格式
                        // Swaps the two bytes of the computed checksum to the order the frame
                        // carries it. Example: "ABCD" becomes "CDAB". This assumes calculate
                        // returns four hex digits.
                        String reverse_mycrc = crc2.substring(2 , 4 ) + crc2.substring(0 , 2);
                        Log.i(TAG, "handleMessage: mycrcc calculate" + reverse_mycrc);
                        Log.i(TAG, "handleMessage: mycrcc rec" + dataOut1.substring(len-4 , len));
                        Log.i("data compare", "my rec data crc is : " + dataOut1.substring(len-4 , len));
                        Log.i("data compare", "my rec data crc is : " + reverse_mycrc);
                        Log.i("data compare", "data  state is : " + state);

                        Log.i("data compare", "my send data is : " + sendContent);
                        // The values are compared as numbers, so upper and lower case hex match.
                        // The reply must also start with the same four characters as the request.
                        if (Integer.parseInt(reverse_mycrc,16) ==
                                Integer.parseInt(dataOut1.substring(len-4 , len) ,16)
                                && sendContent.substring(0,4).equals(dataOut1.substring(0,4))){
                            CRC_ok = 1;
                            Log.i(TAG, "index_cnt_save is : " + index_cnt_save);
                            // After a verified frame, the buffer is dropped up to the frame's end,
                            // together with any bytes before a header found at a nonzero offset.
                            rec_build =new StringBuilder(rec_build.substring(rec_build.indexOf(dataOut1) + dataOut1.length()));
                            Log.i(TAG, "the new rec_build length is "+ rec_build.length());
                        }else {
                            CRC_ok = 0;
                        }
                    }
                    else {
                        CRC_ok = 0;
                    }
                }else {
                    CRC_ok = 0;
                }
                Log.i(TAG, "handleMessage: mycrcc" + CRC_ok);

                // Both the request and the extracted frame must be longer than four characters
                // before a reply can count as verified.
                if(sendContent != null && sendContent.length() > 4 && (dataOut1!= null) && dataOut1.length() > 4){
                    if(tran_num <= 5 && (CRC_ok==1))
                    {//这个状态为不忽略接收的状态
                        rec_ok = 1;
                        tran_num = 0;
                        // Slots 1 to 13 follow sendContent_flag, and any other value goes to slot
                        // 1. A slot keeps its last verified reply until a newer one replaces it.
                        if(sendContent_flag == 1)
                        {
                            data_rec_ok_activity1 = dataOut1;
                        }
                        else if(sendContent_flag == 2)
                        {
                            data_rec_ok_activity2 = dataOut1;
                        }
                        else if(sendContent_flag == 3)
                        {
                            data_rec_ok_activity3 = dataOut1;
                        }
                        else if(sendContent_flag == 4)
                        {
                            data_rec_ok_activity4 = dataOut1;
                        }
                        else if(sendContent_flag == 5)
                        {
                            data_rec_ok_activity5 = dataOut1;
                        }
                        else if(sendContent_flag == 6)
                        {
                            data_rec_ok_activity6 = dataOut1;
                        }
                        else if(sendContent_flag == 7)
                        {
                            data_rec_ok_activity7 = dataOut1;
                        }
                        else if(sendContent_flag == 8)
                        {
                            data_rec_ok_activity8 = dataOut1;
                        }
                        else if(sendContent_flag == 9)
                        {
                            data_rec_ok_activity9 = dataOut1;
                        }
                        else if(sendContent_flag == 10)
                        {
                            data_rec_ok_activity10 = dataOut1;
                        }
                        else if(sendContent_flag == 11)
                        {
                            data_rec_ok_activity11 = dataOut1;
                        }
                        else if(sendContent_flag == 12)
                        {
                            data_rec_ok_activity12 = dataOut1;
                        }
                        else if(sendContent_flag == 13)
                        {
                            data_rec_ok_activity13 = dataOut1;
                        }
                        else
                        {
                            data_rec_ok_activity1 = dataOut1;
                        }
                        Log.i(TAG, "run: my receive ok data in string format is " + dataOut1);
                    }else
                    {
                        rec_ok = 0;
                    }
                }else
                {
                    rec_ok = 0;
                }

                Log.i("my rec ok flag is ", "handleMessage: rec_ok" + rec_ok);


                // Only a reply to a polling frame moves to the next polling frame, so a failed or
                // missing reply repeats the same frame on the next tick.
                if (rec_ok == 1)  //收到校验正确的回复后切换到下一个轮询状态
                {
                    if(myInterruptFromGUI_flag == false)
                    {
                        if (state == 0) {
                            state = 1;
                        } else if (state == 1) {
                            state = 2;
                        } else if (state == 2) {
                            state = 3;
                        }
                        else {
                            state = 0;
                        }
                    }
                    else
                    {
                        // A reply to a GUI frame only clears the flag, so polling resumes with the
                        // frame that was due before it.
                        myInterruptFromGUI_flag = false;
                    }

                    Log.i("mystate", "state: " + state);
                }

                Log.i("mainlooper", "handleMessage: 接收线程持有handler");
            }
        }
        };
/**************************************************************动态传递参数*********************************/
    //刷新激发数据
    public void setSendData1(int activity, String str , boolean huixiang) {
            // When huixiang is true, the next tick sends str once instead of the polling frame.
            // activityNum also decides the slot in which later polling replies are stored.
            activityNum = activity;
            dataIn1 = str;
                myInterruptFromGUI = huixiang;

    }  //启动GUI发送

    /**
     * setSendData2 to setSendData5 replace the frame for state 0 to 3; the new frame is used the
     * next time that state comes up.
     */
    public void setSendData2(int activity,String str) {
        activityNum = activity;
        dataIn2 = str;
    }   //启动定时发送1

    public void setSendData3(int activity,String str) {
        activityNum = activity;
        dataIn3 = str;
    }   //启动定时发送2

    public void setSendData4(int activity,String str) {
        activityNum = activity;
        dataIn4 = str;
    }   //启动定时发送3

    public void setSendData5(int activity,String str) {
        activityNum = activity;
        dataIn5 = str;
    }   //启动定时发送4

    //该方法用于GUI获取收到的数据
    public String getRecData(int activity) {
        // Returns null until a verified reply has been stored for that activity; numbers outside 1
        // to 13 read slot 1.
        if(activity ==1){
            return data_rec_ok_activity1;
        }
        else if(activity ==2){
            return data_rec_ok_activity2;
        }
        else if(activity ==3){
            return data_rec_ok_activity3;
        }
        else if(activity ==4){
            return data_rec_ok_activity4;
        }
        else if(activity ==5){
            return data_rec_ok_activity5;
        }
        else if(activity ==6){
            return data_rec_ok_activity6;
        }
        else if(activity ==7){
            return data_rec_ok_activity7;
        }
        else if(activity ==8){
            return data_rec_ok_activity8;
        }
        else if(activity ==9){
            return data_rec_ok_activity9;
        }
        else if(activity ==10){
            return data_rec_ok_activity10;
        }
        else if(activity ==11){
            return data_rec_ok_activity11;
        }
        else if(activity ==12){
            return data_rec_ok_activity12;
        }
        else if(activity ==13){
            return data_rec_ok_activity13;
        }
        else
            return data_rec_ok_activity1;
    }
    public DatagramSocket getApplicationSocket(){

        // Null before the first set_bootloader_alive_flag(false), after
        // set_bootloader_alive_flag(true), or when binding failed.
        return send_socket;
    };

    public String getRecData_Activity_1(int activity) {
        return data_rec_ok;
    }
/******************************************************************************************************************/

    public boolean getCommunicate_state() {
        // False once six sends in a row have gone without a verified reply; it turns true again on
        // the first send after a verified one.
        return tongxin_state_flag;
    }  //探测通信状态

/**************************判断activity界面是否已经死亡**************************************/
    //设置bootloader的标志位，为false时重新开启socket和线程，为true时关闭socket
public  void set_bootloader_alive_flag(boolean bootloader_alive_flag){
    // The flag is static and is read by the receive, timer and polling loops, which end once it is
    // true.
    activityBootloaderAlive = bootloader_alive_flag ;
    if(sendThread != null ){
        Log.i("mytag", "initThread: hello app  send thread is "+sendThread.isAlive());
    }
    if(receiveThread!= null  ){
        Log.i("mytag", "initThread: hello app  receiveThread thread is "+receiveThread.isAlive());
    }
    if(  timerThread!=null ){
        Log.i("mytag", "initThread: hello app  timerThread thread is "+timerThread.isAlive());
    }
    if( interfer_thread != null  ){
        Log.i("mytag", "initThread: hello app  interfer_thread thread is "+interfer_thread.isAlive());
    }

    if(!activityBootloaderAlive){
        if(receiveThread!= null ){
        // Closing the old socket wakes a thread blocked in receive with an exception; its loop
        // then reads the new socket.
        if(send_socket != null ){
            send_socket.close();
            send_socket = null;

        }
        try {
            Log.i("mytag", "wo xiwang 重新开启了DatagramSocket ");
            if(send_socket == null){
                // It is used only once bound: if binding fails, send_socket stays null.
                send_socket = openLocalSocket();
                Log.i("mytag", "重新开启了DatagramSocket ");
            }

        } catch (
                SocketException e
        ) {
            e.printStackTrace();
        }catch (
                Exception e){
            e.printStackTrace();
        }
            for (int i = 0 ;i < 10000 ;i++)
            {

            }
            // A thread that is still alive is kept rather than started a second time, which Thread
            // would reject.
            if(receiveThread==null||(!receiveThread.isAlive())){
                Log.i("mytag", "set_bootloader_alive_flag: 11111111111");
                receiveThread = new ReceiveThread();
                receiveThread.start();
            }
            // Cleared so that text received before the restart is not joined with new replies.
            rec_build = new StringBuilder();
            if(  timerThread==null||(!timerThread.isAlive())){
                timerThread = new TimerThread();
                timerThread.start();
            }
        }
            if(  interfer_thread==null||(!interfer_thread.isAlive())) {
                interfer_thread = new Interfer_Thread();
                interfer_thread.start();
            }

    }else
    {

    // Closing wakes a receive that is blocked; its loop then sees the flag true and ends.
    if(send_socket != null ){
        send_socket.close();
        send_socket = null;
        Log.i("mytag", "set_bootloader_alive_flag: application is dead");
    }

    }
}
/*****************************************权限******************************************************/
    public void set_administrator_flag(int administrator_flag){
        Log.i("mytag", "set_administrator_flag:  "+ administrator_flag);
        // administrator_flag is static, so every instance shares the same value.
        this.administrator_flag = administrator_flag;
    }
    public int get_administrator_flag(){
        Log.i("mytag", "get_administrator_flag:  "+ administrator_flag);
        return administrator_flag;
    }
    private  static int administrator_flag  ;
/*****************************************权限******************************************************/

/**************************************故障旁路*************************************************/
    public void set_motor_warning_bypass_flag(int fault_flag){
        // The value is only stored here and returned by the getter; it is static and shared by
        // every instance.
        warning_bypass_flag =fault_flag;
    }
    public int get_motor_warning_bypass_flag(){
        return warning_bypass_flag;
    }
    private  static int warning_bypass_flag  ;
/**************************************故障旁路*************************************************/

/**************************************定距闭合*************************************************/
    public void setdingju_flag(int i){
        dingju_flag = i;
    }
/**************************************定距闭合*************************************************/

}
