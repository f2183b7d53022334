/*
 * Shows and edits one device value held at register 300, and can ask the device to archive its
 * settings. On creation and restart it queues read requests with MyApplication under the key
 * activityNum. MySubThread polls MyApplication every 20 ms for replies and passes them to
 * MyHandler on the main thread, which parses replies starting with "0103" into the text view and
 * tv1_content. Pressing Done in the edit box schedules mRunnable, which messages mSendHandler to
 * queue a single-register write of the typed or last-read value. The save button opens a
 * confirmation dialog that queues a write of 1 to register 1012.
 */
package com.example.myapplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class shoudong_setting extends AppCompatActivity {

    private Button global_setting_back,system_para_save_btn;
    private AlertDialog alertDialog_warning_start,alertDialog_yingjian_save_start;
    private myfunction mf;
    private MySubThread myThread;

    /**
     * Scratch address and value shared by both write paths (edit box and save dialog); each path
     * sets both just before building its request.
     */
    private int cmd_addr,cmd_data;
    private String sendDataToApp_str;

    private TextView shoudong_zhendao_tingliu_shichang_tv;
    private EditText shoudong_zhendao_tingliu_shichang_ed;


    /**
     * ed1_str holds the edit box text captured when Done is pressed.
     */
    private String ed1_str,ed2_str,ed3_str,ed4_str,ed5_str,ed6_str,ed7_str,ed8_str,ed9_str,ed10_str,ed11_str,ed12_str;
    private String ed13_str,ed14_str,ed15_str,ed16_str,ed17_str;


    /**
     * tv1_content holds the last value read back from register 300 as decimal text, and stays null
     * until the first matching reply arrives.
     */
    String  tv1_content = null,
            tv2_content = null,
            tv3_content = null,
            tv4_content = null,
            tv5_content = null,
            tv6_content = null,
            tv7_content = null,
            tv8_content = null,
            tv9_content = null,
            tv10_content = null,
            tv11_content = null,
            tv12_content = null,
            tv13_content = null,
            tv14_content = null,
            tv15_content = null,
            tv16_content = null,
            tv17_content = null;

    private int inputIndex = 0;
    /**
     * Volatile because the main thread writes it and MySubThread reads it as its loop condition.
     */
    private volatile boolean thread_flag = true;
    /**
     * Passed as this screen's key in every MyApplication send and receive call.
     */
    private int activityNum = 9;

    /**
     * Bound to the main looper, so replies posted from MySubThread can touch views safely.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override                /* 处理消息 */
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                // Only strings longer than four characters that begin with "0103" are parsed; all
                // others are dropped.
                if (msg.obj.toString().length() > 4 && msg.obj.toString().substring(0,4).equals("0103")) {
                    read_req_response_chuli(msg.obj.toString());
                }

            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mSendHandler=new Handler(){
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Nothing is written until a read reply has filled tv1_content.
                    if (tv1_content != null) {
                        String tmp;
                        // An empty edit box resends the last value read back; otherwise the
                        // captured text is sent. For example, typing "45" queues a write of 45 to
                        // address 300.
                        if(!shoudong_zhendao_tingliu_shichang_ed.getText().toString().isEmpty())
                            tmp = ed1_str;
                        else
                            tmp = tv1_content;
                        cmd_addr = 300;
                        // Text that is no int in base 10 is not written.
                        try {
                            cmd_data = Integer.parseInt(tmp, 10);
                        } catch (NumberFormatException e) {
                            return;   //不是int范围内的整数，不写入
                        }
                        sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                        ((MyApplication)getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }
                    break;

            }
        }
    };

    private Runnable mRunnable = new Runnable(){
        public void run(){
            // Forwards inputIndex as the message code to mSendHandler; an inputIndex of 0 or above
            // 17 sends nothing.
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoudong_setting);

        global_setting_back = this.findViewById(R.id.back_to_first_activity_btn);
        system_para_save_btn = this.findViewById(R.id.system_parameter_save);
        system_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());

        shoudong_zhendao_tingliu_shichang_tv = this.findViewById(R.id.shoudong_zhendao_tingliu_shichang_show);
        shoudong_zhendao_tingliu_shichang_ed = this.findViewById(R.id.shoudong_zhendao_tingliu_shichang_update_ed);

        // Clearing the flag lets MySubThread leave its loop after its current 20 ms sleep.
        global_setting_back.setOnClickListener(v -> {
            finish();
            thread_flag = false;
        });
        shoudong_zhendao_tingliu_shichang_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputIndex = 1;
                    // ed1_str is assigned after this post, but the runnable runs 100 ms later on
                    // this same thread, so it sees the new text.
                    mSendHandler.postDelayed(mRunnable,100);
                    ed1_str = shoudong_zhendao_tingliu_shichang_ed.getText().toString();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so the editor's own handling of the
                // action still runs.
                return false;
            }
        });

        mf = new myfunction();
        initSendReq();//进入界面-向应用程序发送请求数据命令
        initDialog_yingjian_save_start();
        myThread = new MySubThread();
        myThread.start();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-queues the read requests so the shown value is refreshed on returning to this screen.
        initSendReq();
    }

    private void initSendReq(){
        // Setting the flag here keeps the polling loop's condition true whenever requests are
        // issued.
        thread_flag = true;
        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        String tmp = mf.read_multi_reg(300,1); //地址300 个数1
        ((MyApplication)getApplication()).setSendData2(activityNum,tmp);
        tmp = mf.read_multi_reg(200,2); //地址200 个数2
        ((MyApplication)getApplication()).setSendData3(activityNum,tmp);
        tmp = mf.read_multi_reg(10,13); //地址10 个数13
        ((MyApplication)getApplication()).setSendData5(activityNum,tmp);
        tmp = mf.read_multi_reg(0,8); //地址0 个数8
        ((MyApplication)getApplication()).setSendData4(activityNum,tmp);

    }


    private void read_req_response_chuli(String rec_data_in_str){
        // Only 14-character replies are parsed. Characters 6 to 9 are read as four hex digits, so
        // the result lies in 0 to 65535; for example, "012C" becomes 300.
        if (rec_data_in_str.length() == 14) {
            int tmp = Integer.parseInt(rec_data_in_str.substring(6, 10), 16);

            // Storing the value also makes it the fallback that an empty edit box resends.
            tv1_content = Integer.toString(tmp);
            shoudong_zhendao_tingliu_shichang_tv.setText(Integer.toString(tmp));

        }
    }

    class MySubThread extends Thread {
        /**
         * Taken when the thread is constructed in onCreate, after the activity is attached to its
         * application.
         */
        private MyApplication app_sub = (MyApplication)getApplication();
        private String data_in1;

        @Override
        public void run() {
            while (thread_flag) {
                try {
                    // Polls every 20 ms; a null result means no reply is waiting, so no message is
                    // sent.
                    Thread.sleep(20);

                    data_in1 = app_sub.getRecData(activityNum);
                    if (data_in1 != null) {
                        Message msg = Message.obtain(); // 实例化消息
                        msg.what = 1;	// 消息标识
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);  //通过Hanlder对象发送消息
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop keeps running while thread_flag is
                    // true.
                    e.printStackTrace();
                }
            }

        }
    }


    public void initDialog_yingjian_save_start() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行系统参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming queues a write of value 1 to address 1012 through the same send slot
                // used by the edit box.
                cmd_addr = 1012;
                cmd_data = 1;
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                // 向 application 请求发送该数据.
                ((MyApplication)getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back presses and outside touches cannot dismiss the dialog; one of the two buttons must
        // be chosen.
        builder.setCancelable(false);
        alertDialog_yingjian_save_start = builder.create();
    }


    class GlobanSettingButtonListener implements View.OnClickListener {
        final MyApplication app_inst = (MyApplication) getApplication();
        final myfunction mf_inst = new myfunction();
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.system_parameter_save) { // 点击参数存档按钮
                // The check stops a second tap from showing the dialog again while it is already
                // open.
                if (alertDialog_yingjian_save_start != null && !alertDialog_yingjian_save_start.isShowing()) {
                    alertDialog_yingjian_save_start.show();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so the thread ends after this activity is destroyed.
        thread_flag = false;
    }


}
