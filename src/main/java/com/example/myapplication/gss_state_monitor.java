/*
 * Shows a live view of device registers: it stores read requests in the shared MyApplication under
 * the key activityNum, polls that object for replies on a worker thread, and draws the parsed
 * values on the UI thread. onCreate binds every view, stores the requests through initSendReq and
 * starts MySubThread. The thread hands each non-null reply to MyHandler, which passes strings
 * beginning with "0103" to read_glabal_state_pro. That method picks a layout by string length: 38
 * characters fill the two 16-bit state registers as red/green lamps plus hex text, and 62
 * characters fill the echo distances and signed wheel positions. The volatile thread_flag is what
 * stops the worker loop.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class gss_state_monitor extends AppCompatActivity {

    /**
     * Show the two state registers as four-digit uppercase hex; both are set at the end of each
     * 38-character reply.
     */
    private TextView gss0_reg_tv,gss1_reg_tv;
    /**
     * One lamp per bit of state register 0, with the field number matching the bit number: red
     * when the bit is 1, green when it is 0.
     */
    private ImageView gss0_bit0_image,gss0_bit1_image,gss0_bit2_image,gss0_bit3_image,gss0_bit4_image,gss0_bit5_image,gss0_bit6_image,gss0_bit7_image
            ,gss0_bit8_image,gss0_bit9_image,gss0_bit10_image,gss0_bit11_image,gss0_bit12_image,gss0_bit13_image,gss0_bit14_image,gss0_bit15_image;

    /**
     * Lamps for state register 1, by the same bit-to-colour rule as register 0.
     */
    private ImageView gss1_bit0_image,gss1_bit1_image,gss1_bit2_image,gss1_bit3_image,gss1_bit4_image,gss1_bit5_image,gss1_bit6_image,gss1_bit7_image
            ,gss1_bit8_image,gss1_bit9_image,gss1_bit10_image,gss1_bit11_image,gss1_bit12_image,gss1_bit13_image,gss1_bit14_image,gss1_bit15_image;

    private TextView gss1_bit7_show_tv;
    /**
     * Last parsed values of state registers 0 and 1; each comes from four hex digits, so it lies
     * in 0..0xFFFF.
     */
    private int glabal_state_reg0_int,glabal_state_reg1_int,glabal_state_reg2_int,glabal_state_reg3_int;
    /**
     * Filled from the 62-character reply, each as the unsigned decimal of four hex digits (0 to
     * 65535).
     */
    private TextView left_echo_distance0_tv,left_echo_distance1_tv,right_echo_distance0_tv,right_echo_distance1_tv;
    /**
     * Wheel positions from the 62-character reply, shown as signed 16-bit decimals (-32768 to
     * 32767).
     */
    private TextView left_wheel_positon_tv,right_wheel_positon_tv;
    /**
     * Worker that polls MyApplication for replies and posts them to MyHandler.
     */
    private MySubThread myThread;
    /**
     * Shared stop signal for MySubThread. It is volatile, so the worker sees a change made on the
     * main thread at once.
     */
    private volatile boolean thread_flag=true;
    /**
     * Key passed to every MyApplication call here, so requests are stored and replies are read
     * under the same slot; the worker thread reads with it too.
     */
    private int activityNum=6;
    /**
     * Builds the request strings that initSendReq stores.
     */
    private myfunction mf;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.state_monitor_new);

        gss0_reg_tv=(TextView)findViewById(R.id.gss0_show);
        gss1_reg_tv=(TextView)findViewById(R.id.gss1_show);

        gss0_bit0_image=(ImageView)findViewById(R.id.gss0_bit0_imag);
        gss0_bit1_image=(ImageView)findViewById(R.id.gss0_bit1_imag);
        gss0_bit2_image=(ImageView)findViewById(R.id.gss0_bit2_imag);
        gss0_bit3_image=(ImageView)findViewById(R.id.gss0_bit3_imag);
        gss0_bit4_image=(ImageView)findViewById(R.id.gss0_bit4_imag);
        gss0_bit5_image=(ImageView)findViewById(R.id.gss0_bit5_imag);
        gss0_bit6_image=(ImageView)findViewById(R.id.gss0_bit6_imag);
        gss0_bit7_image=(ImageView)findViewById(R.id.gss0_bit7_imag);
        gss0_bit8_image=(ImageView)findViewById(R.id.gss0_bit8_imag);
        gss0_bit9_image=(ImageView)findViewById(R.id.gss0_bit9_imag);
        gss0_bit10_image=(ImageView)findViewById(R.id.gss0_bit10_imag);
        gss0_bit11_image=(ImageView)findViewById(R.id.gss0_bit11_imag);
        gss0_bit12_image=(ImageView)findViewById(R.id.gss0_bit12_imag);
        gss0_bit13_image=(ImageView)findViewById(R.id.gss0_bit13_imag);
        gss0_bit14_image=(ImageView)findViewById(R.id.gss0_bit14_imag);
        gss0_bit15_image=(ImageView)findViewById(R.id.gss0_bit15_imag);

        gss1_bit0_image=(ImageView)findViewById(R.id.gss1_bit0_imag);
        gss1_bit1_image=(ImageView)findViewById(R.id.gss1_bit1_imag);
        gss1_bit2_image=(ImageView)findViewById(R.id.gss1_bit2_imag);
        gss1_bit3_image=(ImageView)findViewById(R.id.gss1_bit3_imag);
        gss1_bit4_image=(ImageView)findViewById(R.id.gss1_bit4_imag);
        gss1_bit5_image=(ImageView)findViewById(R.id.gss1_bit5_imag);
        gss1_bit6_image=(ImageView)findViewById(R.id.gss1_bit6_imag);
        gss1_bit7_image=(ImageView)findViewById(R.id.gss1_bit7_imag);
        gss1_bit8_image=(ImageView)findViewById(R.id.gss1_bit8_imag);
        gss1_bit9_image=(ImageView)findViewById(R.id.gss1_bit9_imag);
        gss1_bit10_image=(ImageView)findViewById(R.id.gss1_bit10_imag);
        gss1_bit11_image=(ImageView)findViewById(R.id.gss1_bit11_imag);
        gss1_bit12_image=(ImageView)findViewById(R.id.gss1_bit12_imag);
        gss1_bit13_image=(ImageView)findViewById(R.id.gss1_bit13_imag);
        gss1_bit14_image=(ImageView)findViewById(R.id.gss1_bit14_imag);
        gss1_bit15_image=(ImageView)findViewById(R.id.gss1_bit15_imag);
        gss1_bit7_show_tv=(TextView)findViewById(R.id.gss1_bit7_show);

        left_echo_distance0_tv=(TextView)findViewById(R.id.left_echo_distance0_tv);
        left_echo_distance1_tv=(TextView)findViewById(R.id.left_echo_distance1_tv);
        right_echo_distance0_tv=(TextView)findViewById(R.id.right_echo_distance0_tv);
        right_echo_distance1_tv=(TextView)findViewById(R.id.right_echo_distance1_tv);
        left_wheel_positon_tv=(TextView)findViewById(R.id.left_wheel_position_tv);
        right_wheel_positon_tv=(TextView)findViewById(R.id.right_wheel_position_tv);

        Button back_btn = (Button)findViewById(R.id.state_monitor_back_btn);
        // The back button closes the screen and stops the polling thread.
        back_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // finish() leads on to onDestroy, which also clears the flag; clearing it here as
                // well stops the worker without waiting for that callback.
                finish();
                thread_flag=false;
            }
        });
        // mf must exist before initSendReq, which calls it.
        mf=new myfunction();
        //发送4条多寄存器读命令，读取4个寄存器的状态
        initSendReq();
        // The thread starts only after every view is bound, so any reply it posts finds the fields
        // set.
        myThread=new MySubThread();
        myThread.start();
    }

    @Override
    protected  void onRestart()
    {
        // Runs when the stopped activity comes back: the requests are stored again and the flag is
        // set back to true.
        super.onRestart();
        //re-send the read requests
        initSendReq();
        thread_flag=true;
    }

    /**
     * Stores four request strings in MyApplication under activityNum, one per send slot (3, 2, 4,
     * then 5 in call order). The first is built from arguments 0x0000 and 0x0007; the other three
     * all use 0x000A and 0x000D.
     */
    private void initSendReq()
    {
        String tmp=mf.read_multi_reg(0x0000, 0x0007);
        MyApplication dataApp = (MyApplication)getApplication();
        dataApp.setSendData3(activityNum,tmp);
        tmp=mf.read_multi_reg(0x000A, 0x000D);
        ((MyApplication)getApplication()).setSendData2(activityNum,tmp);
        tmp=mf.read_multi_reg(0x000A, 0x000D);

        ((MyApplication)getApplication()).setSendData4(activityNum,tmp);
        tmp=mf.read_multi_reg(0x000A, 0x000D);
        ((MyApplication)getApplication()).setSendData5(activityNum,tmp);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where the view updates in
     * read_glabal_state_pro may be made.
     */
    Handler MyHandler=new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only what == 1, the value MySubThread sets, is handled; any other message is
            // ignored.
            if(msg.what==1)
            {
                String register_str=msg.obj.toString();
                // The length check keeps substring(0, 4) from throwing on short replies; a string
                // of exactly four characters is dropped too, as is any reply that does not start
                // with "0103".
                if(register_str.length()>4)
                    if(register_str.substring(0, 4).equals("0103"))
                    {
                        read_glabal_state_pro(register_str);
                    }
            }
        }
    };

    /**
     * Parses a reply held as hex text, with each 16-bit value written as four characters; the
     * length chooses the layout, and lengths other than 38 or 62 fall through the switch and
     * change nothing. A non-hex character in a parsed slice makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    private void read_glabal_state_pro(String string2_process)
    {
        //two reply formats are handled, told apart by their length
        int str2process_size=string2_process.length();
        switch(str2process_size)
        {
            //global state registers 0 and 1
            case 38:
                // Register 0 is characters 6..9, since the substring end is exclusive; for example
                // "0005" gives 5.
                glabal_state_reg0_int=Integer.parseInt(string2_process.substring(6,10),16);
                // Each test masks one bit: with 5 (binary 0101), bits 0 and 2 are nonzero and go
                // red, while bit 1 and all higher bits go green.
                if((glabal_state_reg0_int& 0x0001) > 0)
                    gss0_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0002) > 0)
                    gss0_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0004) > 0)
                    gss0_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0008) > 0)
                    gss0_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0010) > 0)
                    gss0_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0020) > 0)
                    gss0_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0040) > 0)
                    gss0_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0080) > 0)
                    gss0_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0100) > 0)
                    gss0_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0200) > 0)
                    gss0_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0400) > 0)
                    gss0_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x0800) > 0)
                    gss0_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x1000) > 0)
                    gss0_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x2000) > 0)
                    gss0_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x4000) > 0)
                    gss0_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg0_int& 0x8000) > 0)
                    gss0_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss0_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                // %04X pads to four uppercase digits, so 5 shows as 0005 and 0xABCD as ABCD.
                gss0_reg_tv.setText(String.format("%04X",glabal_state_reg0_int));

                //reg1
                glabal_state_reg1_int=Integer.parseInt(string2_process.substring(10,14),16);
                // Register 1 comes from characters 10..13, just after register 0, and lights its
                // lamps by the same bit rule.
                if((glabal_state_reg1_int& 0x0001) > 0)
                    gss1_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0002) > 0)
                    gss1_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0004) > 0)
                    gss1_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0008) > 0)
                    gss1_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0010) > 0)
                    gss1_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0020) > 0)
                    gss1_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0040) > 0)
                    gss1_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0080) > 0)
                    gss1_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0100) > 0)
                    gss1_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0200) > 0)
                    gss1_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0400) > 0)
                    gss1_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x0800) > 0)
                    gss1_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x1000) > 0)
                    gss1_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x2000) > 0)
                    gss1_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x4000) > 0)
                    gss1_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                if((glabal_state_reg1_int& 0x8000) > 0)
                    gss1_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                else
                    gss1_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                gss1_reg_tv.setText(String.format("%04X",glabal_state_reg1_int));

                break;
            // Values here are also four hex digits each, counted from offset 6; the echo fields
            // are shown unsigned.
            case 62:
                //echo distances and wheel positions
                left_echo_distance0_tv.setText(Integer.toString(Integer.parseInt(string2_process.substring(6,10),16)));
                left_echo_distance1_tv.setText(Integer.toString(Integer.parseInt(string2_process.substring(10,14),16)));
                Integer.parseInt(string2_process.substring(14,18),16);
                Integer.parseInt(string2_process.substring(18,22),16);
                // The right pair of distances comes from characters 22..29, eight characters after
                // the left pair ends.
                right_echo_distance0_tv.setText(Integer.toString(Integer.parseInt(string2_process.substring(22,26),16)));
                right_echo_distance1_tv.setText(Integer.toString(Integer.parseInt(string2_process.substring(26,30),16)));
                Integer.parseInt(string2_process.substring(30,34),16);
                Integer.parseInt(string2_process.substring(34,38),16);
                Integer.parseInt(string2_process.substring(38,42),16);
                //as both are short numbers,the highest bit is the signed bit,if set the number will be the complement,which easy to cause confusion
                //Get the wheel pos:2 bytes
                int data_int;
                // Characters 50..53 hold the left position, a signed short. Values at or above
                // 0x8000 have 0x10000 taken off: "FFFE" is 65534 and becomes -2, while "7FFF"
                // stays 32767.
                data_int=Integer.parseInt(string2_process.substring(50,54),16);
                if(data_int>=0x8000)data_int=data_int-0x10000;
                left_wheel_positon_tv.setText(Integer.toString(data_int));

                // The right position uses characters 54..57 with the same two's-complement step.
                data_int=Integer.parseInt(string2_process.substring(54,58),16);
                if(data_int>=0x8000)data_int=data_int-0x10000;
                right_wheel_positon_tv.setText(Integer.toString(data_int));
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Clearing the flag makes the worker's while test fail, so it exits after at most one more
        // 20 ms sleep and poll.
        super.onDestroy();
        //关闭线程
        thread_flag=false;
    }


    /**
     * Inner thread that reads the activity's thread_flag, activityNum and MyHandler.
     */
    class MySubThread extends Thread
    {
        private MyApplication app_sub;
        private String data_in1;
        public MySubThread()
        {
            // getApplication is called once in the constructor, which onCreate runs on the main
            // thread; run only uses the stored reference.
            app_sub =(MyApplication) getApplication();
        }

        public void run()
        {
            // The flag is checked once per pass, so a change takes effect at the next loop test.
            while (thread_flag==true) {
                try {
                    // Sleeping 20 ms between polls limits the loop to about 50 checks a second.
                    Thread.sleep(20);
                    // A null from getRecData means no reply is waiting, and nothing is posted for
                    // that pass.
                    if ((data_in1 = app_sub.getRecData(activityNum)) != null) {
                        // Message.obtain takes a Message from the pool; sendMessage queues it for
                        // the main looper, where handleMessage reads what and obj.
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = data_in1;
                        MyHandler.sendMessage(m);

                    }
                }
                catch (InterruptedException ie)
                {
                    // An interrupt is only printed; the loop keeps running while thread_flag stays
                    // true.
                    ie.printStackTrace();
                }
            }
        }
    }
}
