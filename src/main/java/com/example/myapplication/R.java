package com.example.myapplication;

public final class R {
  private R() {}

  public static final class color {

    public static int black = 0x7f050021;

    public static int ic_channel_background = 0x7f05005e;

    public static int white = 0x7f05027f;

    public static int white_translucent_75percent = 0x7f050280;

    private color() {}
  }

  public static final class drawable {

    public static int auto_run = 0x7f070078;

    public static int bangzu_zhendong = 0x7f07007b;

    public static int btn_nopress_shape = 0x7f070080;

    public static int btn_press_selector = 0x7f070081;

    public static int btn_press_shape = 0x7f070082;

    public static int car_2 = 0x7f070087;

    public static int car_arrow_left_green = 0x7f070088;

    public static int car_arrow_left_red = 0x7f070089;

    public static int car_arrow_left_yellow = 0x7f07008a;

    public static int car_arrow_right_green = 0x7f07008b;

    public static int car_arrow_right_red = 0x7f07008c;

    public static int car_arrow_right_yellow = 0x7f07008d;

    public static int cheti_xianwei_gray_cccccc = 0x7f07008e;

    public static int cheti_xianwei_red_ff5733 = 0x7f07008f;

    public static int down_button = 0x7f070095;

    public static int error = 0x7f070096;

    public static int fangkuang_weixuanzhong = 0x7f070097;

    public static int fangkuang_xuanzhong = 0x7f070098;

    public static int fotyco = 0x7f070099;

    public static int fu0_select_55bc55 = 0x7f07009a;

    public static int fu0_unselect_55bc55 = 0x7f07009b;

    public static int fu1_select_55bc55 = 0x7f07009c;

    public static int fu1_unselect_55bc55 = 0x7f07009d;

    public static int fu2_select_55bc55 = 0x7f07009e;

    public static int fu2_unselect_55bc55 = 0x7f07009f;

    public static int home = 0x7f0700a0;

    public static int ic_launcher_background = 0x7f0700a5;

    public static int ic_launcher_foreground = 0x7f0700a6;

    public static int instruction = 0x7f0700af;

    public static int jiantou_down_55bc55 = 0x7f0700b0;

    public static int jiantou_down_ff5733 = 0x7f0700b1;

    public static int jiantou_up_55bc55 = 0x7f0700b2;

    public static int jiantou_up_55bc551 = 0x7f0700b3;

    public static int jiantou_up_ff5733 = 0x7f0700b4;

    public static int jiantou_up_ff57331 = 0x7f0700b5;

    public static int led_green = 0x7f0700b6;

    public static int led_red = 0x7f0700b7;

    public static int left2_gray = 0x7f0700b8;

    public static int left2_green = 0x7f0700b9;

    public static int main_background = 0x7f0700c5;

    public static int right2_gray = 0x7f070102;

    public static int right2_green = 0x7f070103;

    public static int shoudong_535d6d = 0x7f070104;

    public static int stroke = 0x7f070105;

    public static int tuigan_xianwei_green_55bc55 = 0x7f070109;

    public static int tuigan_xianwei_red_ff5733 = 0x7f07010a;

    public static int tv_shape = 0x7f07010b;

    public static int up_button = 0x7f07010c;

    public static int warning = 0x7f07010d;

    public static int xuanbi = 0x7f07010e;

    public static int xuanbi_slash = 0x7f07010f;

    public static int yungui_zhineng_zhendao_robot = 0x7f070110;

    public static int zhendao_car_background = 0x7f070111;

    public static int zhendong = 0x7f070112;

    public static int zhengping_new = 0x7f070113;

    public static int zhengping_new11 = 0x7f070114;

    public static int zhengping_png = 0x7f070115;

    public static int zhengping_start_backgroud = 0x7f070116;

    public static int zhengping_zhendong = 0x7f070117;

    public static int zhengping_zhendong_red = 0x7f070118;

    public static int zhogntie_logo = 0x7f070119;

    public static int zhu0_select_55bc55 = 0x7f07011a;

