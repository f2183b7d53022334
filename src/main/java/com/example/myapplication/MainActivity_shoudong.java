/*
 * Runs a manual-control screen that exchanges hex command strings with a device through the shared
 * MyApplication object. initSendReq queues four multi-register reads built by myfunction, and the
 * touch, click and dialog handlers queue single-register writes through setSendData1. MyThread
 * polls MyApplication for the latest reply and link state and posts them to MyHandler on the main
 * looper. There, read_chuli tells the reply blocks apart by length and updates views and dialogs,
 * and read_glabal_state_pro decodes the status bits that the toggle buttons also read. The
 * volatile thread_flag is the thread's only stop signal.
 */
package com.example.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class MainActivity_shoudong extends AppCompatActivity {

    private String TAG = "mytag";

    private Button left_rotate_btn,right_rotate_btn,center_up_btn,center_down_btn,cheti_zhaoming_btn,baibi_zhaoming_btn,zhendao_btn,
            zdjz_btn,parameter_setting_btn,sd_warning_btn;
    private ImageButton home_image_btn;
    private TextView zhendongbang_lidi_length,current_moving_speed_limit_tv,current_updown_speed_limit_tv,current_shoudong_zhendao_shichang_setting_tv,
            xuanzhuan_pingtai_jiaodu_tv,timer_increase_tv,timer_decrease_tv,current_rotate_speed_limit_tv,dangqian_lujing_jiedie_index_text,
            moving_rate_level_select_state,zhendao_motor_state_tv, total_tv_current_cmd, total_tv_last_cmd;
    private ImageView xuanzhuan_pingtai_huiling_imag,baibi_jiaozhun_imag,ljzs_imag, zhuantai_yuandian_state,cheti_select_en_imag,
        xuanzhuan_select_en_imag,baibi_select_en_imag,baibi_up_limit_imag,baibi_down_limit_imag,right_pengzhuang_imag,left_pengzhuang_imag,
            baibi_motor_error_imag,bang1_zhendong_imag,bang2_zhendong_imag,bang3_zhendong_imag;

    private int huiling_selecet = 0;
    /**
     * Read by MyThread on every pass and written from main-thread lifecycle callbacks, hence
     * volatile, so a cleared flag is seen and the loop ends after its current pass.
     */
    private volatile boolean thread_flag = true;
    /**
     * Holds the latest polling thread; onResume and onRestart check isAlive on it so a second
     * poller is not started while this one still runs.
     */
    private MyThread myThread;
    myfunction mf1;
    /**
     * Passed as the first argument to every MyApplication send and receive call made by this
     * screen, so its requests and the replies it reads go through the same value.
     */
    private int activityNum = 1;
    private String sendDataToApp_str;
    private AlertDialog alertDialog_huiling_start,alertDialog_huiling_stop,alertDialog_shoudong_zhendao_start,alertDialog_emergency_stop;
    private MyApplication app_ui;
    private int alertDialog_warning_start_show_flag = 0;
    private int alertDialog_motor_warning_start_show_flag = 0;
    /**
     * Shared scratch for the next write: each click and dialog handler sets cmd_addr and cmd_data
     * right before building its command, and the touch listener also relies on cmd_data keeping
     * its value between events.
     */
    private int cmd_addr;
    private int cmd_data;

    /**
     * Single-bit flags decoded from the 42-character status block by read_glabal_state_pro; each
     * is 0 or 1, and all stay 0 until the first status reply, so a toggle button pressed before
     * then sends 1.
     */
    private int emergency_state = 0, baibi_huiling_not_state= 0, pingtai_huiling_not_state = 0,
            baibi_up_limit_state= 0, baibi_down_limit_state= 0, baibi_motor_overloade_state= 0;
    private int baibi_motor_error_state= 0, rotate_motor_overload_state= 0, xuanzhuan_pingtai_yuandian_state= 0;
    private int rotate_motor_error_state = 0, zhendao_0_state = 0, cheti_zhaoming_state = 0, baibi_zhaoming_state = 0;
    private int car_left_almost_crush_state= 0, car_left_crush_state= 0, car_right_almost_crush_state= 0;
    private int car_right_crush_state= 0, crush_warning_bypass_state= 0, left_motor_error_state= 0, right_motor_error_state= 0;

    private int glabal_state_reg0_int,glabal_state_reg1_int,glabal_state_reg2_int,glabal_state_reg3_int,glabal_state_reg4_int;
    /**
     * Speed level 0 to 3 taken from the 30-character block; the 154-character block reads it to
     * pick which of its three speed limits to show, so the low limit is shown until a 30-character
     * block has been handled.
     */
    private int moving_rate_level_state_reg = 0;


    /**
     * Binds views and listeners, builds the four dialogs once so later handlers only show or
     * dismiss them, then queues the read requests and starts the poller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shoudong_diaobi);
        mf1 = new myfunction();
        app_ui = ((MyApplication) this.getApplication());

        ljzs_imag = (ImageView) findViewById(R.id.ljzs_led_imag);
        baibi_jiaozhun_imag = (ImageView) findViewById(R.id.baibi_jiaozhun_imag);
        xuanzhuan_pingtai_huiling_imag = (ImageView) findViewById(R.id.xuanzhuan_pingtai_huiling_imag);
        zhuantai_yuandian_state = (ImageView) findViewById(R.id.zhuantai_yuandian_state);
        zhendao_motor_state_tv = (TextView) findViewById(R.id.zhendao_motor_tv);
        zhendongbang_lidi_length = (TextView) findViewById(R.id.lidi_gaodu_tv);
        total_tv_current_cmd = (TextView) findViewById(R.id.current_cmd_text);
        total_tv_last_cmd = (TextView) findViewById(R.id.last_cmd_text);

        cheti_select_en_imag= (ImageView) findViewById(R.id.cheti_yidong_select_state);
        xuanzhuan_select_en_imag= (ImageView) findViewById(R.id.xuanzhuan_yidong_select_state);
        baibi_select_en_imag= (ImageView) findViewById(R.id.baibi_yidong_select_state);

        current_moving_speed_limit_tv = (TextView) findViewById(R.id.current_move_limit_text);
        current_updown_speed_limit_tv = (TextView) findViewById(R.id.current_updown_limit_text);
        current_rotate_speed_limit_tv = (TextView) findViewById(R.id.current_rotate_limit_text);

        moving_rate_level_select_state = (TextView) findViewById(R.id.moving_rate_level_select_state);

        current_shoudong_zhendao_shichang_setting_tv = (TextView) findViewById(R.id.shoudong_zhendao_shichang_text);
        xuanzhuan_pingtai_jiaodu_tv = (TextView) findViewById(R.id.xuanzhuan_pingtai_jiaodu_text);
        dangqian_lujing_jiedie_index_text = (TextView) findViewById(R.id.dangqian_lujing_jiedie_index_text);
        timer_increase_tv = (TextView) findViewById(R.id.timer_increase_tv);
        timer_decrease_tv = (TextView) findViewById(R.id.timer_decrease_tv);


        left_rotate_btn = (Button) findViewById(R.id.left_rotate_btn);
        // The hold buttons use a touch listener rather than a click listener so that both the
        // press and the release reach the device as separate writes.
        left_rotate_btn.setOnTouchListener(new MainActivity_shoudong.ButtonTouchListener());
        right_rotate_btn = (Button) findViewById(R.id.right_rotate_btn);
        right_rotate_btn.setOnTouchListener(new MainActivity_shoudong.ButtonTouchListener());
        center_up_btn = (Button) findViewById(R.id.center_up_btn);
        center_up_btn.setOnTouchListener(new MainActivity_shoudong.ButtonTouchListener());
        center_down_btn = (Button) findViewById(R.id.center_down_btn);
        center_down_btn.setOnTouchListener(new MainActivity_shoudong.ButtonTouchListener());

        cheti_zhaoming_btn = (Button) findViewById(R.id.cheti_zhaoming_btn);
        // The toggle and dialog buttons share one click listener that branches on the view id.
        cheti_zhaoming_btn.setOnClickListener(new MainActivity_shoudong.ButtonListener());
        baibi_zhaoming_btn = (Button) findViewById(R.id.baibi_zhaoming_btn);
        baibi_zhaoming_btn.setOnClickListener(new MainActivity_shoudong.ButtonListener());
        zhendao_btn = (Button) findViewById(R.id.gaopin_zhendao_btn);
        zhendao_btn.setOnClickListener(new MainActivity_shoudong.ButtonListener());
        zdjz_btn = (Button) findViewById(R.id.sdjz_btn);
        zdjz_btn.setOnClickListener(new MainActivity_shoudong.ButtonListener());
        sd_warning_btn = (Button) findViewById(R.id.warning_change_btn);
        sd_warning_btn.setOnClickListener(new MainActivity_shoudong.ButtonListener());

        baibi_up_limit_imag = (ImageView) findViewById(R.id.baibi_up_limit_imag);
        baibi_down_limit_imag = (ImageView) findViewById(R.id.baibi_down_limit_imag);
        left_pengzhuang_imag = (ImageView) findViewById(R.id.car_arrow_left_imag);
        right_pengzhuang_imag = (ImageView) findViewById(R.id.car_arrow_right_imag);
        baibi_motor_error_imag = (ImageView) findViewById(R.id.baibi_motor_error);

        bang1_zhendong_imag = (ImageView) findViewById(R.id.bang1_zd_imag);
        bang2_zhendong_imag = (ImageView) findViewById(R.id.bang2_zd_imag);
        bang3_zhendong_imag = (ImageView) findViewById(R.id.bang3_zd_imag);

        home_image_btn = (ImageButton)findViewById(R.id.gotohome);

        home_image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_shoudong.this, MainActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack; onDestroy then clears thread_flag
                // so the poller stops.
                finish();
            }
        });

        ImageButton change_to_zidong_mode_btn = (ImageButton)findViewById(R.id.change_to_zidong_mode);

        change_to_zidong_mode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_shoudong.this, MainActivity_zidong.class);
                startActivity(intent);
                finish();
            }
        });

        parameter_setting_btn = (Button)findViewById(R.id.para_setting_btn);

        parameter_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_shoudong.this, shoudong_setting.class);
                // This screen is not finished here, so onPause stops the poller, and onRestart and
                // onResume queue the reads and restart it on return.
                startActivity(intent);
            }
        });


        // The dialogs are built before initThread, so status replies handled later on the main
        // thread always find them created.
        initDialog_huiling_start();     //摆臂回零弹窗
        initDialog_huiling_stop();
        initDialog_zhendao_start();     //振捣开始弹窗
        initDialog_emergency_stop();    //紧急停止弹窗


        initSendReq(); //发送查询的寄存器读请求并初始化
        initThread(); //新建并启动子线程

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a restart onResume runs as well, so the reads are queued twice; the isAlive check
        // in onResume then finds the thread started here alive and starts nothing.
        initSendReq(); //发送查询的寄存器读请求并初始化
        if(!myThread.isAlive()) {
            Log.i(TAG, "onRestart: 被pause了后，restart重新开启子线程");
            initThread(); //新建并启动子线程
        }
    }

    /**
     * Queues four read requests: 8 registers from address 0, 21 from 10, 5 from 50 and 36 from
     * 500, each in its own MyApplication slot. Setting thread_flag true here lets a new MyThread
     * loop. It also keeps alive a thread that has not yet seen the false from onPause, so the
     * isAlive check then starts no second one.
     */
    private void initSendReq() {
        thread_flag = true;
        Log.i(TAG, "initSendReq: mainactivity shoudong 手动界面初始向application请求的数据");
        String send_data_str;
        // The reply lengths read_chuli tests match 10 + 4 × these register counts in hex
        // characters: 8 → 42, 21 → 94, 5 → 30 and 36 → 154.
        send_data_str = mf1.read_multi_reg(0,8) ;
        app_ui.setSendData2(activityNum,send_data_str);
        send_data_str = mf1.read_multi_reg(10,21) ;
        app_ui.setSendData3(activityNum,send_data_str);
        send_data_str = mf1.read_multi_reg(50,5) ;
        app_ui.setSendData4(activityNum,send_data_str);
        send_data_str = mf1.read_multi_reg(500,36) ;
        app_ui.setSendData5(activityNum,send_data_str);
    }

    /**
     * Always builds a new Thread object, since a Java thread that has ended cannot be started
     * again.
     */
    private void initThread() {
        myThread = new MyThread();  //新建一个子线程
        myThread.start();
    }


    public void initDialog_huiling_start() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        //设置标题
        alertDialog.setTitle("注意");
        //设置图标
        alertDialog.setIcon(R.mipmap.instruction);
        //设置内容
        alertDialog.setMessage("摆臂将进行回零操作，请确认是否执行？");
        //设置确定按钮
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writing 1 to register 1006 starts the homing; once a status block reports
                // command state 20, read_chuli opens the stop dialog.
                cmd_addr = 1006;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str);

                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1 = (MyApplication) getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        //设置取消按钮
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setCancelable(false); // 禁止点击其他位置导致的弹窗消失
        alertDialog_huiling_start = alertDialog.create();

        //设置背景半透明
        Window window = alertDialog_huiling_start.getWindow();
        // The translucent white is applied to the dialog's own window, and getWindow can return
        // null, hence the check; the other three dialogs repeat this step.
        @ColorInt int colorInt = ContextCompat.getColor(this, R.color.white_translucent_75percent);
        Drawable colorDrawable = new ColorDrawable(colorInt);
        if (window != null) {
            window.setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Builds the dialog shown while homing runs. It has only a stop button and is made to stay
     * open after that button is pressed, so read_chuli closes it when the command state returns to
     * idle or the last command becomes a homing result, 21, 22 or 23.
     */
    public void initDialog_huiling_stop() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        //设置标题
        alertDialog.setTitle("提示");
        //设置图标
        alertDialog.setIcon(R.mipmap.instruction);
        //设置内容
        alertDialog.setMessage("当前摆臂正在回零操作中，是否要手动停止？");

        // 设置确认停止按钮
        alertDialog.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //摆臂回零写指令0
                cmd_addr = 1006;
                // Writing 0 to the same register 1006 stops the homing that writing 1 started.
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str);

                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1 = (MyApplication) getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });

        alertDialog.setCancelable(false); // 禁止点击其他位置导致的弹窗消失
        // create() must come before setAlertDialogManualDissMiss, since the controller field it
        // patches belongs to the built dialog object.
        alertDialog_huiling_stop = alertDialog.create();

        // 点击按钮后弹窗不自动关闭
        setAlertDialogManualDissMiss(alertDialog_huiling_stop);

        //设置背景半透明
        Window window = alertDialog_huiling_stop.getWindow();
        @ColorInt int colorInt = ContextCompat.getColor(this, R.color.white_translucent_75percent);
        Drawable colorDrawable = new ColorDrawable(colorInt);
        if (window != null) {
            window.setBackgroundDrawable(colorDrawable);
        }
    }

