/*
 * Shows nine device register values on one screen and lets the user overwrite each one. On entry
 * and on return it queues read requests through MyApplication. A polling thread fetches replies
 * for this screen's key about every 20 ms and hands them to MyHandler on the main thread, which
 * decodes hex frames into the display fields and into tv1_content to tv9_content. Committing an
 * input field, by Done or by losing focus, records its text and posts a delayed message to
 * mSendHandler, which parses the text and queues a single-register write. thread_flag, shared by
 * the UI and the thread, stops polling when the user leaves the screen.
 */
package com.example.myapplication;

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
 * Views, handlers and listeners below run on the main thread. Only MySubThread runs elsewhere, and
 * it reaches shared state only through thread_flag, activityNum, its application reference and
 * MyHandler.
 */
public class zidong_setting extends AppCompatActivity {

    /**
     * Last values read back for fields 1 to 9, kept as decimal strings. Each stays null until the
     * first reply frame of matching length arrives. While a value is null, the send handler writes
     * nothing for that field, so an edit made before the first reply is dropped.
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

    /**
     * Read-only displays, one per register. The seven zidong_zhendao fields show registers 400 to
     * 406 in order, the length field shows 201 and the rate field shows 200.
     */
    private TextView zidong_zhendao_jizhunmian_yushe_tv,zidong_zhendao_cengsheng_yushe_tv,zidong_zhendao_tingliu_shichang_tv
            ,zidong_zhendao_sujaing_sudu_tv,zidong_zhendao_huanjiang_sudu_tv,zidong_zhendao_huansheng_sudu_tv,zidong_zhendao_susheng_sudu_tv,
            cheti_dingju_length_canshu_tv,cheti_dingju_rate_canshu_tv;

    /**
     * Input fields paired with the displays above. Field N, for inputIndex 1 to 7, writes register
     * 399 + N, so index 3 writes 402. Rate (index 8) writes 200 and length (index 9) writes 201.
     */
    private EditText zidong_zhendao_jizhunmian_yushe_ed,zidong_zhendao_cengsheng_yushe_ed,zidong_zhendao_tingliu_shichang_ed
            ,zidong_zhendao_sujiang_sudu_ed,zidong_zhendao_huanjiang_sudu_ed,zidong_zhendao_huansheng_sudu_ed
            ,zidong_zhendao_susheng_sudu_ed,
            cheti_dingju_length_canshu_ed,cheti_dingju_rate_canshu_ed;

    private AlertDialog alertDialog_warning_start;

    /**
     * Text captured from input field N when it is committed, read by mSendHandler when the delayed
     * message for N runs.
     */
    private String ed1_str,ed2_str,ed3_str,ed4_str,ed5_str,ed6_str,ed7_str,ed8_str,ed9_str;
    private String ed10_str,ed11_str,ed12_str,ed13_str,ed14_str,ed15_str,ed16_str,ed17_str;

    /**
     * Last encoded write request. It is reused by the send handler and the save dialog, both on
     * the main thread.
     */
    private String sendDataToApp_str;

    /**
     * Encoder for read and write requests. It is created in onCreate before initSendReq, which
     * needs it.
     */
    private myfunction mf;

    /**
     * Address and value of the write being built. They are shared by mSendHandler and the save
     * dialog, which both run on the main thread, so one finishes before the other starts.
     */
    private int cmd_addr;
    private int cmd_data;

    /**
     * inputIndex holds the index of the field that most recently committed, from 1 to 9, and is
     * sent as the delayed message's what, so each commit writes its own field.
     */
    private int inputIndex = 0;

    private Button global_setting_back;

    /**
     * Run flag for MySubThread. It is volatile, so a false written on the main thread by next
     * page, back or onDestroy is seen by the polling loop at its next check. initSendReq sets it
     * true again.
     */
    private volatile boolean thread_flag =true;

    /**
     * Key this screen passes to MyApplication with every request it queues and with every reply
     * fetch.
     */
    private int activityNum = 10;

    /**
     * Current polling thread. onRestart starts a new one only when this one is null or has
     * finished.
     */
    private MySubThread myThread;

    private Button system_para_save_btn;

    /**
     * Confirmation dialog for the save command. It is built once in onCreate and shown by the save
     * button listener.
     */
    private AlertDialog alertDialog_yingjian_save_start;