    public static int zhu0_unselect_55bc55 = 0x7f07011b;

    public static int zhu1_select_55bc55 = 0x7f07011c;

    public static int zhu1_unselect_55bc55 = 0x7f07011d;

    public static int zhu2_select_55bc55 = 0x7f07011e;

    public static int zhu2_unselect_55bc55 = 0x7f07011f;

    private drawable() {}
  }

  public static final class id {

    public static int UPI_code_tv = 0x7f08000e;

    public static int app_version_tv = 0x7f080051;

    public static int back_btn = 0x7f080059;

    public static int back_to_first_activity_btn = 0x7f08005a;

    public static int baibi_down_limit_imag = 0x7f08005b;

    public static int baibi_jiaozhun = 0x7f08005c;

    public static int baibi_jiaozhun_imag = 0x7f08005d;

    public static int baibi_jiaozhun_state = 0x7f08005e;

    public static int baibi_lingdian = 0x7f08005f;

    public static int baibi_motor_error = 0x7f080060;

    public static int baibi_up_limit_imag = 0x7f080061;

    public static int baibi_yidong_select_state = 0x7f080062;

    public static int baibi_yidong_select_tv = 0x7f080063;

    public static int baibi_zhaoming_btn = 0x7f080064;

    public static int bang0_zhuansu_setting_show = 0x7f080065;

    public static int bang0_zhuansu_setting_text = 0x7f080066;

    public static int bang0_zhuansu_update_ed = 0x7f080067;

    public static int bang0_zhuansu_update_text = 0x7f080068;

    public static int bang1_zd_imag = 0x7f080069;

    public static int bang1_zhuansu_setting_show = 0x7f08006a;

    public static int bang1_zhuansu_setting_text = 0x7f08006b;

    public static int bang1_zhuansu_update_ed = 0x7f08006c;

    public static int bang1_zhuansu_update_text = 0x7f08006d;

    public static int bang2_zd_imag = 0x7f08006e;

    public static int bang2_zhuansu_setting_show = 0x7f08006f;

    public static int bang2_zhuansu_setting_text = 0x7f080070;

    public static int bang2_zhuansu_update_ed = 0x7f080071;

    public static int bang2_zhuansu_update_text = 0x7f080072;

    public static int bang3_zd_imag = 0x7f080073;

    public static int bangjian_lingdian = 0x7f080074;

    public static int bootloader_setting_btn = 0x7f08007b;

    public static int car_arrow_left_imag = 0x7f080085;

    public static int car_arrow_right_imag = 0x7f080086;

    public static int center_down_btn = 0x7f08008b;

    public static int center_up_btn = 0x7f08008d;

    public static int change_to_shoudong_mode = 0x7f080092;

    public static int change_to_zidong_mode = 0x7f080093;

    public static int cheti_dingju_btn = 0x7f080096;

    public static int cheti_dingju_length_canshu_show = 0x7f080097;

    public static int cheti_dingju_length_canshu_text = 0x7f080098;

    public static int cheti_dingju_length_canshu_update_ed = 0x7f080099;

    public static int cheti_dingju_length_canshu_update_text = 0x7f08009a;

    public static int cheti_dingju_rate_canshu_show = 0x7f08009b;

    public static int cheti_dingju_rate_canshu_text = 0x7f08009c;

    public static int cheti_dingju_rate_canshu_update_ed = 0x7f08009d;

    public static int cheti_dingju_rate_canshu_update_text = 0x7f08009e;

    public static int cheti_yidong_select_state = 0x7f08009f;

    public static int cheti_yidong_select_tv = 0x7f0800a0;

    public static int cheti_zhaoming_btn = 0x7f0800a1;

    public static int current_cmd = 0x7f0800b7;

    public static int current_cmd_text = 0x7f0800b8;

    public static int current_move_limit_text = 0x7f0800b9;

    public static int current_move_limit_tv = 0x7f0800ba;

    public static int current_move_limit_unit_tv = 0x7f0800bb;

    public static int current_permission_tv = 0x7f0800bc;

    public static int current_rotate_limit_text = 0x7f0800bd;

