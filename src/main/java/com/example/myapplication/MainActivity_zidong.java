/*
 * Drives the automatic-mode screen of a machine controller that exchanges Modbus-style hex frames
 * through MyApplication. initSendReq registers four block reads under activityNum. MyThread polls
 * for received frames and link state about every 20 ms and posts them to MyHandler, and read_chuli
 * dispatches each read reply by its length to update labels, LEDs and the selected gear. Button
 * taps open confirm dialogs whose handlers queue single-register writes through setSendData1, and
 * stop dialogs open and close from the reported command codes. The volatile thread_flag ties the
 * lifecycle callbacks to the worker: onPause and onDestroy clear it, and onResume or onRestart set
 * it again and restart the worker if it has ended.
 */
package com.example.myapplication;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

//////////////////****自动振捣界面**************///////////
public class MainActivity_zidong extends AppCompatActivity  {
    /**
     * Builds the outgoing hex request strings (read_multi_reg, write_single_reg). It is created
     * first in onCreate because initSendReq and every dialog listener build frames with it.
     */
    myfunction mf1;
    /**
     * Application object through which this screen registers its periodic reads; the worker and
     * the listeners fetch their own references with getApplication().
     */
    private MyApplication app_ui;
    /**
     * Replaced by initThread whenever onResume or onRestart find that the previous worker is no
     * longer alive.
     */
    private MyThread myThread;     //定义一个子线程MYThread ，不断接收app的接收数据

    //定义变量
    private String sendDataToApp_str;
    private String TAG = "mytag";
    /**
     * Command buttons; every tap is routed through a ButtonListener that branches on the view id,
     * and the warning and lighting labels are rewritten from each status reply.
     */
    private Button cheti_zhaoming_btn,baibi_zhaoming_btn,bypass_warning_btn,
            huiling_btn,dingjiao_xuanzhuan_btn,cheti_dingju_btn ;
    private ImageButton home_imag_btn ;
    private Button parameter_setting_btn,zidong_zhendao_btn,lianxu_xuanzhuan_zhendao_btn,lianxu_xingzou_zhendao_btn ;
    /**
     * Status indicators whose drawable or visibility is set from bits of the status registers in
     * read_glabal_state_pro, except ljzs_imag, which follows the link-state message.
     */
    private ImageView left_pengzhuang_imag,right_pengzhuang_imag,ljzs_imag,baibi_up_limit_imag,
            baibi_down_limit_imag,baibi_jiaozhun_imag,xuanzhuan_pingtai_huiling_imag,
            baibi_select_en_imag,cheti_select_en_imag,xuanzhuan_select_en_imag,
            baibi_motor_error_imag,zhuantai_yuandian_state;
    /**
     * Three icons shown together while register 0 bit 7 (vibration motor running) is set, and
     * hidden otherwise.
     */
    private ImageView bang1_zhendong_imag,bang2_zhendong_imag,bang3_zhendong_imag;
    /**
     * Show the running and last-finished command codes, decoded to text from indices 6 and 5 of
     * the 8-register reply.
     */
    private TextView total_tv_current_cmd,total_tv_last_cmd ;
    private TextView zhendongbang_lidi_length,zhendao_motor_state_tv;
    private TextView current_moving_speed_limit_tv,current_updown_speed_limit_tv,
            current_rotate_speed_limit_tv,current_zidong_zhendao_shichang_setting_tv;
    private TextView moving_rate_level_select_state;
    private TextView  xuanzhuan_pingtai_jiaodu_tv, dangqian_lujing_jiedie_index_text ;

    private TextView timer_increase_tv,timer_decrease_tv;

    private int glabal_state_reg0_int = 0xFFFF;  //初始设置为0xffff
    private int glabal_state_reg1_int ,glabal_state_reg2_int,
            glabal_state_reg3_int,glabal_state_reg4_int;
    /**
     * Status flags decoded by read_glabal_state_pro; each holds 0 or 1 because it is one masked
     * bit shifted down to bit 0.
     */
    private int left_motor_error_state,right_motor_error_state,
            emergency_state =0 ;
    /**
     * Because both start at 1, ButtonListener refuses the four motion commands until the first
     * 8-register reply reports both axes homed.
     */
    private int baibi_huiling_not_state =1,pingtai_huiling_not_state =1;   //首次读到状态前按未回零处理
    private int baibi_up_limit_state =0 ,baibi_down_limit_state =0 ;
    private int zhengping_motor_state =0 ;
    private int zhendao_0_state =0 ;
    /**
     * Last reported lighting states. The light buttons write the opposite value, so they toggle
     * relative to the latest poll rather than to the button's own history.
     */
    private int cheti_zhaoming_state =0,baibi_zhaoming_state =0;
    /**
     * Per-side collision bits. The crush bit paints the arrow red and takes priority over the
     * almost-crush bit, which paints it yellow; the bypass bit hides both arrows.
     */
    private int car_left_almost_crush_state=0 ,car_left_crush_state=0,
            car_right_almost_crush_state=0 ,car_right_crush_state=0 ,
            crush_warning_bypass_state=0 ;
    /**
     * Overload and fault bits of the arm and rotation motors, all combined onto the single
     * baibi_motor_error_imag icon, with faults taking priority over overloads.
     */
    private int baibi_motor_error_state =0 ,
            baibi_motor_overloade_state=0,
            rotate_motor_overload_state =0,
            xuanzhuan_pingtai_yuandian_state =0,
            rotate_motor_error_state =0;

    /**
     * Register address and value of the most recent write command, set right before the frame is
     * built.
     */
    private int cmd_data;
    private int cmd_addr;

    /**
     * Written on the main thread by the lifecycle methods and initSendReq, and read by MyThread on
     * each pass. volatile makes a cleared value visible to the worker, which then leaves its loop
     * after the current pass.
     */
    private volatile boolean thread_flag = true;
    /**
     * Identifies this screen in every MyApplication call: the reads registered in initSendReq,
     * each write queued with setSendData1 and each getRecData poll.
     */
    private int activityNum = 2;

    /**
     * Gear 0 to 3 from the 5-register reply, used by the 36-register reply to pick which
     * travel-speed limit to show. It stays 0 until the first 5-register reply, so the gear-0 limit
     * is shown at first.
     */
    private int moving_rate_level_state_reg = 0x0;

    /**
     * Confirm dialogs are built once in onCreate and reused. A _start dialog queues a write of 1
     * to a command register and the matching _stop dialog writes 0 to the same register; the
     * initialize warning is rebuilt on each rejected tap.
     */
    private AlertDialog alertDialog_need_initialize_warning_start,
            alertDialog_huiling_start,alertDialog_huiling_stop,
            alertDialog_dingjiao_xuanzhuan_start,alertDialog_dingjiao_xuanzhuan_stop,
            alertDialog_zhuche_dingju_start,alertDialog_zhuche_dingju_stop,
            alertDialog_zidong_zhendao_start,alertDialog_zidong_zhendao_stop,
            alertDialog_lianxu_xuanzhuan_start,alertDialog_lianxu_xuanzhuan_stop,
            alertDialog_lianxu_xingzou_start,alertDialog_lianxu_xingzou_stop, alertDialog_emergency_stop;

