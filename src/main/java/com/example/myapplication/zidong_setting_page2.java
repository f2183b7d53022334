/*
 * Reads thirteen device registers through the application object, shows their current values, and
 * writes any edited value back as a single-register write. On creation it queues four read
 * requests with MyApplication and starts MySubThread. That thread polls MyApplication every 20 ms
 * for a reply and hands each one to MyHandler on the main thread. Only replies that start with
 * "0103" and are exactly 70 characters long are parsed, into the labels and into
 * tv1_content..tv13_content. Each edit box posts its index (1..13) to mSendHandler when the
 * keyboard's Done action fires, or when it loses focus after having gained it; mSendHandler then
 * writes the box's text, or the last read value if the box is empty, to register 0xCA..0xD6. The
 * shared thread_flag controls the polling loop: the navigation buttons and onDestroy clear it,
 * initSendReq sets it again, and a separate save button asks for confirmation and then writes 1 to
 * register 0x03F4.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity keeps parallel fields per register index n from 1 to 13: a label for the read
 * value, an edit box, a focus flag, captured edit text and the last read text. Index n maps to
 * register 0xC9+n. For example, n=1 is the rate box and register 0xCA, and n=4 is the node-0 angle
 * box and register 0xCD.
 */
public class zidong_setting_page2 extends AppCompatActivity {
    private Button zidong_setting_last_page_btn;    //定义返回上一页按钮
    /**
     * Builds the read and write request strings. It is created in onCreate just before initSendReq
     * first needs it, and is then shared by mSendHandler and the save dialog.
     */
    private myfunction mf;
    /**
     * Labels showing values parsed from the latest 70-character reply; only
     * read_req_response_chuli sets them, always together with the matching tvN_content.
     */
    private TextView dingjiao_xuanzhuan_rate_yushe_tv;
    private TextView dingjiao_xuanzhuan_jiaodu_yushe_tv;
    private TextView dingjiao_lujing_jiedian_num_tv;
    private TextView dingjiao_lujing_jiedian0_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian1_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian2_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian3_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian4_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian5_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian6_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian7_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian8_jiaodu_tv;
    private TextView dingjiao_lujing_jiedian9_jiaodu_tv;


    /**
     * Edit boxes in the same order as the labels. Their text is read twice per write: once when
     * the write is posted, into edN_str, and again when mSendHandler runs, to test for an empty
     * box or a lone "-".
     */
    private EditText dingjiao_xuanzhuan_rate_yushe_ed;
    private EditText dingjiao_xuanzhuan_jiaodu_yushe_ed;
    private EditText dingjiao_lujing_jiedian_num_ed;
    private EditText dingjiao_lujing_jiedian0_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian1_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian2_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian3_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian4_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian5_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian6_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian7_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian8_jiaodu_ed;
    private EditText dingjiao_lujing_jiedian9_jiaodu_ed;

    /**
     * Each flag is set to 1 when its box gains focus and back to 0 when it loses focus afterward.
     * A focus-lost event therefore posts a write only if the same listener saw the box gain focus
     * first.
     */
    private int dingjiao_xuanzhuan_rate_yushe_ed_has_focus_flag=0;
    private int dingjiao_xuanzhuan_jiaodu_yushe_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian_num_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian0_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian1_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian2_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian3_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian4_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian5_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian6_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian7_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian8_jiaodu_ed_has_focus_flag=0;
    private int dingjiao_lujing_jiedian9_jiaodu_ed_has_focus_flag=0;


    /**
     * Text captured from box n at the moment its write is posted (ed1_str..ed13_str). The matching
     * branch of mSendHandler uses it only when the box is neither empty nor a lone "-" at handling
     * time.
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

    /**
     * Decimal text of the value last parsed for register n (tv1_content..tv13_content). While it
     * is null, mSendHandler drops every write for that register, so edits made before the first
     * 70-character reply arrives are ignored.
     */
    String tv1_content=null;
    String tv2_content=null;
    String tv3_content=null;
    String tv4_content=null;
    String tv5_content=null;
    String tv6_content=null;
    String tv7_content=null;
    String tv8_content=null;
    String tv9_content=null;
    String tv10_content=null;
    String tv11_content=null;
    String tv12_content=null;
    String tv13_content=null;
    String tv14_content=null;
    String tv15_content=null;
    String tv16_content=null;
    String tv17_content=null;


    private Button global_setting_page2_back_btn;   //定义返回主界面按钮
    private Button system_para_save_btn;//定义参数数据保存按钮
    private AlertDialog alertDialog_warning_start;
    /**
     * Confirmation dialog built once in onCreate by initDialog_yingjian_save_start; the save
     * button only shows it.
     */
    private AlertDialog alertDialog_yingjian_save_start;