    public static int current_rotate_limit_tv = 0x7f0800be;

    public static int current_rotate_limit_unit_tv = 0x7f0800bf;

    public static int current_updown_limit_text = 0x7f0800c0;

    public static int current_updown_limit_tv = 0x7f0800c1;

    public static int current_updown_limit_unit_tv = 0x7f0800c2;

    public static int current_version_tv = 0x7f0800c3;

    public static int dangqian_lujing_jiedie_index_text = 0x7f0800c7;

    public static int dangqian_lujing_jiedie_index_tv = 0x7f0800c8;

    public static int dangqian_lujing_jiedie_index_unit_tv = 0x7f0800c9;

    public static int device_id_activity_intent_btn = 0x7f0800d6;

    public static int device_id_setting_activity = 0x7f0800d7;

    public static int device_id_show = 0x7f0800d8;

    public static int device_id_text = 0x7f0800d9;

    public static int device_id_tv = 0x7f0800da;

    public static int device_id_update_ed = 0x7f0800db;

    public static int device_id_update_text = 0x7f0800dc;

    public static int dimian_lingdian = 0x7f0800df;

    public static int dingjiao_lujing_jiedian0_jiaodu_show = 0x7f0800e0;

    public static int dingjiao_lujing_jiedian0_jiaodu_text = 0x7f0800e1;

    public static int dingjiao_lujing_jiedian0_jiaodu_update_ed = 0x7f0800e2;

    public static int dingjiao_lujing_jiedian0_jiaodu_update_text = 0x7f0800e3;

    public static int dingjiao_lujing_jiedian1_jiaodu_show = 0x7f0800e4;

    public static int dingjiao_lujing_jiedian1_jiaodu_text = 0x7f0800e5;

    public static int dingjiao_lujing_jiedian1_jiaodu_update_ed = 0x7f0800e6;

    public static int dingjiao_lujing_jiedian1_jiaodu_update_text = 0x7f0800e7;

    public static int dingjiao_lujing_jiedian2_jiaodu_show = 0x7f0800e8;

    public static int dingjiao_lujing_jiedian2_jiaodu_text = 0x7f0800e9;

    public static int dingjiao_lujing_jiedian2_jiaodu_update_ed = 0x7f0800ea;

    public static int dingjiao_lujing_jiedian2_jiaodu_update_text = 0x7f0800eb;

    public static int dingjiao_lujing_jiedian3_jiaodu_show = 0x7f0800ec;

    public static int dingjiao_lujing_jiedian3_jiaodu_text = 0x7f0800ed;

    public static int dingjiao_lujing_jiedian3_jiaodu_update_ed = 0x7f0800ee;

    public static int dingjiao_lujing_jiedian3_jiaodu_update_text = 0x7f0800ef;

    public static int dingjiao_lujing_jiedian4_jiaodu_show = 0x7f0800f0;

    public static int dingjiao_lujing_jiedian4_jiaodu_text = 0x7f0800f1;

    public static int dingjiao_lujing_jiedian4_jiaodu_update_ed = 0x7f0800f2;

    public static int dingjiao_lujing_jiedian4_jiaodu_update_text = 0x7f0800f3;

    public static int dingjiao_lujing_jiedian5_jiaodu_show = 0x7f0800f4;

    public static int dingjiao_lujing_jiedian5_jiaodu_text = 0x7f0800f5;

    public static int dingjiao_lujing_jiedian5_jiaodu_update_ed = 0x7f0800f6;

    public static int dingjiao_lujing_jiedian5_jiaodu_update_text = 0x7f0800f7;

    public static int dingjiao_lujing_jiedian6_jiaodu_show = 0x7f0800f8;

    public static int dingjiao_lujing_jiedian6_jiaodu_text = 0x7f0800f9;

    public static int dingjiao_lujing_jiedian6_jiaodu_update_ed = 0x7f0800fa;

    public static int dingjiao_lujing_jiedian6_jiaodu_update_text = 0x7f0800fb;

