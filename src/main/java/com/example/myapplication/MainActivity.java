/*
 * Runs a home screen whose four main buttons open other screens only while a permission state,
 * read back in register replies, allows it, and which asks for unlock passwords otherwise.
 * MySubThread polls MyApplication for replies keyed by activityNum, every 100 ms or 3 s right
 * after a password is sent, and posts them to MyHandler on the main thread. MyHandler passes
 * frames starting with "0103" to read_glabal_state_pro, which decodes a permission word and a
 * remote-lock word, sets the flags the buttons check, shows or dismisses the two password dialogs
 * and reports results. Passwords go out as two 16-bit register writes, to 2000 and then 2001.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MainActivity extends AppCompatActivity {


    private MySubThread myThread;
    /**
     * Hex-only text of the last entry from either password dialog; both dialogs overwrite it.
     */
    private String ed_str = null; //密码 存储
    private MyApplication app_ui;
    /**
     * Set to 1 when a password is sent from the permission dialog; while 1, further entries there
     * are ignored and the poll thread waits 3 s between fetches.
     */
    private int password_click_flag = 0;//密码点击区分 判断是否已经点击过
    private int remote_password_click_flag = 0;  //远程锁定 点击区分
    /**
     * Copy of password_click_flag made by MySubThread after its 3 s wait; when 1, the next reply
     * shows a result toast and both flags return to 0.
     */
    private int password_click_flag_period = 0;
    private int remote_password_click_flag_period = 0;
    /**
     * 1 while the permission word grants temporary or permanent use; it is one of the three flags
     * the guarded buttons accept.
     */
    private int permission_ok_flag = 0;//密码输入正确 true  没有密码读取不到 密码不正确 false
    /**
     * Becomes 1 only when the remote-lock bit is seen clear while the remote dialog is showing,
     * and returns to 0 whenever that bit is set.
     */
    private int remote_lock_permission_ok_flag = 0;
    /**
     * Four hex digits taken from positions 34 to 37 of a 46-character reply; bit 0x0400 and the
     * low byte decide the permission branch.
     */
    private int current_permission_state = 0;//当前权限状态
    /**
     * Four hex digits from positions 38 to 41; only bit 0x01 is tested, and when set the remote
     * dialog is offered.
     */
    private int remote_lock_reg = 0;//远程锁定相应bit 值
    /**
     * Refreshed from MyApplication in onRestart and onResume; 1 opens the guarded buttons whatever
     * the decoded words say.
     */
    private int administrator_flag = 0;//管理员 权限 标志

    private AlertDialog alertDialog_permission_start;
    private AlertDialog alertDialog_remote_lock_start;

    private Intent serviceIntent;
    private Button global_setting;
    private myfunction mf1;

    /**
     * Volatile loop condition of MySubThread, cleared in onDestroy.
     */
    private volatile boolean thread_flag = true;//线程标志位
    /**
     * Counts processed 46-character replies, capped at 1 and reset to 0 by initSendReq.
     */
    private int read_chuli_num = 0;//读取处理数

    /**
     * Password as an int, later split into cmd_data_L and cmd_data_H.
     */
    private int cmd_data = 0; //写的值
    private int cmd_data_L = 0;
    private int cmd_data_H = 0;

    private int cmd_addr = 0;
    private String sendDataToApp_str = null;

    /**
     * 1 after a press on a guarded button, 0 once a dialog is cancelled or access is granted; a
     * password dialog only pops up while it is 1.
     */
    private int button_click_flag = 0;

    /**
     * Key passed with every request handed to MyApplication and used to fetch this screen's
     * replies.
     */
    private int activityNum = 7;//activity说明码

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication app = (MyApplication) getApplication();
        app.set_bootloader_alive_flag(false);

        mf1 = new myfunction();
        app_ui = (MyApplication) getApplication();

        Button sd_btn = (Button) findViewById(R.id.sd_btn);
        sd_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Recorded even when the screen is not opened, so the next processed reply pops up
                // the matching password dialog.
                button_click_flag = 1;
                // Any one of password permission, administrator flag or lifted remote lock is
                // enough; otherwise the press only sets the flag above.
                if (permission_ok_flag == 1 || administrator_flag == 1 || remote_lock_permission_ok_flag == 1) {
                    Intent intent = new Intent(MainActivity.this, MainActivity_shoudong.class);
                    startActivity(intent);
                }
            }
        });

        Button zd_btn = (Button) findViewById(R.id.zd_btn);
        zd_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same gate and flag as the sd_btn button.
                button_click_flag = 1;
                if (permission_ok_flag == 1 || administrator_flag == 1 || remote_lock_permission_ok_flag == 1) {
                    Intent intent = new Intent(MainActivity.this, MainActivity_zidong.class);
                    startActivity(intent);
                }
            }
        });

        global_setting = (Button) findViewById(R.id.parameter_setting_btn);
        global_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same gate and flag as the sd_btn button.
                button_click_flag = 1;
                if (permission_ok_flag == 1 || administrator_flag == 1 || remote_lock_permission_ok_flag == 1) {
                    Intent intent = new Intent(MainActivity.this, global_setting.class);
                    startActivity(intent);
                }
            }
        });

        Button state_monitor_btn = (Button) findViewById(R.id.state_monitor_btn);
        state_monitor_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same gate and flag as the sd_btn button.
                button_click_flag = 1;
                if (permission_ok_flag == 1 || administrator_flag == 1 || remote_lock_permission_ok_flag == 1) {
                    Intent intent = new Intent(MainActivity.this, gss_state_monitor.class);
                    startActivity(intent);
                }

            }
        });
        Button soft_permission_btn = (Button) findViewById(R.id.soft_permission_btn);
        soft_permission_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This button and the instruction button have no permission gate.
                Intent intent = new Intent(MainActivity.this, soft_permission_activity.class);
                startActivity(intent);
            }
        });
        Button instruction_btn = (Button) findViewById(R.id.instruction_btn);
        instruction_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, instruction.class);
                startActivity(intent);
            }
        });

        initSendReq();
        initDialog_permission_start();
        initDialog_remote_lock_start();
        // The thread is started only here; onRestart and onResume just queue the reads again.
        myThread = new MySubThread();
        myThread.start();



        // These metrics are only logged; if no WindowManager is returned the DisplayMetrics stay
        // unfilled.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metric);

        }

        float density = metric.density; // 手机的像素密度，即一个 dp 代表多少个 px
        int screenWidth = metric.widthPixels; // 以 px表示
        int screenHeight = metric.heightPixels;
        float xdpi = metric.xdpi;
        float ydpi = metric.ydpi;
        Log.i("yscccc", "density:::::::" + density);
        Log.i("yscccc", "screenWidth:::::::" + screenWidth);
        Log.i("yscccc", "screenHeight:::::::" + screenHeight);
        Log.i("yscccc", "xdpi:::::::" + xdpi);
        Log.i("yscccc", "ydpi:::::::" + ydpi);

    }

    /**
     * Returning from another screen runs this and then onResume, so the reads are queued twice and
     * the administrator flag is read again.
     */
    protected void onRestart() {
        super.onRestart();
        initSendReq();

        administrator_flag = ((MyApplication) getApplication()).get_administrator_flag();
    }

    protected void onResume() {
        super.onResume();

        initSendReq();
        administrator_flag = ((MyApplication) getApplication()).get_administrator_flag();
        Log.i(" main activity", "onRestart:  main activity " + administrator_flag);
    }

    /**
     * Re-arms thread_flag, resets read_chuli_num and queues the same read, nine registers from
     * address 0, through setSendData2 to setSendData5 under activityNum.
     */
    private void initSendReq() {
        thread_flag = true;
        read_chuli_num = 0;
        /**
         *  读全局状态寄存器
         */
        String sendData2 = mf1.read_multi_reg(0, 9);
        app_ui.setSendData2(activityNum, sendData2);

        String sendData3 = mf1.read_multi_reg(0, 9);
        app_ui.setSendData3(activityNum, sendData3);

        String sendData4 = mf1.read_multi_reg(0, 9);
        app_ui.setSendData4(activityNum, sendData4);

        String sendData5 = mf1.read_multi_reg(0, 9);
        app_ui.setSendData5(activityNum, sendData5);

    }

    /**
     * Only replies of exactly 46 characters are used. Both words are parsed as hex, so each lies
     * in 0 to 0xFFFF; a non-hex character there throws NumberFormatException, which is not caught
     * here.
     */
    private void read_glabal_state_pro(final String data) {
        if (data.length() == 46)
        {
            // After the increment the count is at least 1, so the check on it below holds for
            // every reply that reaches this point.
            read_chuli_num++;
            if (read_chuli_num >= 1) {
                read_chuli_num = 1;
            }

            final String state_reg = data.substring(34, 38);
            current_permission_state = Integer.parseInt(state_reg, 16);
            Log.i("current_permission_state", "current_permission_state is : " + current_permission_state);

            final String remote_lock_reg_str = data.substring(38, 42);
            remote_lock_reg = Integer.parseInt(remote_lock_reg_str, 16);

            // No permanent bit and a zero low byte means no permission, e.g. 0x0000 or 0x0300; the
            // dialog opens only after a guarded button press.
            if ((current_permission_state & 0x0400) == 0 && (current_permission_state & 0x00FF) == 0
                    && read_chuli_num >= 1
            ) {
                if (alertDialog_permission_start != null
                        && !alertDialog_permission_start.isShowing()
                        && button_click_flag == 1) {
                    alertDialog_permission_start.show();
                }
            }

            // Examples: 0x0005 takes the temporary branch, 0x0400 or 0x04FF the permanent one, and
            // 0x0000 the last branch.
            if ((current_permission_state & 0x0400) == 0 && (current_permission_state & 0x00FF) > 0
            ) {
                // The result toast waits for the period flag that MySubThread sets 3 s after a
                // submission; clearing both flags lets the dialog accept input again.
                if (password_click_flag_period == 1) {
                    Toast.makeText(this, "密码输入正确！已为您更新临时使用权限", Toast.LENGTH_SHORT).show();
                    password_click_flag = 0;
                    password_click_flag_period = 0;
                }
                permission_ok_flag = 1;
                // Called on every reply while permission holds, since the dialog's own confirm
                // button does not close it.
                alertDialog_permission_start.dismiss();
                button_click_flag = 0;
            } else if ((current_permission_state & 0x0400) > 0)
            {
                if (password_click_flag_period == 1) {
                    Toast.makeText(this, "密码输入正确！已为您开启永久使用权限", Toast.LENGTH_SHORT).show();
                    password_click_flag = 0;
                    password_click_flag_period = 0;
                }
                permission_ok_flag = 1;
                alertDialog_permission_start.dismiss();
                button_click_flag = 0;
            } else {
                if (password_click_flag_period == 1) {
                    Toast.makeText(this, "密码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
                    password_click_flag = 0;
                    password_click_flag_period = 0;
                }
                // The dialog is left open so the user can enter the password again.
                permission_ok_flag = 0;
            }

            Log.i("current_permission_state", "permission_ok_flag : " + permission_ok_flag);

            // Bit 0 set: the remote dialog is shown again after a guarded press, and a pending
            // remote submission is reported as a wrong password.
            if ((remote_lock_reg & 0x01) > 0) {
                if (remote_password_click_flag_period == 1) {
                    Toast.makeText(this, "密码输入错误！请重新输入！", Toast.LENGTH_SHORT).show();
                    remote_password_click_flag = 0;
                    remote_password_click_flag_period = 0;
                }
                if (alertDialog_remote_lock_start != null && !alertDialog_remote_lock_start.isShowing() && button_click_flag == 1) {
                    alertDialog_remote_lock_start.show();
                }
                remote_lock_permission_ok_flag = 0;
            } else {
                // With the bit clear nothing changes unless the remote dialog is open, so
                // remote_lock_permission_ok_flag stays 0 if a lock was never seen.
                if (alertDialog_remote_lock_start != null && alertDialog_remote_lock_start.isShowing()) {
                    if (remote_password_click_flag_period == 1) {
                        Toast.makeText(this, "密码输入正确！已解除远程锁定！", Toast.LENGTH_SHORT).show();
                        remote_password_click_flag = 0;
                        remote_password_click_flag_period = 0;
                    }
                    alertDialog_remote_lock_start.dismiss();
                    button_click_flag = 0;
                    Log.i("remote lock", "dismiss ");
                    remote_lock_permission_ok_flag = 1;
                }
            }
        }
    }

    /**
     * Builds the permission dialog once; the same instance is later shown and dismissed by
     * read_glabal_state_pro.
     */
    public void initDialog_permission_start() {

        final EditText password_ed = new EditText(this);    //输入框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//对话框
        builder.setTitle("请输入权限解锁密码");
        builder.setView(password_ed);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String entry = password_ed.getText().toString().trim();
                ed_str = stringFilter(entry);  //只保留十六进制字符
                Log.i("password_ed", "password_ed entered");
                // An empty entry, or one made while a previous submission is pending, sends
                // nothing.
                if (!ed_str.isEmpty() && password_click_flag == 0) {
                    // Parsed as a long, so up to 16 hex digits are taken, but the cast keeps only
                    // the low 32 bits. For "12345678", the low word 0x5678 goes to register 2000
                    // and the high word 0x1234 to register 2001. A longer entry is no password
                    // and is refused.
                    try {
                        cmd_data = (int) Long.parseLong(ed_str, 16);
                    } catch (NumberFormatException e) {
                        Toast.makeText(MainActivity.this, "密码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The shift keeps the sign, so the mask is needed: 0xFFFF0001 gives cmd_data_L
                    // 0x0001 and cmd_data_H 0xFFFF, not -1.
                    cmd_data_L = cmd_data & 0xffff;
                    cmd_data_H = (cmd_data >> 16) & 0xffff;
                    cmd_addr = 2000;
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_L);
                    app_ui.setSendData1(activityNum, sendDataToApp_str, true);
                    // The high word follows 200 ms later on the main thread; the runnable reads
                    // cmd_data_H when it runs, not when it is posted.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            cmd_addr = 2001;
                            sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_H);
                            app_ui.setSendData1(activityNum, sendDataToApp_str, true);
                        }
                    }, 200);

                    // Blocks further entries and makes MySubThread wait 3 s before a reply is
                    // judged as the answer to this password.
                    password_click_flag = 1;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                button_click_flag = 0;
            }
        });
        // Back presses and outside touches cannot close it.
        builder.setCancelable(false);
        alertDialog_permission_start = builder.create();
        setAlertDialogManualDissMiss(alertDialog_permission_start);

    }

    /**
     * Builds the remote-lock dialog the same way, sharing ed_str and the cmd_ fields with the
     * permission dialog and writing the same registers 2000 and 2001.
     */
    public void initDialog_remote_lock_start() {

        final EditText password_ed = new EditText(this);    //输入框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//对话框
        builder.setTitle("设备已远程锁定\n请输入解锁密码或联系厂家！");
        builder.setView(password_ed);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String entry = password_ed.getText().toString().trim();
                ed_str = stringFilter(entry);  //只保留十六进制字符
                Log.i("remote_lock_password_ed", "remote_lock_password_ed entered");
                if (!ed_str.isEmpty() && remote_password_click_flag == 0) {
                    try {
                        // Besides entries longer than 16 digits, a 16-digit entry from
                        // 8000000000000000 up overflows a signed long and is refused as well.
                        cmd_data = (int) Long.parseLong(ed_str, 16);
                    } catch (NumberFormatException e) {   //超过64位的输入不是密码
                        Toast.makeText(MainActivity.this, "密码输入错误！请重新输入！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cmd_data_L = cmd_data & 0xffff;
                    cmd_data_H = (cmd_data >> 16) & 0xffff;
                    cmd_addr = 2000;
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_L);
                    app_ui.setSendData1(activityNum, sendDataToApp_str, true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            cmd_addr = 2001;
                            sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_H);
                            app_ui.setSendData1(activityNum, sendDataToApp_str, true);
                        }
                    }, 200);

                    // Unlike the permission dialog, this field is cleared after each submission.
                    password_ed.setText(""); //清空密码框
                    remote_password_click_flag = 1;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                button_click_flag = 0;
            }
        });
        builder.setCancelable(false);
        alertDialog_remote_lock_start = builder.create();
        this.setAlertDialogManualDissMiss(alertDialog_remote_lock_start);
    }

    /**
     * Replaces the dialog's internal button handler, reached through the private fields mAlert and
     * mHandler, with a plain Handler so button presses no longer close it. If either field is
     * missing the exception is only printed and the dialog keeps its default behaviour.
     */
    private void setAlertDialogManualDissMiss(DialogInterface dialogInterface)   //点击按钮后dialog不自动消失
    {
        try {
            if (dialogInterface instanceof AlertDialog) {
                Field field = dialogInterface.getClass()
                        .getDeclaredField("mAlert");
                field.setAccessible(true);
                Object obj = field.get(dialogInterface);// 获取AlertController
                field = obj.getClass().getDeclaredField("mHandler");
                field.setAccessible(true);
                field.set(obj, new Handler());   //设置handler
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every character that is not a hex digit, e.g. " 12-ab Z" becomes "12ab"; the final
     * trim then has nothing left to remove.
     */
    private static String stringFilter(String str) throws PatternSyntaxException {

        String regEx = "[^a-fA-F0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The poll loop ends once its current pass finishes.
        thread_flag = false;
        Log.i("mainactivity", "onDestroy: close");
        this.finish();

    }

    /**
     * Polls MyApplication and hands each non-null reply to MyHandler, because Toasts and dialogs
     * must be touched on the main thread.
     */
    class MySubThread extends Thread {


        private String data_in1;

        /**
         * Taken when the thread object is built in onCreate.
         */
        private MyApplication app_sub = (MyApplication) getApplication();

        public void run() {
            while (thread_flag) {
                try {
                    // A pending remote submission is checked first; after the 3 s sleep the click
                    // flag is copied into its period flag so the next reply is judged as the
                    // result.
                    if (remote_password_click_flag == 1) {
                        Thread.sleep(3000);
                        remote_password_click_flag_period = remote_password_click_flag;
                    } else if (password_click_flag == 1) {
                        Thread.sleep(3000);
                        password_click_flag_period = password_click_flag;

                    } else {
                        // Normal polling interval when no password is pending.
                        Thread.sleep(100);
                    }


                    // Fetched on every pass, including right after a long sleep.
                    data_in1 = app_sub.getRecData(activityNum);
                    if (data_in1 != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = data_in1;
                        MyHandler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends to
     * it.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String data = msg.obj.toString();//全局状态寄存器
                    // Shorter strings and other prefixes are dropped without effect.
                    if (data.length() > 4) {

                        if (data.substring(0, 4).equals("0103")) {
                            read_glabal_state_pro(data);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

}
