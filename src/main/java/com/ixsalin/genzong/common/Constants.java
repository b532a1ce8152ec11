/*
 * Gathers app-wide constants: comment category codes, comment delete and reply levels, paging and
 * image limits, HTTP timeout and cache settings, cache directories under the external storage
 * root, push type strings, and share texts and addresses. Most are static final, but
 * IS_FIRST_LOAD, IS_FIRST, IS_SIGN, TAB and the share fields are plain statics that other code can
 * reassign at run time. Every cache path is built by string concatenation when the class loads, so
 * each directory constant ends with a slash and sits under FILE_CACHE. SDCARD_PATH is read once
 * from Environment at that same moment.
 */
package com.ixsalin.genzong.common;

import android.os.Environment;

/**
 * 常量类
 * 
 */
public class Constants {
	public static final String LOGIN = "LOGIN";
	// 按分类 新闻组'1'，首页新闻动态'4'，活动'2',作品'3',佛事'5'
	public static final String COMMENTNEWS = "1";
	/**
	 * Category codes are strings. They are not numbered in declaration order: news is 1, activity
	 * 2, works 3, home news 4, worship 5.
	 */
	public static final String COMMENTOLDHOME = "4";
	public static final String COMMENTACT = "2";
	public static final String COMMENTWORKS = "3";
	public static final String COMMENTWORSHIP = "5";
	// 根据级别，判断评论的删除
	public static final int COMMENTONEDEL = 1;
	/**
	 * Levels come in pairs, with odd values for delete and even values for reply. Level one uses 1
	 * and 2, level two uses 3 and 4, and level three uses 5 and 6.
	 */
	public static final int COMMENTONEREPLY = 2;
	public static final int COMMENTTWODEL = 3;
	public static final int COMMENTTWOREPLY = 4;
	public static final int COMMENTTHREEDEL = 5;
	public static final int COMMENTTHREEREPLY = 6;
	/**
	 * 新的会员申请
	 */
	public static final String NEW_MEMBER = "com.ixsalin.genzong.NEW_MEMBER";
	/**
	 * 下拉时间
	 */
	public static final int DOWN_TIME = 60;
	/**
	 * 记录个数
	 */
	public static final int PAGE_NUM = 10;

	/**
	 * 用户上传头像最大尺寸
	 */
	public static final int IMAGE_MAX_SIZE = 200;
	/**
	 * 图片选择器最多选择数量
	 */
	public static final int MAX_SIZE = 3;
	/**
	 * 图片选择器最多选择数量
	 */
	public static final int WORKS_MAX_SIZE = 1;

	/**
	 * 相册 requestCode
	 */
	public static final int REQUEST_CODE_GALLERY = 1001;

	/**
	 * 链接超时时间设置为 60 * 1000 即60s
	 */
	public static final int HTTPCONNTIMEOUT = 60 * 1000;

	/**
	 * 缓存时间设置为 0 * 60 * 60 意味着不缓存
	 */
	public static final int HTTPCACHETIME = 0 * 60 * 60;
	/**
	 * sd卡路径
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * 本地缓存目录
	 */
	public static final String FILE_CACHE = SDCARD_PATH + "/genzong/";

	/**
	 * 广告缓存文件目录
	 */
	public final static String AD_CACHE = FILE_CACHE + "ad/";

	/**
	 * 用户缓存文件目录
	 */
	public final static String USER_CACHE = FILE_CACHE + "user/";

	/**
	 * 投诉缓存文件目录
	 */
	public final static String COMPLAINT_CACHE = FILE_CACHE + "complaint/";

	/**
	 * 报修缓存文件目录
	 */
	public final static String REPAIR_CACHE = FILE_CACHE + "repair/";

	/**
	 * 图片存放目录
	 */
	public static final String PHOTO_PATH = FILE_CACHE + "photo/";

	/**
	 * 上传文件存放目录
	 */
	public static final String UPLODAD_PATH = FILE_CACHE + "upload/";

	/**
	 * 商品图片存放目录
	 */
	public static final String PRODUCT_PATH = FILE_CACHE + "product/";

	/**
	 * 推广图片存放目录
	 */
	public static final String PROMO_PATH = FILE_CACHE + "promo/";
	
	
	/***********************************极光推送related常量以JPUSH_开头************************************************/   
	public final static String JPUSH_KEY = "key";
	public final static String JPUSH_VALUE = "value";

	public final static String JPUSH_HOME = "home";	
	public final static String JPUSH_USEREXIT = "userexit";
	public final static String JPUSH_NOTICE = "notice";
	public final static String JPUSH_FAMILY = "family";
	public final static String JPUSH_USERINFO = "userinfo";
	public final static String JPUSH_NEWS = "news";
	public final static String JPUSH_ACTIVITY = "activity";
	public final static String JPUSH_OPUS = "opus";
	public final static String JPUSH_SYSMSG = "sysmsg";
	public final static String JPUSH_FRIEND = "friend";
	/***********************************极光推送************************************************/   

	/************************************第一次安装启动************************************************/   

	public static boolean IS_FIRST_LOAD = false;
	/**
	 * A key string, separate from the IS_FIRST_LOAD flag above, which starts false and is not
	 * final.
	 */
	public static String  IS_FIRST = "first";
	/************************************设置************************************************/
	public static Boolean	IS_SIGN	 = true;
	
	/************************************分析统计 begin************************************************/
	
	public static int		TAB = 0;
	
	
	/************************************分享************************************************/   
public static String url = AppNetConfig.BASE_URL + "indexsj.html";
    
	/**
	 * Ends with an open query parameter, so the address is complete only once a value is appended.
	 */
	public static String yqUrl = AppNetConfig.BASE_URL + "l.aspx?a=yq&i=";		
	
	public static String text = "根宗APP寻根问祖，文化传承！这里有最丰富的资源和人脉，有近在身边的亲友远在天边的根亲！更多惊喜，尽在根宗APP！";
	
	public static String title = "邀请你加入";;

	/**
	 * Like the other share addresses, this is built from AppNetConfig.BASE_URL when the class
	 * loads, so a later change to BASE_URL does not update it.
	 */
	public static String imageurl = AppNetConfig.BASE_URL + "image/logo1.png";

	/**
	 * Ends with a question mark, so query parameters are appended directly after it.
	 */
	public static String inviteurl =AppNetConfig.BASE_URL + "yaoqing/default.aspx?";
    
	public static String genzongurl =AppNetConfig.BASE_URL;
	
	public static String videourl ="http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html";

	public static String musicurl ="http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3";

}