    public static int dingjiao_lujing_jiedian7_jiaodu_show = 0x7f0800fc;

    public static int dingjiao_lujing_jiedian7_jiaodu_text = 0x7f0800fd;

    public static int dingjiao_lujing_jiedian7_jiaodu_update_ed = 0x7f0800fe;

    public static int dingjiao_lujing_jiedian7_jiaodu_update_text = 0x7f0800ff;

    public static int dingjiao_lujing_jiedian8_jiaodu_show = 0x7f080100;

    public static int dingjiao_lujing_jiedian8_jiaodu_text = 0x7f080101;

    public static int dingjiao_lujing_jiedian8_jiaodu_update_ed = 0x7f080102;

    public static int dingjiao_lujing_jiedian8_jiaodu_update_text = 0x7f080103;

    public static int dingjiao_lujing_jiedian9_jiaodu_show = 0x7f080104;

    public static int dingjiao_lujing_jiedian9_jiaodu_text = 0x7f080105;

    public static int dingjiao_lujing_jiedian9_jiaodu_update_ed = 0x7f080106;

    public static int dingjiao_lujing_jiedian9_jiaodu_update_text = 0x7f080107;

    public static int dingjiao_lujing_jiedian_num_show = 0x7f080108;

    public static int dingjiao_lujing_jiedian_num_text = 0x7f080109;

    public static int dingjiao_lujing_jiedian_num_update_ed = 0x7f08010a;

    public static int dingjiao_lujing_jiedian_num_update_text = 0x7f08010b;

    public static int dingjiao_xuanzhuan_btn = 0x7f08010c;

    public static int dingjiao_xuanzhuan_jiaodu_yushe_show = 0x7f08010d;

    public static int dingjiao_xuanzhuan_jiaodu_yushe_text = 0x7f08010e;

    public static int dingjiao_xuanzhuan_jiaodu_yushe_update_ed = 0x7f08010f;

    public static int dingjiao_xuanzhuan_jiaodu_yushe_update_text = 0x7f080110;

    public static int dingjiao_xuanzhuan_rate_yushe_show = 0x7f080111;

    public static int dingjiao_xuanzhuan_rate_yushe_text = 0x7f080112;

    public static int dingjiao_xuanzhuan_rate_yushe_update_ed = 0x7f080113;

    public static int dingjiao_xuanzhuan_rate_yushe_update_text = 0x7f080114;

    public static int factory_parameter_reset = 0x7f080132;

    public static int factory_parameter_save_btn = 0x7f080133;

    public static int file_loader = 0x7f080135;

    public static int file_path_show = 0x7f080136;

    public static int file_path_tv = 0x7f080137;

    public static int file_select = 0x7f080138;

    public static int file_version = 0x7f080139;

    public static int gaopin_zhendao_btn = 0x7f08014a;

    public static int global_setting_activity = 0x7f08014d;

    public static int global_setting_page2_back_btn = 0x7f08014e;

    public static int gotohome = 0x7f080150;

    public static int gss0_bit0_imag = 0x7f080156;

    public static int gss0_bit0_show = 0x7f080157;

    public static int gss0_bit10_imag = 0x7f080158;

    public static int gss0_bit10_show = 0x7f080159;

    public static int gss0_bit11_imag = 0x7f08015a;

    public static int gss0_bit11_show = 0x7f08015b;

    public static int gss0_bit12_imag = 0x7f08015c;

    public static int gss0_bit12_show = 0x7f08015d;

    public static int gss0_bit13_imag = 0x7f08015e;

    public static int gss0_bit13_show = 0x7f08015f;

    public static int gss0_bit14_imag = 0x7f080160;

    public static int gss0_bit14_show = 0x7f080161;

    public static int gss0_bit15_imag = 0x7f080162;

    public static int gss0_bit15_show = 0x7f080163;

    public static int gss0_bit1_imag = 0x7f080164;

    public static int gss0_bit1_show = 0x7f080165;

    public static int gss0_bit2_imag = 0x7f080166;

    public static int gss0_bit2_show = 0x7f080167;