    /**
     * mf1 and app_ui are set before anything uses them. Messages from the worker are handled on
     * the main looper only after onCreate returns, so every view and dialog exists by the time
     * read_chuli touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_zidong_diaobi);
        mf1 = new myfunction();    //按顺序执行，先实例化自定义类，以后要用

        app_ui = (MyApplication) getApplication();      //主线程获取全局变量,每个activity都要写

        ljzs_imag = (ImageView)findViewById(R.id.ljzs_led_imag);   //通信指示灯

        // Homing LEDs: red while the matching not-homed bit (register 0 bit 1 for the arm, bit 2
        // for the platform) is set, green otherwise.
        baibi_jiaozhun_imag = (ImageView)findViewById(R.id.baibi_jiaozhun_imag);     //摆臂校准
        xuanzhuan_pingtai_huiling_imag =(ImageView)findViewById(R.id.xuanzhuan_pingtai_huiling_imag);   //旋转平台回零

        zhuantai_yuandian_state = (ImageView)findViewById(R.id.zhuantai_yuandian_state) ;   //转台原点

        zhendao_motor_state_tv =(TextView)findViewById(R.id.zhendao_motor_tv);  //振捣电机状态
        zhendongbang_lidi_length = (TextView)findViewById(R.id.lidi_gaodu_tv);  //离地高度

        total_tv_current_cmd = findViewById(R.id.current_cmd_text);     //当前动作
        total_tv_last_cmd = findViewById(R.id.last_cmd_text);           //上一条动作(最后动作)

        // Selection boxes follow bits 0, 1 and 2 of the first register in the 5-register reply.
        cheti_select_en_imag = (ImageView)findViewById(R.id.cheti_yidong_select_state);     //当前车体是否被选中
        xuanzhuan_select_en_imag =(ImageView)findViewById(R.id.xuanzhuan_yidong_select_state);   //当前旋转平台是否被选中
        baibi_select_en_imag = (ImageView)findViewById(R.id.baibi_yidong_select_state);         //当前摆臂是否被选中

        // These three labels show limits from the 36-register reply; the travel one also depends
        // on the gear from the 5-register reply.
        current_moving_speed_limit_tv = (TextView)findViewById(R.id.current_move_limit_text) ;    //当前行走速度
        current_updown_speed_limit_tv = (TextView)findViewById(R.id.current_updown_limit_text) ;  //当前升降速度
        current_rotate_speed_limit_tv = (TextView)findViewById(R.id.current_rotate_limit_text);   //当前旋转速度
        moving_rate_level_select_state = (TextView)findViewById(R.id.moving_rate_level_select_state);    //行走档位

        current_zidong_zhendao_shichang_setting_tv=(TextView)findViewById(R.id.zidong_zhendao_shichang_text);   //自动振捣时长

        xuanzhuan_pingtai_jiaodu_tv = (TextView)findViewById(R.id.xuanzhuan_pingtai_jiaodu_text);        //当前角度
        dangqian_lujing_jiedie_index_text =(TextView)findViewById(R.id.dangqian_lujing_jiedie_index_text) ;   //当前接跌位置

        // Show the contraction and expansion phase values at indices 17 and 18 of the 21-register
        // reply.
        timer_increase_tv = findViewById(R.id.timer_increase_tv);
        timer_decrease_tv = findViewById(R.id.timer_decrease_tv);

        cheti_zhaoming_btn = (Button)findViewById(R.id.cheti_zhaoming_btn);    //车体照明
        // Each button gets its own ButtonListener instance, and all of them dispatch on the
        // clicked view id, so a new button needs both a listener and an id branch in onClick.
        cheti_zhaoming_btn.setOnClickListener(new ButtonListener());
        baibi_zhaoming_btn =(Button)findViewById(R.id.baibi_zhaoming_btn);     //摆臂照明
        baibi_zhaoming_btn.setOnClickListener(new ButtonListener());

        bypass_warning_btn = (Button)findViewById(R.id.warning_change_btn);   //撞墙警告
        bypass_warning_btn.setOnClickListener(new ButtonListener());
        huiling_btn  = (Button)findViewById(R.id.huiling_btn);                //系统回零

        huiling_btn.setOnClickListener(new ButtonListener());
        dingjiao_xuanzhuan_btn= (Button)findViewById(R.id.dingjiao_xuanzhuan_btn);   //定角度旋转
        dingjiao_xuanzhuan_btn.setOnClickListener(new ButtonListener());
        cheti_dingju_btn= (Button)findViewById(R.id.cheti_dingju_btn);     //车体定距
        cheti_dingju_btn.setOnClickListener(new ButtonListener());
        zidong_zhendao_btn =(Button)findViewById(R.id.zidong_zhendao_btn);   //自动振捣
        zidong_zhendao_btn.setOnClickListener(new ButtonListener());
        lianxu_xuanzhuan_zhendao_btn =(Button) findViewById(R.id.lianxu_xuanzhuan_zhendao_btn); //连续旋转
        lianxu_xuanzhuan_zhendao_btn.setOnClickListener(new ButtonListener());
        lianxu_xingzou_zhendao_btn=(Button) findViewById(R.id.lianxu_xingzou_zhendao_btn);        //连续行走
        lianxu_xingzou_zhendao_btn.setOnClickListener(new ButtonListener());

        // Limit arrows switch to their alternate drawables while register 0 bit 3 (up) or bit 4
        // (down) is set.
        baibi_up_limit_imag = (ImageView)findViewById(R.id.baibi_up_limit_imag);    //摆臂上限指示灯
        baibi_down_limit_imag =(ImageView)findViewById(R.id.baibi_down_limit_imag);   //摆臂下限指示灯
        left_pengzhuang_imag = (ImageView)findViewById(R.id.car_arrow_left_imag);    //左边是否碰撞警告
        right_pengzhuang_imag = (ImageView)findViewById(R.id.car_arrow_right_imag);   //右边是否碰撞警告

        // One icon shared by the overload and fault states of both the arm motor and the rotation
        // motor.
        baibi_motor_error_imag = findViewById(R.id.baibi_motor_error);
        bang1_zhendong_imag =  findViewById(R.id.bang1_zd_imag);
        bang2_zhendong_imag =  findViewById(R.id.bang2_zd_imag);
        bang3_zhendong_imag =  findViewById(R.id.bang3_zd_imag);

        //点击跳转到主页面
        home_imag_btn = (ImageButton) findViewById(R.id.gotohome);
        // Opens the main screen and finishes this one; onPause and then onDestroy clear
        // thread_flag, so the worker stops.
        home_imag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //目标页的Intent
                Intent intent = new Intent(MainActivity_zidong.this,MainActivity.class);
                //开始并启动activity
                startActivity(intent);
                finish();   //销毁这个activity

            }
        });

        //手动振捣页面
        ImageButton ibt_shoudong = (ImageButton)findViewById(R.id.change_to_shoudong_mode) ;
        // Switches to the manual screen and finishes this one; its worker ends once onPause clears
        // thread_flag.
        ibt_shoudong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_shoudong = new Intent(MainActivity_zidong.this,MainActivity_shoudong.class);
                startActivity(intent_shoudong);
                finish();
            }
        });

        //设定参数页面
        parameter_setting_btn = (Button)findViewById(R.id.para_setting_btn);
        // Opens the parameter screen without finishing this one. onPause stops the worker, and on
        // return onRestart and onResume re-register the reads and start a new worker if the old
        // one has ended.
        parameter_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_para_settting = new Intent(MainActivity_zidong.this,zidong_setting.class);
                startActivity(intent_para_settting);
            }
        });

        // Builds each dialog once; ButtonListener and read_chuli only show or dismiss these
        // instances afterwards.
        initDialog_huiling_start();
        initDialog_huiling_stop();

        initDialog_dingjiao_xuanzhuan_start();
        initDialog_dingjiao_xuanzhuan_stop();

        initDialog_zhuche_dingju_start();
        initDialog_zhuche_dingju_stop();

        initDialog_zhendao_start();
        initDialog_zhendao_stop();

        initDialog_lianxu_xuanzhuan_start();
        initDialog_lianxu_xuanzhuan_stop();

        initDialog_lianxu_xingzou_start();
        initDialog_lianxu_xingzou_stop();

        // The emergency dialog keeps its normal dismiss-on-click behaviour; only the six _stop
        // dialogs pass through setAlertDialogManualDissMiss.
        initDialog_emergency_stop();

        // Registers the reads first, then starts the worker that collects their replies.
        initSendReq();
        initThread();

    }


    /**
     * Always followed by onResume, which repeats the same two steps; that second pass finds the
     * worker alive and starts nothing.
     */
    protected void onRestart() {
        super.onRestart();
        initSendReq();
        // Only a worker that has already left its loop is replaced. One that has not yet seen the
        // cleared flag keeps running, because initSendReq has just set thread_flag back to true.
        if (!myThread.isAlive()){
            Log.i(TAG, "onRestart: 被pause了后，restart重新开启子线程");
            initThread();
        }
    }

    //向application登记本界面要轮询读取的寄存器
    private void initSendReq() {
        // Resets the flag that onPause cleared. Every caller checks myThread.isAlive() afterwards,
        // so this must run first.
        thread_flag = true;
        Log.i(TAG, "initSendReq: mainactivity shoudong 手动界面初始向application请求的数据");
        // read_chuli tells the replies apart only by length. A reply is 6 header chars plus 4 per
        // register plus 4 trailing chars, giving 42, 94, 30 and 154 for the second arguments 8,
        // 21, 5 and 36 used here, so changing a count here means changing the matching branch
        // there.
        String s = mf1.read_multi_reg(0,8);
        app_ui.setSendData2(activityNum,s);
        String s1 = mf1.read_multi_reg(10,21);
        app_ui.setSendData3(activityNum,s1);
        String s2 = mf1.read_multi_reg(50,5);
        app_ui.setSendData4(activityNum,s2);
        String s3 =mf1.read_multi_reg(500,36);
        app_ui.setSendData5(activityNum,s3);

    }

