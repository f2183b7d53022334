/*
 * Shows a device identifier and three 32-bit hex values read from device registers, and writes
 * edited values back to the device. onCreate and onRestart call initSendReq, which queues read
 * requests with MyApplication. MySubThread polls MyApplication every 20 ms for received data and
 * posts it to MyHandler on the main thread. MyHandler passes replies to read_req_response_chuli,
 * which fills the text views and the tvN_content fields. Each edit field's watcher stores its text
 * and restarts a 3-second timer; when the timer fires, mRunnable and mSendHandler build write
 * frames through mf and hand them to MyApplication. thread_flag, shared by the UI thread and the
 * polling thread, controls how long polling runs.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class device_id_setting extends AppCompatActivity {
    private Button global_setting_back;
    private TextView device_id_show_tv, temp_password_1_show_tv,
            temp_password_2_show_tv, terminal_password_show_tv;
    private EditText device_id_ed,
            temp_password_1_ed, temp_password_2_ed, terminal_password_ed;
    /**
     * Last values read from the device, kept as shown text. Only tv1_content to tv4_content are
     * assigned here. Each stays null until its first reply arrives, and while it is null
     * mSendHandler sends nothing for that field.
     */
    String tv1_content =null,tv2_content=null,tv3_content=null,tv4_content=null ,tv5_content=null,tv6_content=null,
            tv7_content=null,tv8_content=null,tv9_content=null,tv10_content=null,tv11_content=null,tv12_content=null,
            tv13_content=null,tv14_content=null,tv15_content=null,tv16_content=null,tv17_content=null,tv18_content=null;
    /**
     * Latest text of the edit fields, stored by their watchers. ed1_str to ed4_str belong to the
     * device id, the two temporary passwords and the terminal password, in that order.
     */
    private String                  ed1_str, ed2_str,ed3_str,ed4_str ,ed5_str,ed6_str,
                                    ed7_str,ed8_str,ed9_str,ed10_str,ed11_str,ed12_str,ed13_str,ed14_str,ed15_str,ed16_str,
                                    ed17_str,ed18_str;
    private String                  device_id_str;
    /**
     * Index of the field edited last, with 0 meaning none yet. mRunnable sends it as the message
     * code. Because one runnable is shared, only the last field edited within the 3-second window
     * is written.
     */
    private int                     inputIndex = 0;
    /**
     * Shared by the send handler and its 200 ms delayed runnable, which reads cmd_data_H only when
     * it runs.
     */
    private int cmd_data ,cmd_data_L,cmd_data_H,cmd_addr;

    private MySubThread             myThread;
    /**
     * Volatile because the UI thread writes it and the polling thread reads it in its loop
     * condition.
     */
    private volatile boolean        thread_flag = true;
    private String                  sendDataToApp_str;
    private myfunction              mf;
    /**
     * Passed with every read or write request to MyApplication and with each poll of received
     * data.
     */
    private int activityNum = 12;
    /**
     * Bound to the main looper so it can update views. Only what == 1 messages are handled, and
     * only if the payload is longer than 4 characters and starts with "0103".
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if ((msg.obj.toString().length() > 4) && (msg.obj.toString().substring(0, 4)).equals("0103")) {
                    read_req_response_chuli(msg.obj.toString());
                }
            }
        }
    };
    /**
     * Created during field initialisation on the main thread, so this handler also runs there.
     * Codes 1 to 4 build writes; every other code does nothing.
     */
    private Handler mSendHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(tv1_content != null){
                    // The typed text is used when the field is non-empty; otherwise the value last
                    // read from the device is resent, so nothing is sent before it has been read.
                    String str = !device_id_ed.getText().toString().isEmpty()? ed1_str :tv1_content;
                    // The id is cut to 16 characters for the 8-register write at 3010. For
                    // example, a 20-character entry sends only its first 16. This is the same span
                    // that read_req_response_chuli decodes from 32 hex digits.
                    if(str.length() >= 16){
                        device_id_str = str.substring(0,16);
                    } else {
                        device_id_str = str;
                    }
                    cmd_addr = 3010;
                        sendDataToApp_str = mf.write_multi_reg(cmd_addr, 8, device_id_str);
                        ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                 }
            } else if (msg.what == 2) {
                if(tv2_content != null) {
                    String str = !temp_password_1_ed.getText().toString().isEmpty()? ed2_str :tv2_content;
                    // A cleared field leaves ed2_str empty, so nothing is written.
                    if (ed2_str.isEmpty() ){

                    } else {
                        // The text is parsed as hex and cast to int, which keeps the low 32 bits;
                        // text that is no hex number of at most 16 digits is not written. For
                        // example, "ABCD1234" gives cmd_data_L = 0x1234 for register 2002 and
                        // cmd_data_H = 0xABCD for register 2003.
                        long longTemp;
                        try {
                            longTemp = Long.parseLong(str, 16);
                        } catch (NumberFormatException e) {
                            return;   //不是64位以内的十六进制数，不写入
                        }
                        cmd_data = (int)longTemp;
                        cmd_data_L =cmd_data &0xffff;
                        cmd_data_H = (cmd_data >>16)&0xffff;
                        cmd_addr = 2002;
                        sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data_L);
                        ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                        // The high word goes to the next register 200 ms after the low word. The
                        // no-argument Handler is created on the main thread, so the runnable runs
                        // there too.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cmd_addr = 2003;
                                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data_H);
                                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                            }
                        },200);

                    }
                }
            } else if (msg.what == 3) {
                if(tv3_content !=null) {
                    String str = !temp_password_2_ed.getText().toString().isEmpty()? ed3_str :tv3_content;
                    // A cleared field leaves ed3_str empty, so nothing is written.
                    if (ed3_str.isEmpty() ){

                    } else {
                        long longTemp;
                        try {
                            // parseLong also accepts a leading minus sign, so "-1" writes 0xFFFF
                            // to both registers. A 16-digit value above 7FFFFFFFFFFFFFFF throws
                            // and is skipped.
                            longTemp = Long.parseLong(str, 16);
                        } catch (NumberFormatException e) {
                            return;   //不是64位以内的十六进制数，不写入
                        }
                        cmd_data = (int)longTemp;

                        cmd_data_L =cmd_data &0xffff;
                        cmd_data_H = (cmd_data >>16)&0xffff;
                        // For example, "0000FFFF" writes 0xFFFF to register 2004 and 0 to register
                        // 2005.
                        cmd_addr = 2004;
                        sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data_L);
                        ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cmd_addr = 2005;
                                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data_H);
                                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                            }
                        },200);
                    }
                }
            } else if (msg.what == 4) {
                if(tv4_content !=null) {
                    String str = !terminal_password_ed.getText().toString().isEmpty()? ed4_str :tv4_content;
                    // A cleared field leaves ed4_str empty, so nothing is written.
                    if (ed4_str.isEmpty()) {

                    } else {
                        long longTemp;
                        try {
                            longTemp = Long.parseLong(str, 16);
                        } catch (NumberFormatException e) {
                            return;   //不是64位以内的十六进制数，不写入
                        }
                        cmd_data = (int)longTemp;
                        cmd_data_L =cmd_data &0xffff;
                        cmd_data_H = (cmd_data >>16)&0xffff;
                        // The low word goes to 2006 and the high word to 2007, in the same word
                        // order that the read path joins back together.
                        cmd_addr = 2006;
                        sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data_L);
                        ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cmd_addr = 2007;
                                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data_H);
                                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                            }
                        },200);
                    }
                }
            } else if(msg.what ==5){

            } else if(msg.what ==6){

            } else if(msg.what ==7){

            } else if(msg.what ==8){

            } else if(msg.what ==9){

            } else if(msg.what ==10){

            } else if(msg.what ==11){

            } else if(msg.what ==12){

            } else if(msg.what ==13){

            } else if(msg.what ==14){

            } else if(msg.what ==15){

            } else if(msg.what ==16){

            } else if(msg.what ==17){

            } else if(msg.what == 18){

            }
        }
    };

    /**
     * Debounced sender. It runs on mSendHandler's thread 3 seconds after the last edit and turns
     * inputIndex into a message code. For example, editing field 1 and then field 2 within 3
     * seconds cancels the field-1 send, so only field 2 is written.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex){
                case 1:
                    mSendHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    mSendHandler.sendEmptyMessage(2);
                    break;
                case 3:
                    mSendHandler.sendEmptyMessage(3);
                    break;
                case 4:
                    mSendHandler.sendEmptyMessage(4);
                    break;
                case 5:
                    mSendHandler.sendEmptyMessage(5);
                    break;
                case 6:
                    mSendHandler.sendEmptyMessage(6);
                    break;
                case 7:
                    mSendHandler.sendEmptyMessage(7);
                    break;
                case 8:
                    mSendHandler.sendEmptyMessage(8);
                    break;
                case 9:
                    mSendHandler.sendEmptyMessage(9);
                    break;
                case 10:
                    mSendHandler.sendEmptyMessage(10);
                    break;
                case 11:
                    mSendHandler.sendEmptyMessage(11);
                    break;
                case 12:
                    mSendHandler.sendEmptyMessage(12);
                    break;
                case 13:
                    mSendHandler.sendEmptyMessage(13);
                    break;
                case 14:
                    mSendHandler.sendEmptyMessage(14);
                    break;
                case 15:
                    mSendHandler.sendEmptyMessage(15);
                    break;
                case 16:
                    mSendHandler.sendEmptyMessage(16);
                    break;
                case 17:
                    mSendHandler.sendEmptyMessage(17);
                    break;
                case 18:
                    mSendHandler.sendEmptyMessage(18);
                    break;
    }
}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_id_setting);

        // Must be created before initSendReq, which uses mf to build the read requests.
        mf = new myfunction();
        //----------组件初始化------------
        global_setting_back = (Button) findViewById(R.id.back_btn);
        device_id_show_tv = (TextView) findViewById(R.id.device_id_show);
        temp_password_1_show_tv = (TextView) findViewById(R.id.temp_password_1_show);
        temp_password_2_show_tv = (TextView) findViewById(R.id.temp_password_2_show);
        terminal_password_show_tv = (TextView) findViewById(R.id.terminal_password_show);
        device_id_ed = (EditText) findViewById(R.id.device_id_update_ed);
        temp_password_1_ed = (EditText) findViewById(R.id.temp_password_1_update_ed);
        temp_password_2_ed = (EditText) findViewById(R.id.temp_password_2_update_ed);
        terminal_password_ed = (EditText) findViewById(R.id.terminal_password_update_ed);

        // Closes the screen and clears the flag so the polling loop ends.
        global_setting_back.setOnClickListener((v) -> {
            finish();
            thread_flag = false;
        });
        device_id_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change to the text, so each keystroke cancels the pending send and
                // starts a new 3-second wait.
                inputIndex = 1;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,3000);
                // Storing the text after posting is harmless, because the runnable cannot run
                // until 3 seconds later on this same thread.
                ed1_str = editable.toString();
            }
        });
        temp_password_1_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same debounce as the device id field, for the first temporary password.
                inputIndex = 2;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,3000);

                ed2_str = editable.toString();
            }
        });
        temp_password_2_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same debounce, for the second temporary password.
                inputIndex = 3;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,3000);

                ed3_str = editable.toString();
            }
        });
        terminal_password_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same debounce, for the terminal password.
                inputIndex = 4;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,3000);
                ed4_str = editable.toString();
            }
        });

        //----------- 子线程申请，用于接收程序报文数据-------
        initSendReq();
        // Started once, here; onRestart only sets thread_flag again and re-queues the reads.
        myThread = new MySubThread();//MySubThread 接收数据的子线程
        myThread.start();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-queues the read requests when the activity comes back to the foreground, so the shown
        // values are refreshed from the device.
        initSendReq();
    }
    /**
     * Sets thread_flag, then queues four reads, each through a different setSendData slot. The
     * 6-register read at 2002 covers the three 32-bit values in registers 2002 to 2007. The
     * 8-register read at 3010 covers the device id.
     */
    private void initSendReq() {
        thread_flag = true;
        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");

        String str_in = mf.read_multi_reg(2002, 6);
        ((MyApplication)getApplication()).setSendData2(activityNum,str_in );
        String str_in1 = mf.read_multi_reg(3010, 8);
        ((MyApplication)getApplication()).setSendData3(activityNum,str_in1);
        String str_in2 = mf.read_multi_reg(500, 7);
        ((MyApplication)getApplication()).setSendData4(activityNum,str_in2 );
        String str_in3 = mf.read_multi_reg(500, 1);
        ((MyApplication)getApplication()).setSendData5(activityNum,str_in3);
    }
    /**
     * Picks the reply type by its length. A 34-character reply holds the 2002 to 2007 registers,
     * and a 42-character reply holds the 3010 to 3017 registers. A reply of any other length
     * changes nothing.
     */
    private void read_req_response_chuli(String read_req_response_region){
        int temp1,temp2;
        String str1,str2;
        int data_length = read_req_response_region.length();
        if(data_length == 34){// 寄存器2002,2003,2004,2005,2006,2007读到的数据
            // Each 32-bit value is two 4-digit words, and the second word is shown first. For
            // example, "1234" at offsets 6 to 10 and "ABCD" at 10 to 14 display "ABCD1234", the
            // inverse of the low/high split used when writing.
            str1 = read_req_response_region.substring(6, 10);
            // Integer.parseInt throws NumberFormatException if the word is not hex.
            temp1 = Integer.parseInt(str1,16);
            str2 = read_req_response_region.substring(10, 14);
            temp2 = Integer.parseInt(str2,16);
            StringBuilder builder =new StringBuilder();
            builder.append(str2).append(str1);
            temp_password_1_show_tv.setText(builder.toString());
            // Storing the value lets mSendHandler fall back to it and unblocks sends for this
            // field.
            tv2_content = builder.toString();

            // The second value comes from the next two words, at offsets 14 to 22.
            str1 = read_req_response_region.substring(14, 18);
            temp1 = Integer.parseInt(str1,16);
            str2 = read_req_response_region.substring(18, 22);
            temp2 = Integer.parseInt(str2,16);
            StringBuilder builder1 = new StringBuilder();
            builder1.append(str2).append(str1);
            temp_password_2_show_tv.setText(builder1.toString());
            tv3_content = builder1.toString();

            // The third value comes from offsets 22 to 30.
            str1 = read_req_response_region.substring(22, 26);
            temp1 = Integer.parseInt(str1,16);
            str2 = read_req_response_region.substring(26, 30);
            temp2 = Integer.parseInt(str2,16);
            StringBuilder builder2= new StringBuilder();
            builder2.append(str2).append(str1);
            terminal_password_show_tv.setText(builder2.toString());
            tv4_content = builder2.toString();

        } else if(data_length == 42){ //寄存器3010,3011,3012,3013, 3014,3015，3016,3017 读到的数据
            // 32 hex digits from offset 6 become bytes, then text in the platform default charset.
            String tempStr = read_req_response_region.substring(6, 38);
            byte[] bs = file_loader.getHexBytes(tempStr);
            device_id_show_tv.setText(new String(bs));
            // Once set, this unblocks device id writes in mSendHandler.
            tv1_content = new String(bs);
        }
    }
    class MySubThread extends  Thread{
        /**
         * Initialised when the thread object is constructed in onCreate, after the activity has
         * its application.
         */
        private MyApplication app_sub = (MyApplication) getApplication();
        private String data_in1;
        @Override
        public void run() {
            while (thread_flag) {
                try {
                    // The 20 ms pause sets the polling rate; a null result means no data is
                    // waiting, and nothing is posted.
                    Thread.sleep(20);
                    data_in1 = app_sub.getRecData(activityNum);
                    if (data_in1 != null) {
                        Message msg_in=Message.obtain();
                        msg_in.what=1;
                        msg_in.obj= data_in1;
                        // Handing the data to MyHandler moves parsing and view updates onto the
                        // main thread.
                        MyHandler.sendMessage(msg_in);

                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop goes on while thread_flag is true.
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the polling loop end within about one 20 ms cycle.
        thread_flag = false;
    }
}