    public static int gss0_bit3_imag = 0x7f080168;

    public static int gss0_bit3_show = 0x7f080169;

    public static int gss0_bit4_imag = 0x7f08016a;

    public static int gss0_bit4_show = 0x7f08016b;

    public static int gss0_bit5_imag = 0x7f08016c;

    public static int gss0_bit5_show = 0x7f08016d;

    public static int gss0_bit6_imag = 0x7f08016e;

    public static int gss0_bit6_show = 0x7f08016f;

    public static int gss0_bit7_imag = 0x7f080170;

    public static int gss0_bit7_show = 0x7f080171;

    public static int gss0_bit8_imag = 0x7f080172;

    public static int gss0_bit8_show = 0x7f080173;

    public static int gss0_bit9_imag = 0x7f080174;

    public static int gss0_bit9_show = 0x7f080175;

    public static int gss0_show = 0x7f080176;

    public static int gss0_text = 0x7f080177;

    public static int gss1_bit0_imag = 0x7f080178;

    public static int gss1_bit0_show = 0x7f080179;

    public static int gss1_bit10_imag = 0x7f08017a;

    public static int gss1_bit10_show = 0x7f08017b;

    public static int gss1_bit11_imag = 0x7f08017c;

    public static int gss1_bit11_show = 0x7f08017d;

    public static int gss1_bit12_imag = 0x7f08017e;

    public static int gss1_bit12_show = 0x7f08017f;

    public static int gss1_bit13_imag = 0x7f080180;

    public static int gss1_bit13_show = 0x7f080181;

    public static int gss1_bit14_imag = 0x7f080182;

    public static int gss1_bit14_show = 0x7f080183;

    public static int gss1_bit15_imag = 0x7f080184;

    public static int gss1_bit15_show = 0x7f080185;

    public static int gss1_bit1_imag = 0x7f080186;

    public static int gss1_bit1_show = 0x7f080187;

    public static int gss1_bit2_imag = 0x7f080188;

    public static int gss1_bit2_show = 0x7f080189;

    public static int gss1_bit3_imag = 0x7f08018a;

    public static int gss1_bit3_show = 0x7f08018b;

    public static int gss1_bit4_imag = 0x7f08018c;

    public static int gss1_bit4_show = 0x7f08018d;

    public static int gss1_bit5_imag = 0x7f08018e;

    public static int gss1_bit5_show = 0x7f08018f;

    public static int gss1_bit6_imag = 0x7f080190;

    public static int gss1_bit6_show = 0x7f080191;

    public static int gss1_bit7_imag = 0x7f080192;

    public static int gss1_bit7_show = 0x7f080193;

    public static int gss1_bit8_imag = 0x7f080194;

    public static int gss1_bit8_show = 0x7f080195;

    public static int gss1_bit9_imag = 0x7f080196;

    public static int gss1_bit9_show = 0x7f080197;

    public static int gss1_show = 0x7f080198;

    public static int gss1_text = 0x7f080199;

    public static int hardware_setting_btn = 0x7f08019a;

    public static int huiling_btn = 0x7f0801a1;

    public static int instruction_btn = 0x7f0801ac;

    public static int item_current_show = 0x7f0801b1;

    public static int item_current_tv = 0x7f0801b2;

    public static int item_update_ed = 0x7f0801b4;

    public static int item_update_tv = 0x7f0801b5;

    public static int last_cmd = 0x7f0801b9;

    public static int last_cmd_text = 0x7f0801ba;

    public static int left_car_almost_crush_show = 0x7f0801be;

    public static int left_car_almost_crush_text = 0x7f0801bf;

    public static int left_car_almost_crush_update_ed = 0x7f0801c0;

    public static int left_car_almost_crush_update_text = 0x7f0801c1;

    public static int left_car_crush_show = 0x7f0801c2;

    public static int left_car_crush_text = 0x7f0801c3;

    public static int left_car_crush_update_ed = 0x7f0801c4;

    public static int left_car_crush_update_text = 0x7f0801c5;

    public static int left_echo_distance0_text = 0x7f0801c6;

