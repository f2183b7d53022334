/*
 * A permission-setting screen that exchanges hex command strings with a device through the shared
 * MyApplication object, always using slot number 8 (activityNum). initSendReq queues four
 * register-read requests, and MySubThread polls for replies every 20 ms and posts each one to
 * MyHandler on the main thread. read_glabal_state_pro sorts replies by length and fills the text
 * views. The OK button sends a hex password as two register writes. ok_btn_flag, changed only on
 * the main thread, links that send to a reply check and a 3 s timeout. thread_flag is shared with
 * the worker thread, and the lifecycle methods clear and set it again.
 */
package com.example.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Two of the buttons open password dialogs leading to other screens. The two remote-control
 * dialogs are built by their init methods but not shown in this class.
 */
public class soft_permission_activity extends AppCompatActivity {
    private TextView my_permission_tv,my_left_num_tv,my_device_ID_tv,my_UPI_code_tv,current_app_version_tv;
    private EditText password_ed;
    private myfunction mf1;
    private MyApplication app_ui;
    private int working_state;
    private int current_permission_state=0;
    private int ok_btn_flag = 0;// 点击ok按钮标志位，用于检测用户点击ok_btn后权限状态是否改变
    private int last_left_num=0;// 用于记录更新前权限状态
    private int last_permission=0; // 用于判断是不是永久权限
    private int cmd_data=0,cmd_data_L=0,cmd_data_H=0;
    private int cmd_addr=0, reg_num=0;
    private AlertDialog alertDialog_remote_ctrl_start;
    private AlertDialog alertDialog_remote_ctrl_stop;
    private String  sendDataToApp_str=null;
    private String ed_str=null;
    /**
     * Volatile because the main thread writes it and the MySubThread loop reads it; when it is
     * false the loop ends.
     */
    private volatile boolean thread_flag = true;
    private int activityNum = 8;
    private MySubThread myThread;
    private String device_id_str = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_setting);
        mf1 = new myfunction();
        app_ui = (MyApplication) getApplication();
        my_permission_tv = findViewById(R.id.my_permission_tv);
        my_left_num_tv = findViewById(R.id.my_left_num_tv);
        my_device_ID_tv = findViewById(R.id.mydevice_id_tv);
        my_UPI_code_tv = findViewById(R.id.myUPI_code_tv);
        current_app_version_tv = findViewById(R.id.myapp_version_tv);
        password_ed = findViewById(R.id.password_ed);

        //进入产品出厂编号设置需长按3秒
        Button device_id_btn = findViewById(R.id.device_id_activity_intent_btn);
        // The 3000 passed to LongClickUtils is the hold time in milliseconds before the listener
        // runs.
        LongClickUtils.setLongClick(new Handler(), device_id_btn, 3000, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                alertDialog_device_id_password_start();
                return true;
            }
        });
        ((Button) findViewById(R.id.bootloader_setting_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog_password_start();
            }
        });
        ((Button) findViewById(R.id.password_editin_ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A flag value of 1 means a password is waiting for a reply, so further clicks do
                // nothing until the reply check or the 3 s timer sets it back to 0.
                if(ok_btn_flag==0){
                    /*********************************更新前数据读取*******************************/
                    last_left_num = current_permission_state & 0x00ff;
                    last_permission = current_permission_state & 0x0700; //去掉低八位判断是否永久权限
                    /*****************************************************************************/
                    String pd_str = password_ed.getText().toString().trim();
                    // The filter also strips the '#' characters, so "###ff" gives ed_str "ff" and
                    // cmd_data 0xff.
                    ed_str = stringFilter(pd_str);
                    // 以###开头为管理员代码
                    if(!pd_str.isEmpty() && pd_str.length()>=3
                            && pd_str.substring(0,3).equals("###") && (ed_str.length()>0)){
                        cmd_data = Integer.parseInt(ed_str,16);
                        if(cmd_data==0xff) {//0xff 开启管理员标志
                            ((MyApplication) getApplication()).set_administrator_flag(1);
                        }
                    }

                    Log.i("premissiong test", "onClick:  "+ "1");
                    // Input shorter than three characters passes neither branch and is ignored
                    // without a message.
                    if((!ed_str.isEmpty()) && (ok_btn_flag==0) && pd_str.length()>=3
                            && !pd_str.substring(0,3).equals("###")){
                        try {
                            // Up to 16 hex digits fit in a long, and the cast keeps only the low
                            // 32 bits. For example, "12345678" gives cmd_data 0x12345678.
                            cmd_data = (int)Long.parseLong(ed_str,16);
                        } catch (NumberFormatException e) {   //超过64位的输入不是密码
                            Toast.makeText(soft_permission_activity.this, "密码输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Continuing the example, cmd_data_L is 0x5678 and cmd_data_H is 0x1234.
                        cmd_data_L = cmd_data & 0xffff;
                        // The mask is needed because >> copies the sign bit. For 0xFFFF0001 the
                        // shift gives 0xFFFFFFFF, and masking reduces it to 0xFFFF.
                        cmd_data_H = ((cmd_data>>16) & 0xffff);
                        cmd_addr = 2000;
                        sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data_L);
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);

                        // The high word is sent 200 ms after the low word. The runnable reads the
                        // cmd_data_H field when it runs, not when it is posted.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                               cmd_addr = 2001;
                               sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data_H);
                               ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                            }
                        }, 200);
                        // Set after both writes are scheduled. read_glabal_state_pro looks at this
                        // value to decide whether the next state reply answers the password.
                        ok_btn_flag = 1;
                        // 3秒内权限状态未改变则密码错误，允许重新输入
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (ok_btn_flag == 1) {
                                    Toast.makeText(soft_permission_activity.this, "密码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
                                    ok_btn_flag = 0;
                                }
                            }
                        }, 3000);
                    }
                }
            }
        });
        ((Button) findViewById(R.id.password_editin_cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing thread_flag lets the polling loop finish its current 20 ms pass and
                // exit.
                finish();
                thread_flag = false;
            }
        });

        // initSendReq sets thread_flag to true, so it must run before the thread starts or the
        // loop would not run at all.
        initSendReq();
        myThread = new MySubThread();
        myThread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSendReq();
        // onPause 结束了接收线程，返回本界面时重新开启
        if (!myThread.isAlive()) {
            myThread = new MySubThread();
            myThread.start();
        }
    }
    /**
     * Queues four read requests, one per send slot: 8 registers from address 0, 10 from 3000, 4
     * from 50 and 16 from 3010. It first sets thread_flag back to true, which onResume needs
     * before it restarts the thread.
     */
    private void initSendReq(){
        thread_flag = true;
        String sendStr1 = mf1.read_multi_reg(0,8);
        app_ui.setSendData2(activityNum,sendStr1);
        String sendStr2 = mf1.read_multi_reg(3000,10);
        app_ui.setSendData3(activityNum,sendStr2);
        String sendStr3 = mf1.read_multi_reg(50,4);
        app_ui.setSendData4(activityNum,sendStr3);
        String sendStr4 = mf1.read_multi_reg(3010,16);
        app_ui.setSendData5(activityNum,sendStr4);
    }
    //*********************************** Handler part*******************************************
    Handler MyHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(msg.obj.toString().length()>4) {
                        if(msg.obj.toString().substring(0, 4).equals("0103")){
                            read_glabal_state_pro(msg.obj.toString());
                        }
                    }
                    break;
            }
        }
    };
    //****************************** globle stateparams read pro*********************************
    private void read_glabal_state_pro(String sub){
        int str_len = sub.length();
        if(str_len==42){
            // Each register takes four hex characters after the 6 leading characters. So 30..33
            // and 34..37 are the seventh and eighth registers of the block read from address 0.
            working_state = Integer.parseInt(sub.substring(30,34),16);
            current_permission_state = Integer.parseInt(sub.substring(34,38),16);
            Log.i("current_permission_state", "current_permission_state is : " + current_permission_state);
            // The tests run from the highest bit down, so a higher level wins. For example, 0x0705
            // shows the permanent text with 9999, while 0x0305 shows level 2 with a count of 5.
            if((current_permission_state&0x0400)>0){//bit10 permanent permission
                my_permission_tv.setText("永久权限");
                my_left_num_tv.setText("9999");
            }else if((current_permission_state&0x0200)>0){//bit09 level2 temp permission
                my_permission_tv.setText("临时权限2");
                my_left_num_tv.setText(String.valueOf(current_permission_state&0xff));
            }else if((current_permission_state&0x0100)>0){//bit08 level1 temp permission
                my_permission_tv.setText("临时权限1");
                my_left_num_tv.setText(String.valueOf(current_permission_state&0xff));
            }else{
                my_permission_tv.setText("临时权限(默认)");
                my_left_num_tv.setText(String.valueOf(current_permission_state&0xff));
            }
            //判断是否获得新权限
            if(((current_permission_state & 0x0400)>0) && (ok_btn_flag==1)) {
                Toast.makeText(this, "当前已是永久权限", Toast.LENGTH_SHORT).show();
                ok_btn_flag = 0;
            }else if((ok_btn_flag==1) && (last_left_num!=(current_permission_state & 0x00ff)) && (last_permission!=0x0300)){
                Toast.makeText(this, "已更新临时权限", Toast.LENGTH_SHORT).show();
                ok_btn_flag = 0;
            }else if((ok_btn_flag==1) && (last_permission==0x0300)){
                Toast.makeText(this, "请输入永久权限密码", Toast.LENGTH_SHORT).show();
                ok_btn_flag = 0;
            }
        }else if(str_len==50){
            // Takes 32 hex characters, which are 16 bytes, turns them into bytes with
            // file_loader.getHexBytes, and builds the text with the platform default charset.
            String device_id_str = sub.substring(6,38);
            byte[] temp = file_loader.getHexBytes(device_id_str);
            String ID_str = new String(temp);
            current_app_version_tv.setText(ID_str);
        }else if(str_len==26){
            String upi_code_str = sub.substring(18, 22);
        }else if (str_len==74){
            String device_id_str = sub.substring(6,38);
            byte[] temp = file_loader.getHexBytes(device_id_str);
            String ID_str = new String(temp);
            my_device_ID_tv.setText(ID_str);
            // Takes 24 hex characters and shows them as six groups of four. For example,
            // "000100020003000400050006" becomes "0001_0002_0003_0004_0005_0006".
            String upi_code_str = sub.substring(46,70);
            String upi_code_display_str = upi_code_str.substring(0,4) + "_" + upi_code_str.substring(4,8) + "_"
                    + upi_code_str.substring(8,12) + "_" + upi_code_str.substring(12,16) + "_"
                    + upi_code_str.substring(16,20) + "_" + upi_code_str.substring(20,24);
            my_UPI_code_tv.setText(upi_code_display_str);
        }
    }
    /**
     * Removes every character that is not a hex digit. For example, "12-ab G" becomes "12ab", and
     * input with no hex digits becomes "".
     */
    private static String stringFilter(String str) throws PatternSyntaxException{
        // 只保留十六进制字符
        String regEx = "[^a-fA-F0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread_flag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The polling thread stops when the screen leaves the foreground; onResume starts a new
        // one if this one has ended.
        thread_flag = false;
    }
    /**
     * An inner class that shares thread_flag, activityNum and MyHandler with the activity. Each
     * non-null string it receives becomes one what=1 message.
     */
    class MySubThread extends Thread{
        private MyApplication app_sub = (MyApplication) getApplication();
        private String data_in1;
        public void run(){
            while(thread_flag){
                try{
                    // An interrupt only prints the stack trace, and the loop goes on while
                    // thread_flag is true.
                    sleep(20);
                    data_in1 = app_sub.getRecData(activityNum);
                    if(data_in1!=null){
                        Message msg = Message.obtain();
                        msg.what=1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    //进入bootloader配置界面对话框----------------------------------------------
    public void alertDialog_password_start() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);//只能键盘输入数字
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setView(editText);
        builder.setMessage("您将进行bootloader配置界面\n请输入bootloader配置界面密码");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On the exact digit string the file_loader screen opens; any other input only
                // shows a toast.
                if (editText.getText().toString().equals("999")) {
                    Intent intent = new Intent(soft_permission_activity.this, file_loader.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    Toast.makeText(soft_permission_activity.this,
                            "密码输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    //开启远程控制----------------------------------------------
    public void init_alertDialog_romote_ctrl_start() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("您将进行远程控制，请确认是否继续？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 53;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must choose one of the buttons; back presses and outside
        // taps do not close it.
        builder.setCancelable(false);
        alertDialog_remote_ctrl_start = builder.create();
    }
    //退出远程控制----------------------------------------------
    public void init_alertDialog_romote_ctrl_stop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前正在进行远程控制，请确认是否退出？");
        builder.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 53;
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);

            }
        });
        builder.setCancelable(false);
        alertDialog_remote_ctrl_stop = builder.create();
    }

    //进入产品出厂编号设置对话框----------------------------------------------
    public void alertDialog_device_id_password_start() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);//只能键盘输入数字
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setView(editText);
        builder.setMessage("您将进入产品出厂编号设置\n请输入密码");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().equals("999")) {
                    Intent intent = new Intent(soft_permission_activity.this, device_id_setting.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    Toast.makeText(soft_permission_activity.this,
                            "密码输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
