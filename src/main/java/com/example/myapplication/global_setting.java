/*
 * Shows seven device parameters and lets the user rewrite them, passing request strings to and
 * from the application object under the key activityNum. On create and on restart it queues four
 * read requests built by myfunction. A worker thread polls the application every 20 ms and hands
 * each reply to MyHandler on the main thread, which decodes a 38-character reply starting with
 * "0103" into seven hex fields shown as decimal. Each edit box, on the keyboard's Done action or
 * when it loses focus, posts a delayed message to mSendHandler, which writes the typed value, or
 * the last read value if the box is empty, to registers 100 to 106. A confirmed save writes 1 to
 * register 1012, and a long press on the hardware button opens a code prompt that leads to
 * hardware_setting.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class global_setting extends AppCompatActivity {
    private Button system_para_save_btn;
    private Button global_setting_back;
    private myfunction mf;
    /**
     * cmd_addr, cmd_data and sendDataToApp_str are scratch values shared by every write path: the
     * send handler and the save dialog. All of those paths run on the main thread, so each write
     * is fully built before the next one overwrites these fields.
     */
    private int cmd_addr;
    private int cmd_data;
    private String sendDataToApp_str;

    /**
     * Each focus flag is 1 while its box holds focus and goes back to 0 once focus leaves and the
     * value is queued. The losing-focus branch therefore sends only after a gain has been
     * recorded.
     */
    private int bang0_zhuansu_update_show_ed_has_focus_flag;
    private int bang1_zhuansu_update_show_ed_has_focus_flag;
    private int bang2_zhuansu_update_show_ed_has_focus_flag;
    private int left_car_almost_crush_show_ed_has_focus_flag;
    private int left_car_crush_show_ed_has_focus_flag;
    private int right_car_almost_crush_show_ed_has_focus_flag;
    private int right_car_crush_show_ed_has_focus_flag;


    /**
     * These TextViews show the values last decoded from the device, in the same order as the seven
     * fields of a reply.
     */
    private TextView left_car_almost_crush_show_tv;
    private TextView left_car_crush_show_tv;
    private TextView right_car_almost_crush_show_tv;
    private TextView right_car_crush_show_tv;
    private TextView bang0_zhuansu_setting_show_tv;
    private TextView bang1_zhuansu_setting_show_tv;
    private TextView bang2_zhuansu_setting_show_tv;



    /**
     * The box order maps to message numbers and register addresses. The three boxes here are
     * messages 5 to 7, registers 104 to 106. The four car boxes below are messages 1 to 4,
     * registers 100 to 103.
     */
    private EditText bang0_zhuansu_update_show_ed;
    private EditText bang1_zhuansu_update_show_ed;
    private EditText bang2_zhuansu_update_show_ed;

    private EditText left_car_almost_crush_show_ed;
    private EditText left_car_crush_show_ed;
    private EditText right_car_almost_crush_show_ed;
    private EditText right_car_crush_show_ed;


    /**
     * tv1_content to tv7_content hold the decimal text last decoded for each field. They stay null
     * until the first matching reply arrives. The send handler treats null as "no reply yet" and
     * skips the write, and it uses the stored text as the fallback for an empty box.
     */
    String tv1_content = null;
    String tv2_content = null;
    String tv3_content = null;
    String tv4_content = null;
    String tv5_content = null;
    String tv6_content = null;
    String tv7_content = null;
    String tv8_content = null;
    String tv9_content = null;
    String tv10_content = null;
    String tv11_content = null;
    String tv12_content = null;
    String tv13_content = null;
    String tv14_content = null;
    String tv15_content = null;
    String tv16_content = null;
    String tv17_content = null;
    String tv18_content = null;


    /**
     * ed1_str to ed7_str hold the box text captured when a write is queued. The send handler
     * parses them about 100 ms later, after first replacing the text of an empty box with the
     * matching tv content.
     */
    private String ed1_str;
    private String ed2_str;
    private String ed3_str;
    private String ed4_str;
    private String ed5_str;
    private String ed6_str;
    private String ed7_str;
    private String ed8_str;
    private String ed9_str;
    private String ed10_str;
    private String ed11_str;
    private String ed12_str;
    private String ed13_str;
    private String ed14_str;
    private String ed15_str;
    private String ed16_str;
    private String ed17_str;
    private String ed18_str;


    private int last_radio_sel_id;
    /**
     * Holds the message number of the box that fired last. Each posted message carries its own
     * number in what, so two boxes edited in quick succession still produce separate writes.
     */
    private int inputIndex = 0;


    /**
     * Written on the main thread in onDestroy and read by the worker thread. volatile makes that
     * write visible to the worker's loop check.
     */
    private volatile boolean thread_flag = true;
    private MySubThread myThread;
    /**
     * The key this screen uses when queuing requests and fetching replies from the application
     * object. Writes and reads must use the same number.
     */
    private int activityNum = 3;
    /**
     * Built once by initDialog_yingjian_save_start and reused on every save tap, rather than
     * rebuilt each time.
     */
    private AlertDialog alertDialog_yingjian_save_start;

    Handler MyHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Replies of four characters or fewer are dropped here, which also keeps
                    // substring(0,4) within range.
                    if (!(msg.obj.toString().length() > 4)){
                        break;
                    }
                    String header = msg.obj.toString().substring(0,4);
                    // Only replies starting with "0103" reach the decoder. Anything else fetched
                    // for this screen is ignored.
                    if(header.equals("0103")){
                        read_req_response_chuli(msg.obj.toString());
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_setting);


        global_setting_back = (Button)findViewById(R.id.back_to_first_activity_btn);
        // The back button only closes this screen. The worker stops later, through onDestroy.
        global_setting_back.setOnClickListener(view -> {
            finish();
        });

        Button mButton= (Button) findViewById(R.id.hardware_setting_btn);
        mButton.setLongClickable(true);
        mButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                alertDialog_password_start();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        system_para_save_btn = (Button)findViewById(R.id.system_parameter_save);
        // A tap on save only opens the confirmation dialog. The write happens when the user
        // confirms.
        system_para_save_btn.setOnClickListener(new global_setting.GlobanSettingButtonListener());


        left_car_almost_crush_show_tv = (TextView) findViewById(R.id.left_car_almost_crush_show);
        left_car_crush_show_tv = (TextView) findViewById(R.id.left_car_crush_show);
        right_car_almost_crush_show_tv = (TextView) findViewById(R.id.right_car_almost_crush_show);
        right_car_crush_show_tv = (TextView) findViewById(R.id.right_car_crush_show);
        bang0_zhuansu_setting_show_tv = (TextView) findViewById(R.id.bang0_zhuansu_setting_show);
        bang1_zhuansu_setting_show_tv = (TextView) findViewById(R.id.bang1_zhuansu_setting_show);
        bang2_zhuansu_setting_show_tv = (TextView) findViewById(R.id.bang2_zhuansu_setting_show);

        left_car_almost_crush_show_ed = (EditText)findViewById(R.id.left_car_almost_crush_update_ed);
        left_car_crush_show_ed = (EditText)findViewById(R.id.left_car_crush_update_ed);
        right_car_almost_crush_show_ed = (EditText)findViewById(R.id.right_car_almost_crush_update_ed);
        right_car_crush_show_ed = (EditText)findViewById(R.id.right_car_crush_update_ed);

        bang0_zhuansu_update_show_ed = (EditText) findViewById(R.id.bang0_zhuansu_update_ed);
        bang1_zhuansu_update_show_ed = (EditText) findViewById(R.id.bang1_zhuansu_update_ed);
        bang2_zhuansu_update_show_ed = (EditText) findViewById(R.id.bang2_zhuansu_update_ed);


        // Only the Done action queues a write. The text is copied into ed1_str in this same
        // callback, before the 100 ms message can run.
        left_car_almost_crush_show_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    inputIndex = 1;
                    // Scheduling comes before reading the text. That is fine because the delayed
                    // message runs on this same main thread only after this callback returns, by
                    // which time ed1_str is set.
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                    ed1_str = left_car_almost_crush_show_ed.getText().toString();
                    // Hides the soft keyboard after Done. The null check skips hiding if the
                    // service is unavailable.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // Reads focus from the box itself rather than from the hasFocus argument. A write is
        // queued only on a focus loss that follows a recorded gain, and the flag is then cleared
        // so the next loss waits for a new gain. Done and a later focus loss each queue the box's
        // current text.
        left_car_almost_crush_show_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(left_car_almost_crush_show_ed.hasFocus()){
                    left_car_almost_crush_show_ed_has_focus_flag = 1;
                }
                else if(left_car_almost_crush_show_ed_has_focus_flag == 1){//当焦点），但是有之前有焦点特征flag为1，需对数据进行更新并发送
                    if(!left_car_almost_crush_show_ed.hasFocus()){
                        left_car_almost_crush_show_ed_has_focus_flag = 0;
                        inputIndex = 1;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed1_str = left_car_almost_crush_show_ed.getText().toString();
                    }

                }

            }
        });

        // Same Done and focus pattern as the first box, using message 2 and ed2_str. The handler
        // maps message 2 to register 101.
        left_car_crush_show_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    inputIndex = 2;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                    ed2_str = left_car_crush_show_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        left_car_crush_show_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(left_car_crush_show_ed.hasFocus()){
                    left_car_crush_show_ed_has_focus_flag = 1;
                }
                else if(left_car_crush_show_ed_has_focus_flag == 1){//当焦点),但是有之前有焦点特征flag为1，需对数据进行更新并发送
                    if(!left_car_crush_show_ed.hasFocus()){
                        left_car_crush_show_ed_has_focus_flag = 0;
                        inputIndex = 2;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed2_str = left_car_crush_show_ed.getText().toString();
                    }

                }

            }
        });

        // Same pattern using message 3 and ed3_str, which maps to register 102.
        right_car_almost_crush_show_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    inputIndex = 3;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                    ed3_str = right_car_almost_crush_show_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        right_car_almost_crush_show_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(right_car_almost_crush_show_ed.hasFocus()){
                    right_car_almost_crush_show_ed_has_focus_flag = 1;
                }
                else if(right_car_almost_crush_show_ed_has_focus_flag == 1){//当焦点),但是有之前有焦点特征flag为1，需对数据进行更新并发送
                    if(!right_car_almost_crush_show_ed.hasFocus()){
                        right_car_almost_crush_show_ed_has_focus_flag = 0;
                        inputIndex = 3;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed3_str = right_car_almost_crush_show_ed.getText().toString();
                    }

                }

            }
        });

        // Same pattern using message 4 and ed4_str, which maps to register 103.
        right_car_crush_show_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                        inputIndex = 4;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed4_str = right_car_crush_show_ed.getText().toString();
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                return false;
            }
        });
        right_car_crush_show_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(right_car_crush_show_ed.hasFocus()){
                    right_car_crush_show_ed_has_focus_flag = 1;
                }
                else if(right_car_crush_show_ed_has_focus_flag == 1){
                    if(!right_car_crush_show_ed.hasFocus()){
                        right_car_crush_show_ed_has_focus_flag = 0;
                        inputIndex = 4;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed4_str = right_car_crush_show_ed.getText().toString();
                    }
                }

            }
        });


        // Same pattern using message 5 and ed5_str, which maps to register 104.
        bang0_zhuansu_update_show_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    inputIndex = 5;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                    ed5_str = bang0_zhuansu_update_show_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        bang0_zhuansu_update_show_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(bang0_zhuansu_update_show_ed.hasFocus()){
                    bang0_zhuansu_update_show_ed_has_focus_flag = 1;
                }
                else if(bang0_zhuansu_update_show_ed_has_focus_flag == 1){
                    if(!bang0_zhuansu_update_show_ed.hasFocus()){
                        bang0_zhuansu_update_show_ed_has_focus_flag = 0;
                        inputIndex = 5;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed5_str = bang0_zhuansu_update_show_ed.getText().toString();
                    }
                }

            }
        });


        // Same pattern using message 6 and ed6_str, which maps to register 105.
        bang1_zhuansu_update_show_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    inputIndex = 6;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                    ed6_str = bang1_zhuansu_update_show_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        bang1_zhuansu_update_show_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(bang1_zhuansu_update_show_ed.hasFocus()){
                    bang1_zhuansu_update_show_ed_has_focus_flag = 1;
                }
                else if(bang1_zhuansu_update_show_ed_has_focus_flag == 1){
                    if(!bang1_zhuansu_update_show_ed.hasFocus()){
                        bang1_zhuansu_update_show_ed_has_focus_flag = 0;
                        inputIndex = 6;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed6_str = bang1_zhuansu_update_show_ed.getText().toString();
                    }
                }

            }
        });


        // Same pattern using message 7 and ed7_str, which maps to register 106.
        bang2_zhuansu_update_show_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    inputIndex = 7;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                    ed7_str = bang2_zhuansu_update_show_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        bang2_zhuansu_update_show_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(bang2_zhuansu_update_show_ed.hasFocus()){
                    bang2_zhuansu_update_show_ed_has_focus_flag = 1;
                }
                else if(bang2_zhuansu_update_show_ed_has_focus_flag == 1){
                    if(!bang2_zhuansu_update_show_ed.hasFocus()){
                        bang2_zhuansu_update_show_ed_has_focus_flag = 0;
                        inputIndex = 7;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);//发送消息启动延时
                        ed7_str = bang2_zhuansu_update_show_ed.getText().toString();
                    }
                }

            }
        });



        // mf must exist before initSendReq runs, because initSendReq builds its requests with it.
        // The send handler and the save dialog also use mf, but only when they fire, which is
        // after onCreate has finished.
        mf = new myfunction();
        initSendReq();
        initDialog_yingjian_save_start();//初始化参数保存对话框

        //开启线程
        myThread = new MySubThread();
        // Started last, once the views and handlers exist, so any reply it forwards can be shown.
        // It keeps polling until onDestroy clears thread_flag.
        myThread.start();

    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back to this screen queues the same reads again, so the shown values are
        // refreshed from the device.
        initSendReq();

    }
    /**
     * Queues four reads through four different setters of the application object, each tagged with
     * activityNum. They cover 7 registers from 100, 8 from 400, 5 from 200 and 1 from 300.
     * read_req_response_chuli decodes only 38-character replies, whose seven fields line up with
     * the seven registers read from 100 and written at 100 to 106.
     */
    private void initSendReq(){
        Log.i("initSendReq","initSendReq: global setting 参数配置界面初始向application请求的数据");
        String req_str1 = mf.read_multi_reg(100,7);
        ((MyApplication) getApplication()).setSendData4(activityNum,req_str1);

        String req_str2 = mf.read_multi_reg(400,8);
        ((MyApplication) getApplication()).setSendData2(activityNum,req_str2);

        String req_str4 = mf.read_multi_reg(200,5);
        ((MyApplication) getApplication()).setSendData3(activityNum,req_str4);

        String req_str5 = mf.read_multi_reg(300,1);
        ((MyApplication) getApplication()).setSendData5(activityNum,req_str5);
    }


    /**
     * Decodes a 38-character reply into seven 4-hex-digit fields that start at character positions
     * 6, 10, 14, 18, 22, 26 and 30. Characters 4 to 5 and 34 to 37 are not read. Each field is
     * parsed with radix 16, shown as decimal and cached in the matching tv content. For example, a
     * field "01F4" becomes 500 and shows as "500". A reply of any other length changes nothing.
     */
    private void read_req_response_chuli(String str){
        if(str.length() == 38){
            int tmp_0_car_almost_crush = Integer.parseInt(str.substring(6,10),16);
            tv1_content = Integer.toString(tmp_0_car_almost_crush);
            left_car_almost_crush_show_tv.setText(Integer.toString(tmp_0_car_almost_crush));

            int tmp_0_car_crush = Integer.parseInt(str.substring(10,14),16);
            tv2_content = Integer.toString(tmp_0_car_crush);
            left_car_crush_show_tv.setText(Integer.toString(tmp_0_car_crush));

            int tmp_1_car_almost_crush = Integer.parseInt(str.substring(14,18),16);
            tv3_content = Integer.toString(tmp_1_car_almost_crush);
            right_car_almost_crush_show_tv.setText(Integer.toString(tmp_1_car_almost_crush));


            int tmp_1_car_crush = Integer.parseInt(str.substring(18,22),16);
            tv4_content = Integer.toString(tmp_1_car_crush);
            right_car_crush_show_tv.setText(Integer.toString(tmp_1_car_crush));

            int tmp_bang0_zhuansu = Integer.parseInt(str.substring(22,26),16);
            tv5_content = Integer.toString(tmp_bang0_zhuansu);
            bang0_zhuansu_setting_show_tv.setText(Integer.toString(tmp_bang0_zhuansu));

            int tmp_bang1_zhuansu = Integer.parseInt(str.substring(26,30),16);
            tv6_content = Integer.toString(tmp_bang1_zhuansu);
            bang1_zhuansu_setting_show_tv.setText(Integer.toString(tmp_bang1_zhuansu));

            int tmp_bang2_zhuansu = Integer.parseInt(str.substring(30,34),16);
            tv7_content = Integer.toString(tmp_bang2_zhuansu);
            bang2_zhuansu_setting_show_tv.setText(Integer.toString(tmp_bang2_zhuansu));

        }

    }
    /**
     * Builds a new dialog on each long press, with an input box limited to numbers. The typed text
     * is compared with a fixed code, and a match starts hardware_setting. Builder buttons close
     * the dialog after their click handler, so after a wrong code the toast appears and the user
     * must long-press again to retry.
     */
    public void alertDialog_password_start(){
        final EditText editText = new EditText(this);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(global_setting.this);
        builder.setTitle("提示");  //设置标题
        builder.setIcon(R.mipmap.instruction);  //设置图标
        builder.setView(editText);
        builder.setMessage("您将进行出厂参数配置\n请输入出厂配置界面密码");  //设置内容
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password_str = editText.getText().toString();
                if (password_str.equals("999")){
                    Intent intent = new Intent(global_setting.this,hardware_setting.class);
                    startActivity(intent);
                    dialog.dismiss();   //关闭dialog
                }
                else{
                    Toast.makeText(global_setting.this,"密码输入不正确，请重新输入",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Cancel only closes the prompt, without opening anything.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * uses the main thread's looper. Its delayed messages therefore run on the same thread as the
     * listeners that post them. Each message number selects one box and writes to register 99 plus
     * that number: message 1 writes 100 and message 7 writes 106. The built write is passed to
     * setSendData1 with true.
     */
    private Handler mSendHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    if(tv1_content == null){//未收到对方响应
                        break;
                    }
                    // An empty input box resends the last value read from the device instead of
                    // failing on an empty number. Otherwise the typed text must be decimal, since
                    // it goes to Integer.parseInt with radix 10; other text is not written.
                    if(left_car_almost_crush_show_ed.getText().toString().isEmpty()){
                        ed1_str = tv1_content;
                    }
                    // Example: message 1 with box text "350" parses to 350 and builds a
                    // single-register write of 350 to address 100.
                    cmd_addr = 100;
                    try {
                        cmd_data = Integer.parseInt(ed1_str, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr + "  and addr_data is : "+ cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    break;

                case 2:
                    if(tv2_content == null){//未收到对方响应
                        break;
                    }
                    if(left_car_crush_show_ed.getText().toString().isEmpty()){
                        ed2_str = tv2_content;
                    }
                    // Message 2 writes register 101. An empty box with tv2_content "80" rewrites
                    // 80, so the device value is unchanged.
                    cmd_addr = 101;
                    try {
                        cmd_data = Integer.parseInt(ed2_str, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr + "  and addr_data is : "+ cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    break;

                case 3:
                    if(tv3_content == null){//未收到对方响应
                        break;
                    }
                    if(right_car_almost_crush_show_ed.getText().toString().isEmpty()){
                        ed3_str = tv3_content;
                    }
                    // Message 3 writes register 102.
                    cmd_addr = 102;
                    try {
                        cmd_data = Integer.parseInt(ed3_str, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr + "  and addr_data is : "+ cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    break;

                case 4:
                    if(tv4_content == null){//未收到对方响应
                        break;
                    }
                    if(right_car_crush_show_ed.getText().toString().isEmpty()){
                        ed4_str = tv4_content;
                    }
                    // Message 4 writes register 103.
                    cmd_addr = 103;
                    try {
                        cmd_data = Integer.parseInt(ed4_str, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr + "  and addr_data is : "+ cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    break;

                case 5:
                    if(tv5_content == null){//未收到对方响应
                        break;
                    }
                    if(bang0_zhuansu_update_show_ed.getText().toString().isEmpty()){
                        ed5_str = tv5_content;
                    }
                    // Message 5 writes register 104. For example, an empty box with tv5_content
                    // "1200" resends 1200.
                    cmd_addr = 104;
                    try {
                        cmd_data = Integer.parseInt(ed5_str, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    break;

                case 6:
                    if(tv6_content == null){//未收到对方响应
                        break;
                    }
                    if(bang1_zhuansu_update_show_ed.getText().toString().isEmpty()){
                        ed6_str = tv6_content;
                    }
                    // Message 6 writes register 105.
                    cmd_addr = 105;
                    try {
                        cmd_data = Integer.parseInt(ed6_str, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    break;

                case 7:
                    if(tv7_content == null){//未收到对方响应
                        break;
                    }
                    if(bang2_zhuansu_update_show_ed.getText().toString().isEmpty()){
                        ed7_str = tv7_content;
                    }
                    // Message 7 writes register 106, the last of the seven decoded fields.
                    cmd_addr = 106;
                    try {
                        cmd_data = Integer.parseInt(ed7_str, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    break;
                // Any other message number is ignored.
                default:
            }
        }
    };


    /**
     * Handles only the save button. Any other view id does nothing.
     */
    class GlobanSettingButtonListener implements View.OnClickListener{
        //创建Application对象实例
        final MyApplication app_inst = (MyApplication)getApplication();
        final myfunction mf_inst = new myfunction();
        @Override
        public void onClick(View v){
            // Acts only for the save button's id. The null check covers a dialog that has not been
            // built yet, and the isShowing check stops a second tap from reopening a dialog that
            // is already on screen.
            if(v.getId() == R.id.system_parameter_save){
                    if ((alertDialog_yingjian_save_start != null) && (!alertDialog_yingjian_save_start.isShowing())){
                        alertDialog_yingjian_save_start.show();

                    }
            }
        }
    }

    //子线程数据接收
    class MySubThread extends Thread{
        /**
         * Holds the reply just fetched. A null value means nothing was waiting for this screen.
         */
        private String data_in1;
        //创建Application对象实例
        private MyApplication app_sub = (MyApplication)getApplication();
        @Override
        public void run(){
            // Polls every 20 ms and checks thread_flag only between sleeps, so it exits at the
            // first check after onDestroy. Each non-null reply is wrapped in a what=1 message for
            // MyHandler, because views may only be changed on the main thread.
            while (thread_flag){
                try{
                    Thread.sleep(20);//休眠20ms
                    if ((data_in1 = app_sub.getRecData(activityNum)) != null)
                    {
                        // 把获取的数据交给UI线程处理
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = data_in1;
                        MyHandler.sendMessage(message);
                    }
                }
                catch  (InterruptedException e){
                    // An interrupt is only logged and the loop continues. Clearing thread_flag is
                    // the only way to end it.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called once from onCreate, and the result is kept for the save button. Confirm writes 1 to
     * register 1012 through setSendData1, the same path the box writes use. Cancel just closes the
     * dialog. setCancelable(false) stops back presses and outside taps from closing it, so only
     * the two buttons do.
     */
    public void initDialog_yingjian_save_start(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(global_setting.this);
        builder.setTitle("警告");  //设置标题
        builder.setIcon(R.mipmap.warning);  //设置图标
        builder.setMessage("当前操作将进行系统参数存档，请确认是否执行?");  //设置内容
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A fixed address and value that do not depend on any box. Every confirmation
                // sends the same write.
                cmd_addr = 1012;
                cmd_data = 1;
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 设置dialog不能取消
        builder.setCancelable(false);
        alertDialog_yingjian_save_start = builder.create();
    }
    //当活动结束的时候，结束线程,应当与myThread.start() 组合使用
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker is not interrupted or joined here. It ends on its own at its next check of
        // the flag, after its current 20 ms sleep.
        this.thread_flag = false;//退出线程
    }

}