    public static int left_echo_distance0_tv = 0x7f0801c7;

    public static int left_echo_distance1_text = 0x7f0801c8;

    public static int left_echo_distance1_tv = 0x7f0801c9;

    public static int left_num_tv = 0x7f0801ca;

    public static int left_rotate_btn = 0x7f0801cb;

    public static int left_wheel_position_text = 0x7f0801cc;

    public static int left_wheel_position_tv = 0x7f0801cd;

    public static int lianjiezhuangtai = 0x7f0801cf;

    public static int lianxu_xingzou_zhendao_btn = 0x7f0801d0;

    public static int lianxu_xuanzhuan_zhendao_btn = 0x7f0801d1;

    public static int lidi_gaodu_tv = 0x7f0801d2;

    public static int ljzs_led_imag = 0x7f0801d8;

    public static int logo = 0x7f0801d9;

    public static int lv1 = 0x7f0801da;

    public static int moving_rate_level_select_state = 0x7f0801ff;

    public static int moving_rate_level_select_tv = 0x7f080200;

    public static int myUPI_code_tv = 0x7f080219;

    public static int my_left_num_tv = 0x7f08021a;

    public static int my_permission_tv = 0x7f08021b;

    public static int myapp_version_tv = 0x7f08021c;

    public static int mydevice_id_tv = 0x7f08021d;

    public static int para_setting_btn = 0x7f080237;

    public static int parameter_setting_btn = 0x7f080239;

    public static int password_ed = 0x7f08023e;

    public static int password_editin_cancel_btn = 0x7f08023f;

    public static int password_editin_ok_btn = 0x7f080240;

    public static int permission_activity = 0x7f080246;

    public static int progress_bar = 0x7f08024c;

    public static int relative_layout_1 = 0x7f080252;

    public static int relative_layout_2 = 0x7f080253;

    public static int relative_layout_3 = 0x7f080254;

    public static int relative_layout_4 = 0x7f080255;

    public static int right_car_almost_crush_show = 0x7f080259;

    public static int right_car_almost_crush_text = 0x7f08025a;

    public static int right_car_almost_crush_update_ed = 0x7f08025b;

    public static int right_car_crush_show = 0x7f08025c;

    public static int right_car_crush_text = 0x7f08025d;

    public static int right_car_crush_update_ed = 0x7f08025e;

    public static int right_car_crush_update_text = 0x7f08025f;

    public static int right_echo_distance0_text = 0x7f080260;

    public static int right_echo_distance0_tv = 0x7f080261;

    public static int right_echo_distance1_text = 0x7f080262;

    public static int right_echo_distance1_tv = 0x7f080263;

    public static int right_line1 = 0x7f080265;

    public static int right_line2 = 0x7f080266;

    public static int right_line3 = 0x7f080267;

    public static int right_rotate_btn = 0x7f080268;

    public static int right_wheel_position_text = 0x7f08026a;

    public static int right_wheel_position_tv = 0x7f08026b;

    public static int sd_btn = 0x7f080278;

    public static int sdjz_btn = 0x7f080279;

    public static int shoudong_activity = 0x7f080298;

    public static int shoudong_setting_activity = 0x7f080299;

    public static int shoudong_zhendao_shichang_text = 0x7f08029a;

    public static int shoudong_zhendao_shichang_unit_tv = 0x7f08029b;

    public static int shoudong_zhendao_tingliu_shichang_show = 0x7f08029c;

    public static int shoudong_zhendao_tingliu_shichang_text = 0x7f08029d;

    public static int shoudong_zhendao_tingliu_shichang_update_ed = 0x7f08029e;

    public static int shoudong_zhendao_tingliu_shichang_update_text = 0x7f08029f;

    public static int shoudong_zhengdao_shichang_setting_tv = 0x7f0802a0;

    public static int soft_permission_btn = 0x7f0802ac;

    public static int start_activity = 0x7f0802be;

    public static int state_monitor_back_btn = 0x7f0802bf;

    public static int state_monitor_btn = 0x7f0802c0;

