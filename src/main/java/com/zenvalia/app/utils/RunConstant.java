/*
 * Holds the app's preference keys, request paths and action names, and builds the voice-prompt
 * sound tables used while running. initVoiceId fills the shared static musicId with raw resource
 * ids for one voice, keyed by clip index. initsound calls it first, then loads twelve clips (nine
 * voice prompts and three fixed effects) into the caller's SoundPool. It returns a separate map
 * from prompt number to the pool's own sound id. Callers play through that returned map, while the
 * static map keeps the resource ids of the whole clip set for the chosen voice.
 */
package com.zenvalia.app.utils;

import android.content.Context;
import android.media.SoundPool;

import com.zenvalia.app.Constant;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.util.HashMap;

public class RunConstant {
	public static final String TO_DAY_FRIST_STEP = "TO_DAY_FRIST_STEP";
	public static final String TO_DAY_LAST_STEP = "TO_DAY_LAST_STEP";

	/**
	 * A full page address, unlike the entries below, which are bare paths beginning with "/".
	 */
	public static final String RUNN_ROLE = "http://3g.running-app.example/rule/index";
	public static final String TRAIN_RANKING = "/train/trainRankingList";
	public static final String RUN_RANKING = "/montion/montionRankingList";
	/**
	 * Alias of Constant.QUAN_IMGPATH, fixed when this class is initialised.
	 */
	public static final String PHOTOSPATH = Constant.QUAN_IMGPATH;
	public static final String MEPROBLEM = "/faq";
	public static final String HBEANPROBLEM = "/faq/aboutpay";
	public static final String APPEAL = "/faq/appeal";
	public static final String ABOUTCASH = "/faq/aboutcash";
	public final static String ACTION1 = "com.zenvalia.running.notice";
	public final static String ACTION2 = "com.zenvalia.running.recovery";
	public static final String ADDUSERSTEPS = "/user/addUserSteps";
	public static final String GETSTEPSSEVENLIST = "/user/getStepsSevenList";
	public static final String SIGN = "/site/sign";

	/**
	 * Shared table from clip index to raw resource id, filled by initVoiceId and overwritten on
	 * each call; it starts empty, so a get before the first initVoiceId returns null.
	 */
	public static HashMap<Integer, Integer> musicId = new HashMap<>();

	/**
	 * Each load is queued with load priority 1 and returns the pool's sound id, which is what the
	 * returned map stores. Keys 1–9 here are prompt numbers, a different key space from the static
	 * table: prompt 1 comes from table key 30, and prompt 9 from table key 29. Anything thrown
	 * while loading propagates to the caller through throws Exception.
	 */
	public static HashMap<Integer, Integer> initsound(SoundPool pool,Context context) throws Exception {
		// This local map shadows the static field of the same name, so the static table is reached
		// below as RunConstant.musicId.
		HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
		// A stored value of 1 selects the w_ resources; any other value, including 0, selects the
		// m_ ones.
		boolean isGirl = UserInfoSpHelper.getSound(context) == 1;
		// Must run before the lookups below: on an empty table get(30) returns null, and unboxing
		// it for load throws NullPointerException.
		initVoiceId(isGirl);
		// Loads use MyApplication.getContext(); the context parameter only supplies the voice
		// preference.
		musicId.put(1, pool.load(MyApplication.getContext(), RunConstant.musicId.get(30), 1));// -- 请注意GPS状态
		musicId.put(2, pool.load(MyApplication.getContext(), RunConstant.musicId.get(31), 1));// -- GPS已定位
		musicId.put(3, pool.load(MyApplication.getContext(), RunConstant.musicId.get(32), 1));// -- 开启跑步用语音播报
		musicId.put(4, pool.load(MyApplication.getContext(), RunConstant.musicId.get(33), 1));// -- 请注意数据异常
		musicId.put(5, pool.load(MyApplication.getContext(), RunConstant.musicId.get(34), 1));// -- 继续跑步呀加油
		musicId.put(6, pool.load(MyApplication.getContext(), RunConstant.musicId.get(35), 1));// -- 结束跑步
		musicId.put(7, pool.load(MyApplication.getContext(), RunConstant.musicId.get(36), 1));// -- 暂停跑布
		musicId.put(8, pool.load(MyApplication.getContext(), RunConstant.musicId.get(37), 1));// -- 开始跑布
		musicId.put(9, pool.load(MyApplication.getContext(), RunConstant.musicId.get(29), 1));// -- 加油呀
		// Prompts 10–12 load fixed resources, so they sound the same for either voice.
		musicId.put(10, pool.load(MyApplication.getContext(), R.raw.get_u_bi, 1));
		musicId.put(11, pool.load(MyApplication.getContext(), R.raw.tiaozhan_success, 1));
		musicId.put(12, pool.load(MyApplication.getContext(), R.raw.tiaozhan_failure, 1));
		return musicId;
	}

