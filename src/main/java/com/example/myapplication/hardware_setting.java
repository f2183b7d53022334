/*
 * Shows a scrollable list of 44 hardware parameters, lets the user write a new value to any of
 * them, and offers factory-save and factory-reset commands behind confirmation dialogs. On create
 * and on restart, read requests are registered with MyApplication under key 11. A background
 * thread polls MyApplication every 300 ms for received data and hands it to a main-looper handler,
 * which parses a 40-register read response into the first 40 rows. Pressing Done in a row's field
 * keeps the digits-only text, and 100 ms later a second handler builds a single-register write for
 * that row's address and hands it to MyApplication. The list is redrawn only on the first full
 * response and on the second full response after an edit.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class hardware_setting extends AppCompatActivity {
    private Button global_setting_back,factory_parameter_reset_btn,factory_parameter_save_btn;
    private Button system_para_save_btn,shoudong_para_save_btn,zidong_para_save_btn,dingju_para_save_btn;
    RecyclerView mlistview;

    /**
     * Started last in onCreate. It runs until thread_flag turns false, which the back button and
     * onDestroy both do.
     */
    private MySubThread myThread ;
    /**
     * Shared by the row-edit write and both dialog writes. Each path sets both values right before
     * building its write string on the main thread.
     */
    private int cmd_addr,cmd_data;
    private myfunction mf;
    private AlertDialog alertDialog_warning_start;
    private AlertDialog alertDialog_factory_save_start;
    private AlertDialog alertDialog_factory_reset_start;
    private List_Item_Adapter list_item_adapter;


    /**
     * Rows shown by the adapter, in the order built by initial_data. A row's position therefore
     * fixes its register address.
     */
    private List<list_item> datas = new ArrayList<list_item>();
    /**
     * Holds the same item objects as datas, so the rebuild in read_req_response_chuli restores the
     * same rows in the same order.
     */
    private List<list_item> datas1 = new ArrayList<list_item>();

    /**
     * Set to 1 when Done is pressed, which makes mRunnable post message 1 to mSendHandler.
     */
    private int inputIndex = 0 ;

    /**
     * Only the first req_reg_num slots (40) are filled, one per register in a read response.
     */
    int[] rec_data = new int[100];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardware_setting);

        // Rows must exist before the adapter is attached, because getItemCount and
        // onBindViewHolder read datas directly.
        initial_data();

        mlistview = findViewById(R.id.lv1);

        global_setting_back = (Button) findViewById(R.id.back_to_first_activity_btn);
        global_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the polling loop end after its current sleep of at most
                // 300 ms.
                finish();
                thread_flag = false;
            }
        });

        factory_parameter_save_btn = (Button) findViewById(R.id.factory_parameter_save_btn);
        factory_parameter_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing only when not already visible keeps repeated taps from stacking the same
                // dialog.
                if(alertDialog_factory_save_start != null && !alertDialog_factory_save_start.isShowing())
                {
                    alertDialog_factory_save_start.show();
                }
            }
        });

        factory_parameter_reset_btn = (Button) findViewById(R.id.factory_parameter_reset);
        factory_parameter_reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog_factory_reset_start != null && !alertDialog_factory_reset_start.isShowing())
                {
                    alertDialog_factory_reset_start.show();
                }
            }

        });

        // Must be created before initSendReq, which calls mf.read_multi_reg immediately and would
        // fail on a null mf.
        mf = new myfunction();

        initSendReq();

        initDialog_factory_save_start();
        initDialog_factory_parameter_reset_start();

        list_item_adapter = new List_Item_Adapter(this);
        mlistview.setAdapter(list_item_adapter);
        mlistview.setLayoutManager(new LinearLayoutManager(this));

        // Started after the adapter is set, since MyHandler calls
        // list_item_adapter.notifyDataSetChanged as soon as a full response arrives.
        myThread = new MySubThread();
        myThread.start();
    }

    private void initial_data()
    {
        // Addresses 500 to 539 run in row order, so position p in this first group maps to
        // register 500 + p. For example, position 3 maps to 503.
        datas.add(new list_item("当前车体左侧电机减速比", "XXXX","车体左侧电机减速比配置","",500));
        datas.add(new list_item("当前车体左侧驱动轮半径", "XXXX","车体左侧驱动轮半径配置","",501));
        datas.add(new list_item("当前车体左侧驱动电机极对数", "XXXX","车体左侧驱动电机极对数配置","",502));
        datas.add(new list_item("当前车体左侧驱动电机最大电流", "XXXX","车体左侧驱动电机最大电流配置","",503));
        datas.add(new list_item("当前车体左侧驱动电机最小电流", "XXXX","车体左侧驱动电机最小电流配置","",504));
        datas.add(new list_item("当前车体左侧电机最大ERPM", "XXXX","车体左侧电机最大ERPM配置","",505));
        datas.add(new list_item("当前车体左侧电机最小ERPM", "XXXX","车体左侧电机最小ERPM配置","",506));
        datas.add(new list_item("当前车体左侧编码器分辨率", "XXXX","车体左侧编码器分辨率配置","",507));
        datas.add(new list_item("当前车体左侧驱动速度调整因子", "XXXX","车体左侧驱动速度调整因子配置","",508));
        datas.add(new list_item("当前车体左侧驱动轮线速度限值   ", "XXXX","车体左侧驱动轮线速度限值配置       ","",509));

        datas.add(new list_item("当前车体右侧电机减速比", "XXXX","车体右侧电机减速比配置","",510));
        datas.add(new list_item("当前车体右侧驱动轮半径", "XXXX","车体右侧驱动轮半径配置","",511));
        datas.add(new list_item("当前车体右侧驱动电机极对数", "XXXX","车体右侧驱动电机极对数配置","",512));
        datas.add(new list_item("当前车体右侧驱动电机最大电流", "XXXX","车体右侧驱动电机最大电流配置","",513));
        datas.add(new list_item("当前车体右侧驱动电机最小电流", "XXXX","车体右侧驱动电机最小电流配置","",514));
        datas.add(new list_item("当前车体右侧电机最大ERPM", "XXXX","车体右侧电机最大ERPM配置","",515));
        datas.add(new list_item("当前车体右侧电机最小ERPM", "XXXX","车体右侧电机最小ERPM配置","",516));
        datas.add(new list_item("当前车体右侧编码器分辨率", "XXXX","车体右侧编码器分辨率配置","",517));
        datas.add(new list_item("当前车体右侧驱动速度调整因子", "XXXX","车体右侧驱动速度调整因子配置","",518));
        datas.add(new list_item("当前车体右侧驱动轮线速度限值   ", "XXXX","车体右侧驱动轮线速度限值配置       ","",519));

        datas.add(new list_item("当前车体运动速度限制值(低速)   ", "XXXX","车体运动速度限制值配置(低速)       ","",520));
        datas.add(new list_item("当前车体运动速度限制值(正常)   ", "XXXX","车体运动速度限制值配置(正常)       ","",521));
        datas.add(new list_item("当前车体运动速度限制值(高速)   ", "XXXX","车体运动速度限制值配置(高速)       ","",522));

        datas.add(new list_item("当前摆臂最大下降深度限制值    ", "XXXX","摆臂最大下降深度限制值配置     ","",523));
        datas.add(new list_item("当前摆臂最大运动速度限制值    ", "XXXX","摆臂最大运动速度限制值配置   ","",524));
        datas.add(new list_item("当前摆臂电机每圈脉冲数 ", "XXXX","摆臂电机每圈脉冲数配置   ","",525));
        datas.add(new list_item("当前摆臂电机减速比       ", "XXXX","摆臂电机减速比配置       ","",526));
        datas.add(new list_item("当前摆臂丝杆导程   ", "XXXX","摆臂丝杆导程配置   ","",527));
        datas.add(new list_item("当前摆臂反馈编码器分辨率    ", "XXXX","摆臂反馈编码器分辨率配置   ","",528));
        datas.add(new list_item("当前摆臂反馈编码器半径 ", "XXXX","摆臂反馈编码器半径配置   ","",529));
        datas.add(new list_item("当前摆臂连杆L1长度 ", "XXXX","摆臂连杆L1长度   ","",530));
        datas.add(new list_item("当前摆臂连杆L2长度 ", "XXXX","摆臂连杆L2长度   ","",531));
        datas.add(new list_item("当前摆臂连杆L3长度 ", "XXXX","摆臂连杆L3长度   ","",532));
        datas.add(new list_item("当前摆臂连杆L4长度最大值 ", "XXXX","摆臂连杆L4长度最大值   ","",533));
        datas.add(new list_item("当前摆臂（振动棒棒尖）最大离地高度 ", "XXXX","摆臂（振动棒棒尖）最大离地高度   ","",534));
        datas.add(new list_item("当前旋转平台最大旋转角度速度限制 ", "XXXX","旋转平台最大旋转角度速度限制   ","",535));
        datas.add(new list_item("当前旋转电机每圈脉冲数 ", "XXXX","旋转电机每圈脉冲数   ","",536));
        datas.add(new list_item("当前旋转电机减速比 ", "XXXX","旋转电机减速比   ","",537));
        datas.add(new list_item("当前旋转平台反馈编码器分辨率 ", "XXXX","旋转平台反馈编码器分辨率   ","",538));
        datas.add(new list_item("当前旋转平台反馈编码器半径 ", "XXXX","旋转平台反馈编码器半径   ","",539));

        // These four rows start at "0" and are never updated by reads, since only the first 40
        // rows take values from a response.
        datas.add(new list_item("保留寄存器  ", "0","保留寄存器    ","",800));
        datas.add(new list_item("保留寄存器  ", "0","保留寄存器    ","",801));
        datas.add(new list_item("保留寄存器  ", "0","保留寄存器    ","",802));
        datas.add(new list_item("保留寄存器  ", "0","保留寄存器    ","",803));

        datas1.clear();
        // Copies all 44 rows: positions 0 through 43.
        for(int i = 1 ; i <= 44 ; i ++)
        {
            list_item mitem = datas.get(i-1);
            datas1.add(mitem);
        }
    }

    private String ed1_str;
    private String tv1_str;

    private String sendDataToApp_str;
    /**
     * Same key in every getRecData and setSendData call this screen makes to MyApplication.
     */
    private int activityNum = 11;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Here that is the
     * main thread, since the field is set when the activity object is constructed.
     */
    private Handler mSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 does work. The message 2 that mRunnable can post is ignored here.
            if(msg.what == 1)
            {
                String temp_data_write = "";
                // An empty or all-non-digit entry falls back to the row's currently shown value,
                // so the write re-sends the existing value. If that shown value is still "XXXX",
                // nothing is written.
                if(ed1_str.length() > 0)
                {
                    temp_data_write = ed1_str;
                }
                else
                {
                    temp_data_write = tv1_str;
                }
                // ed1_index is the position tapped last. For example, position 12 gives address
                // 512 and position 41 gives 801.
                cmd_addr = datas.get(ed1_index).getAddr();
                // Only digits survive stringFilterNumber, so negative values cannot be entered. A
                // long digit string beyond the int range is not written.
                try {
                    cmd_data = Integer.parseInt(temp_data_write, 10);
                } catch (NumberFormatException e) {
                    return;   //不是int范围内的整数，不写入
                }
                Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                // The write string goes to MyApplication only after parsing succeeds. A
                // NumberFormatException returns early, so nothing is sent.
                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
            }
        }
    };

    /**
     * Copied from index when Done is pressed. It selects the row whose address the write uses.
     */
    private int ed1_index = 1;
    /**
     * Runs 100 ms after Done, by which time the Done handler has already stored ed1_str, ed1_index
     * and tv1_str.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex)
            {
                case 1:
                {
                    mSendHandler.sendEmptyMessage(1);
                    break;
                }
                case 2:
                {
                    mSendHandler.sendEmptyMessage(2);
                    break;
                }

            }

        }
    };

    /**
     * Volatile because the main thread writes it and MySubThread reads it in its loop condition.
     */
    private volatile boolean thread_flag = true;
    /**
     * Register count for the read at address 500, the expected response length (4 × 40 + 10 = 170
     * characters) and the number of rows a response updates.
     */
    private int req_reg_num = 40;
    private int index = -1 ;
    private boolean listenforchange = true;
    private int mposition = -1;

    private int alertDialog_warning_start_show_flag = 0;
    private int data_change_flag = 0;
    /**
     * Makes the first full response redraw the list once. Later responses update the items without
     * redrawing.
     */
    private int first_update_flag = 0;
    /**
     * Counts full responses received since the last edit. It only advances while data_change_flag
     * is 1.
     */
    private int circle_num = 0;

    class MySubThread extends Thread
    {
        /**
         * Taken from getApplication when the thread object is built in onCreate.
         */
        private MyApplication app_sub = (MyApplication)getApplication();

        @Override
        public void run() {
            while (thread_flag)
            {
                try {
                    // Poll period. An InterruptedException is logged and the loop goes on while
                    // thread_flag stays true.
                    Thread.sleep(300);

                    // A null result means nothing new for key 11 and posts nothing.
                    String data_in1 = app_sub.getRecData(activityNum);
                    if(data_in1 != null)
                    {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bound to the main looper, so the parsing and the adapter updates run on the UI thread even
     * though the messages come from MySubThread.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1)
            {
                // Only hex strings longer than four characters that begin with "0103" are parsed.
                // Anything else is dropped.
                if(msg.obj.toString().length()> 4 && msg.obj.toString().substring(0,4).equals("0103"))
                {
                    read_req_response_chuli( msg.obj.toString());
                }

            }
        }

    };

    private void read_req_response_chuli(String rec_data_read_req)
    {
        int rec_data_read_len = rec_data_read_req.length();
        // The length must be six header characters, four per register and four trailing
        // characters. With 40 registers that is 170.
        if(rec_data_read_len == 4 * req_reg_num + 10)
        {
            for(int i = 1 ; i <= req_reg_num; i++)
            {
                // Register i takes characters 2+4i to 6+4i, read as hex. i = 1 gives characters
                // 6–9 and i = 40 gives 162–165. Each value falls in 0 to 65535.
                rec_data[i-1] = Integer.parseInt(rec_data_read_req.substring(2 + 4 * i ,6+ 4 * i),16);
                datas.get(i-1).setCurrent_show(Integer.toString(rec_data[i-1]));
                datas1.get(i-1).setCurrent_show(Integer.toString(rec_data[i-1]));
                Log.i("focusrecv", "rec_data is :   "+rec_data[0]);
                Log.i("focusrecv", "datas is :   "+datas.get(0).getCurrent_show());

            }
            // The new values are stored in the items but not redrawn here. Redraws happen only in
            // the two branches below.
            if (data_change_flag == 1)
            {
                circle_num ++ ;
            }
            Log.i("focus", "circle_num is :   "+ circle_num + "     data_change_flag is:   "+ data_change_flag );
            // Trace: Done sets the flag, the first full response sets circle_num to 1, and the
            // second sets it to 2. That triggers a rebuild and redraw, then both counters reset to
            // 0.
            if(circle_num == 2 && data_change_flag == 1)
            {
                datas.clear();
                datas.addAll(datas1);
                list_item_adapter.notifyDataSetChanged();
                circle_num = 0 ;
                data_change_flag = 0;
            }
            // Without this, the first values would stay hidden behind the "XXXX" placeholders
            // until an edit.
            if (first_update_flag == 0)
            {
                list_item_adapter.notifyDataSetChanged();
                first_update_flag = 1;
            }

            Log.i("list_item_adapter", "read_req_response_chuli: list_item_adapter");
        }
        else   if(rec_data_read_len == 38)
        {
            int addr_feedback = Integer.parseInt(rec_data_read_req.substring(30,34),16);
            int data_feedback = Integer.parseInt(rec_data_read_req.substring(26,30),16);
        }
    }

    /**
     * Builds the reset confirmation once. Pressing the reset button only shows it.
     */
    public void initDialog_factory_parameter_reset_start()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle("警告");
        // 设置图标
        builder.setIcon(R.mipmap.warning);
        // 设置内容区域为文字
        builder.setMessage("当前操作将恢复所有出厂默认参数！\n 请确认是否执行");

        // 设置确定按钮
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming writes 1 to register 0x03F5 through the same send path as a
                        // row edit.
                        cmd_addr = 0x03F5;
                        cmd_data = 1;
                        sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);

                        ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                        dialog.dismiss();
                    }
                });

        // 设置取消按钮
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        // 参数都设置完成了，创建对话框
        builder.setCancelable(false);
        // setCancelable(false) means only the confirm or cancel button closes the dialog.
        alertDialog_factory_reset_start = builder.create();
    }

    /**
     * Builds the save confirmation once. Pressing the save button only shows it.
     */
    public void initDialog_factory_save_start()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle("警告");
        // 设置图标
        builder.setIcon(R.mipmap.warning);
        // 设置内容区域为文字
        builder.setMessage("当前操作将进行出厂参数存档，请确认是否执行?");

        // 设置确定按钮
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming writes 1 to register 0x03F7.
                        cmd_addr = 0x03F7;
                        cmd_data = 1;

                        sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                        ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                        dialog.dismiss();
                    }
                });

        // 设置取消按钮
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        // 参数都设置完成了，创建对话框
        builder.setCancelable(false);
        alertDialog_factory_save_start = builder.create();
    }

    /**
     * Binds datas rows to item views. The current value is shown from current_show, and the field
     * text is restored from current_ed.
     */
    public class List_Item_Adapter extends RecyclerView.Adapter<List_Item_Adapter.ViewHolder> {
        private Context context;
        private int changed_position = -1;// 上次改变的position
        private int currentFocusedPosition = -1;//上次的焦点
        public List_Item_Adapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_adapter, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The field starts unfocusable. It only takes focus after the touch listener enables
            // it on a tap.
            holder.itemView.setFocusable(false);
            holder.itemView.setFocusableInTouchMode(false);
            holder.itemUpdateEd.setFocusable(false);
            holder.itemUpdateEd.setFocusableInTouchMode(false);
            Log.i("focus", "onCreateViewHolder");
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Captured for the Done handler, which reads this item's current_show as the fallback
            // value.
            final list_item mitem = datas.get(position);

            Log.i("focus", "onBindViewHolder:  mtiem is   "+mitem.getCurrent_show());
            holder.itemView.setFocusable(false);
            holder.itemView.setFocusableInTouchMode(false);
            Log.i("focus ", "now  focus position is "+position);

                holder.itemCurrentTv.setText(mitem.getCurrent_tv1());
                holder.itemCurrentShow.setText(mitem.getCurrent_show());
                holder.itemUpdateTv.setText(mitem.getUpdate_tv1());

              //给edittext的tag赋值
            holder.itemUpdateEd.setTag(position);
            // The tag holds the bind position, so a tap records which row is being edited.
            holder.itemUpdateEd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acting on ACTION_UP only, after the tap finishes, turns focus on once per
                    // tap. Skipped if the field already has focus.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = (int) v.getTag();
                        Log.i("focus", "index get data : " + index + "and actual position is " + holder.getAdapterPosition());
                        if(!holder.itemUpdateEd.hasFocus())
                        {
                            holder.itemUpdateEd.setFocusable(true);
                            holder.itemUpdateEd.setFocusableInTouchMode(true);
                            holder.itemUpdateEd.requestFocus();
                            holder.itemUpdateEd.setSelection(holder.itemUpdateEd.getText().length());
                        }


                    }
                    // Returning false lets the EditText run its normal touch handling, such as
                    // cursor placement.
                    return false;
                }
            });
            holder.itemUpdateEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Other editor actions, such as Next, do nothing and send no write.
                    if(actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        inputIndex = 1;
                        // Posted before the fields below are set. That still works because the
                        // runnable runs 100 ms later on this same main thread.
                        mSendHandler.postDelayed(mRunnable,100);
                        // Digits-only copy used for the write. The raw text is kept separately
                        // below for redisplay.
                        ed1_str = stringFilterNumber(holder.itemUpdateEd.getText().toString().trim());
                        ed1_index = index;
                        tv1_str = mitem.getCurrent_show();
                        // Stores the raw typed text on the item, so a rebind or a recycled view
                        // shows this row's own entry.
                        datas.get(holder.getAdapterPosition()).setCurrent_ed(holder.itemUpdateEd.getText().toString());
                        changed_position = holder.getAdapterPosition();
                        // Starts the two-response countdown that makes read_req_response_chuli
                        // redraw the list.
                        data_change_flag = 1;

                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
                        }
                    }

                    return false;
                }
            });

        // When the field loses focus, the keyboard is hidden.
        holder.itemUpdateEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    v.clearFocus();
                    closeKeyboard(v);
                    Log.i("focushidekeyboard", "onFocusChange: ");
                }
            }
        });

            // Clears any focus a recycled view carried from a previous row before its text is
            // replaced.
            holder.itemUpdateEd.clearFocus();
            listenforchange = false;
            // Each bind shows the text last stored for this row. Rows never edited show their
            // initial empty current_ed.
            holder.itemUpdateEd.setText(datas.get(position).getCurrent_ed());
            listenforchange = true;
        }

    /**
     * Hides the soft keyboard for the window holding v.
     */
    private void closeKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 窗口令牌有效时才隐藏软键盘
        if (imm != null && v.getWindowToken() != null) {
            // Skipped when the view is detached and has no window token.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
        public int getItemCount() {
            // Always 44, the rows built in initial_data.
            return datas.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the id.
            return position;
        }


        /**
         * Caches the row's four views: label and value for the current setting, label and input
         * field for the new one.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            //当前值
            TextView itemCurrentTv;
            TextView itemCurrentShow;
            //更新值
            TextView itemUpdateTv;
            EditText itemUpdateEd;

            public ViewHolder(View view) {
                super(view);

                itemCurrentTv = view.findViewById(R.id.item_current_tv);
                itemCurrentShow = view.findViewById(R.id.item_current_show);

                itemUpdateTv = view.findViewById(R.id.item_update_tv);
                itemUpdateEd = view.findViewById(R.id.item_update_ed);
            }


        }
    }

        /**
         * Drops every character outside 0–9 and keeps the rest in order. For example, "1.5"
         * becomes "15" and " 12a3 " becomes "123".
         */
        private static String stringFilterNumber(String str) throws PatternSyntaxException {
            return Pattern.compile("[^0-9]").matcher(str).replaceAll("").trim();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the polling loop after its current sleep.
        thread_flag = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Re-registers the read requests and sets thread_flag back to true when the screen returns
        // from stopped.
        initSendReq();
    }

    /**
     * Registers this screen's read requests with MyApplication under key 11. Only the 40-register
     * reply at 500, 170 characters long, updates rows here.
     */
    private void initSendReq()
    {
        // Set before registering, so the loop condition stays true for a thread started
        // afterwards.
        thread_flag =true;

        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        //发送请求查询需要的数据,首次查询时

        String sendData4 = mf.read_multi_reg(500,req_reg_num);
        ((MyApplication) getApplication()).setSendData4(activityNum, sendData4);

        // Replies to these smaller reads have other lengths, for example 4 × 8 + 10 = 42
        // characters. They do not match the 170-character branch, so they update no rows.
        String sendData2 = mf.read_multi_reg(400,8);
        ((MyApplication) getApplication()).setSendData2(activityNum, sendData2);
        String sendData3 = mf.read_multi_reg(0,7);
        ((MyApplication) getApplication()).setSendData3(activityNum, sendData3);

        String sendData5 = mf.read_multi_reg(200,2);
        ((MyApplication) getApplication()).setSendData5(activityNum, sendData5);
    }

}