    public static int system_parameter_save = 0x7f0802c8;

    public static int temp_password_1_show = 0x7f0802d7;

    public static int temp_password_1_text = 0x7f0802d8;

    public static int temp_password_1_update_ed = 0x7f0802d9;

    public static int temp_password_1_update_text = 0x7f0802da;

    public static int temp_password_2_show = 0x7f0802db;

    public static int temp_password_2_text = 0x7f0802dc;

    public static int temp_password_2_update_ed = 0x7f0802dd;

    public static int temp_password_2_update_text = 0x7f0802de;

    public static int terminal_password_show = 0x7f0802df;

    public static int terminal_password_text = 0x7f0802e0;

    public static int terminal_password_update_ed = 0x7f0802e1;

    public static int terminal_password_update_text = 0x7f0802e2;

    public static int timer_decrease = 0x7f0802f4;

    public static int timer_decrease_tv = 0x7f0802f5;

    public static int timer_increase = 0x7f0802f6;

    public static int timer_increase_tv = 0x7f0802f7;

    public static int title = 0x7f0802f8;

    public static int transfer_btn = 0x7f0802ff;

    public static int transfer_state_show = 0x7f080300;

    public static int tv_version = 0x7f080309;

    public static int view_line_1 = 0x7f080310;

    public static int warning_change_btn = 0x7f080319;

    public static int xianlan_length = 0x7f080323;

    public static int xuanzhuan_pingtai_huiling = 0x7f080324;

    public static int xuanzhuan_pingtai_huiling_imag = 0x7f080325;

    public static int xuanzhuan_pingtai_jiaodu_text = 0x7f080326;

    public static int xuanzhuan_pingtai_jiaodu_tv = 0x7f080327;

    public static int xuanzhuan_pingtai_jiaodu_unit_tv = 0x7f080328;

    public static int xuanzhuan_yidong_select_state = 0x7f080329;

    public static int xuanzhuan_yidong_select_tv = 0x7f08032a;

    public static int zd_btn = 0x7f08032b;

    public static int zhendao_motor = 0x7f08032c;

    public static int zhendao_motor_tv = 0x7f08032d;

    public static int zhuantai_yuandian_state = 0x7f08032e;

    public static int zidong_setting_activity = 0x7f08032f;

    public static int zidong_setting_last_page = 0x7f080330;

    public static int zidong_setting_next_page = 0x7f080331;

    public static int zidong_setting_page2_activity = 0x7f080332;

    public static int zidong_zhendao_btn = 0x7f080333;

    public static int zidong_zhendao_cengsheng_yushe_show = 0x7f080334;

    public static int zidong_zhendao_cengsheng_yushe_text = 0x7f080335;

    public static int zidong_zhendao_cengsheng_yushe_update_ed = 0x7f080336;

    public static int zidong_zhendao_cengsheng_yushe_update_text = 0x7f080337;

    public static int zidong_zhendao_huanjiang_sudu_show = 0x7f080338;

    public static int zidong_zhendao_huanjiang_sudu_text = 0x7f080339;

    public static int zidong_zhendao_huanjiang_sudu_update_ed = 0x7f08033a;

    public static int zidong_zhendao_huanjiang_sudu_update_text = 0x7f08033b;

    public static int zidong_zhendao_huansheng_sudu_show = 0x7f08033c;

    public static int zidong_zhendao_huansheng_sudu_text = 0x7f08033d;

    public static int zidong_zhendao_huansheng_sudu_update_ed = 0x7f08033e;

    public static int zidong_zhendao_huansheng_sudu_update_text = 0x7f08033f;

    public static int zidong_zhendao_jizhunmian_yushe_show = 0x7f080340;

    public static int zidong_zhendao_jizhunmian_yushe_text = 0x7f080341;

    public static int zidong_zhendao_jizhunmian_yushe_update_ed = 0x7f080342;

    public static int zidong_zhendao_jizhunmian_yushe_update_text = 0x7f080343;

    public static int zidong_zhendao_shichang_text = 0x7f080344;