    /**
     * Scratch fields shared by mSendHandler and the save dialog. Both run on the main thread, so
     * each write sets and uses its address, value and request string within one callback.
     */
    private String sendDataToApp_str;
    /**
     * The current polling thread; onRestart replaces it only when the previous one has finished
     * running.
     */
    private MySubThread myThread;

    private int cmd_addr;
    private int cmd_data;
    /**
     * Index of the most recent post, used as that message's what. It is read only at the post
     * itself, so messages already queued keep their own index.
     */
    private int inputIndex = 0;

    /**
     * Passed as the first argument to every MyApplication call in this page, both when queuing
     * requests and when polling for replies with getRecData.
     */
    private int activityNum = 13;
    /**
     * Loop condition of MySubThread. It is volatile so that a change made on the main thread is
     * seen by the polling thread at its next check.
     */
    private volatile boolean thread_flag = true;
    /**
     * Bound to the main looper, so read_req_response_chuli can set label text directly. It
     * receives what=1 messages from MySubThread whose obj is the raw reply string.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The length test keeps substring(0,4) from throwing on a short reply. Messages with
            // another what, or text not starting with "0103", are dropped.
            if ((msg.what == 1) &&msg.obj.toString().length()>4&& ((msg.obj.toString().substring(0,4)).equals("0103"))) {
                //我们可以在这里操作UI，比如说设置某个UI等等
                read_req_response_chuli(msg.obj.toString());

            }

        }

    };

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, which is the main thread. The edit listeners post to it with what =
     * index 1..13 and a 100 ms delay, and each branch repeats the same steps for its own box,
     * register and fields.
     */
    private Handler mSendHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Exactly one branch matches a given what. A return inside a branch ends only the
            // current message, and what values outside 1..13 do nothing.
            if(msg.what == 1){
                //write data to modbus address
                if((tv1_content!=null)&&(tv1_content.equals("-")==false)){
                    // Index 1, register 0xCA. Example: read value "25" with the box cleared gives
                    // ed1_modify "25", rewriting 25. With "30" in the box, ed1_modify is ed1_str,
                    // so 30 is written.
                    String ed1_modify;
                    // An empty box or a lone "-" sends the last value read back, leaving the
                    // register unchanged. Other text must be a base-10 integer, or nothing is
                    // written.
                    if(dingjiao_xuanzhuan_rate_yushe_ed.getText().toString().isEmpty()||dingjiao_xuanzhuan_rate_yushe_ed.getText().toString().equals("-")){
                        ed1_modify=tv1_content;
                    }else{
                        // The empty test above looks at the box as it is now, but the value comes
                        // from ed1_str captured at post time. Clearing the box during the 100 ms
                        // delay therefore switches the write to tv1_content.
                        ed1_modify=ed1_str;
                    }
                    cmd_addr = 0xCA;
                    try {
                        // parseInt with radix 10 accepts a leading sign, so "-40" gives -40 and
                        // "+7" gives 7. Text such as "1.5", "abc", " 12" with a space, or
                        // "3000000000" beyond int range throws, and nothing is written.
                        cmd_data = Integer.parseInt(ed1_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    // The request string is built from the address and value and then queued with
                    // MyApplication under this page's number; nothing in this class transmits it.
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 2){
                //write data to modbus address

                if((tv2_content!=null)&&(tv2_content.equals("-")==false)) {
                    // Index 2, register 0xCB. Its read value is sign-extended, so an empty box can
                    // resend a negative value: tv2_content "-10" parses to -10.
                    String ed2_modify;

                    if(dingjiao_xuanzhuan_jiaodu_yushe_ed.getText().toString().isEmpty()||dingjiao_xuanzhuan_jiaodu_yushe_ed.getText().toString().equals("-")){
                        ed2_modify=tv2_content;
                    }else{
                        ed2_modify=ed2_str;
                    }
                    cmd_addr = 0xCB;
                    try {
                        cmd_data = Integer.parseInt(ed2_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 3) {
                //write data to modbus address

                if((tv3_content!=null)&&(tv3_content.equals("-")==false)) {

                    // Index 3, register 0xCC. tv3_content comes from an unsigned field, so a read
                    // of hex FFFF is stored as "65535", which parseInt accepts and resends as
                    // 65535.
                    String ed3_modify;
                    if(dingjiao_lujing_jiedian_num_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian_num_ed.getText().toString().equals("-")){
                        ed3_modify=tv3_content;
                    }else{
                        ed3_modify=ed3_str;
                    }
                    cmd_addr = 0xCC;
                    try {
                        cmd_data = Integer.parseInt(ed3_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 4) {
                //write data to modbus address

                if((tv4_content!=null)&&(tv4_content.equals("-")==false)){
                    // Index 4, register 0xCD, for the node-0 angle box. Typing "-90" gives
                    // cmd_data -90.
                    String ed4_modify;
                    if(dingjiao_lujing_jiedian0_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian0_jiaodu_ed.getText().toString().equals("-")){
                        ed4_modify=tv4_content;
                    }else{
                        ed4_modify=ed4_str;
                    }
                    cmd_addr = 0xCD;
                    try {
                        cmd_data = Integer.parseInt(ed4_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 5) {
                //write data to modbus address

                if((tv5_content!=null)&&(tv5_content.equals("-")==false)){
                    // Index 5, register 0xCE, for the node-1 angle box. An empty box or "-"
                    // resends tv5_content; any other text must parse as a decimal int.
                    String ed5_modify;
                    if(dingjiao_lujing_jiedian1_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian1_jiaodu_ed.getText().toString().equals("-")){
                        ed5_modify=tv5_content;
                    }else{
                        ed5_modify=ed5_str;
                    }
                    cmd_addr = 0xCE;
                    try {
                        cmd_data = Integer.parseInt(ed5_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 6) {
                //write data to modbus address

                if((tv6_content!=null)&&(tv6_content.equals("-")==false)){
                    // Index 6, register 0xCF, for the node-2 angle box. A leading or trailing
                    // space makes parseInt throw, so " 12" writes nothing.
                    String ed6_modify;
                    if(dingjiao_lujing_jiedian2_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian2_jiaodu_ed.getText().toString().equals("-")){
                        ed6_modify=tv6_content;
                    }else{
                        ed6_modify=ed6_str;
                    }
                    cmd_addr = 0xCF;
                    try {
                        cmd_data = Integer.parseInt(ed6_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 7) {
                //write data to modbus address

                if((tv7_content!=null)&&(tv7_content.equals("-")==false)) {
                    // Index 7, register 0xD0, for the node-3 angle box. Leading zeros are
                    // accepted, so "007" writes 7.
                    String ed7_modify;
                    if(dingjiao_lujing_jiedian3_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian3_jiaodu_ed.getText().toString().equals("-")){
                        ed7_modify=tv7_content;
                    }else{
                        ed7_modify=ed7_str;
                    }

                    cmd_addr = 0xD0;
                    try {
                        cmd_data = Integer.parseInt(ed7_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 8) {
                //write data to modbus address

                if((tv8_content!=null)&&(tv8_content.equals("-")==false)){
                    // Index 8, register 0xD1, for the node-4 angle box. If the box is empty when
                    // the message runs, the last read value is written even if the text captured
                    // at post time was different.
                    String ed8_modify;
                    if(dingjiao_lujing_jiedian4_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian4_jiaodu_ed.getText().toString().equals("-")){
                        ed8_modify=tv8_content;
                    }else{
                        ed8_modify=ed8_str;
                    }
                    cmd_addr = 0xD1;
                    try {
                        cmd_data = Integer.parseInt(ed8_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 9) {
                //write data to modbus address

                if((tv9_content!=null)&&(tv9_content.equals("-")==false)){
                    // Index 9, register 0xD2, for the node-5 angle box; it uses the same fallback
                    // and parse rules as index 1.
                    String ed9_modify;
                    if(dingjiao_lujing_jiedian5_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian5_jiaodu_ed.getText().toString().equals("-")){
                        ed9_modify=tv9_content;
                    }else{
                        ed9_modify=ed9_str;
                    }
                    cmd_addr = 0xD2;
                    try {
                        cmd_data = Integer.parseInt(ed9_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 10) {
                //write data to modbus address

                if((tv10_content!=null)&&(tv10_content.equals("-")==false)) {
                    // Index 10, register 0xD3, for the node-6 angle box.
                    String ed10_modify;
                    if(dingjiao_lujing_jiedian6_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian6_jiaodu_ed.getText().toString().equals("-")){
                        ed10_modify=tv10_content;
                    }else{
                        ed10_modify=ed10_str;
                    }

                    cmd_addr = 0xD3;
                    try {
                        cmd_data = Integer.parseInt(ed10_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 11) {
                //write data to modbus address

                if((tv11_content!=null)&&(tv11_content.equals("-")==false)) {

                    // Index 11, register 0xD4, for the node-7 angle box.
                    String ed11_modify;
                    if(dingjiao_lujing_jiedian7_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian7_jiaodu_ed.getText().toString().equals("-")){
                        ed11_modify=tv11_content;
                    }else{
                        ed11_modify=ed11_str;
                    }

                    cmd_addr = 0xD4;
                    try {
                        cmd_data = Integer.parseInt(ed11_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }else if(msg.what == 12) {
                //write data to modbus address

                if((tv12_content!=null)&&(tv12_content.equals("-")==false)) {
                    // Index 12, register 0xD5, for the node-8 angle box.
                    String ed12_modify;
                    if(dingjiao_lujing_jiedian8_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian8_jiaodu_ed.getText().toString().equals("-")){
                        ed12_modify=tv12_content;
                    }else{
                        ed12_modify=ed12_str;
                    }
                    cmd_addr = 0xD5;
                    try {
                        cmd_data = Integer.parseInt(ed12_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }

            }else if(msg.what == 13) {
                //write data to modbus address

                if((tv13_content!=null)&&(tv13_content.equals("-")==false)) {

                    // Index 13, register 0xD6, for the node-9 angle box; it is the last of the
                    // consecutive registers 0xCA..0xD6 this handler writes.
                    String ed13_modify;
                    if(dingjiao_lujing_jiedian9_jiaodu_ed.getText().toString().isEmpty()||dingjiao_lujing_jiedian9_jiaodu_ed.getText().toString().equals("-")){
                        ed13_modify=tv13_content;
                    }else{
                        ed13_modify=ed13_str;
                    }


                    cmd_addr = 0xD6;
                    try {
                        cmd_data = Integer.parseInt(ed13_modify, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                }
            }
        }
    };

    /**
     * Wires the views and listeners first, then creates mf, queues the reads, builds the save
     * dialog and starts the polling thread. mf must exist before initSendReq runs, and initSendReq
     * sets thread_flag true before MySubThread first tests it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zidong_setting_page2);
        //初始化返回上一页按钮
        zidong_setting_last_page_btn =(Button) findViewById(R.id.zidong_setting_last_page);
        //设置返回按钮监听函数
        zidong_setting_last_page_btn.setOnClickListener((View view)->{
            // finish only schedules teardown, so the flag is still cleared right after it;
            // onDestroy clears it again later.
            finish();
            thread_flag=false;
        });

        //初始化返回主界面按钮
        global_setting_page2_back_btn = (Button) findViewById(R.id.global_setting_page2_back_btn);
        //设置返回按钮监听函数
        global_setting_page2_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling and opens MainActivity_zidong without finishing this page. If this
                // same instance is shown again, onRestart queues fresh reads and restarts the
                // thread.
                thread_flag=false;
                Intent intent = new Intent(zidong_setting_page2.this,MainActivity_zidong.class);
                startActivity(intent);
            }
        });

        //初始化参数数据保存按钮
        system_para_save_btn = (Button)findViewById(R.id.system_parameter_save);
        // The listener also checks the view id, so it reacts only to this button.
        system_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());
        //摇杆速率/油门量阈值
        dingjiao_xuanzhuan_rate_yushe_tv = (TextView)findViewById(R.id.dingjiao_xuanzhuan_rate_yushe_show);
        // Labels for indices 2..13, in the order of the registers 0xCB..0xD6 they display.
        dingjiao_xuanzhuan_jiaodu_yushe_tv = (TextView)findViewById(R.id.dingjiao_xuanzhuan_jiaodu_yushe_show);
        dingjiao_lujing_jiedian_num_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian_num_show);
        dingjiao_lujing_jiedian0_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian0_jiaodu_show);
        dingjiao_lujing_jiedian1_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian1_jiaodu_show);
        dingjiao_lujing_jiedian2_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian2_jiaodu_show);
        dingjiao_lujing_jiedian3_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian3_jiaodu_show);
        dingjiao_lujing_jiedian4_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian4_jiaodu_show);
        dingjiao_lujing_jiedian5_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian5_jiaodu_show);
        dingjiao_lujing_jiedian6_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian6_jiaodu_show);
        dingjiao_lujing_jiedian7_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian7_jiaodu_show);
        dingjiao_lujing_jiedian8_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian8_jiaodu_show);
        dingjiao_lujing_jiedian9_jiaodu_tv = (TextView)findViewById(R.id.dingjiao_lujing_jiedian9_jiaodu_show);

        dingjiao_xuanzhuan_rate_yushe_ed = (EditText)findViewById(R.id.dingjiao_xuanzhuan_rate_yushe_update_ed);
        dingjiao_xuanzhuan_jiaodu_yushe_ed = (EditText)findViewById(R.id.dingjiao_xuanzhuan_jiaodu_yushe_update_ed);
        dingjiao_lujing_jiedian_num_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian_num_update_ed);

        // Node 0..9 angle boxes map to indices 4..13, and so to registers 0xCD..0xD6.
        dingjiao_lujing_jiedian0_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian0_jiaodu_update_ed);
        dingjiao_lujing_jiedian1_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian1_jiaodu_update_ed);
        dingjiao_lujing_jiedian2_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian2_jiaodu_update_ed);
        dingjiao_lujing_jiedian3_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian3_jiaodu_update_ed);
        dingjiao_lujing_jiedian4_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian4_jiaodu_update_ed);
        dingjiao_lujing_jiedian5_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian5_jiaodu_update_ed);
        dingjiao_lujing_jiedian6_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian6_jiaodu_update_ed);
        dingjiao_lujing_jiedian7_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian7_jiaodu_update_ed);
        dingjiao_lujing_jiedian8_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian8_jiaodu_update_ed);
        dingjiao_lujing_jiedian9_jiaodu_ed = (EditText)findViewById(R.id.dingjiao_lujing_jiedian9_jiaodu_update_ed);

        //设置输入完成及焦点变化响应
        dingjiao_xuanzhuan_rate_yushe_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action posts a write; other action ids fall through and only
                // return false.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // The index is both the message's what and the branch number handled in
                    // mSendHandler.
                    inputIndex=1;
                    // The post is delayed, and callbacks run on the same thread, so ed1_str is
                    // always assigned before the message reads it even though the assignment
                    // comes after the post.
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed1_str = dingjiao_xuanzhuan_rate_yushe_ed.getText().toString();

                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when a manager is returned; a null result just
                    // skips that step.
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling of Done still runs after this.
                return false;
            }
        });
        dingjiao_xuanzhuan_rate_yushe_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The box's current hasFocus() is tested rather than the hasFocus argument.
                // Gaining focus only arms the flag; losing it afterward posts index 1 and captures
                // the text, as the Done action does.
                if(dingjiao_xuanzhuan_rate_yushe_ed.hasFocus()){
                    dingjiao_xuanzhuan_rate_yushe_ed_has_focus_flag=1;
                }else if(dingjiao_xuanzhuan_rate_yushe_ed_has_focus_flag==1&&(!dingjiao_xuanzhuan_rate_yushe_ed.hasFocus())){
                    // The flag is cleared before posting, so one focus loss posts one write, and a
                    // later focus-lost event without a new gain does nothing.
                    dingjiao_xuanzhuan_rate_yushe_ed_has_focus_flag=0;
                   inputIndex=1;
                   mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                   ed1_str = dingjiao_xuanzhuan_rate_yushe_ed.getText().toString();
                }
            }
        });

        //摇杆角度/油门量阈值
        dingjiao_xuanzhuan_jiaodu_yushe_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 2, register 0xCB; the same Done and focus handling as the first box,
                    // and the text is captured right after the delayed post.
                    inputIndex=2;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed2_str = dingjiao_xuanzhuan_jiaodu_yushe_ed.getText().toString();

                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_xuanzhuan_jiaodu_yushe_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_xuanzhuan_jiaodu_yushe_ed.hasFocus()){
                    dingjiao_xuanzhuan_jiaodu_yushe_ed_has_focus_flag=1;
                }else if(dingjiao_xuanzhuan_jiaodu_yushe_ed_has_focus_flag==1&&(!dingjiao_xuanzhuan_jiaodu_yushe_ed.hasFocus())){
                    dingjiao_xuanzhuan_jiaodu_yushe_ed_has_focus_flag=0;
                    inputIndex=2;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed2_str = dingjiao_xuanzhuan_jiaodu_yushe_ed.getText().toString();
                }
            }
        });


        //接地路径节点数量
        dingjiao_lujing_jiedian_num_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 3, register 0xCC, for the node-count box.
                    inputIndex=3;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed3_str = dingjiao_lujing_jiedian_num_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian_num_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian_num_ed.hasFocus()){
                    dingjiao_lujing_jiedian_num_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian_num_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian_num_ed.hasFocus())){
                    dingjiao_lujing_jiedian_num_ed_has_focus_flag=0;
                    // Focus loss also posts index 3, using the same arm-then-fire flag rule as the
                    // first box.
                    inputIndex=3;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed3_str = dingjiao_lujing_jiedian_num_ed.getText().toString();
                }
            }
        });
        //接地点0角度
        dingjiao_lujing_jiedian0_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 4, register 0xCD, for the node-0 angle box.
                    inputIndex=4;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed4_str = dingjiao_lujing_jiedian0_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian0_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian0_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian0_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian0_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian0_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian0_jiaodu_ed_has_focus_flag=0;
                    inputIndex=4;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed4_str = dingjiao_lujing_jiedian0_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点1角度
        dingjiao_lujing_jiedian1_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 5, register 0xCE.
                    inputIndex=5;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed5_str = dingjiao_lujing_jiedian1_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian1_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian1_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian1_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian1_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian1_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian1_jiaodu_ed_has_focus_flag=0;
                    inputIndex=5;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed5_str = dingjiao_lujing_jiedian1_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点2角度
        dingjiao_lujing_jiedian2_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 6, register 0xCF.
                    inputIndex=6;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed6_str = dingjiao_lujing_jiedian2_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian2_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian2_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian2_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian2_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian2_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian2_jiaodu_ed_has_focus_flag=0;
                    inputIndex=6;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed6_str = dingjiao_lujing_jiedian2_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点3角度
        dingjiao_lujing_jiedian3_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 7, register 0xD0.
                    inputIndex=7;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed7_str = dingjiao_lujing_jiedian3_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian3_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian3_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian3_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian3_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian3_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian3_jiaodu_ed_has_focus_flag=0;
                    inputIndex=7;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed7_str = dingjiao_lujing_jiedian3_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点4角度
        dingjiao_lujing_jiedian4_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 8, register 0xD1.
                    inputIndex=8;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed8_str = dingjiao_lujing_jiedian4_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian4_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian4_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian4_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian4_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian4_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian4_jiaodu_ed_has_focus_flag=0;
                    inputIndex=8;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed8_str = dingjiao_lujing_jiedian4_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点5角度
        dingjiao_lujing_jiedian5_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 9, register 0xD2.
                    inputIndex=9;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed9_str = dingjiao_lujing_jiedian5_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian5_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian5_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian5_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian5_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian5_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian5_jiaodu_ed_has_focus_flag=0;
                    inputIndex=9;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed9_str = dingjiao_lujing_jiedian5_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点6角度
        dingjiao_lujing_jiedian6_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 10, register 0xD3.
                    inputIndex=10;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed10_str = dingjiao_lujing_jiedian6_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian6_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian6_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian6_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian6_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian6_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian6_jiaodu_ed_has_focus_flag=0;
                    inputIndex=10;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed10_str = dingjiao_lujing_jiedian6_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点7角度
        dingjiao_lujing_jiedian7_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 11, register 0xD4.
                    inputIndex=11;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed11_str = dingjiao_lujing_jiedian7_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian7_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian7_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian7_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian7_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian7_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian7_jiaodu_ed_has_focus_flag=0;
                    inputIndex=11;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed11_str = dingjiao_lujing_jiedian7_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点8角度
        dingjiao_lujing_jiedian8_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 12, register 0xD5.
                    inputIndex=12;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed12_str = dingjiao_lujing_jiedian8_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian8_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian8_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian8_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian8_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian8_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian8_jiaodu_ed_has_focus_flag=0;
                    inputIndex=12;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed12_str = dingjiao_lujing_jiedian8_jiaodu_ed.getText().toString();
                }
            }
        });
        //接地点9角度
        dingjiao_lujing_jiedian9_jiaodu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Index 13, register 0xD6; this is the highest what value mSendHandler
                    // handles.
                    inputIndex=13;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed13_str = dingjiao_lujing_jiedian9_jiaodu_ed.getText().toString();
                    //关闭虚拟键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
                return false;
            }
        });
        dingjiao_lujing_jiedian9_jiaodu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(dingjiao_lujing_jiedian9_jiaodu_ed.hasFocus()){
                    dingjiao_lujing_jiedian9_jiaodu_ed_has_focus_flag=1;
                }else if(dingjiao_lujing_jiedian9_jiaodu_ed_has_focus_flag==1&&(!dingjiao_lujing_jiedian9_jiaodu_ed.hasFocus())){
                    dingjiao_lujing_jiedian9_jiaodu_ed_has_focus_flag=0;
                    inputIndex=13;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed13_str = dingjiao_lujing_jiedian9_jiaodu_ed.getText().toString();
                }
            }
        });

        // Must be created before initSendReq, which builds its read requests with it.
        mf = new myfunction();
        initSendReq();//发送读modbus数据请求

        // Built before the thread starts; the save button's listener still checks for null before
        // showing it.
        initDialog_yingjian_save_start();

        // Started last, once the handlers and the fields it uses are set up. It runs until
        // thread_flag is cleared.
        myThread = new MySubThread();
        myThread.start();
    }


    /**
     * Runs when this instance returns to the foreground after being stopped, for example after the
     * main-page button. Fresh reads are queued so the labels are refreshed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();//发送读modbus数据请求
        // 返回自动界面时接收线程已退出，返回本页时重新开启
        if (!myThread.isAlive()) {
            myThread = new MySubThread();
            myThread.start();
        }
    }


    /**
     * Sets thread_flag so polling runs, then queues four read requests. Each is built from a start
     * register and a count, and each goes to a different MyApplication setter. In a standard
     * Modbus read reply written as hex, n registers take 10 + 4n characters. A count of 15 gives
     * 70, the only length read_req_response_chuli parses; counts of 7, 8 and 13 give 38, 42 and
     * 62.
     */
    private void initSendReq(){
        thread_flag=true;
        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        String sendData_str = mf.read_multi_reg(400,7);
        ((MyApplication) getApplication()).setSendData2(activityNum,sendData_str);

        // The 15 registers from 200 cover 200..214. 0xCA..0xD6 is 202..214, so this read holds
        // every register this page writes.
        String sendData_str1 = mf.read_multi_reg(200,15);
        ((MyApplication) getApplication()).setSendData3(activityNum,sendData_str1);

        String sendData_str2 = mf.read_multi_reg(0,8);
        ((MyApplication) getApplication()).setSendData4(activityNum,sendData_str2);

        String sendData_str3 = mf.read_multi_reg(10,13);
        ((MyApplication) getApplication()).setSendData5(activityNum,sendData_str3);
    }

    /**
     * Replies of any length other than 70 are ignored. Each field is 4 hex characters, so the 13
     * fields occupy offsets 14..65. Offset 14 is the third register after 6 header characters (6 +
     * 2×4 = 14), which is register 202 = 0xCA; each field then follows in register order.
     */
    private void read_req_response_chuli(String recv_str){
        if(recv_str.length()==70)
        {
            // Field 1 stays unsigned, 0..65535. For example, "00FA" parses to 250.
            int dingjiao_xuanzhuan_rate_data = Integer.parseInt(recv_str.substring(14,18),16);  //定角旋转角速度阈值
            tv1_content=Integer.toString(dingjiao_xuanzhuan_rate_data);
            dingjiao_xuanzhuan_rate_yushe_tv.setText(Integer.toString(dingjiao_xuanzhuan_rate_data));


            // Fields 2 and 4..13 are read as signed 16-bit values. Anything of 32768 or more wraps
            // negative: "FFFE" = 65534 → 65534 − 65536 = −2, and "8000" → −32768.
            int dingjiao_xuanzhuan_joypos_angle_data = Integer.parseInt(recv_str.substring(18,22),16);  //定角旋转摇杆阈值
            if(dingjiao_xuanzhuan_joypos_angle_data>=32768){
                dingjiao_xuanzhuan_joypos_angle_data=dingjiao_xuanzhuan_joypos_angle_data-65536;
            }
            // mSendHandler resends this text when the box is empty, so a negative reading goes
            // back as its signed decimal, for example "-2".
            tv2_content=Integer.toString(dingjiao_xuanzhuan_joypos_angle_data);
            dingjiao_xuanzhuan_jiaodu_yushe_tv.setText(Integer.toString(dingjiao_xuanzhuan_joypos_angle_data));

            // Field 3 (offsets 22..25) stays unsigned, like field 1.
            int dingjiao_serial_num_data = Integer.parseInt(recv_str.substring(22,26),16);  //接地路径节点显示值
            tv3_content=Integer.toString(dingjiao_serial_num_data);
            dingjiao_lujing_jiedian_num_tv.setText(Integer.toString(dingjiao_serial_num_data));


            // Fields 4..13 start 4 characters apart, at 26, 30, … 62, and map to registers
            // 0xCD..0xD6.
            int dingjiao_theory_angle_data0 = Integer.parseInt(recv_str.substring(26,30),16);  //接地点理论角度0
            if(dingjiao_theory_angle_data0>=32768){
                dingjiao_theory_angle_data0=dingjiao_theory_angle_data0-65536;
            }
            tv4_content=Integer.toString(dingjiao_theory_angle_data0);
            dingjiao_lujing_jiedian0_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data0));

            int dingjiao_theory_angle_data1 = Integer.parseInt(recv_str.substring(30,34),16);  //接地点理论角度1
            if(dingjiao_theory_angle_data1>=32768){
                dingjiao_theory_angle_data1=dingjiao_theory_angle_data1-65536;
            }
            tv5_content=Integer.toString(dingjiao_theory_angle_data1);
            dingjiao_lujing_jiedian1_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data1));

            int dingjiao_theory_angle_data2 = Integer.parseInt(recv_str.substring(34,38),16);  //接地点理论角度2
            if(dingjiao_theory_angle_data2>=32768){
                dingjiao_theory_angle_data2=dingjiao_theory_angle_data2-65536;
            }
            tv6_content=Integer.toString(dingjiao_theory_angle_data2);
            dingjiao_lujing_jiedian2_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data2));

            int dingjiao_theory_angle_data3 = Integer.parseInt(recv_str.substring(38,42),16);  //接地点理论角度3
            if(dingjiao_theory_angle_data3>=32768){
                dingjiao_theory_angle_data3=dingjiao_theory_angle_data3-65536;
            }
            tv7_content=Integer.toString(dingjiao_theory_angle_data3);
            dingjiao_lujing_jiedian3_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data3));

            // Field 8, offsets 42..45, register 0xD1; this field is signed.
            int dingjiao_theory_angle_data4 = Integer.parseInt(recv_str.substring(42,46),16);  //接地点理论角度4
            if(dingjiao_theory_angle_data4>=32768){
                dingjiao_theory_angle_data4=dingjiao_theory_angle_data4-65536;
            }
            tv8_content=Integer.toString(dingjiao_theory_angle_data4);
            dingjiao_lujing_jiedian4_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data4));

            int dingjiao_theory_angle_data5 = Integer.parseInt(recv_str.substring(46,50),16);  //接地点理论角度5
            if(dingjiao_theory_angle_data5>=32768){
                dingjiao_theory_angle_data5=dingjiao_theory_angle_data5-65536;
            }
            tv9_content=Integer.toString(dingjiao_theory_angle_data5);
            dingjiao_lujing_jiedian5_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data5));

            int dingjiao_theory_angle_data6 = Integer.parseInt(recv_str.substring(50,54),16);  //接地点理论角度6
            if(dingjiao_theory_angle_data6>=32768){
                dingjiao_theory_angle_data6=dingjiao_theory_angle_data6-65536;
            }
            tv10_content=Integer.toString(dingjiao_theory_angle_data6);
            dingjiao_lujing_jiedian6_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data6));

            int dingjiao_theory_angle_data7 = Integer.parseInt(recv_str.substring(54,58),16);  //接地点理论角度7
            if(dingjiao_theory_angle_data7>=32768){
                dingjiao_theory_angle_data7=dingjiao_theory_angle_data7-65536;
            }
            tv11_content=Integer.toString(dingjiao_theory_angle_data7);
            dingjiao_lujing_jiedian7_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data7));


            int dingjiao_theory_angle_data8 = Integer.parseInt(recv_str.substring(58,62),16);  //接地点理论角度8
            if(dingjiao_theory_angle_data8>=32768){
                dingjiao_theory_angle_data8=dingjiao_theory_angle_data8-65536;
            }
            tv12_content=Integer.toString(dingjiao_theory_angle_data8);
            dingjiao_lujing_jiedian8_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data8));

            // Last field, offsets 62..65, register 0xD6. Characters 66..69 are not parsed.
            int dingjiao_theory_angle_data9 = Integer.parseInt(recv_str.substring(62,66),16);  //接地点理论角度9
            if(dingjiao_theory_angle_data9>=32768){
                dingjiao_theory_angle_data9=dingjiao_theory_angle_data9-65536;
            }
            tv13_content=Integer.toString(dingjiao_theory_angle_data9);
            dingjiao_lujing_jiedian9_jiaodu_tv.setText(Integer.toString(dingjiao_theory_angle_data9));
        }
    }


    /**
     * Click listener for the save button. It only opens the confirmation dialog; the write itself
     * happens in the dialog's positive button.
     */
    class GlobanSettingButtonListener implements View.OnClickListener{
        final MyApplication app_inst = (MyApplication) getApplication();
        final myfunction mf_inst = new myfunction();

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.system_parameter_save)
            {
                // The null check covers a click before the dialog exists. The isShowing check
                // keeps repeated clicks from calling show on a dialog that is already displayed.
                if((alertDialog_yingjian_save_start!=null)&&(!alertDialog_yingjian_save_start.isShowing())){
                    alertDialog_yingjian_save_start.show();
                }
            }

        }
    }

    /**
     * Builds the confirmation dialog once. Confirming queues a write of 1 to register 0x03F4
     * through the same path as the field writes; cancelling only closes the dialog.
     */
    public void initDialog_yingjian_save_start() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行系统参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //写入参数存档触发标志为1，触发控制箱将参数存档
                cmd_addr = 0x03F4;
                cmd_data = 1;
                // Shares the scratch address, value and request fields with mSendHandler. Both run
                // on the main thread, so neither runs in the middle of the other.
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Not cancelable, so the back key and outside touches leave it open and the user must
        // choose a button.
        builder.setCancelable(false);
        alertDialog_yingjian_save_start = builder.create();
    }


    /**
     * Clears the flag so the polling thread ends its loop after its current pass, instead of
     * polling on after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread_flag = false;
    }


    /**
     * Background poller that never touches views. Each pass sleeps about 20 ms, asks MyApplication
     * for a reply under this page's number, and forwards any non-null one to MyHandler as a what=1
     * message for parsing on the main thread.
     */
    class MySubThread extends Thread {
        /**
         * Fetched when the thread object is constructed, which happens on the main thread in
         * onCreate or onRestart.
         */
        private MyApplication app_sub = (MyApplication) getApplication();
        private String data_in1;
        public void run() {

            // The flag is tested once per pass. After it is cleared, the thread may finish its
            // sleep and one more fetch and forward before it exits.
            while (thread_flag){
                try{
                    Thread.sleep(20);     // 休眠20ms

                    // A null result means no reply is waiting, and the pass sends nothing.
                    data_in1 = app_sub.getRecData(activityNum);
                    if(data_in1!=null)
                    {
                        // Message.obtain takes a Message from the shared pool instead of
                        // allocating a new one each time.
                        Message msgSub2Main = Message.obtain(); // 消息对象
                        msgSub2Main.what = 1;   //消息标志
                        msgSub2Main.obj = data_in1;        //消息内容存放
                        MyHandler.sendMessage(msgSub2Main);// 向Handler发送消息,更新UI

                    }
                }catch (InterruptedException e) {
                    // An interrupt is only logged and the loop goes on; only thread_flag ends it.
                    e.printStackTrace();
                }


            }
        }

    }

}