//振捣开始弹窗
    public void initDialog_zhendao_start() {
        // Builds the confirmation shown before the vibration is switched on; switching it off in
        // ButtonListener writes without asking.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        //设置标题
        alertDialog.setTitle("警告");
        //设置图标
        alertDialog.setIcon(R.mipmap.warning);
        //设置内容
        alertDialog.setMessage("当前振动台将启动振动作业，请确认是否执行？");
        //设置确定按钮
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //高频振捣开启，地址1005，数据为1
                cmd_addr = 1005;
                // Register 1005 set to 1 starts the vibration. The button label changes only when
                // a later status block reports zhendao_0_state, not on this click.
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str);

                MyApplication app1 = (MyApplication) getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        //设置取消按钮
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setCancelable(false); // 禁止点击其他位置导致的弹窗消失
        alertDialog_shoudong_zhendao_start = alertDialog.create();

        //设置背景半透明
        Window window = alertDialog_shoudong_zhendao_start.getWindow();
        @ColorInt int colorInt = ContextCompat.getColor(this, R.color.white_translucent_75percent);
        Drawable colorDrawable = new ColorDrawable(colorInt);
        if (window != null) {
            window.setBackgroundDrawable(colorDrawable);
        }
    }

//初始化紧急停止弹窗
    public void initDialog_emergency_stop() {
        // This dialog sends nothing, and its button only closes it. read_glabal_state_pro shows it
        // again on each status block whose emergency bit is still 1, so it keeps returning until
        // that bit clears.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        //设置标题
        alertDialog.setTitle("警告");
        //设置图标
        alertDialog.setIcon(R.mipmap.critical_warning);
        //设置内容
        alertDialog.setMessage("当前振捣机器人被紧急停止！！！\n请解除紧急停止状态后点击确认关闭弹窗");
        //设置确定按钮
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setCancelable(false); // 禁止点击其他位置导致的弹窗消失
        alertDialog_emergency_stop = alertDialog.create();

        //设置背景半透明
        Window window = alertDialog_emergency_stop.getWindow();
        @ColorInt int colorInt = ContextCompat.getColor(this, R.color.white_translucent_75percent);
        Drawable colorDrawable = new ColorDrawable(colorInt);
        if (window != null) {
            window.setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Maps the four hold buttons to registers 1001 to 1004, writing 1 on press and 0 on release or
     * cancel, so the motion lasts only while the finger is down.
     */
    class ButtonTouchListener implements View.OnTouchListener{

        final MyApplication app1 = ((MyApplication) getApplication());

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {

            int id = v.getId();

            // Any other action, such as ACTION_MOVE, leaves cmd_data unchanged, so each move event
            // during a hold writes again with the value last stored.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                cmd_data = 1;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    ||motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                cmd_data = 0;
            }

            // This listener is attached only to these four buttons in onCreate, so one branch
            // always sets cmd_addr before the write.
            if (id == R.id.left_rotate_btn){
                cmd_addr = 1001;
            }else if (id == R.id.right_rotate_btn){
                cmd_addr = 1002;
            }else if (id == R.id.center_up_btn){
                cmd_addr = 1003;
            }else if (id == R.id.center_down_btn){
                cmd_addr = 1004;
            }

            sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
            app1.setSendData1(activityNum,sendDataToApp_str,true);

            // Returning false leaves the event unconsumed, so the Button still does its own touch
            // handling, such as its pressed look.
            return false;
        }
    }

    /**
     * Each toggle reads the matching state bit from the last status block. It writes 1 when the
     * bit is 0 and 0 when it is 1, so the button acts as a switch whose label changes only once
     * the device reports the new state.
     */
    class ButtonListener implements View.OnClickListener{

        final MyApplication app1 = ((MyApplication) getApplication());

        @Override
        public void onClick(View v) {

            int id = v.getId();
            Log.i(TAG, "onClick: " + id);


            // Homing is never written from here; the confirmation dialog's positive button does
            // the write.
            if (id == R.id.sdjz_btn){        //摆臂回零操作
                if (alertDialog_huiling_start != null && !alertDialog_huiling_start.isShowing()) {
                    alertDialog_huiling_start.show();
                    Log.i(TAG, "onClick: 系统回零弹窗 alertdialog is  showing ");
                }

            }else if (id== R.id.warning_change_btn){
                // crush_warning_bypass_state is one masked bit, so one of these two branches
                // always runs. Register 51 gets 1 while the warning is active and 0 while it is
                // bypassed.
                if(crush_warning_bypass_state == 0){      //当前报警正在使用，可以关闭
                    cmd_addr = 51;
                    cmd_data = 1;

                    sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                    app1.setSendData1(activityNum,sendDataToApp_str,true);
                }else if (crush_warning_bypass_state == 1){
                    cmd_addr = 51;
                    cmd_data = 0;

                    sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                    app1.setSendData1(activityNum,sendDataToApp_str,true);
                }
            }else if (id== R.id.gaopin_zhendao_btn){
                // Switching on goes through the confirmation dialog, while switching off writes 0
                // to register 1005 at once.
                if (zhendao_0_state == 0){
                    if (alertDialog_shoudong_zhendao_start != null && !alertDialog_shoudong_zhendao_start.isShowing()) {
                        alertDialog_shoudong_zhendao_start.show();
                    }
                }else{

                    //高频振捣关闭，地址1005，数据为0
                    cmd_addr = 1005;
                    cmd_data = 0;
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                    Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str);

                    app1.setSendData1(activityNum,sendDataToApp_str,true);
                }
            }else if (id== R.id.cheti_zhaoming_btn){
                // Register 52 is toggled against cheti_zhaoming_state, bit 0 of the second status
                // field, and register 53 below against baibi_zhaoming_state, bit 8.
                if (cheti_zhaoming_state == 0){

                    cmd_addr = 52;
                    cmd_data = 1;
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                    app1.setSendData1(activityNum,sendDataToApp_str,true);
                }else{
                    cmd_addr = 52;
                    cmd_data = 0;

                    sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                    app1.setSendData1(activityNum,sendDataToApp_str,true);
                }
            }else if (id== R.id.baibi_zhaoming_btn){
                if (baibi_zhaoming_state == 0){
                    cmd_addr = 53;
                    cmd_data = 1;
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                    app1.setSendData1(activityNum,sendDataToApp_str,true);
                }else{
                    cmd_addr = 53;
                    cmd_data = 0;

                    sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                    app1.setSendData1(activityNum,sendDataToApp_str,true);
                }
            }
        }
    }

    /**
     * Each pass sleeps 10 ms and fetches the latest reply, posting it as message 1 if there is
     * one. It then sleeps another 10 ms and posts the link state as message 2, so the link LED is
     * refreshed up to about 50 times a second.
     */
    class MyThread extends Thread {
        private boolean communicate_state;
        private String data_in1;

        MyApplication app_sub = ((MyApplication) MainActivity_shoudong.this.getApplication());

        @Override
        public void run() {
            Log.i(TAG, "run: 子线程能进入");

            while (thread_flag) {
                try {
                    Thread.sleep(10);
                    // A null reply posts no message 1 on this pass, while message 2 is still sent.
                    data_in1 = app_sub.getRecData(activityNum);
                    communicate_state = app_sub.getCommunicate_state();
                    Log.i(TAG, "run: 子线程正在运行");

                    if(data_in1!=null){
                        Message msg = Message.obtain();
                        msg.what=1;
                        msg.obj = data_in1;
                        // Views may only be touched on the main thread, so the reply string
                        // travels in msg.obj to MyHandler instead of being handled here.
                        MyHandler.sendMessage(msg);
                    }

                    Thread.sleep(10);
                    if (communicate_state == false) { // 如果通讯异常
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "false";
                        MyHandler.sendMessage(msg);
                        Log.i(TAG, "shoudong send msg false ");
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "true";
                        MyHandler.sendMessage(msg);
                        Log.i(TAG, "shoudong send msg true ");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built on the main looper, so handleMessage runs on the UI thread whichever thread posts to
     * it.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:     //处理子线程收到的数据
                    Log.i(TAG, "handleMessage: 子线程像主线程发送了信息");
                    // Strings of four characters or fewer are dropped before substring runs. Only
                    // replies starting with 0103 are decoded, while 0106 and 0110 replies are
                    // taken without any action.
                    if (msg.obj.toString().length() > 4) {
                        String data_pro = msg.obj.toString().substring(0, 4);
                        if (data_pro.equals("0103")) {
                            read_chuli(msg.obj.toString());

                        } else if (data_pro.equals("0106")) {
                        } else if (data_pro.equals("0110")) {
                        }
                    }
                    break;

                case 2:     //更新通信状态指示灯
                    String communicate_state_recev = msg.obj.toString();
                    // The thread always posts the text true or false, so one of the two LED images
                    // is set on every message 2.
                    if (communicate_state_recev.equals("true")) {
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                        Log.i(TAG, "tonxin_state  is " + communicate_state_recev + " set imageview is green");

                    } else if (communicate_state_recev.equals("false")) {
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));

                    }
                    break;
            }
        }
    };

    /**
     * Tells the four read blocks from initSendReq apart by length alone and decodes four-hex-digit
     * fields at fixed character offsets; a reply of any other length changes nothing.
     */
    private void read_chuli(String glabal_state) {

        int glabal_state_lengh = glabal_state.length();

        if (glabal_state_lengh == 94){
            int temp16;
            // Fields are 16-bit. Values from 0x8000 up are made negative by subtracting 0x10000,
            // so FFF6, which parses as 65526, shows as -10mm.
            temp16 = Integer.parseInt(glabal_state.substring(42, 46), 16);
            if (temp16 >= 0x8000) {
                temp16 = temp16 - 0x10000;
            }
            String shoudong_lidi_length_str = Integer.toString(temp16) + "mm";     //摆臂离地高度反馈
            zhendongbang_lidi_length.setText(shoudong_lidi_length_str);

            temp16= Integer.parseInt(glabal_state.substring(46, 50), 16);                   //摆臂位置

            // These three fields are shown unsigned, from 0 to 65535.
            temp16= Integer.parseInt(glabal_state.substring(58, 62), 16);                   //设置的振捣时长
            String shoudong_set_zhendao_shichang_str = Integer.toString(temp16);
            current_shoudong_zhendao_shichang_setting_tv.setText(shoudong_set_zhendao_shichang_str);
            temp16= Integer.parseInt(glabal_state.substring(62, 66), 16);                   //时间增加量
            String shoudong_time_incraese_str = Integer.toString(temp16);
            timer_increase_tv.setText(shoudong_time_incraese_str);
            temp16= Integer.parseInt(glabal_state.substring(66, 70), 16);
            String shoudong_time_decraese_str = Integer.toString(temp16);    //时间减少量
            timer_decrease_tv.setText(shoudong_time_decraese_str);

            // The angle and the node index use the same signed conversion, so 8000 shows as
            // -32768.
            temp16= Integer.parseInt(glabal_state.substring(82, 86), 16);   //当前转台角度
            if (temp16 >= 0x8000){
                temp16 = temp16 - 0x10000;
            }
            xuanzhuan_pingtai_jiaodu_tv.setText(Integer.toString(temp16));

            temp16= Integer.parseInt(glabal_state.substring(86, 90), 16);               //当前路径节点序号
            if (temp16 >= 0x8000){
                temp16 = temp16 - 0x10000;
            }
            dangqian_lujing_jiedie_index_text.setText(Integer.toString(temp16));

        }else if (glabal_state_lengh == 30){        //移动选择状态
            int temp16;
            // Bits 0, 1 and 2 of the first field each drive one selection box; for example 0x5
            // checks the cheti and baibi boxes and clears the xuanzhuan one.
            temp16 = Integer.parseInt(glabal_state.substring(6, 10), 16);               //检测当前的选择状态
            if ((temp16&0x1) > 0){
                cheti_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }else{
                cheti_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }
            if ((temp16&0x2) > 0){
                xuanzhuan_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }else{
                xuanzhuan_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }
            if ((temp16&0x4) > 0){
                baibi_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }else{
                baibi_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }
            // Masking with 0x0003 gives 0 to 3, and 3 has no level of its own, so it shows the
            // same text as 0.
            temp16= Integer.parseInt(glabal_state.substring(22, 26), 16)&0x0003;                //移动速度等级选择的状态
            moving_rate_level_state_reg = temp16;
            if (temp16 == 0){
                moving_rate_level_select_state.setText("低");
            }else if (temp16 == 1){
                moving_rate_level_select_state.setText("中");
            }else if (temp16 == 2){
                moving_rate_level_select_state.setText("高");
            }else{
                moving_rate_level_select_state.setText("低");
            }

        }else if (glabal_state_lengh == 42) {//  状态反馈
            // The bit flags are decoded before the command fields, so the toggle state fields
            // already hold this block's values when the texts and dialogs below are updated.
            read_glabal_state_pro(glabal_state);

            // Characters 30 to 34 hold the current command state in steps of ten; for example 0014
            // parses as 20, which shows the homing text and opens the stop dialog.
            String CMD_state = glabal_state.substring(30,34);
            Log.i(TAG, "CMD_state: " + glabal_state);
            Log.i(TAG, "CMD_state: " + CMD_state);

            int int_temp = Integer.parseInt(CMD_state, 16);
            Log.i(TAG, "CMD_state.CMD_STATUS_IDLE  is : 0");
            Log.i(TAG, "CMD_state.int_temp  is : " + int_temp);
            // Unknown state codes fall to default and show the idle text.
            switch (int_temp){
                case 0:       //空闲状态
                        total_tv_current_cmd.setText("空闲状态");
                        // Both idle here and the homing results below close the stop dialog, so it
                        // closes on whichever of them arrives first.
                        if (alertDialog_huiling_stop != null && alertDialog_huiling_stop.isShowing()) {
                            alertDialog_huiling_stop.dismiss();     //关闭回零停止弹窗
                        }
                        break;
                case 20:        //摆臂回零命令执行中
                        total_tv_current_cmd.setText("摆臂回零命令执行中");
                        // The isShowing check means that repeated status blocks with state 20 show
                        // the dialog only once.
                        if (alertDialog_huiling_stop != null && !alertDialog_huiling_stop.isShowing()) {
                            alertDialog_huiling_stop.show();        //打开手动停止弹窗
                        }
                        break;
                case 30:       //车体定距移动命令执行中
                        total_tv_current_cmd.setText("车体定距移动命令执行中");
                        break;
                case 40:       //转台定角度移动命令执行中
                        total_tv_current_cmd.setText("转台定角度移动命令执行中");
                        break;
                case 50:         //自动振捣命令执行中
                        total_tv_current_cmd.setText("自动振捣命令执行中");
                        break;
                case 60:      //旋转振捣命令执行中
                        total_tv_current_cmd.setText("旋转振捣命令执行中");
                        break;
                case 70:        //行走振捣命令执行中
                        total_tv_current_cmd.setText("行走振捣命令执行中");
                        break;
                case 10:       //紧急停止命令执行中
                    total_tv_current_cmd.setText("紧急停止命令执行中");
                        break;
                case 80:        //系统参数参数存档命令执行中
                        total_tv_current_cmd.setText("系统参数参数存档命令执行中");
                        break;
                case 90:      //工厂参数恢复命令执行中
                        total_tv_current_cmd.setText("工厂参数恢复命令执行中");
                        break;
                case 100:     //报警清除命令执行中
                    total_tv_current_cmd.setText("报警清除命令执行中");
                        break;
                case 110:     //硬件相关参数存档命令执行中
                        total_tv_current_cmd.setText("硬件相关参数存档命令执行中");
                        break;
                default:
                        total_tv_current_cmd.setText("空闲状态");
                        break;
            }

            // Characters 26 to 30 hold the last command, labelled as its running code plus 1 for
            // terminated, 2 for completed and 3 for error; for example 0016 parses as 22, homing
            // completed. This switch has no default, so an unlisted code leaves the previous text.
            String CMD_code = glabal_state.substring(26,30);

            int int_temp_lastcmd = Integer.parseInt(CMD_code, 16);

            switch (int_temp_lastcmd){
                case 0:       //空闲状态
                        total_tv_last_cmd.setText("空闲状态");
                        break;

                // Each of the three homing results, 21, 22 and 23, closes the stop dialog that
                // command state 20 opened.
                case 22:          //摆臂回零执行完成
                        total_tv_last_cmd.setText("摆臂回零执行完成");
                        if (alertDialog_huiling_stop != null && alertDialog_huiling_stop.isShowing()) {
                            alertDialog_huiling_stop.dismiss();
                        }
                        break;
                case 23:          //摆臂回零执行异常
                        total_tv_last_cmd.setText("摆臂回零执行异常");
                        if (alertDialog_huiling_stop != null && alertDialog_huiling_stop.isShowing()) {
                            alertDialog_huiling_stop.dismiss();
                        }
                        break;
                case 21:          //摆臂回零被终止
                        total_tv_last_cmd.setText("摆臂回零被终止");
                        if (alertDialog_huiling_stop != null && alertDialog_huiling_stop.isShowing()) {
                            alertDialog_huiling_stop.dismiss();
                        }
                        break;


                case 32:          //车体定距移动命令完成
                        total_tv_last_cmd.setText("车体定距移动命令完成");
                        break;
                case 33:          //车体定距移动命令异常
                        total_tv_last_cmd.setText("车体定距移动命令异常");
                        break;
                case 31:          //车体定距移动命令被终止
                        total_tv_last_cmd.setText("车体定距移动命令被终止");
                        break;


                case 42:          //转台定角度移动命令执行完成
                        total_tv_last_cmd.setText("转台定角度移动命令执行完成");
                        break;
                case 43:          //转台定角度移动命令执行异常
                        total_tv_last_cmd.setText("转台定角度移动命令执行异常");
                        break;
                case 41:          //转台定角度移动命令被终止
                        total_tv_last_cmd.setText("转台定角度移动命令被终止");
                        break;


                case 52:          //自动振捣命令完成
                        total_tv_last_cmd.setText("自动振捣命令完成");
                        break;
                case 53:          //自动振捣命令异常
                        total_tv_last_cmd.setText("自动振捣命令异常");
                        break;
                case 51:          //自动振捣命令被终止
                        total_tv_last_cmd.setText("自动振捣命令被终止");
                        break;


                case 62:          //旋转振捣命令完成
                        total_tv_last_cmd.setText("旋转振捣命令完成");
                        break;
                case 63:          //旋转振捣命令异常
                        total_tv_last_cmd.setText("旋转振捣命令异常");
                        break;
                case 61:          //旋转振捣命令被终止
                        total_tv_last_cmd.setText("旋转振捣命令被终止");
                        break;


                case 72:          //行走振捣命令完成
                        total_tv_last_cmd.setText("行走振捣命令完成");
                        break;
                case 73:          //行走振捣命令异常
                        total_tv_last_cmd.setText("行走振捣命令异常");
                        break;
                case 71:          //行走振捣命令被终止
                        total_tv_last_cmd.setText("行走振捣命令被终止");
                        break;


                case 12:          //紧急停止命令完成
                        total_tv_last_cmd.setText("紧急停止命令完成");
                        break;
                case 13:          //紧急停止命令执行异常
                        total_tv_last_cmd.setText("紧急停止命令执行异常");
                        break;
                case 11:          //紧急停止命令被终止
                        total_tv_last_cmd.setText("紧急停止命令被终止");
                        break;


                case 82:          //系统参数存档完成
                        total_tv_last_cmd.setText("系统参数存档完成");
                        break;
                case 83:          //系统参数存档异常
                        total_tv_last_cmd.setText("系统参数存档异常");
                        break;
                case 81:          //系统参数存档被中止
                        total_tv_last_cmd.setText("系统参数存档被中止");
                        break;


                case 92:          //工厂参数恢复完成
                        total_tv_last_cmd.setText("工厂参数恢复完成");
                        break;
                case 93:          //工厂参数恢复异常
                        total_tv_last_cmd.setText("工厂参数恢复异常");
                        break;
                case 91:          //工厂参数恢复被终止
                        total_tv_last_cmd.setText("工厂参数恢复被终止");
                        break;


                case 102:          //报警清除命令完成
                        total_tv_last_cmd.setText("报警清除命令完成");
                        break;
                case 103:          //报警清除命令异常
                        total_tv_last_cmd.setText("报警清除命令异常");
                        break;
                case 101:          //报警清除命令被终止
                        total_tv_last_cmd.setText("报警清除命令被终止");
                        break;

                case 112:          //硬件相关参数存档完成
                        total_tv_last_cmd.setText("硬件相关参数存档完成");
                        break;
                case 113:          //硬件相关参数存档异常
                        total_tv_last_cmd.setText("硬件相关参数存档异常");
                        break;
                case 111:          //硬件相关参数存档被终止
                        total_tv_last_cmd.setText("硬件相关参数存档被终止");
                        break;
            }

        }else if (glabal_state_lengh == 154){
            // The three moving speed limits sit in consecutive fields at 86, 90 and 94.
            // moving_rate_level_state_reg picks one, and level 3 falls back to the low one, the
            // same as 0.
            int param_int;
            param_int = Integer.parseInt(glabal_state.substring(86, 90), 16);                 //低档移动速度限制
            int dangwei1_moving_speed_limit = param_int;
            param_int = Integer.parseInt(glabal_state.substring(90, 94), 16);                 //中档
            int dangwei2_moving_speed_limit = param_int;
            param_int = Integer.parseInt(glabal_state.substring(94, 98), 16);                 //高档
            int dangwei3_moving_speed_limit = param_int;

            if (moving_rate_level_state_reg == 0){
                current_moving_speed_limit_tv.setText(Integer.toString(dangwei1_moving_speed_limit));
            }else if (moving_rate_level_state_reg == 1){
                current_moving_speed_limit_tv.setText(Integer.toString(dangwei2_moving_speed_limit));
            }else if (moving_rate_level_state_reg == 2){
                current_moving_speed_limit_tv.setText(Integer.toString(dangwei3_moving_speed_limit));
            }else{
                current_moving_speed_limit_tv.setText(Integer.toString(dangwei1_moving_speed_limit));
            }

            // The up/down and rotate limits are read unsigned from the fields at 102 and 146.
            param_int = Integer.parseInt(glabal_state.substring(102, 106), 16);                 //升降速度限制
            current_updown_speed_limit_tv.setText(Integer.toString(param_int));

            param_int = Integer.parseInt(glabal_state.substring(146, 150), 16);           //转台速度限制
            current_rotate_speed_limit_tv.setText(Integer.toString(param_int));

        }

    }

    /**
     * 替换弹窗内部的mHandler，使点击按钮后弹窗不会自动关闭
     * @param dialogInterface dialog
     */
    private void setAlertDialogManualDissMiss(DialogInterface dialogInterface){
        // Reads the private mAlert controller of the appcompat AlertDialog and replaces its
        // mHandler with a bare Handler. A bare Handler's handleMessage does nothing, so messages
        // the controller posts there are dropped. If a field is not found, the exception is
        // printed and the dialog keeps its normal behaviour.
        try {
            //只设置ALERTDIALOG
            if(!(dialogInterface instanceof AlertDialog)){
                // Any other dialog type is left as it is.
                return;
            }
            Field field = dialogInterface.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object mAlertController = field.get(dialogInterface);

            field = mAlertController.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            // new Handler() binds to the calling thread's looper, which here is the main thread,
            // since this runs from onCreate.
            field.set(mAlertController,new Handler());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Splits the first two fields of the 42-character status block into single-bit flags and
     * updates the indicators and toggle labels from them. The bits used are 0 to 7 and 9 to 15 of
     * the first field, and 0, 2, 3, 4 and 8 of the second.
     */
    private void read_glabal_state_pro(String glabal_state_str){

        int int_temp;

        // Each flag is (value & mask) >> bit; for example 0x2081 gives emergency_state,
        // zhendao_0_state and crush_warning_bypass_state 1, and all the others 0.
        int_temp = Integer.parseInt(glabal_state_str.substring(6, 10), 16);
        glabal_state_reg0_int = int_temp;
        emergency_state = int_temp&0x1;
        baibi_huiling_not_state = (int_temp&0x2)>>1;
        pingtai_huiling_not_state = (int_temp&0x4)>>2;
        baibi_up_limit_state = (int_temp&0x8)>>3;
        baibi_down_limit_state = (int_temp&0x10)>>4;
        baibi_motor_overloade_state = (int_temp&0x20)>>5;
        baibi_motor_error_state = (int_temp&0x40)>>6;
        zhendao_0_state = (int_temp&0x80)>>7;
        car_left_almost_crush_state = (int_temp&0x200)>>9;
        car_left_crush_state = (int_temp&0x400)>>10;
        car_right_almost_crush_state = (int_temp&0x800)>>11;
        car_right_crush_state = (int_temp&0x1000)>>12;
        crush_warning_bypass_state = (int_temp&0x2000)>>13;
        left_motor_error_state = (int_temp&0x4000)>>14;
        right_motor_error_state = (int_temp&0x8000)>>15;


        // While the bit stays 1, the dialog reopens on each status block after the user closes it;
        // nothing here closes it when the bit clears.
        if (emergency_state == 1){
            if (alertDialog_emergency_stop != null && !alertDialog_emergency_stop.isShowing()){
                alertDialog_emergency_stop.show();
            }
        }

        // For both homing LEDs, a set bit shows red and a clear bit shows green.
        if (baibi_huiling_not_state == 1){
            baibi_jiaozhun_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
        }else{
            baibi_jiaozhun_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));

        }

        if (pingtai_huiling_not_state == 1){
            xuanzhuan_pingtai_huiling_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
        }else{
            xuanzhuan_pingtai_huiling_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
        }

        if (baibi_up_limit_state == 1){
            baibi_up_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff57331));
        }else{
            baibi_up_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc551));
        }
        if (baibi_down_limit_state == 1){
            baibi_down_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
        }else{
            baibi_down_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
        }

        // zhendao_0_state decides both this button's text and colour and what ButtonListener
        // writes next; when it is 1, the three bar images are shown.
        if (zhendao_0_state == 1){
            zhendao_btn.setText("高频振捣\n关  闭");
            zhendao_btn.setBackgroundColor(0xFFFF5733);
            zhendao_motor_state_tv.setText("工作中");
            if (zhendao_0_state == 1) {
                bang1_zhendong_imag.setVisibility(View.VISIBLE);
                bang2_zhendong_imag.setVisibility(View.VISIBLE);
                bang3_zhendong_imag.setVisibility(View.VISIBLE);
            }else {
                bang1_zhendong_imag.setVisibility(View.INVISIBLE);
                bang2_zhendong_imag.setVisibility(View.INVISIBLE);
                bang3_zhendong_imag.setVisibility(View.INVISIBLE);
            }
        }else{
            zhendao_btn.setText("高频振捣\n打  开");
            zhendao_btn.setBackgroundColor(0xFF00BAAD);
            zhendao_motor_state_tv.setText("停止中");
            bang1_zhendong_imag.setVisibility(View.INVISIBLE);
            bang2_zhendong_imag.setVisibility(View.INVISIBLE);
            bang3_zhendong_imag.setVisibility(View.INVISIBLE);
        }

        // The label follows the bypass bit, and a set bit also hides both collision arrows below.
        if (crush_warning_bypass_state == 1){
            sd_warning_btn.setText("报警已关");
            sd_warning_btn.setTextColor(0xFFFF5733);
        }else{
            sd_warning_btn.setText("报警已开");
            sd_warning_btn.setTextColor(Color.BLACK);
        }

        // While the warning is active, a crush bit shows red and takes priority over an
        // almost-crush bit, which shows yellow; with neither bit set the arrow is green. The right
        // arrow below follows the same rule.
        if (crush_warning_bypass_state == 0) {
            left_pengzhuang_imag.setVisibility(View.VISIBLE);
            if (car_left_almost_crush_state == 1 || car_left_crush_state == 1){
                if (car_left_crush_state == 1){
                    left_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_left_red));
                }else{
                    left_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_left_yellow));
                }
            }else{
                left_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_left_green));
            }
        }else {
            left_pengzhuang_imag.setVisibility(View.INVISIBLE);
        }

        if (crush_warning_bypass_state == 0) {
            right_pengzhuang_imag.setVisibility(View.VISIBLE);
            if (car_right_almost_crush_state == 1 || car_right_crush_state == 1){
                if (car_right_crush_state == 1){
                    right_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_right_red));
                }else{
                    right_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_right_yellow));
                }
            }else{
                right_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_right_green));
            }
        }else {
            right_pengzhuang_imag.setVisibility(View.INVISIBLE);
        }


        // In the second field, bits 0 and 8 hold the two lighting states and bits 2, 3 and 4 the
        // yuandian, overload and error flags; for example 0x0101 shows both lighting buttons as
        // on.
        int_temp= Integer.parseInt(glabal_state_str.substring(10, 14), 16);
        glabal_state_reg1_int =  int_temp;

        cheti_zhaoming_state = int_temp&0x1;
        baibi_zhaoming_state =  (int_temp & 0x100)>>8;
        xuanzhuan_pingtai_yuandian_state =  (int_temp & 0x4)>>2;
        rotate_motor_overload_state =  (int_temp & 0x8)>>3;
        rotate_motor_error_state =  (int_temp & 0x10)>>4;

        Log.i(TAG, "read_glabal_state_pro: cheti_zhaoming_state is " + cheti_zhaoming_state);

        if (cheti_zhaoming_state == 1){
            cheti_zhaoming_btn.setText("车体照明\n已开");
            cheti_zhaoming_btn.setTextColor(0xFFFF5733);
        }else{
            cheti_zhaoming_btn.setText("车体照明\n已关");
            cheti_zhaoming_btn.setTextColor(Color.BLACK);
        }

        if (baibi_zhaoming_state == 1){
            baibi_zhaoming_btn.setText("摆臂照明\n已开");
            baibi_zhaoming_btn.setTextColor(0xFFFF5733);
        }else{
            baibi_zhaoming_btn.setText("摆臂照明\n已关");
            baibi_zhaoming_btn.setTextColor(Color.BLACK);
        }



        if (xuanzhuan_pingtai_yuandian_state == 1) {
            zhuantai_yuandian_state.setVisibility(View.VISIBLE);
        }else {
            zhuantai_yuandian_state.setVisibility(View.INVISIBLE);
        }

        // Overload and error share one image: the warning shows an overload, and the error block
        // below puts the error icon in its place when a motor error is reported.
        if (rotate_motor_overload_state == 1 || baibi_motor_overloade_state == 1){        //预警图案显示
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.warning));
            baibi_motor_error_imag.setVisibility(View.VISIBLE);
        }else{
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.warning));
            baibi_motor_error_imag.setVisibility(View.INVISIBLE);
        }

        if (rotate_motor_error_state == 1 || baibi_motor_error_state == 1){
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.error));
            baibi_motor_error_imag.setVisibility(View.VISIBLE);
        }else if (rotate_motor_overload_state == 0 && baibi_motor_overloade_state == 0){
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.error));
            baibi_motor_error_imag.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clearing the flag ends the poller after its current pass; the thread is not joined or
        // interrupted.
        thread_flag = false;
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Stopping here means no polling while another screen is in front; onResume or onRestart
        // starts a new thread on return.
        thread_flag = false;
    }
    @Override
    protected void onResume(){
        super.onResume();
        Log.i("lifecycle", "onResume");
        // This also runs right after onCreate; the thread just started there is still alive, so
        // only the read requests are queued again.
        initSendReq(); //发送查询的寄存器读请求并初始化
        if(!myThread.isAlive()) {
            initThread(); //新建并启动子线程
        }
    }

}