	/**
	 * Every key is written on each call, so switching isGirl replaces the whole voice set rather
	 * than mixing the two voices; nothing is removed. Keys 0–10 hold digits, 11–13 the hundred,
	 * thousand and ten-thousand clips, 14–42 words and phrases, and 110–990 two-digit numbers.
	 */
	public static void initVoiceId(boolean isGirl){
		musicId.put(0, isGirl?R.raw.w_0 : R.raw.m_0);
		musicId.put(1, isGirl?R.raw.w_1 : R.raw.m_1);
		musicId.put(2, isGirl?R.raw.w_2:R.raw.m_2);
		musicId.put(3, isGirl?R.raw.w_3:R.raw.m_3);
		musicId.put(4, isGirl?R.raw.w_4:R.raw.m_4);
		musicId.put(5, isGirl?R.raw.w_5:R.raw.m_5);
		musicId.put(6, isGirl?R.raw.w_6:R.raw.m_6);
		musicId.put(7, isGirl?R.raw.w_7:R.raw.m_7);
		musicId.put(8, isGirl?R.raw.w_8:R.raw.m_8);
		musicId.put(9, isGirl?R.raw.w_9 : R.raw.m_9);
		musicId.put(10, isGirl?R.raw.w_10:R.raw.m_10);
		musicId.put(11, isGirl?R.raw.w_hundred:R.raw.m_hundred);
		musicId.put(12, isGirl?R.raw.w_1000 : R.raw.m_1000);
		musicId.put(13, isGirl?R.raw.w_10000:R.raw.m_10000);
		musicId.put(14, isGirl?R.raw.w_xiaoshi:R.raw.m_xiaoshi);
		musicId.put(15, isGirl?R.raw.w_fenzhong:R.raw.m_fenzhong);
		musicId.put(16, isGirl?R.raw.w_miao:R.raw.m_miao);
		musicId.put(17, isGirl?R.raw.w_gongli:R.raw.m_gongli);
		musicId.put(18, isGirl?R.raw.w_banchengmalasong:R.raw.m_banchengmalasong);
		musicId.put(19, isGirl?R.raw.w_malasong:R.raw.m_malasong);
		musicId.put(20, isGirl?R.raw.w_womenyijingpaola:R.raw.m_womenyijingpaole);
		musicId.put(21, isGirl?R.raw.w_zuihou:R.raw.m_zuihou);
		musicId.put(22, isGirl?R.raw.w_yongshi:R.raw.m_yongshi);
		musicId.put(23, isGirl?R.raw.w_qianmi:R.raw.m_qianmi);
		musicId.put(24, isGirl?R.raw.w_feichanghao:R.raw.m_feichanghao);
		musicId.put(25, isGirl?R.raw.w_taibangla:R.raw.m_taibangle);
		musicId.put(26, isGirl?R.raw.w_wataibangla:R.raw.m_wataibangle);
		musicId.put(27, isGirl?R.raw.w_womenyijingzhengfula:R.raw.m_womenyijingzhengfule);
		musicId.put(28, isGirl?R.raw.w_zaijianchiyixiajiu:R.raw.m_zaijianchiyixiajiu);
		musicId.put(29, isGirl?R.raw.w_jiayou:R.raw.m_jiayou);
		musicId.put(30, isGirl?R.raw.w_gpsdiushi:R.raw.m_gpsdiushi);
		musicId.put(31, isGirl?R.raw.w_gpsyidingwei:R.raw.m_gpsyidingwei);
		musicId.put(32, isGirl?R.raw.w_kaiqiyuyin:R.raw.m_kaiqiyuyin);
		musicId.put(33, isGirl?R.raw.w_qingzhuyishujuyichang:R.raw.m_qingzhuyishujvyichang);
		musicId.put(34, isGirl?R.raw.w_jixupaobujiayou:R.raw.m_jixvpaobujiayou);
		musicId.put(35, isGirl?R.raw.w_jieshupaobufangsongyixiaba:R.raw.m_jieshupaobufangsongyixiaba);
		musicId.put(36, isGirl?R.raw.w_zantingpaobu:R.raw.m_zantingpaobu);
		musicId.put(37, isGirl?R.raw.w_kaishipaobu:R.raw.m_kaishipaobu);
		musicId.put(38, isGirl?R.raw.w_wanchengla:R.raw.m_wanchengle);
		musicId.put(39, isGirl?R.raw.w_zhenbang:R.raw.m_zhenbang);
		// Keys 40 and 41 use one resource for both voices.
		musicId.put(40, R.raw.huanhuzhangsheng);
		musicId.put(41, R.raw.yuyin_dingdong);
		musicId.put(42, isGirl?R.raw.w_zuihouyigonliyonshi:R.raw.m_zuihouyigongliyongshi);
		/******tens*********/
		musicId.put(110,isGirl?R.raw.w_11:R.raw.m_11);
		// A two-digit number n (11–99) is stored under key n*10: for example, 45 → key 450 → w_45
		// or m_45. The smallest such key, 110, is above the single-clip keys 0–42, so the two
		// ranges never collide.
		musicId.put(120,isGirl?R.raw.w_12:R.raw.m_12);
		musicId.put(130,isGirl?R.raw.w_13:R.raw.m_13);
		musicId.put(140,isGirl?R.raw.w_14:R.raw.m_14);
		musicId.put(150,isGirl?R.raw.w_15:R.raw.m_15);
		musicId.put(160,isGirl?R.raw.w_16:R.raw.m_16);
		musicId.put(170,isGirl?R.raw.w_17:R.raw.m_17);
		musicId.put(180,isGirl?R.raw.w_18:R.raw.m_18);
		musicId.put(190,isGirl?R.raw.w_19:R.raw.m_19);
		musicId.put(200,isGirl?R.raw.w_20:R.raw.m_20);
		musicId.put(210,isGirl?R.raw.w_21:R.raw.m_21);
		musicId.put(220,isGirl?R.raw.w_22:R.raw.m_22);
		musicId.put(230,isGirl?R.raw.w_23:R.raw.m_23);
		musicId.put(240,isGirl?R.raw.w_24:R.raw.m_24);
		musicId.put(250,isGirl?R.raw.w_25:R.raw.m_25);
		musicId.put(260,isGirl?R.raw.w_26:R.raw.m_26);
		musicId.put(270,isGirl?R.raw.w_27:R.raw.m_27);
		musicId.put(280,isGirl?R.raw.w_28:R.raw.m_28);
		musicId.put(290,isGirl?R.raw.w_29:R.raw.m_29);
		musicId.put(300,isGirl?R.raw.w_30:R.raw.m_30);
		musicId.put(310,isGirl?R.raw.w_31:R.raw.m_31);
		musicId.put(320,isGirl?R.raw.w_32:R.raw.m_32);
		musicId.put(330,isGirl?R.raw.w_33:R.raw.m_33);
		musicId.put(340,isGirl?R.raw.w_34:R.raw.m_34);
		musicId.put(350,isGirl?R.raw.w_35:R.raw.m_35);
		musicId.put(360,isGirl?R.raw.w_36:R.raw.m_36);
		musicId.put(370,isGirl?R.raw.w_37:R.raw.m_37);
		musicId.put(380,isGirl?R.raw.w_38:R.raw.m_38);
		musicId.put(390,isGirl?R.raw.w_39:R.raw.m_39);
		musicId.put(400,isGirl?R.raw.w_40:R.raw.m_40);
		musicId.put(410,isGirl?R.raw.w_41:R.raw.m_41);
		musicId.put(420,isGirl?R.raw.w_42:R.raw.m_42);
		musicId.put(430,isGirl?R.raw.w_43:R.raw.m_43);
		musicId.put(440,isGirl?R.raw.w_44:R.raw.m_44);
		musicId.put(450,isGirl?R.raw.w_45:R.raw.m_45);
		musicId.put(460,isGirl?R.raw.w_46:R.raw.m_46);
		musicId.put(470,isGirl?R.raw.w_47:R.raw.m_47);
		musicId.put(480,isGirl?R.raw.w_48:R.raw.m_48);
		musicId.put(490,isGirl?R.raw.w_49:R.raw.m_49);
		musicId.put(500,isGirl?R.raw.w_50:R.raw.m_50);
		musicId.put(510,isGirl?R.raw.w_51:R.raw.m_51);
		// Entry order does not matter in a HashMap; putting 560–590 before 520–550 still leaves
		// every key from 110 to 990 in steps of 10 filled.
		musicId.put(560,isGirl?R.raw.w_56:R.raw.m_56);
		musicId.put(570,isGirl?R.raw.w_57:R.raw.m_57);
		musicId.put(580,isGirl?R.raw.w_58:R.raw.m_58);
		musicId.put(590,isGirl?R.raw.w_59:R.raw.m_59);
		musicId.put(520,isGirl?R.raw.w_52:R.raw.m_52);
		musicId.put(530,isGirl?R.raw.w_53:R.raw.m_53);
		musicId.put(540,isGirl?R.raw.w_54:R.raw.m_54);
		musicId.put(550,isGirl?R.raw.w_55:R.raw.m_55);
		musicId.put(600,isGirl?R.raw.w_60:R.raw.m_60);
		musicId.put(610,isGirl?R.raw.w_61:R.raw.m_61);
		musicId.put(620,isGirl?R.raw.w_62:R.raw.m_62);
		musicId.put(630,isGirl?R.raw.w_63:R.raw.m_63);
		musicId.put(640,isGirl?R.raw.w_64:R.raw.m_64);
		musicId.put(650,isGirl?R.raw.w_65:R.raw.m_65);
		musicId.put(660,isGirl?R.raw.w_66:R.raw.m_66);
		musicId.put(670,isGirl?R.raw.w_67:R.raw.m_67);
		musicId.put(680,isGirl?R.raw.w_68:R.raw.m_68);
		musicId.put(690,isGirl?R.raw.w_69:R.raw.m_69);
		musicId.put(700,isGirl?R.raw.w_70:R.raw.m_70);
		musicId.put(710,isGirl?R.raw.w_71:R.raw.m_71);
		musicId.put(720,isGirl?R.raw.w_72:R.raw.m_72);
		musicId.put(730,isGirl?R.raw.w_73:R.raw.m_73);
		musicId.put(740,isGirl?R.raw.w_74:R.raw.m_74);
		musicId.put(750,isGirl?R.raw.w_75:R.raw.m_75);
		musicId.put(760,isGirl?R.raw.w_76:R.raw.m_76);
		musicId.put(770,isGirl?R.raw.w_77:R.raw.m_77);
		musicId.put(780,isGirl?R.raw.w_78:R.raw.m_78);
		musicId.put(790,isGirl?R.raw.w_79:R.raw.m_79);
		musicId.put(800,isGirl?R.raw.w_80:R.raw.m_80);
		musicId.put(810,isGirl?R.raw.w_81:R.raw.m_81);
		musicId.put(820,isGirl?R.raw.w_82:R.raw.m_82);
		musicId.put(830,isGirl?R.raw.w_83:R.raw.m_83);
		musicId.put(840,isGirl?R.raw.w_84:R.raw.m_84);
		musicId.put(850,isGirl?R.raw.w_85:R.raw.m_85);
		musicId.put(860,isGirl?R.raw.w_86:R.raw.m_86);
		musicId.put(870,isGirl?R.raw.w_87:R.raw.m_87);
		musicId.put(880,isGirl?R.raw.w_88:R.raw.m_88);
		musicId.put(890,isGirl?R.raw.w_89:R.raw.m_89);
		musicId.put(900,isGirl?R.raw.w_90:R.raw.m_90);
		musicId.put(910,isGirl?R.raw.w_91:R.raw.m_91);
		musicId.put(920,isGirl?R.raw.w_92:R.raw.m_92);
		musicId.put(930,isGirl?R.raw.w_93:R.raw.m_93);
		musicId.put(940,isGirl?R.raw.w_94:R.raw.m_94);
		musicId.put(950,isGirl?R.raw.w_95:R.raw.m_95);
		musicId.put(960,isGirl?R.raw.w_96:R.raw.m_96);
		musicId.put(970,isGirl?R.raw.w_97:R.raw.m_97);
		musicId.put(980,isGirl?R.raw.w_98:R.raw.m_98);
		// 990 (for 99) is the highest number key; a larger value has no entry, and get returns
		// null for it.
		musicId.put(990,isGirl?R.raw.w_99:R.raw.m_99);

	}
}