    //初始化线程
    private void initThread() {
        //创建线程
        myThread = new MyThread();

        //启动线程
        myThread.start();
    }
    //点击确定，系统回零弹窗界面
    public void initDialog_huiling_start(){
        // Confirming writes 1 to register 1006 for arm homing. While the controller then reports
        // running code 20, read_chuli shows the matching stop dialog.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("注意");
        buidler.setIcon(R.mipmap.instruction);
        buidler.setMessage("摆臂将进行回零操作，请确认是否执行？");
        //设置确认按钮
        buidler.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1006;
                cmd_data = 1;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                Log.i(TAG, "onClick: sendDataToApp_str is : "+sendDataToApp_str);
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                MyApplication app1 = (MyApplication) getApplication();     //写入全局变量
                // Hands the frame to the application object under activityNum; this screen does
                // not transmit it itself.
                app1.setSendData1(activityNum,sendDataToApp_str,true);

            }
        });
        //设置取消按钮
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and writes nothing.
                dialog.dismiss();

            }
        });
        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        // create() runs once here; later show() calls reuse this instance.
        alertDialog_huiling_start = buidler.create();
        //设置背景为半透明

        Window window = alertDialog_huiling_start.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        // The null check leaves the default background in place if no window is available.
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //系统回零停止弹窗
    public void initDialog_huiling_stop(){
        // Confirming writes 0 to register 1006 to stop homing. The dialog has no cancel button,
        // cannot be cancelled from outside, and after setAlertDialogManualDissMiss is not closed
        // by its own button, so it stays up until read_chuli dismisses it.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("提示");
        buidler.setIcon(R.mipmap.instruction);
        buidler.setMessage("当前摆臂正在回零操作中，是否要手动停止？");
        //设置确认按钮
        buidler.setPositiveButton("确认停止", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1006;
                cmd_data = 0;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                Log.i(TAG, "onClick: sendDataToApp_str is : "+sendDataToApp_str);
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                (( MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                //发送数据
            }
        });

        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_huiling_stop = buidler.create();
        // Applied only to stop dialogs, which read_chuli closes when the command leaves its
        // running state.
        setAlertDialogManualDissMiss(alertDialog_huiling_stop);  //只能手动关闭或打开了
        //设置背景为半透明

        Window window = alertDialog_huiling_stop.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //点击确定，旋转平台定角度旋转弹窗
    public void initDialog_dingjiao_xuanzhuan_start(){
        // Confirming writes 1 to register 1008 for fixed-angle platform rotation; read_chuli shows
        // the matching stop dialog while running code 40 is reported.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("注意");
        buidler.setIcon(R.mipmap.instruction);
        buidler.setMessage("旋转平台将进行定角度旋转操作，请确认是否执行？");
        //设置确认按钮
        buidler.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1008;
                cmd_data = 1;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                Log.i(TAG, "onClick: sendDataToApp_str is : "+sendDataToApp_str);
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                MyApplication app1 = (MyApplication) getApplication();     //写入全局变量
                app1.setSendData1(activityNum,sendDataToApp_str,true);

            }
        });
        //设置取消按钮
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_dingjiao_xuanzhuan_start = buidler.create();
        //设置背景为半透明

        Window window = alertDialog_dingjiao_xuanzhuan_start.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //旋转平台定角度旋转停止弹窗
    public void initDialog_dingjiao_xuanzhuan_stop(){
        // Stop dialog for register 1008: writes 0, is shown on running code 40, and is dismissed
        // on idle code 0 or on last-command codes 41 to 43.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("提示");
        buidler.setIcon(R.mipmap.instruction);
        buidler.setMessage("当前旋转平台正在定角度旋转操作中，是否要手动停止？");
        //设置确认按钮
        buidler.setPositiveButton("确认停止", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1008;
                cmd_data = 0;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                Log.i(TAG, "onClick: sendDataToApp_str is : "+sendDataToApp_str);
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                (( MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                //发送数据
            }
        });

        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_dingjiao_xuanzhuan_stop = buidler.create();
        setAlertDialogManualDissMiss(alertDialog_dingjiao_xuanzhuan_stop);  //只能手动关闭或打开了
        //设置背景为半透明

        Window window = alertDialog_dingjiao_xuanzhuan_stop.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //点击确定，车体定距移动弹窗
    public void initDialog_zhuche_dingju_start(){
        // Confirming writes 1 to register 1007 for the body fixed-distance move. ButtonListener
        // opens this dialog only when both homing flags are 0.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.warning);
        buidler.setMessage("车体将进行定距移动操作！请确认是否继续执行？");
        //设置确认按钮
        buidler.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1007;
                cmd_data = 1;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                MyApplication app1 = (MyApplication) getApplication();     //写入全局变量
                app1.setSendData1(activityNum,sendDataToApp_str,true);

            }
        });
        //设置取消按钮
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_zhuche_dingju_start = buidler.create();
        //设置背景为半透明

        Window window = alertDialog_zhuche_dingju_start.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //车体定距移动停止弹窗
    public void initDialog_zhuche_dingju_stop(){
        // Writes 0 to register 1007. read_chuli shows this dialog on code 30 and closes it on 0 or
        // on 31 to 33.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.instruction);
        buidler.setMessage("主车定距移动正在执行中，是否要手动停止？");
        //设置确认按钮
        buidler.setPositiveButton("确认停止", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1007;
                cmd_data = 0;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                (( MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                //发送数据
            }
        });

        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_zhuche_dingju_stop = buidler.create();
        setAlertDialogManualDissMiss(alertDialog_zhuche_dingju_stop);  //只能手动关闭或打开了
        //设置背景为半透明

        Window window = alertDialog_zhuche_dingju_stop.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //点击确定，自动振捣弹窗
    public void initDialog_zhendao_start(){
        // Confirming writes 1 to register 1009 for automatic vibration; like the distance move, it
        // is reachable only with both axes homed.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.warning);
        buidler.setMessage("臂组将进行自动振捣操作，请确认是否执行？");
        //设置确认按钮
        buidler.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1009;
                cmd_data = 1;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                MyApplication app1 = (MyApplication) getApplication();     //写入全局变量
                app1.setSendData1(activityNum,sendDataToApp_str,true);

            }
        });
        //设置取消按钮
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_zidong_zhendao_start = buidler.create();
        //设置背景为半透明

        Window window = alertDialog_zidong_zhendao_start.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //自动振捣停止弹窗
    public void initDialog_zhendao_stop(){
        // Writes 0 to register 1009. The dialog is shown on code 50 and closed on 0 or on 51 to
        // 53.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.ic_launcher);
        buidler.setMessage("当前车体正在进行自动振捣，是否要手动停止？");
        //设置确认按钮
        buidler.setPositiveButton("确认停止", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1009;
                cmd_data = 0;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                (( MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                //发送数据
            }
        });

        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_zidong_zhendao_stop = buidler.create();
        setAlertDialogManualDissMiss(alertDialog_zidong_zhendao_stop);  //只能手动关闭或打开了
        //设置背景为半透明

        Window window = alertDialog_zidong_zhendao_stop.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //点击确定，连续旋转振捣弹窗
    public void initDialog_lianxu_xuanzhuan_start(){
        // Confirming writes 1 to register 1010 for continuous rotation vibration, which is also
        // gated on both homing flags.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.warning);
        buidler.setMessage("车体将进行连续旋转振捣作业，请确认是否执行？");
        //设置确认按钮
        buidler.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1010;
                cmd_data = 1;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                MyApplication app1 = (MyApplication) getApplication();     //写入全局变量
                app1.setSendData1(activityNum,sendDataToApp_str,true);

            }
        });
        //设置取消按钮
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_lianxu_xuanzhuan_start = buidler.create();
        //设置背景为半透明

        Window window = alertDialog_lianxu_xuanzhuan_start.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //连续旋转振捣停止弹窗
    public void initDialog_lianxu_xuanzhuan_stop(){
        // Writes 0 to register 1010. The dialog is shown on code 60 and closed on 0 or on 61 to
        // 63.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.ic_launcher);
        buidler.setMessage("当前正在进行连续旋转振捣作业，是否要手动停止？");
        //设置确认按钮
        buidler.setPositiveButton("确认停止", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1010;
                cmd_data = 0;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                (( MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                //发送数据
            }
        });

        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_lianxu_xuanzhuan_stop = buidler.create();
        setAlertDialogManualDissMiss(alertDialog_lianxu_xuanzhuan_stop);  //只能手动关闭或打开了
        //设置背景为半透明

        Window window = alertDialog_lianxu_xuanzhuan_stop.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //点击确定，连续行走振捣弹窗
    public void initDialog_lianxu_xingzou_start(){
        // Confirming writes 1 to register 1011 for continuous travel vibration, which is also
        // gated on both homing flags.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.warning);
        buidler.setMessage("车体将进行连续行走振捣作业，请确认是否执行？");
        //设置确认按钮
        buidler.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1011;
                cmd_data = 1;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                MyApplication app1 = (MyApplication) getApplication();     //写入全局变量
                app1.setSendData1(activityNum,sendDataToApp_str,true);

            }
        });
        //设置取消按钮
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_lianxu_xingzou_start = buidler.create();
        //设置背景为半透明

        Window window = alertDialog_lianxu_xingzou_start.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //连续行走振捣停止弹窗
    public void initDialog_lianxu_xingzou_stop(){
        // Writes 0 to register 1011. The dialog is shown on code 70 and closed on 0 or on 71 to
        // 73.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.ic_launcher);
        buidler.setMessage("当前正在进行连续行走振捣作业，是否要手动停止？");
        //设置确认按钮
        buidler.setPositiveButton("确认停止", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1011;
                cmd_data = 0;
                sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                (( MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                //发送数据
            }
        });

        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_lianxu_xingzou_stop = buidler.create();
        setAlertDialogManualDissMiss(alertDialog_lianxu_xingzou_stop);  //只能手动关闭或打开了
        //设置背景为半透明

        Window window = alertDialog_lianxu_xingzou_stop.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }

    //紧急停止弹窗
    public void initDialog_emergency_stop(){
        // The emergency notice writes nothing. read_glabal_state_pro opens it whenever register 0
        // bit 0 is set and it is not already showing, so closing it while the bit is still set
        // makes the next 8-register reply open it again.
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle("警告");
        buidler.setIcon(R.mipmap.critical_warning);
        buidler.setMessage("当前振捣机器人被紧急停止！！！\n请解除紧急停止状态后点击确认关闭弹窗");
        //设置确认按钮
        buidler.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        //设置在界面以外是否可以取消：false
        buidler.setCancelable(false);
        alertDialog_emergency_stop = buidler.create();
        //设置背景为半透明

        Window window = alertDialog_emergency_stop.getWindow();
        int backgroundColor = ContextCompat.getColor(this,R.color.white_translucent_75percent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        if (window!=null){
            window.setBackgroundDrawable(colorDrawable);
        }

    }
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch views.
     * MyThread posts what=1 with a received frame and what=2 with the link state.
     */
    @SuppressLint("HandlerLeak")      //接收子线程传递的数据，进行显示
    Handler MyHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){

                //子线程给主线程UI发送的字符串
                case 1:
                    // msg.obj is the raw hex string returned by getRecData.
                    String msg_print = msg.obj.toString();
                    Log.i(TAG, "handleMessage: 子线程像主线程发送了信息");
                    //此处接收，msg_print的格式需要先用字符串截选，之后转换成整型16进制数据，方便使用
                    int length = msg_print.length();
                    // Only strings longer than 4 chars are classified. Their first 4 chars are
                    // address 01 followed by the Modbus function code: 03 read, 06 single write,
                    // 10 multiple write.
                    if (length>4) {     //字符串大于4
                        String  temLable = msg_print.substring(0, 4); //截取前4个字符-用以判断报文类型

                        // Only read replies update the screen; write echoes carry no new state.
                        if (temLable.equals("0103"))  //收到的是读报文
                        {
                            // Passes the same string on; read_chuli uses its length to identify
                            // the register block.
                            read_chuli(msg.obj.toString());
                        } else if (temLable.equals("0106")) {
                            //写单个寄存器返回的确认信息，不处理
                        }else if (temLable.equals("0110")) {
                            //写多个寄存器返回的确认信息，不处理
                        }
                    }
                    break;
                case 2:
                    // The worker posts "true" or "false" on every pass; any other value leaves the
                    // LED unchanged.
                    String communicate_state_recev = msg.obj.toString();     //传入数据是字符型，要转换
                    if (communicate_state_recev.equals("true")){
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                        Log.i(TAG, "tonxin_state  is "+communicate_state_recev+" set imageview is green");
                    }else if(communicate_state_recev.equals("false")){
                        // Red means the application reports no link. The status fields keep their
                        // last values, because nothing here clears them.
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));

                    }

                    break;
            }
        }
    };

    /**
     * Decodes one read reply. Register k of the block sits at substring(6 + 4k, 10 + 4k) after the
     * 6-char header, and the total length selects the block; a length matching no branch changes
     * nothing.
     */
    private void read_chuli(String msg_print) {
        //更新显示内容
        //自动振捣界面
        int length = msg_print.length() ;  //读取数据，4个字符为一组,按读取回来报文的长度区分
        // 21-register block. For example, substring(42,46) is index 9, and (70,74) through (86,90)
        // are indices 16 through 20, the block's last.
        if(length==94){

            // Index 9 is shown in millimetres in the ground-clearance label.
            int read_int_temp = Integer.parseInt(msg_print.substring(42,46),16)   ;
            // Signed 16-bit conversion: hex "FFF6" parses to 65526, which is at least 0x8000, so
            // 65526 - 65536 = -10 and "-10mm" is shown; "000A" stays 10.
            String temp_str = Integer.toString( read_int_temp < 0x8000 ? read_int_temp : (read_int_temp - 0x10000)) +"mm";
            zhendongbang_lidi_length.setText(temp_str);

            read_int_temp = Integer.parseInt(msg_print.substring(46,50),16)   ;

            //装载自动振捣停止设定时间
            read_int_temp = Integer.parseInt(msg_print.substring(70,74),16)   ;   //自动振捣时长设定
            temp_str = Integer.toString( read_int_temp );
            current_zidong_zhendao_shichang_setting_tv.setText(temp_str);    //收到的数据是整型

            read_int_temp = Integer.parseInt(msg_print.substring(74,78),16);    //振捣收缩相位
            temp_str = Integer.toString( read_int_temp );
            timer_increase_tv.setText(temp_str);    //收到的数据是整型

            read_int_temp = Integer.parseInt(msg_print.substring(78,82),16);    //振捣扩张相位
            temp_str = Integer.toString( read_int_temp );
            timer_decrease_tv.setText(temp_str);    //收到的数据是整型

            read_int_temp = Integer.parseInt(msg_print.substring(82,86),16);    //旋转平台上当前角度-有符号
            read_int_temp = read_int_temp<0x8000?read_int_temp:(read_int_temp-0x10000);
            temp_str = Integer.toString( read_int_temp );
            xuanzhuan_pingtai_jiaodu_tv.setText(temp_str);    //收到的数据是整型

            // Index 20 is converted to signed the same way as the angle above.
            read_int_temp = Integer.parseInt(msg_print.substring(86,90),16);
            read_int_temp = read_int_temp<0x8000?read_int_temp:(read_int_temp-0x10000);
            temp_str = Integer.toString( read_int_temp  ) ;
            dangqian_lujing_jiedie_index_text.setText(temp_str);   //显示车体接跌

        }else if(length == 30 ){  //5个寄存器

            // 5-register block. Bits 0, 1 and 2 of the first register mark body, platform and arm
            // as selected; for example, 0x0005 shows body and arm selected and the platform
            // unselected.
            int read_int_temp = Integer.parseInt(msg_print.substring(6,10),16)   ; //车体、旋转、摆臂选中标志

            if ((read_int_temp&0x01)>0){  //选中和未选中有区别
                cheti_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }else {
                cheti_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }
            if ((read_int_temp&0x2)>0){
                xuanzhuan_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }else {
                xuanzhuan_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }
            if ((read_int_temp&0x4)>0){
                baibi_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }else {
                baibi_select_en_imag.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }

            //当前移动速度档位-0档-3档
            read_int_temp = Integer.parseInt(msg_print.substring(22,26),16)&0x03   ;
            // Only bits 0 and 1 are kept, giving 0 to 3, and the value is saved for the next
            // 36-register reply. Value 3 has no label of its own and shows as low.
            moving_rate_level_state_reg = read_int_temp;
            if(read_int_temp == 0 ){ //如果是0档
                moving_rate_level_select_state.setText("低");
            }else if(read_int_temp == 1 ){
                moving_rate_level_select_state.setText("中");
            }else if(read_int_temp == 2 ){
                moving_rate_level_select_state.setText("高");
            }else {
                //其他值按低档显示
                moving_rate_level_select_state.setText("低");

            }

        }else if(length == 42){   //8个寄存器

            //解析全局状态寄存器
            read_glabal_state_pro(msg_print);

            // 8-register block. Index 6 is the running command code and index 5, at (26,30), the
            // last finished one. Running codes are multiples of ten from 10 to 110; a last-command
            // code adds 1 for aborted, 2 for completed or 3 for failed.
            String CMD_state  = msg_print.substring(30,34 )   ;   //获取当前执行指令状态

            Log.i(TAG, "CMD_state: "+msg_print);
            Log.i(TAG, "CMD_state: "+CMD_state);

            int int_temp = Integer.parseInt(CMD_state,16)   ;
            Log.i(TAG, "CMD_state.CMD_STATUS_IDLE  is : 0");
            Log.i(TAG, "CMD_state.int_temp  is : "+int_temp);
            //判断当前执行的命令
            switch (int_temp){
                // Idle closes any stop dialog still showing, even if no finished code for that
                // command was seen.
                case 0:   //空闲状态
                    total_tv_current_cmd.setText("空闲状态");
                    //如果停止对话框弹出，则消除
                    if (alertDialog_huiling_stop!=null && alertDialog_huiling_stop.isShowing()){
                        alertDialog_huiling_stop.dismiss();
                    }
                    if (alertDialog_dingjiao_xuanzhuan_stop!=null && alertDialog_dingjiao_xuanzhuan_stop.isShowing()){
                        alertDialog_dingjiao_xuanzhuan_stop.dismiss();
                    }
                    if (alertDialog_zhuche_dingju_stop!=null && alertDialog_zhuche_dingju_stop.isShowing()){
                        alertDialog_zhuche_dingju_stop.dismiss();
                    }
                    if (alertDialog_zidong_zhendao_stop!=null && alertDialog_zidong_zhendao_stop.isShowing()){
                        alertDialog_zidong_zhendao_stop.dismiss();
                    }
                    if (alertDialog_lianxu_xuanzhuan_stop!=null && alertDialog_lianxu_xuanzhuan_stop.isShowing()){
                        alertDialog_lianxu_xuanzhuan_stop.dismiss();
                    }
                    if (alertDialog_lianxu_xingzou_stop!=null && alertDialog_lianxu_xingzou_stop.isShowing()){
                        alertDialog_lianxu_xingzou_stop.dismiss();
                    }

                    break;
                case 10:
                    // Emergency stop has no stop dialog here; its notice comes from register 0 bit
                    // 0 in read_glabal_state_pro.
                    total_tv_current_cmd.setText("紧急停止命令执行中");
                    break;
                // Running codes show their stop dialog once; the isShowing check keeps repeated
                // polls from showing it again.
                case 20:
                    total_tv_current_cmd.setText("摆臂回零命令执行中");
                    //系统回零动作弹窗
                    if (alertDialog_huiling_stop!=null && ! alertDialog_huiling_stop.isShowing()){
                        alertDialog_huiling_stop.show();
                    }
                    break;
                case 30:
                    total_tv_current_cmd.setText("车体定距移动命令执行中");
                    //车体定距移动弹窗
                    if (alertDialog_zhuche_dingju_stop!=null && ! alertDialog_zhuche_dingju_stop.isShowing()){
                        alertDialog_zhuche_dingju_stop.show();
                    }
                    break;
                case 40:
                    total_tv_current_cmd.setText("转台定角度移动命令执行中");
                    //转台定角度移动弹窗
                    if (alertDialog_dingjiao_xuanzhuan_stop!=null && ! alertDialog_dingjiao_xuanzhuan_stop.isShowing()){
                        alertDialog_dingjiao_xuanzhuan_stop.show();
                    }
                    break;
                case 50:
                    total_tv_current_cmd.setText("自动振捣命令执行中");
                    //自动振捣弹窗
                    if (alertDialog_zidong_zhendao_stop!=null && ! alertDialog_zidong_zhendao_stop.isShowing()){
                        alertDialog_zidong_zhendao_stop.show();
                    }
                    break;
                case 60:
                    total_tv_current_cmd.setText("旋转振捣命令执行中");
                    //连续旋转振捣弹窗
                    if (alertDialog_lianxu_xuanzhuan_stop!=null && ! alertDialog_lianxu_xuanzhuan_stop.isShowing()){
                        alertDialog_lianxu_xuanzhuan_stop.show();
                    }
                    break;
                case 70:
                    total_tv_current_cmd.setText("行走振捣命令执行中");
                    //连续行走振捣弹窗
                    if (alertDialog_lianxu_xingzou_stop!=null && ! alertDialog_lianxu_xingzou_stop.isShowing()){
                        alertDialog_lianxu_xingzou_stop.show();
                    }
                    break;
                case 80:
                    total_tv_current_cmd.setText("系统参数参数存档命令执行中");
                    break;
                case 90:
                    total_tv_current_cmd.setText("工厂参数恢复命令执行中");
                    break;
                case 100:
                    total_tv_current_cmd.setText("报警清除命令执行中");
                    break;
                case 110:
                    total_tv_current_cmd.setText("硬件相关参数存档命令执行中");
                    break;
                // Unlisted codes display as idle but, unlike case 0, leave any stop dialog open.
                default:
                    total_tv_current_cmd.setText("空闲状态");
            }


            //最后执行的命令
            int_temp = Integer.parseInt(msg_print.substring(26,30),16)  ;
            // There is no default branch: an unlisted last-command code leaves the previous text
            // in place.
            switch (int_temp){
                case 0:   //空闲状态
                    total_tv_last_cmd.setText("空闲状态");
                    break;
                case 11:
                    total_tv_last_cmd.setText("紧急停止命令被终止");
                    break;
                case 12:
                    total_tv_last_cmd.setText("紧急停止命令完成");
                    break;
                case 13:
                    total_tv_last_cmd.setText("紧急停止命令执行异常");
                    break;
                // Each of the three outcomes of a command closes its stop dialog, so aborted,
                // completed and failed runs all end the same way on screen.
                case 21:
                    total_tv_last_cmd.setText("摆臂回零被终止");
                    //判断系统回零操作的弹窗---如果对话框弹出，则消除
                    if (alertDialog_huiling_stop!=null && alertDialog_huiling_stop.isShowing()){
                        alertDialog_huiling_stop.dismiss();
                    }
                    break;
                case 22:
                    total_tv_last_cmd.setText("摆臂回零执行完成");
                    //判断系统回零操作的弹窗---如果对话框弹出，则消除
                    if (alertDialog_huiling_stop!=null && alertDialog_huiling_stop.isShowing()){
                        alertDialog_huiling_stop.dismiss();
                    }
                    break;
                case 23:
                    total_tv_last_cmd.setText("摆臂回零执行异常");
                    //判断系统回零操作的弹窗---如果对话框弹出，则消除
                    if (alertDialog_huiling_stop!=null && alertDialog_huiling_stop.isShowing()){
                        alertDialog_huiling_stop.dismiss();
                    }
                    break;
                case 31:
                    total_tv_last_cmd.setText("车体定距移动命令被终止");
                    if (alertDialog_zhuche_dingju_stop!=null && alertDialog_zhuche_dingju_stop.isShowing()){
                        alertDialog_zhuche_dingju_stop.dismiss();
                    }
                    break;
                case 32:
                    total_tv_last_cmd.setText("车体定距移动命令执行完成");
                    if (alertDialog_zhuche_dingju_stop!=null && alertDialog_zhuche_dingju_stop.isShowing()){
                        alertDialog_zhuche_dingju_stop.dismiss();
                    }
                    break;
                case 33:
                    total_tv_last_cmd.setText("车体定距移动命令执行异常");
                    if (alertDialog_zhuche_dingju_stop!=null && alertDialog_zhuche_dingju_stop.isShowing()){
                        alertDialog_zhuche_dingju_stop.dismiss();
                    }
                    break;
                case 41:
                    total_tv_last_cmd.setText("转台定角度旋转被终止");
                    if (alertDialog_dingjiao_xuanzhuan_stop!=null && alertDialog_dingjiao_xuanzhuan_stop.isShowing()){
                        alertDialog_dingjiao_xuanzhuan_stop.dismiss();
                    }
                    break;
                case 42:
                    total_tv_last_cmd.setText("转台定角度旋转完成");
                    if (alertDialog_dingjiao_xuanzhuan_stop!=null && alertDialog_dingjiao_xuanzhuan_stop.isShowing()){
                        alertDialog_dingjiao_xuanzhuan_stop.dismiss();
                    }
                    break;
                case 43:
                    total_tv_last_cmd.setText("转台定角度旋转异常");
                    if (alertDialog_dingjiao_xuanzhuan_stop!=null && alertDialog_dingjiao_xuanzhuan_stop.isShowing()){
                        alertDialog_dingjiao_xuanzhuan_stop.dismiss();
                    }
                    break;
                case 51:
                    total_tv_last_cmd.setText("自动振捣命令被终止");
                    if (alertDialog_zidong_zhendao_stop!=null && alertDialog_zidong_zhendao_stop.isShowing()){
                        alertDialog_zidong_zhendao_stop.dismiss();
                    }
                    break;
                case 52:
                    total_tv_last_cmd.setText("自动振捣命令完成");
                    if (alertDialog_zidong_zhendao_stop!=null && alertDialog_zidong_zhendao_stop.isShowing()){
                        alertDialog_zidong_zhendao_stop.dismiss();
                    }
                    break;
                case 53:
                    total_tv_last_cmd.setText("自动振捣命令异常");
                    if (alertDialog_zidong_zhendao_stop!=null && alertDialog_zidong_zhendao_stop.isShowing()){
                        alertDialog_zidong_zhendao_stop.dismiss();
                    }
                    break;
                case 61:
                    total_tv_last_cmd.setText("旋转振捣命令被终止");
                    if (alertDialog_lianxu_xuanzhuan_stop!=null && alertDialog_lianxu_xuanzhuan_stop.isShowing()){
                        alertDialog_lianxu_xuanzhuan_stop.dismiss();
                    }
                    break;
                case 62:
                    total_tv_last_cmd.setText("旋转振捣命令完成");
                    if (alertDialog_lianxu_xuanzhuan_stop!=null && alertDialog_lianxu_xuanzhuan_stop.isShowing()){
                        alertDialog_lianxu_xuanzhuan_stop.dismiss();
                    }
                    break;
                case 63:
                    total_tv_last_cmd.setText("旋转振捣命令异常");
                    if (alertDialog_lianxu_xuanzhuan_stop!=null && alertDialog_lianxu_xuanzhuan_stop.isShowing()){
                        alertDialog_lianxu_xuanzhuan_stop.dismiss();
                    }
                    break;
                case 71:
                    total_tv_last_cmd.setText("行走振捣命令被终止");
                    if (alertDialog_lianxu_xingzou_stop!=null && alertDialog_lianxu_xingzou_stop.isShowing()){
                        alertDialog_lianxu_xingzou_stop.dismiss();
                    }
                    break;
                case 72:
                    total_tv_last_cmd.setText("行走振捣命令完成");
                    if (alertDialog_lianxu_xingzou_stop!=null && alertDialog_lianxu_xingzou_stop.isShowing()){
                        alertDialog_lianxu_xingzou_stop.dismiss();
                    }
                    break;
                case 73:
                    total_tv_last_cmd.setText("行走振捣命令异常");
                    if (alertDialog_lianxu_xingzou_stop!=null && alertDialog_lianxu_xingzou_stop.isShowing()){
                        alertDialog_lianxu_xingzou_stop.dismiss();
                    }
                    break;
                // Parameter archive, factory restore, alarm clear and hardware archive have no
                // stop dialogs, so these codes only update the text.
                case 81:
                    total_tv_last_cmd.setText("系统参数存档被中止");
                    break;
                case 82:
                    total_tv_last_cmd.setText("系统参数存档完成");
                    break;
                case 83:
                    total_tv_last_cmd.setText("系统参数存档异常");
                    break;
                case 91:
                    total_tv_last_cmd.setText("工厂参数恢复被终止");
                    break;
                case 92:
                    total_tv_last_cmd.setText("工厂参数恢复完成");
                    break;
                case 93:
                    total_tv_last_cmd.setText("工厂参数恢复异常");
                    break;
                case 101:
                    total_tv_last_cmd.setText("报警清除命令被终止");
                    break;
                case 102:
                    total_tv_last_cmd.setText("报警清除命令完成");
                    break;
                case 103:
                    total_tv_last_cmd.setText("报警清除命令异常");
                    break;
                case 111:
                    total_tv_last_cmd.setText("硬件相关参数存档被终止");
                    break;
                case 112:
                    total_tv_last_cmd.setText("硬件相关参数存档完成");
                    break;
                case 113:
                    total_tv_last_cmd.setText("硬件相关参数存档异常");
                    break;

            }

        }else if(length ==154){   //36个寄存器

            // 36-register block: indices 20, 21 and 22 hold the travel-speed limits for gears 0, 1
            // and 2. For example, gear 1 shows (90,94); gear 3 falls to the final else branch and
            // shows the gear-0 limit.
            int read_int_temp = Integer.parseInt(msg_print.substring(86,90),16)   ;
            int read_int_temp1 = Integer.parseInt(msg_print.substring(90,94),16)   ;
            int read_int_temp2 = Integer.parseInt(msg_print.substring(94,98),16)   ;
            if (moving_rate_level_state_reg == 0  ){

                current_moving_speed_limit_tv.setText(Integer.toString( read_int_temp ) );  //行走速度
            }else if (moving_rate_level_state_reg == 1){
                current_moving_speed_limit_tv.setText(Integer.toString( read_int_temp1 ) );  //行走速度
            }else if (moving_rate_level_state_reg == 2){
                current_moving_speed_limit_tv.setText(Integer.toString( read_int_temp2 ) );  //行走速度
            }else {
                current_moving_speed_limit_tv.setText(Integer.toString( read_int_temp ) );  //行走速度
            }

            // Index 24 is the lift-speed limit and index 35, the block's last, is the
            // rotation-speed limit; both are shown unsigned.
            read_int_temp = Integer.parseInt(msg_print.substring(102,106),16)   ;
            current_updown_speed_limit_tv.setText(Integer.toString( read_int_temp ));  //升降速度

            read_int_temp = Integer.parseInt(msg_print.substring(146,150),16)   ;
            current_rotate_speed_limit_tv.setText(Integer.toString( read_int_temp ) );  //旋转速度

        }


    }

    //反射机制，修改父类对象的私有属性，实现手动点击才取消弹窗，
    private void setAlertDialogManualDissMiss(DialogInterface object){

        // Swaps the handler inside the dialog's AlertController ("mAlert") for a plain Handler.
        // After a button press the click listener still runs, but the controller's dismiss message
        // lands on the plain handler and is ignored, so the dialog stays open. If the reflected
        // fields are missing, the exception is printed and the dialog keeps its normal behaviour.
        try {
            if(!(object instanceof AlertDialog))
            {
                return;
            }
            Field parentField =object.getClass().getDeclaredField("mAlert");   //反射获取成员
            parentField.setAccessible(true);   //设置成员可访问
            Object alert = parentField.get(object);  //获取成员对象
            Field aParentField=alert.getClass().getDeclaredField("mHandler");    //反射获取成员
            aParentField.setAccessible(true);
            // Created during onCreate on the main thread, so it is bound to the main looper. It
            // overrides no handleMessage, so the dismiss request sent to it does nothing.
            aParentField.set(alert,new Handler());

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decodes registers 0 and 1 of the 8-register block, at (6,10) and (10,14), into the flag
     * fields and repaints the indicators. For example, register 0 = 0x0006 sets bits 1 and 2, so
     * both homing LEDs turn red and ButtonListener rejects the gated commands; 0x0000 turns both
     * green and clears every other flag.
     */
    private void read_glabal_state_pro(final String msg_print) {
        glabal_state_reg0_int = Integer.parseInt(msg_print.substring(6,10),16)   ;   //全局状态寄存器0
        // Bits 0 to 7 and 9 to 15 of register 0 are decoded; bit 8 is not read here.
        emergency_state  = glabal_state_reg0_int&0x01;
        baibi_huiling_not_state = (glabal_state_reg0_int&0x02)>>1    ;  //这个是摆臂回零
        pingtai_huiling_not_state = (glabal_state_reg0_int&0x04)>>2;
        baibi_up_limit_state = (glabal_state_reg0_int&0x08)>>3;
        baibi_down_limit_state = (glabal_state_reg0_int&0x10)>>4;

        baibi_motor_overloade_state =(glabal_state_reg0_int&0x20)>>5;
        baibi_motor_error_state = (glabal_state_reg0_int&0x40)>>6;
        zhendao_0_state= (glabal_state_reg0_int&0x80)>>7;     //振捣电机工作状态
        car_left_almost_crush_state= (glabal_state_reg0_int&0x200)>>9;
        car_left_crush_state = (glabal_state_reg0_int&0x400)>>10;
        car_right_almost_crush_state= (glabal_state_reg0_int&0x800)>>11;
        car_right_crush_state = (glabal_state_reg0_int&0x1000)>>12;
        crush_warning_bypass_state = (glabal_state_reg0_int&0x2000)>>13;  //撞墙报警屏蔽
        left_motor_error_state = (glabal_state_reg0_int&0x4000)>>14;
        right_motor_error_state = (glabal_state_reg0_int&0x8000)>>15;

        // This only opens the notice; a cleared bit does not close it, so the operator must press
        // 确认.
        if(emergency_state ==1){
            if (alertDialog_emergency_stop!=null && ! alertDialog_emergency_stop.isShowing()){
                alertDialog_emergency_stop.show();
            }
        }

        if(baibi_huiling_not_state ==1){
            baibi_jiaozhun_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
        }else{
            baibi_jiaozhun_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
        }
        // Bit 2 marks the platform as not homed: the LED is red while it is set, and it gates the
        // same four commands as the arm flag.
        if(pingtai_huiling_not_state ==1){
            xuanzhuan_pingtai_huiling_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
        }else{
            xuanzhuan_pingtai_huiling_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
        }
        if(baibi_up_limit_state ==1){
            baibi_up_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff57331));
        }else{
            baibi_up_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc551));
        }
        if(baibi_down_limit_state ==1){
            baibi_down_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
        }else{
            baibi_down_limit_imag.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
        }

        // Bit 7 set (vibration motor running) shows 工作中 and the three rod icons; otherwise the
        // label reads 停止中 and the icons are hidden.
        if (zhendao_0_state ==1){
            zhendao_motor_state_tv.setText("工作中");
            if(zhendao_0_state ==1){

                bang1_zhendong_imag.setVisibility(ImageView.VISIBLE);
                bang2_zhendong_imag.setVisibility(ImageView.VISIBLE);
                bang3_zhendong_imag.setVisibility(ImageView.VISIBLE);
            }else {
                bang1_zhendong_imag.setVisibility(ImageView.INVISIBLE);
                bang2_zhendong_imag.setVisibility(ImageView.INVISIBLE);
                bang3_zhendong_imag.setVisibility(ImageView.INVISIBLE);
            }
        }
        else
        {
            zhendao_motor_state_tv.setText("停止中");
            bang1_zhendong_imag.setVisibility(ImageView.INVISIBLE);
            bang2_zhendong_imag.setVisibility(ImageView.INVISIBLE);
            bang3_zhendong_imag.setVisibility(ImageView.INVISIBLE);

        }
        // Bit 13 set means the collision warning is bypassed: the button reads 报警已关 and both side
        // arrows below are hidden.
        if(crush_warning_bypass_state ==1){
            bypass_warning_btn.setText("报警已关");  //选中就是关，按照选项设置
            bypass_warning_btn.setTextColor(0xFFFF5733);
        }else{
            bypass_warning_btn.setText("报警已开");
            bypass_warning_btn.setTextColor(Color.BLACK);
        }

        // With the warning active, each arrow is red for a collision bit, yellow for a
        // near-collision bit alone, and green for neither. For example, left bits 9 and 10 both
        // set give red.
        if(crush_warning_bypass_state ==0){         //左警告灯亮
            left_pengzhuang_imag.setVisibility(ImageView.VISIBLE) ;
            if(car_left_almost_crush_state ==1 || car_left_crush_state ==1){
                if(car_left_crush_state ==1){
                    left_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_left_red));
                }else {
                    left_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_left_yellow));
                }

            }else{
                left_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_left_green));
            }
        }else{
            left_pengzhuang_imag.setVisibility(ImageView.INVISIBLE) ;
        }
        if(crush_warning_bypass_state ==0){
            right_pengzhuang_imag.setVisibility(ImageView.VISIBLE) ;
            if(car_right_almost_crush_state ==1 || car_right_crush_state ==1){
                if(car_right_crush_state ==1){
                    right_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_right_red));
                }else {
                    right_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_right_yellow));
                }

            }else{
                right_pengzhuang_imag.setImageDrawable(getResources().getDrawable(R.drawable.car_arrow_right_green));
            }
        }else{
            right_pengzhuang_imag.setVisibility(ImageView.INVISIBLE) ;
        }
        ////////------电机过载和故障共用一个报警图标
        if (baibi_motor_overloade_state ==1){
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.warning));  //过载错误
            baibi_motor_error_imag.setVisibility(ImageView.VISIBLE) ;     //显示
        }else{
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.warning));
            baibi_motor_error_imag.setVisibility(ImageView.INVISIBLE) ;  //不显示
        }
        if (baibi_motor_error_state ==1){
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.error));   //电机故障错误
            baibi_motor_error_imag.setVisibility(ImageView.VISIBLE) ;
        }else{
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.error));
            baibi_motor_error_imag.setVisibility(ImageView.INVISIBLE) ;
        }

        //读写寄存器1
        glabal_state_reg1_int = Integer.parseInt(msg_print.substring(10,14),16)   ;
        // In register 1, bit 0 is body lighting and bit 8 is arm lighting; bits 2, 3 and 4 are
        // platform origin, rotation overload and rotation fault.
        cheti_zhaoming_state = (glabal_state_reg1_int&0x01); //车体照明
        baibi_zhaoming_state= (glabal_state_reg1_int&0x100)>>8    ;  //摆臂照明
        xuanzhuan_pingtai_yuandian_state = (glabal_state_reg1_int&0x04)>>2;    //旋转平台原点信号
        rotate_motor_overload_state = (glabal_state_reg1_int&0x08)>>3;    //旋转平台过载
        rotate_motor_error_state =(glabal_state_reg1_int&0x10)>>4;         //旋转平台电机错误

        if (cheti_zhaoming_state ==1){
            cheti_zhaoming_btn.setText("车体照明\n已开");
            cheti_zhaoming_btn.setTextColor(0xFFFF5733);
        }else {
            cheti_zhaoming_btn.setText("车体照明\n已关");
            cheti_zhaoming_btn.setTextColor(Color.BLACK);
        }

        if (baibi_zhaoming_state ==1){
            baibi_zhaoming_btn.setText("摆臂照明\n已开");
            baibi_zhaoming_btn.setTextColor(0xFFFF5733);
        }else {
            baibi_zhaoming_btn.setText("摆臂照明\n已关");
            baibi_zhaoming_btn.setTextColor(Color.BLACK);
        }

        // The platform origin icon is visible only while register 1 bit 2 is set.
        if (xuanzhuan_pingtai_yuandian_state ==1){
            zhuantai_yuandian_state.setVisibility(ImageView.VISIBLE) ;
        }else {
            zhuantai_yuandian_state.setVisibility(ImageView.INVISIBLE) ;
        }
        // Final priority for the shared icon: any fault shows the error drawable, otherwise any
        // overload shows the warning drawable, otherwise the icon is hidden. For example, a
        // rotation overload with no fault keeps the warning visible, because the else-if below
        // only hides the icon when there is no overload.
        if (rotate_motor_overload_state == 1 || baibi_motor_overloade_state ==1){
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.warning));  //过载错误
            baibi_motor_error_imag.setVisibility(ImageView.VISIBLE) ;     //显示
        }else{
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.warning));
            baibi_motor_error_imag.setVisibility(ImageView.INVISIBLE) ;  //不显示
        }
        if (rotate_motor_error_state ==1 || baibi_motor_error_state ==1 ){
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.error));   //电机故障错误
            baibi_motor_error_imag.setVisibility(ImageView.VISIBLE) ;
        }else if (rotate_motor_overload_state == 0 && baibi_motor_overloade_state == 0){   //无过载时才隐藏
            baibi_motor_error_imag.setImageDrawable(getResources().getDrawable(R.drawable.error));
            baibi_motor_error_imag.setVisibility(ImageView.INVISIBLE) ;
        }



    }

    //页面离开时(onPause/onDestroy)停止子线程，onResume/onRestart时重新登记请求并在需要时重启子线程

    protected void onDestroy() {
        // Clearing the flag stops the worker after its current pass; onPause has normally cleared
        // it already.
        super.onDestroy();
        thread_flag = false;
    }

    /**
     * Stops polling whenever the screen leaves the foreground, including when the parameter screen
     * opens on top.
     */
    protected  void onPause(){
        super.onPause();
        thread_flag = false;
    }

    /**
     * Runs after onCreate and after onRestart. It re-registers the reads and starts a worker only
     * if the previous one has exited, so the worker from onCreate is reused on first start.
     */
    protected  void onResume(){
        super.onResume();
        Log.i("lifecycle","onResume");
        initSendReq();
        if (!myThread.isAlive()){
            initThread();
        }

    }


    //自定义内部类-定义事件监听类，需要再专门赋值
    class ButtonListener implements View.OnClickListener{
        final  MyApplication app1 = (MyApplication) getApplication();     //读取全局变量

        /**
         * The four motion commands open their confirm dialog only when both homing flags from the
         * last status reply are 0; otherwise a warning explains the refusal. Homing, fixed-angle
         * rotation and the three toggles act without that check.
         */
        @Override
        public void onClick(View v) {
            //判断点击的按钮
            String mynewstr = "当前摆臂未进行回零操作，请回零后进行操作!";
            // Set to 1 only in the rejected branches, which are the only path that builds the
            // warning dialog.
            int  need_warning_show=0;
            int view_id =v.getId();
            Log.i(TAG, "onClick: "+view_id);
            //自动振捣相关按钮-------摆臂和旋转平台都回零后才能启动

            if(view_id == R.id.cheti_dingju_btn) {
                if ((baibi_huiling_not_state == 0) && (pingtai_huiling_not_state==0)){
                    // The isShowing check keeps a double tap from showing the dialog twice.
                    if ((alertDialog_zhuche_dingju_start!= null) && (! alertDialog_zhuche_dingju_start.isShowing())){
                        alertDialog_zhuche_dingju_start.show();
                    }
                    mynewstr = "当前摆臂未处于零点，请回零后进行操作!";
                }else {
                    // With arm flag 1 the default arm text stays. With arm flag 0 the refusal must
                    // come from the platform flag, so the platform text is used; for example, arm
                    // 0 and platform 1 give the platform message.
                    if(baibi_huiling_not_state!=1){
                        mynewstr = "当前旋转平台未进行回零操作，请回零后进行操作!";
                    }
                    need_warning_show=1;
                }

            }else if(view_id == R.id.zidong_zhendao_btn){
                if ((baibi_huiling_not_state == 0) && (pingtai_huiling_not_state==0)){
                    if ((alertDialog_zidong_zhendao_start!= null) && (! alertDialog_zidong_zhendao_start.isShowing())){
                        alertDialog_zidong_zhendao_start.show();
                    }
                    mynewstr = "当前摆臂未处于零点，请回零后进行操作!";
                }else {
                    if(baibi_huiling_not_state!=1){
                        mynewstr = "当前旋转平台未进行回零操作，请回零后进行操作!";
                    }
                    need_warning_show=1;
                }

            }

            else if(view_id == R.id.lianxu_xuanzhuan_zhendao_btn){
                if ((baibi_huiling_not_state == 0) && (pingtai_huiling_not_state==0)){
                    if ((alertDialog_lianxu_xuanzhuan_start!= null) && (! alertDialog_lianxu_xuanzhuan_start.isShowing())){
                        alertDialog_lianxu_xuanzhuan_start.show();
                    }
                    mynewstr = "当前摆臂未处于零点，请回零后进行操作!";
                }else {
                    if(baibi_huiling_not_state!=1){
                        mynewstr = "当前旋转平台未进行回零操作，请回零后进行操作!";
                    }
                    need_warning_show=1;
                }

            }

            else if(view_id == R.id.lianxu_xingzou_zhendao_btn){
                if ((baibi_huiling_not_state == 0) && (pingtai_huiling_not_state==0)){
                    if ((alertDialog_lianxu_xingzou_start!= null) && (! alertDialog_lianxu_xingzou_start.isShowing())){
                        alertDialog_lianxu_xingzou_start.show();
                    }
                    mynewstr = "当前摆臂未处于零点，请回零后进行操作!";
                }else {
                    if(baibi_huiling_not_state!=1){
                        mynewstr = "当前旋转平台未进行回零操作，请回零后进行操作!";
                    }
                    need_warning_show=1;
                }

            }

            else {
                if( view_id== R.id.huiling_btn){

                    //发送系统回零信号
                    if ((alertDialog_huiling_start!= null) && (! alertDialog_huiling_start.isShowing())){
                        alertDialog_huiling_start.show() ;     //弹出警告对话框
                        Log.i(TAG, "onClick: 系统回零弹窗 alertdialog is  showing ");
                    }

                }else if( view_id== R.id.dingjiao_xuanzhuan_btn){
                    //向车体发送定角度旋转信号---弹窗显示
                    if ((alertDialog_dingjiao_xuanzhuan_start!= null) && (! alertDialog_dingjiao_xuanzhuan_start.isShowing())){
                        alertDialog_dingjiao_xuanzhuan_start.show() ;     //弹出警告对话框
                        Log.i(TAG, "onClick: 系统定角度旋转弹窗 alertdialog is  showing ");
                    }
                }//下面是撞墙报警屏蔽切换，寄存器51
                else if( view_id== R.id.warning_change_btn){
                    // Writes the inverse of the last polled bypass bit to register 51. A second
                    // tap before the next status reply sends the same value again, because the
                    // field changes only when a reply is decoded.
                    if(crush_warning_bypass_state ==0){ //当前未屏蔽，写1
                        cmd_addr = 51;
                        cmd_data = 1;
                        sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }else if(crush_warning_bypass_state ==1){ //当前已屏蔽，写0
                        cmd_addr = 51;
                        cmd_data = 0;
                        sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }

                }else if( view_id== R.id.cheti_zhaoming_btn){
                    ////车体照明，寄存器52
                    if(cheti_zhaoming_state ==0){
                        //当前关闭，写1打开
                        cmd_addr = 52;
                        // Register 52 toggles body lighting from the last polled state, following
                        // the same rule as register 51.
                        cmd_data = 1;
                        sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }else {
                        cmd_addr = 52;
                        cmd_data = 0;
                        sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }
                }else if( view_id== R.id.baibi_zhaoming_btn){
                    ////摆臂照明，寄存器53
                    if(baibi_zhaoming_state ==0){
                        //当前关闭，写1打开
                        cmd_addr = 53;
                        // Register 53 toggles arm lighting the same way, using register 1 bit 8 as
                        // the current state.
                        cmd_data = 1;
                        sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }else {
                        cmd_addr = 53;
                        cmd_data = 0;
                        sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);   //在主线程生产数据
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }
                }
                mynewstr = "当前摆臂未处于零点，请回零后进行操作!";
            }

            //定义警告
            if (need_warning_show==1){
                // A new warning dialog is built on each rejected tap and stored in the field,
                // replacing the previous reference.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity_zidong.this);
                builder.setTitle("警告：启动异常");
                builder.setIcon(R.mipmap.warning);
                builder.setMessage(mynewstr);

                //设置确认按钮
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                //设置在界面以外是否可以取消：false
                builder.setCancelable(false);
                alertDialog_need_initialize_warning_start = builder.create();
                //设置背景为半透明

                Window window = alertDialog_need_initialize_warning_start.getWindow();
                // Alpha 0xC0 is 192 of 255, about 75 percent opaque white.
                int backgroundColor = Color.parseColor("#C0FFFFFF");   //半透明白色
                ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
                if (window!=null){
                    window.setBackgroundDrawable(colorDrawable);
                }
                if ((alertDialog_need_initialize_warning_start!= null) && (! alertDialog_need_initialize_warning_start.isShowing())){
                    alertDialog_need_initialize_warning_start.show();
                }

            }

        }
    }
    //自定义内部类-定义线程类
    class MyThread extends Thread{
        /**
         * Background poll loop that never touches views and only posts Messages to MyHandler. Each
         * pass sleeps 10 ms, forwards a non-null frame, sleeps another 10 ms and then posts the
         * link state.
         */
        MyApplication app_sub= (MyApplication) getApplication();     //读取全局变量

        private String data_in1;   //输入
        private boolean   communicate_state;

        @Override
        public void run() {

            // The flag is checked once per pass, so after it is cleared the worker may still post
            // one more pass of messages, which the main thread handles after the screen has
            // paused.
            while (thread_flag){
                try {
                    Thread.sleep(10);

                    // A null return means there is no new frame for activityNum; only non-null
                    // strings are forwarded.
                    data_in1= app_sub.getRecData(activityNum);   //获取数据，都是字符串
                    communicate_state = app_sub.getCommunicate_state();  //得到通信状态
                    //读到信息就更新，子线程通知主线程

                    if(data_in1 != null){
                        Message msg= Message.obtain();
                        msg.what = 1;    //子线程给主线程发信息，标注数字
                        msg.obj = data_in1;               //子线程给主线程，主要是传递字符串信息
                        // sendMessage queues onto the main looper, where handleMessage later
                        // processes messages in order on the UI thread.
                        MyHandler.sendMessage(msg);

                    }
                    Thread.sleep(10);

                    // Posted on every pass whether or not the state changed, so the LED is
                    // repainted roughly every 20 ms.
                    if(communicate_state == false){
                        Message msg= Message.obtain();
                        msg.what = 2;    //子线程给主线程发信息，标注数字
                        msg.obj = "false";                       //通信状态，决定指示灯颜色
                        MyHandler.sendMessage(msg);
                        Log.i(TAG, "shoudong send msg false ");
                    }else {
                        Message msg= Message.obtain();
                        msg.what = 2;    //子线程给主线程发信息，标注数字
                        msg.obj = "true";                       //通信状态，决定指示灯颜色
                        MyHandler.sendMessage(msg);
                        Log.i(TAG, "shoudong send msg true ");
                    }



                }catch (InterruptedException e){
                    // An interrupt is only logged and the loop continues while thread_flag is
                    // true, so stopping depends on the flag, not on interrupt().
                    e.printStackTrace();
                }
            }
        }
    }

}