    public static int zidong_zhendao_shichang_unit_tv = 0x7f080345;

    public static int zidong_zhendao_sujaing_sudu_show = 0x7f080346;

    public static int zidong_zhendao_sujaing_sudu_text = 0x7f080347;

    public static int zidong_zhendao_sujiang_sudu_update_ed = 0x7f080348;

    public static int zidong_zhendao_sujiang_sudu_update_text = 0x7f080349;

    public static int zidong_zhendao_susheng_sudu_show = 0x7f08034a;

    public static int zidong_zhendao_susheng_sudu_text = 0x7f08034b;

    public static int zidong_zhendao_susheng_sudu_update_ed = 0x7f08034c;

    public static int zidong_zhendao_susheng_sudu_update_text = 0x7f08034d;

    public static int zidong_zhendao_tingliu_shichang_show = 0x7f08034e;

    public static int zidong_zhendao_tingliu_shichang_text = 0x7f08034f;

    public static int zidong_zhendao_tingliu_shichang_update_ed = 0x7f080350;

    public static int zidong_zhendao_tingliu_shichang_update_text = 0x7f080351;

    public static int zidong_zhengdao_shichang_setting_tv = 0x7f080352;

    private id() {}
  }

  public static final class layout {

    public static int activity_main = 0x7f0b001c;

    public static int activity_start = 0x7f0b001d;

    public static int device_id_setting = 0x7f0b002e;

    public static int file_loader = 0x7f0b002f;

    public static int global_setting = 0x7f0b0030;

    public static int hardware_setting = 0x7f0b0031;

    public static int instruction = 0x7f0b0032;

    public static int item_adapter = 0x7f0b0033;

    public static int new_shoudong_diaobi = 0x7f0b0067;

    public static int new_zidong_diaobi = 0x7f0b0068;

    public static int permission_setting = 0x7f0b006f;

    public static int shoudong_setting = 0x7f0b0073;

    public static int state_monitor_new = 0x7f0b0074;

    public static int zidong_setting = 0x7f0b0076;

    public static int zidong_setting_page2 = 0x7f0b0077;

    private layout() {}
  }

  public static final class mipmap {

    public static int critical_warning = 0x7f0d0000;

    public static int diaobo_logo = 0x7f0d0001;

    public static int ic_channel = 0x7f0d0002;

    public static int ic_channel_foreground = 0x7f0d0003;

    public static int ic_launcher = 0x7f0d0004;

    public static int ic_launcher_round = 0x7f0d0005;

    public static int instruction = 0x7f0d0006;

    public static int logistic_car = 0x7f0d0007;

    public static int shigong = 0x7f0d0008;

    public static int warning = 0x7f0d0009;

    public static int xuanbi_car = 0x7f0d000a;

    public static int xuanbi_car1 = 0x7f0d000b;

    private mipmap() {}
  }

  public static final class string {

    public static int app_name = 0x7f0f001c;

    public static int dabaibi_down_arrow = 0x7f0f0028;

    public static int dabaibi_up_arrow = 0x7f0f0029;

    public static int hello_blank_fragment = 0x7f0f002f;

    public static int left_arrow = 0x7f0f0033;

    public static int right_arrow = 0x7f0f0098;

    public static int shengjiangtai_down_arrow = 0x7f0f009d;

    public static int shengjiangtai_up_arrow = 0x7f0f009e;

    public static int youbaibi_down_arrow = 0x7f0f00a2;

    public static int youbaibi_up_arrow = 0x7f0f00a3;

    public static int zuobaibi_down_arrow = 0x7f0f00a4;

    public static int zuobaibi_up_arrow = 0x7f0f00a5;

    private string() {}
  }

  public static final class style {

    public static int Base_Theme_MyApplication = 0x7f100072;

    public static int Theme_MyApplication = 0x7f100263;

    public static int TranslucentDialogTheme = 0x7f1002d3;

    private style() {}
  }

  public static final class xml {

    public static int backup_rules = 0x7f120000;

    public static int data_extraction_rules = 0x7f120001;

    private xml() {}
  }
}