    /**
     * Per-field flags. A flag is set to 1 when its field gains focus and reset to 0 when the loss
     * is handled, so each gain leads to at most one focus-loss write.
     */
    private int zidong_zhendao_jizhunmian_yushe_ed_has_focus_flag = 0;
    private int zidong_zhendao_cengsheng_yushe_ed_has_focus_flag = 0;
    private int zidong_zhendao_tingliu_shichang_ed_has_focus_flag=0;
    private int zidong_zhendao_sujiang_sudu_ed_has_focus_flag=0;
    private int zidong_zhendao_huanjiang_sudu_ed_has_focus_flag=0;
    private int zidong_zhendao_huansheng_sudu_ed_has_focus_flag=0;
    private int zidong_zhendao_susheng_sudu_ed_has_focus_flag=0;
    private int cheti_dingju_length_canshu_ed_has_focus_flag = 0;
    private int cheti_dingju_rate_canshu_ed_has_focus_flag = 0;


    private Button next_page_btn;

    /**
     * Receives reply strings from MySubThread. It is bound to the main looper explicitly, so
     * handleMessage can update TextViews even though the messages come from the worker thread.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MySubThread only sends what 1, with the fetched reply string as obj.
            if (msg.what == 1) {
                String msgContent = msg.obj.toString();
                // Strings of 4 characters or fewer are dropped, which keeps substring(0,4) in
                // range. Only frames that start with "0103" are decoded; for example, an
                // 18-character "0103..." frame goes on to the two-register branch.
                if(msgContent.length() > 4){
                    String header = msgContent.substring(0,4);
                    if(header.equals("0103"))
                        read_req_response_chuli(msgContent);
                }
            }
        }
    };

    /**
     * This Handler is built with no Looper, so it binds to the thread that creates it, which is
     * the UI thread during activity construction. The message what values 1 to 9 match inputIndex
     * and choose which register to write.
     */
    private Handler mSendHandler = new Handler() {
        // Runs about 100 ms after a field commits. msg.what picks the field and its register: 1 to
        // 7 map to 400 to 406, 8 maps to 200 and 9 maps to 201. Each branch takes the edited text,
        // or the last read value when the field is empty, parses it as a decimal int and queues a
        // single-register write under activityNum.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1)
            {
                // No write is made until a reply has filled tv1_content. Before that, a committed
                // edit is dropped, not queued.
                if(tv1_content !=null)
                {
                    String str_data = "";
                    // When the field is empty, the last value read back is written again, so
                    // clearing a field never sends an empty string to parseInt. Any other
                    // non-numeric text or value outside int range is not written.
                    if(!zidong_zhendao_jizhunmian_yushe_ed.getText().toString().isEmpty())
                    {
                        // ed1_str is set after the delayed message is posted. That is safe only
                        // because the send runs 100 ms later on the same thread, after the
                        // listener has returned.
                        str_data = ed1_str;
                    }else
                    {
                        str_data = tv1_content;
                    }
                    cmd_addr = 400;
                    try {
                        cmd_data = Integer.parseInt(str_data, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    // No range check is made here. Any int that parses, whether negative or above
                    // 65535, reaches write_single_reg.
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);

                    MyApplication app= (MyApplication)getApplication();
                    // Queues the encoded write under this screen's key. The boolean argument is
                    // true for every write in this class.
                    app.setSendData1(activityNum, sendDataToApp_str, true);
                }

            }else if(msg.what==2)
            {
                if(tv2_content !=null)
                {
                    String str_data = "";
                    if(!zidong_zhendao_cengsheng_yushe_ed.getText().toString().isEmpty())
                    {
                        str_data = ed2_str;
                    }
                    else
                    {
                        str_data = tv2_content;
                    }
                    // Same steps as branch 1, for register 401.
                    cmd_addr = 401;
                    try {
                        cmd_data = Integer.parseInt(str_data, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    MyApplication app= (MyApplication)getApplication();
                    app.setSendData1(activityNum, sendDataToApp_str, true);

                }

            }else if(msg.what==3)
            {
                if(tv3_content !=null)
                {
                    String str_data = "";
                    if(!zidong_zhendao_tingliu_shichang_ed.getText().toString().isEmpty())
                    {
                        str_data = ed3_str;
                    }else
                    {
                        str_data = tv3_content;
                    }
                    // Same steps, for register 402.
                    cmd_addr = 402;
                    try {
                        cmd_data = Integer.parseInt(str_data, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    MyApplication app= (MyApplication)getApplication();
                    app.setSendData1(activityNum, sendDataToApp_str, true);

                }

            }else if(msg.what==4)
            {
                if(tv4_content !=null)
                {
                    String str_data = "";
                    if(!zidong_zhendao_sujiang_sudu_ed.getText().toString().isEmpty())
                    {
                        str_data = ed4_str;
                    }else
                    {
                        str_data =tv4_content;
                    }
                    // Same steps, for register 403.
                    cmd_addr = 403;
                    try {
                        cmd_data = Integer.parseInt(str_data, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    MyApplication app= (MyApplication)getApplication();
                    app.setSendData1(activityNum, sendDataToApp_str, true);
                }

            }
            else if(msg.what==5)
            {
                if(tv5_content !=null)
                {
                    String str_data = "";

                    if(!zidong_zhendao_huanjiang_sudu_ed.getText().toString().isEmpty())
                    {
                        str_data = ed5_str;
                    }else
                    {
                        str_data = tv5_content;
                    }
                    // Same steps, for register 404.
                    cmd_addr = 404;
                    try {
                        cmd_data = Integer.parseInt(str_data, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    MyApplication app= (MyApplication)getApplication();
                    app.setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what==6)
            {
                if(tv6_content !=null)
                {
                    String str_data = "";
                    if(!zidong_zhendao_huansheng_sudu_ed.getText().toString().isEmpty())
                    {
                        str_data = ed6_str;
                    }else
                    {
                        str_data =tv6_content;
                    }
                    // Same steps, for register 405.
                    cmd_addr = 405;
                    try {
                        cmd_data = Integer.parseInt(str_data, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    MyApplication app= (MyApplication)getApplication();
                    app.setSendData1(activityNum, sendDataToApp_str, true);
                }
            }else if(msg.what==7)
            {
                if(tv7_content !=null)
                {
                    String str_data = "";
                    if(!zidong_zhendao_susheng_sudu_ed.getText().toString().isEmpty())
                    {
                        str_data = ed7_str;
                    }else
                    {
                        str_data = tv7_content;
                    }
                    // Same steps, for register 406.
                    cmd_addr = 406;
                    try {
                        cmd_data = Integer.parseInt(str_data, 10);
                    } catch (NumberFormatException e) {
                        return;   //不是int范围内的整数，不写入
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    MyApplication app= (MyApplication)getApplication();
                    app.setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what==8)
            {
                if(tv8_content !=null)
                {
                    // Branches 8 and 9 also skip the write when the last read value is a lone "-".
                    // They treat an input of only "-" like an empty field, so a minus sign typed
                    // as the start of a negative number falls back to the read value instead of
                    // failing parseInt.
                    if(!tv8_content.equals("-"))
                    {
                        String str_data = "";
                        if(!cheti_dingju_rate_canshu_ed.getText().toString().isEmpty() && !cheti_dingju_rate_canshu_ed.getText().toString().equals("-"))
                        {
                            str_data = ed8_str;
                        }else
                        {
                            str_data = tv8_content;
                        }
                        // Register 200 is the first of the pair read from 200 and is shown in the
                        // rate display.
                        cmd_addr = 200;
                        try {
                            cmd_data = Integer.parseInt(str_data, 10);
                        } catch (NumberFormatException e) {
                            return;   //不是int范围内的整数，不写入
                        }
                        sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                        MyApplication app= (MyApplication)getApplication();
                        app.setSendData1(activityNum, sendDataToApp_str, true);
                    }
                }
            }
            else if(msg.what==9)
            {
                if(tv9_content !=null)
                {
                    if(!tv9_content.equals("-"))
                    {
                        String str_data="";
                        if(!cheti_dingju_length_canshu_ed.getText().toString().isEmpty() && !cheti_dingju_length_canshu_ed.getText().toString().equals("-"))
                        {
                            str_data = ed9_str;

                        }else
                        {
                            str_data = tv9_content;
                        }
                        // Register 201 is the second of the pair and is decoded as signed on read.
                        // A value such as -5 typed here therefore matches what is shown after the
                        // next read.
                        cmd_addr = 201;
                        try {
                            cmd_data = Integer.parseInt(str_data, 10);
                        } catch (NumberFormatException e) {
                            return;   //不是int范围内的整数，不写入
                        }
                        sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                        MyApplication app= (MyApplication)getApplication();
                        app.setSendData1(activityNum, sendDataToApp_str, true);
                    }
                }
            }

        }
    };





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views in it.
        setContentView(R.layout.zidong_setting);

        this.global_setting_back = (Button)findViewById(R.id.back_to_first_activity_btn);
        //下一页
        this.next_page_btn= (Button)findViewById(R.id.zidong_setting_next_page);
        this.next_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling before opening the second page. onRestart restarts the thread when
                // this screen comes back.
                thread_flag = false;
                Intent intent = new Intent(zidong_setting.this,zidong_setting_page2.class);
                startActivity(intent);
            }
        });

        //参数保存
        this.system_para_save_btn= findViewById(R.id.system_parameter_save);
        // The inner-class instance is bound to this activity and is built inside onCreate, so the
        // getApplication call in its field initializer runs on an attached activity.
        this.system_para_save_btn.setOnClickListener(this.new GlobanSettingButtonListener());

        this.zidong_zhendao_jizhunmian_yushe_tv = (TextView)findViewById(R.id.zidong_zhendao_jizhunmian_yushe_show);
        this.zidong_zhendao_cengsheng_yushe_tv = (TextView)findViewById(R.id.zidong_zhendao_cengsheng_yushe_show);
        this.zidong_zhendao_tingliu_shichang_tv = (TextView)findViewById(R.id.zidong_zhendao_tingliu_shichang_show);
        this.zidong_zhendao_sujaing_sudu_tv = (TextView)findViewById(R.id.zidong_zhendao_sujaing_sudu_show);

        this.zidong_zhendao_huanjiang_sudu_tv = (TextView)findViewById(R.id.zidong_zhendao_huanjiang_sudu_show);
        this.zidong_zhendao_huansheng_sudu_tv = (TextView)findViewById(R.id.zidong_zhendao_huansheng_sudu_show);
        this.zidong_zhendao_susheng_sudu_tv = (TextView)findViewById(R.id.zidong_zhendao_susheng_sudu_show);
        this.cheti_dingju_length_canshu_tv = (TextView)findViewById(R.id.cheti_dingju_length_canshu_show);
        this.cheti_dingju_rate_canshu_tv = (TextView)findViewById(R.id.cheti_dingju_rate_canshu_show);

        this.zidong_zhendao_jizhunmian_yushe_ed = (EditText)findViewById(R.id.zidong_zhendao_jizhunmian_yushe_update_ed);
        this.zidong_zhendao_cengsheng_yushe_ed = (EditText)findViewById(R.id.zidong_zhendao_cengsheng_yushe_update_ed);
        this.zidong_zhendao_tingliu_shichang_ed = (EditText)findViewById(R.id.zidong_zhendao_tingliu_shichang_update_ed);
        this.zidong_zhendao_sujiang_sudu_ed = (EditText)findViewById(R.id.zidong_zhendao_sujiang_sudu_update_ed);

        this.zidong_zhendao_huanjiang_sudu_ed = (EditText)findViewById(R.id.zidong_zhendao_huanjiang_sudu_update_ed);
        this.zidong_zhendao_huansheng_sudu_ed = (EditText)findViewById(R.id.zidong_zhendao_huansheng_sudu_update_ed);
        this.zidong_zhendao_susheng_sudu_ed = (EditText)findViewById(R.id.zidong_zhendao_susheng_sudu_update_ed);

        this.cheti_dingju_length_canshu_ed = (EditText)findViewById(R.id.cheti_dingju_length_canshu_update_ed);
        this.cheti_dingju_rate_canshu_ed = (EditText)findViewById(R.id.cheti_dingju_rate_canshu_update_ed);

        // Ends the activity and stops polling. The flag write still runs, because finish only
        // schedules the activity's end and returns.
        this.global_setting_back.setOnClickListener(view -> {
            finish();
            thread_flag = false;
        });
        this.zidong_zhendao_jizhunmian_yushe_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action commits here. Other actions, such as moving to the next
                // field, commit through the focus listener when focus leaves.
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 1;
                    // Pressing Done also makes the field lose focus, so the focus listener can
                    // post it again and the register may be written twice.
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed1_str = zidong_zhendao_jizhunmian_yushe_ed.getText().toString();

                    // Hides the soft keyboard for this field's window. getSystemService can return
                    // null, hence the check.
                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the action unconsumed, so the TextView's own handling of
                // it still runs after this listener.
                return false;
            }
        });
        // 添加焦点变化监听器
        this.zidong_zhendao_jizhunmian_yushe_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Reads focus from the field itself instead of the hasFocus argument; both
                // describe the same view here.
                if (zidong_zhendao_jizhunmian_yushe_ed.hasFocus()) {
                    zidong_zhendao_jizhunmian_yushe_ed_has_focus_flag = 1;
                } else {
                    // Posts only when the flag shows an earlier gain, then clears the flag before
                    // posting.
                    if(zidong_zhendao_jizhunmian_yushe_ed_has_focus_flag == 1 &&
                            !(zidong_zhendao_jizhunmian_yushe_ed.hasFocus()))
                    {
                        // editText失去焦点
                        zidong_zhendao_jizhunmian_yushe_ed_has_focus_flag = 0;

                        // Commits field 1 along the same path as Done: set the index, post with a
                        // delay, then capture the text.
                        inputIndex = 1;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed1_str = zidong_zhendao_jizhunmian_yushe_ed.getText().toString();
                    }
                }
            }
        });

        // Fields 2 to 7 repeat the same Done and focus listener pair, with inputIndex 2 to 7.
        this.zidong_zhendao_cengsheng_yushe_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 2;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed2_str = zidong_zhendao_cengsheng_yushe_ed.getText().toString();
                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.zidong_zhendao_cengsheng_yushe_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (zidong_zhendao_cengsheng_yushe_ed.hasFocus()) {
                    // editText获取到焦点
                    zidong_zhendao_cengsheng_yushe_ed_has_focus_flag = 1;
                } else {
                    if(zidong_zhendao_cengsheng_yushe_ed_has_focus_flag == 1 &&
                            !(zidong_zhendao_cengsheng_yushe_ed.hasFocus()))
                    {
                        // editText失去焦点
                        zidong_zhendao_cengsheng_yushe_ed_has_focus_flag = 0;

                        inputIndex = 2;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed2_str = zidong_zhendao_cengsheng_yushe_ed.getText().toString();
                    }
                }
            }
        });

        this.zidong_zhendao_tingliu_shichang_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 3;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed3_str = zidong_zhendao_tingliu_shichang_ed.getText().toString();

                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.zidong_zhendao_tingliu_shichang_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (zidong_zhendao_tingliu_shichang_ed.hasFocus()) {
                    // editText获取到焦点
                    zidong_zhendao_tingliu_shichang_ed_has_focus_flag = 1;
                } else {
                    if(zidong_zhendao_tingliu_shichang_ed_has_focus_flag == 1 &&
                            !(zidong_zhendao_tingliu_shichang_ed.hasFocus()))
                    {
                        // editText失去焦点
                        zidong_zhendao_tingliu_shichang_ed_has_focus_flag = 0;
                        inputIndex = 3;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed3_str = zidong_zhendao_tingliu_shichang_ed.getText().toString();
                    }
                }
            }
        });
        this.zidong_zhendao_sujiang_sudu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 4;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed4_str = zidong_zhendao_sujiang_sudu_ed.getText().toString();

                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.zidong_zhendao_sujiang_sudu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (zidong_zhendao_sujiang_sudu_ed.hasFocus()) {
                    // editText获取到焦点
                    zidong_zhendao_sujiang_sudu_ed_has_focus_flag = 1;
                } else {
                    if(zidong_zhendao_sujiang_sudu_ed_has_focus_flag == 1 &&
                            !(zidong_zhendao_sujiang_sudu_ed.hasFocus()))
                    {
                        // editText失去焦点
                        zidong_zhendao_sujiang_sudu_ed_has_focus_flag = 0;
                        inputIndex = 4;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed4_str = zidong_zhendao_sujiang_sudu_ed.getText().toString();
                    }
                }
            }
        });
        this.zidong_zhendao_huanjiang_sudu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 5;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed5_str = zidong_zhendao_huanjiang_sudu_ed.getText().toString();

                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.zidong_zhendao_huanjiang_sudu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (zidong_zhendao_huanjiang_sudu_ed.hasFocus()) {
                    // editText获取到焦点
                    zidong_zhendao_huanjiang_sudu_ed_has_focus_flag = 1;
                } else {
                    if(zidong_zhendao_huanjiang_sudu_ed_has_focus_flag == 1 &&
                            !(zidong_zhendao_huanjiang_sudu_ed.hasFocus()))
                    {
                        // editText失去焦点
                        zidong_zhendao_huanjiang_sudu_ed_has_focus_flag = 0;
                        inputIndex = 5;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed5_str = zidong_zhendao_huanjiang_sudu_ed.getText().toString();
                    }
                }
            }
        });
        this.zidong_zhendao_huansheng_sudu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 6;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed6_str = zidong_zhendao_huansheng_sudu_ed.getText().toString();

                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.zidong_zhendao_huansheng_sudu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (zidong_zhendao_huansheng_sudu_ed.hasFocus()) {
                    // editText获取到焦点
                    zidong_zhendao_huansheng_sudu_ed_has_focus_flag = 1;
                } else {
                    if(zidong_zhendao_huansheng_sudu_ed_has_focus_flag == 1 &&
                            !(zidong_zhendao_huansheng_sudu_ed.hasFocus()))
                    {
                        // editText失去焦点
                        zidong_zhendao_huansheng_sudu_ed_has_focus_flag = 0;
                        inputIndex = 6;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed6_str = zidong_zhendao_huansheng_sudu_ed.getText().toString();
                    }
                }
            }
        });
        this.zidong_zhendao_susheng_sudu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 7;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed7_str = zidong_zhendao_susheng_sudu_ed.getText().toString();

                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.zidong_zhendao_susheng_sudu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (zidong_zhendao_susheng_sudu_ed.hasFocus()) {
                    // editText获取到焦点
                    zidong_zhendao_susheng_sudu_ed_has_focus_flag = 1;
                } else {
                    if(zidong_zhendao_susheng_sudu_ed_has_focus_flag == 1 &&
                            !(zidong_zhendao_susheng_sudu_ed.hasFocus()))
                    {
                        // editText失去焦点
                        zidong_zhendao_susheng_sudu_ed_has_focus_flag = 0;
                        inputIndex = 7;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed7_str = zidong_zhendao_susheng_sudu_ed.getText().toString();
                    }
                }
            }
        });
        // The rate field commits as index 8, which writes register 200, the first value of the
        // two-register reply.
        this.cheti_dingju_rate_canshu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 8;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed8_str = cheti_dingju_rate_canshu_ed.getText().toString();

                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.cheti_dingju_rate_canshu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (cheti_dingju_rate_canshu_ed.hasFocus()) {
                    // editText获取到焦点
                    cheti_dingju_rate_canshu_ed_has_focus_flag = 1;
                } else {
                    if(cheti_dingju_rate_canshu_ed_has_focus_flag == 1 &&
                            !(cheti_dingju_rate_canshu_ed.hasFocus()))
                    {
                        // editText失去焦点
                        cheti_dingju_rate_canshu_ed_has_focus_flag = 0;
                        inputIndex = 8;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed8_str = cheti_dingju_rate_canshu_ed.getText().toString();
                    }
                }
            }
        });
        // The length field commits as index 9, which writes register 201, the signed second value
        // of the reply.
        this.cheti_dingju_length_canshu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    inputIndex = 9;
                    mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                    ed9_str = cheti_dingju_length_canshu_ed.getText().toString();
                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // 添加焦点变化监听器
        this.cheti_dingju_length_canshu_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (cheti_dingju_length_canshu_ed.hasFocus()) {
                    // editText获取到焦点
                    cheti_dingju_length_canshu_ed_has_focus_flag = 1;
                } else {
                    if(cheti_dingju_length_canshu_ed_has_focus_flag == 1 &&
                            !(cheti_dingju_length_canshu_ed.hasFocus()))
                    {
                        // editText失去焦点
                        cheti_dingju_length_canshu_ed_has_focus_flag = 0;
                        inputIndex = 9;
                        mSendHandler.sendEmptyMessageDelayed(inputIndex, 100);
                        ed9_str = cheti_dingju_length_canshu_ed.getText().toString();
                    }
                }
            }
        });

        // mf must exist before initSendReq, which encodes the read requests with it.
        this.mf = new myfunction();
        //触发向app发送read_req请求
        initSendReq();
        // The dialog is built before any click can reach the save listener, which shows it only
        // when it is not null.
        this.initDialog_yingjian_save_start();
        //开启数据接收子线程
        this.myThread = new MySubThread();
        this.myThread.start();

    }


    /**
     * Runs when the activity comes back after being stopped, for example after the second page
     * closes. onResume follows and calls initSendReq again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // initSendReq sets thread_flag back to true before the isAlive check. A thread that has
        // not yet seen the earlier false keeps running, and no second thread is started.
        initSendReq();
        // 离开本页时接收线程已退出，返回时重新开启
        if (this.myThread == null || !this.myThread.isAlive()) {
            this.myThread = new MySubThread();
            this.myThread.start();
        }

    }

    /**
     * Queues four read requests under activityNum, each through a different MyApplication setter,
     * and sets the polling flag again. It is called from onCreate, onRestart and onResume, so both
     * a new screen and a returning screen request current values.
     */
    private void initSendReq()
    {
        thread_flag = true;
        String sendData_str = "";
        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");

        // Seven registers from 400, covering 400 to 406 for fields 1 to 7. Its reply matches the
        // 38-character branch below.
        sendData_str = this.mf.read_multi_reg(400, 7);
        MyApplication app = (MyApplication) getApplication();
        app.setSendData2(this.activityNum,sendData_str);

        // Two registers, 200 and 201, for fields 8 and 9. Its reply matches the 18-character
        // branch below.
        sendData_str = this.mf.read_multi_reg(200, 2);
        app.setSendData3(this.activityNum,sendData_str);

        sendData_str = this.mf.read_multi_reg(10, 13);
        app.setSendData5(this.activityNum,sendData_str);

        sendData_str = this.mf.read_multi_reg(0, 8);
        app.setSendData4(this.activityNum,sendData_str);

    }

    /**
     * Decodes a reply frame by its length. From character 6 on, each register takes 4 hex digits.
     * The first 6 characters (the "0103" header plus 2 more) and the last 4 are skipped. 18 = 6 +
     * 2×4 + 4 fits the two-register read and 38 = 6 + 7×4 + 4 fits the seven-register read. A
     * frame of any other length changes nothing.
     */
    private void read_req_response_chuli(String str)
    {
        String tmp_str;
        int int_value;
        int len = str.length();

        //判断是哪条read请求返回的报文
        if(len == 18)
        {
            // The first register of the pair, 200, is shown unsigned, so 0064 gives 100 and FFFF
            // gives 65535.
            tmp_str = str.substring(6,10);
            int_value = Integer.parseInt(tmp_str, 16);
            tv8_content = Integer.toString(int_value);
            this.cheti_dingju_rate_canshu_tv.setText(Integer.toString(int_value));

            tmp_str = str.substring(10, 14);
            int_value = Integer.parseInt(tmp_str, 16);
            // The second register, 201, is read as a 16-bit two's-complement value. FFFE is 65534,
            // which is at least 32768, so it becomes 65534 - 65536 = -2.
            if (int_value >= 32768) {
                int_value = int_value - 65536;
            }
            tv9_content = Integer.toString(int_value);
            this.cheti_dingju_length_canshu_tv.setText(Integer.toString(int_value));
        }else if(len == 38)
        {
            // Seven unsigned registers, 400 to 406 in order, 4 hex digits each. For example,
            // "01F4" at characters 6 to 10 gives 500 for field 1. None are sign-converted, so each
            // lies in 0 to 65535.
            tmp_str = str.substring(6, 10);
            int_value = Integer.parseInt(tmp_str, 16);
            tv1_content= Integer.toString(int_value);
            this.zidong_zhendao_jizhunmian_yushe_tv.setText(Integer.toString(int_value));

            tmp_str = str.substring(10, 14);
            int_value = Integer.parseInt(tmp_str, 16);
            tv2_content= Integer.toString(int_value);
            this.zidong_zhendao_cengsheng_yushe_tv.setText(Integer.toString(int_value));

            tmp_str = str.substring(14, 18);
            int_value = Integer.parseInt(tmp_str, 16);
            tv3_content= Integer.toString(int_value);
            this.zidong_zhendao_tingliu_shichang_tv.setText(Integer.toString(int_value));

            tmp_str = str.substring(18, 22);
            int_value = Integer.parseInt(tmp_str, 16);
            tv4_content= Integer.toString(int_value);
            this.zidong_zhendao_sujaing_sudu_tv.setText(Integer.toString(int_value));

            tmp_str = str.substring(22, 26);
            int_value = Integer.parseInt(tmp_str, 16);
            tv5_content= Integer.toString(int_value);
            this.zidong_zhendao_huanjiang_sudu_tv.setText(Integer.toString(int_value));

            tmp_str = str.substring(26, 30);
            int_value = Integer.parseInt(tmp_str, 16);
            tv6_content= Integer.toString(int_value);
            this.zidong_zhendao_huansheng_sudu_tv.setText(Integer.toString(int_value));

            tmp_str = str.substring(30, 34);
            int_value = Integer.parseInt(tmp_str, 16);
            tv7_content= Integer.toString(int_value);
            this.zidong_zhendao_susheng_sudu_tv.setText(Integer.toString(int_value));
        }



    }

    //初始化弹出框
    public void initDialog_yingjian_save_start()//创建参数存档警告框
    {
        // Built once and reused. Both buttons dismiss it explicitly.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行系统参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming writes 1 to register 1012 through the same queue as the field writes.
                // Cancelling sends nothing.
                cmd_addr = 1012;
                cmd_data = 1;
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                MyApplication app1= (MyApplication)getApplication();
                app1.setSendData1(activityNum, sendDataToApp_str, true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is not cancelable, so the back key and outside taps leave it open; only the
        // two buttons close it.
        builder.setCancelable(false);
        this.alertDialog_yingjian_save_start = builder.create();

    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop. The thread exits at its next flag check, after its current sleep
        // and fetch, shortly after the activity is gone.
        super.onDestroy();
        thread_flag = false;
    }

    /**
     * Runs after onCreate and after onRestart as well, so on those paths the read requests are
     * queued again here. A resume after only a pause queues them once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("lifecycle", "onResume");
        initSendReq();
    }


    /**
     * Click listener for the save button. It only opens the confirmation dialog; the write itself
     * happens in the dialog's confirm button.
     */
    class GlobanSettingButtonListener implements View.OnClickListener{
        final MyApplication app_inst = (MyApplication)getApplication();
        final myfunction mf_inst = new myfunction();
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.system_parameter_save)//判断system_parameter_save是否被点击
            {
                if(alertDialog_yingjian_save_start != null)
                {
                    // Prevents a repeated tap from showing the dialog again while it is open.
                    if(!alertDialog_yingjian_save_start.isShowing())
                    {
                        alertDialog_yingjian_save_start.show();
                    }
                }
            }
        }
    }


    /**
     * Polling worker. It takes replies for activityNum from MyApplication and forwards each
     * non-null one to MyHandler as what 1, so all parsing and view updates happen on the main
     * thread.
     */
    class MySubThread extends Thread{
        /**
         * Obtained once, when the thread object is built on the main thread.
         */
        private MyApplication app_sub = (MyApplication)getApplication();
        private String data_in1;

        @Override
        public void run() {
            // Checks thread_flag once per pass. After a false ends the loop, the thread finishes,
            // and a new one is needed to poll again.
            while(thread_flag)
            {
                try{
                    // The 20 ms sleep comes before each fetch and sets the polling rate.
                    sleep(20);
                    data_in1 = app_sub.getRecData(activityNum);
                    if(data_in1 != null)
                    {
                        Message msg = Message.obtain();
                        msg.what=1;
                        msg.obj=data_in1;
                        // A new Message is obtained for each reply, because one Message cannot be
                        // queued twice.
                        MyHandler.sendMessage(msg);
                    }
                }
                catch(InterruptedException e)
                {
                    // An interrupt is logged, and the loop continues while thread_flag stays true.
                    e.printStackTrace();
                }
            }
        }
    }


}
