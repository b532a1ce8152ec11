/*
 * Central table of server addresses and request names for the app's network calls. Five service
 * roots are made by appending fixed paths to BASE_URL, and most other constants are bare method
 * names to be appended to one of those roots. A few are relative page paths that end in a query
 * prefix, and two page addresses already include BASE_URL. The class has no behaviour, so every
 * address depends on the value BASE_URL takes when the class first loads.
 */
package com.ixsalin.genzong.common;

public class AppNetConfig {
    /**
     * Every other address is built on this prefix by plain concatenation. The trailing slash is
     * required because the relative paths below start without one. The system property
     * genzong.base_url, when set, points the app at another server (the tests' stand-in).
     */
    public final static String BASE_URL = System.getProperty("genzong.base_url", "https://service.example/");  //正式版，连接服务器

    /**
     * Each root ends with a slash so a method name can be concatenated directly: URL + FAMILY_LIST
     * gives BASE_URL followed by api/mobile/get_data.asmx/family_list. BASE_URL comes from a
     * system property, so these roots are computed once during class initialization and are not
     * inlined at compile time. Setting the property after the class has loaded changes none of
     * them.
     */
    public final static String URL =  BASE_URL + "api/mobile/get_data.asmx/";
    /**
     * Nothing here ties a method name to its root; the caller chooses the pairing when it
     * concatenates, so the same name string could be sent to any of these services.
     */
    public final static String URL_MEMORIAL =  BASE_URL + "api/mobile/get_memorial.asmx/";
    public final static String URL_IM =  BASE_URL + "api/mobile/get_talk.asmx/";
    public final static String URL_TREE =  BASE_URL + "api/mobile/get_familytree.asmx/";
    public final static String URL_PRODUCT =  BASE_URL + "api/mobile/get_product.asmx/";  //电商

    /**
     * Fields set to a string literal are compile-time constants, and the compiler copies their
     * values into every class that uses them. After changing one, the classes that reference it
     * must be recompiled as well, unlike the BASE_URL-derived roots above.
     */
    public final static String FAMILY_LIST = "family_list";
    public final static String FAMILY_INFO_EDIT = "family_info_edit_qx";
    public final static String FAMILY_DISBAND = "family_disband";
    //comment
    public final static String COMMENT_ADD = "comment_add";
    /**
     * These names follow a nesting pattern: a comment, a reply and a reply to a reply each have
     * their own add and delete name, which with list and detail makes eight in all.
     */
    public final static String COMMENT_LIST = "comment_list";
    public final static String COMMENT_DETAIL = "comment_detail";
    public final static String COMMENT_DEL = "comment_del";
    public final static String COMMENT_REPLY_ADD = "comment_reply_add";
    public final static String COMMENT_REPLY_DEL = "comment_reply_del";
    public final static String COMMENT_REPLY_REPLY_ADD = "comment_reply_reply_add";
    public final static String COMMENT_REPLY_REPLY_DEL = "comment_reply_reply_del";
    //地区信息
    public final static String DIC_CITY_LIST = "dic_city_list";
    public final static String DIC_PROVINCE_LIST = "dic_province_list";
    public final static String DIC_PROVINCE_CITY_LIST = "dic_province_city_list";
    //族人
    public final static String FAMILY_USER_LIST_MY = "family_user_list_my";//空间首页
    public final static String FAMILY_USER_LIST = "family_user_list";//族人中心
    /**
     * Some names end in _qx while their neighbours do not; the suffix is part of the string sent
     * and must be kept exactly as written.
     */
    public final static String FAMILY_USER_DEL = "family_user_del_qx";//踢出
    public final static String FAMILY_USER_CHECKLOST = "family_user_checklost_qx";//（审核）流失
    public final static String FAMILY_USER_CHECKOUT = "family_user_checkout";
    public final static String FAMILY_USER_JOIN = "family_user_join";//加入
    public final static String FAMILY_USER_JOINCANCEL = "family_user_joincancel";//取消加入
    public final static String FAMILY_USER_LIST_CHECK = "family_user_list_check";//审核列表
    public final static String FAMILY_USER_CHECKOK = "family_user_checkok_qx";  //审核通过
    public final static String FAMILY_USER_ZHIWU_LIST = "family_user_zhiwu_list";  //职务列表
    public final static String FAMILY_USER_ZHIWU = "family_user_zhiwu_qx";  //修改职务
    public final static String FAMILY_REG = "family_reg";
    public final static String FAMILY_DETAIL = "family_detail";
    //族群成员信息
    public final static String FAMILYTREE_USERINFO = "familytree_userinfo";
    public final static String FAMILYTREE_USER_EDIT = "familytree_user_edit";//修改
    /**
     * Several member actions come in pairs, a plain name and one ending in _nick_name. Each is a
     * separate method name, so switching between them means switching constants.
     */
    public final static String FAMILYTREE_USER_EDIT_NICK_NAME = "familytree_user_edit_nick_name";//修改
    public final static String FAMILYTREE_USER_ADDPARENT = "familytree_user_addparent";//添加父母
    public final static String FAMILYTREE_USER_ADDPARENT_NICK_NAME = "familytree_user_addparent_nick_name";//添加父母
    public final static String FAMILYTREE_USER_ADDYOUNG = "familytree_user_addyoung";//添加子女
    public final static String FAMILYTREE_USER_ADDYOUNG_NICK_NAME = "familytree_user_addyoung_nick_name";//添加子女
    public final static String FAMILYTREE_USER_DELNODE = "familytree_user_delnode";//删除
    public final static String FAMILYTREE_USER_DELUSER = "familytree_user_deluser";//删除
    /**
     * Unlike the method names, these two are complete page addresses that already include BASE_URL
     * and end in treestr=. The caller appends only the tree value, and prefixing BASE_URL again
     * would double the host.
     */
    public final static String FAMILYTREE_TREE_WEB = BASE_URL + "api/mobile/familytree.aspx?treestr=";
    public final static String FAMILYTREE_TREE_WEB_SHARE = BASE_URL + "api/mobile/familytreefx.aspx?treestr=";

    //个人信息
    public final static String USERLOGIN = "user_login";
    public final static String MESSAGECODEADD = "message_code_add";
    public final static String MESSAGECODELOADADD = "message_code_load_add";
    public final static String USERPASSWORDFIND = "user_password_find";
    public final static String USERCENTER = "user_center";
    public final static String USERPASSWORDCHANGE = "user_password_change";
    public final static String USER_MSG_EDIT = "user_msg_edit";//修改
    public final static String USER_NOTICE_APP = "user_notice_app";//完成等创建信息的通知
    public final static String USER_PASSWORD_SET = "user_password_set";//设置密码
    public final static String USER_INFO_EDIT = "user_info_edit";//完善更新信息
    public final static String USER_XING_EDIT = "user_xing_edit";
    public final static String USER_LOGIN_CODE = "user_login_code";
    public final static String USER_AMOUNT_LOG = "user_amount_log";
    public final static String USER_RELATION_MONEY = "user_relation_money";
    public final static String USER_RELATION_SAVE = "user_relation_save";
    public final static String USER_VERIFICATION_ADD = "user_verification_add";
    public final static String USER_VERIFICATION_CHECK = "user_verification_check";
    public final static String USER_VERIFICATION_EDIT = "user_verification_edit";

    //Family族群
    public final static String FAMILY_VERIFICATION_CHECK = "family_verification_check";//族群提交认证信息 认证详情
    public final static String FAMILY_VERIFICATION_EDIT = "family_verification_edit";//族群提交认证信息 认证修改
    public final static String FAMILY_VERIFICATION_ADD = "family_verification_add";//族群提交认证信息
    public final static String FAMILY_ACTIVITY_ZQLIST = "family_activity_zqlist";//所有族群活动列表
    public final static String FAMILY_OPUS_CATEGOR_MYLIST = "family_opus_categor_mylist";//所有族群作品分类列表   包括作者昵称
    public final static String FAMILY_OPUS_CATEGORY = "family_opus_categor";//添加作品分类
    public final static String FAMILY_OPUS_CATEGOR_LIST = "family_opus_categor_list";//所有族群作品分类列表
    public final static String FAMILY_OPUS_XSLIST = "family_opus_xslist";//自己的族群作品列表（需登录）
    public final static String FAMILY_OPUS_LIST = "family_opus_list";//所有族群作品列表
    public final static String FAMILY_OPUS_MYLIST = "family_opus_mylist";//自己的族群作品列表（需登录）
    public final static String FAMILY_OPUS_CATEGOR_XSLIST = "family_opus_categor_xslist";//自己的族群作品分类列表（需登录）
    public final static String FAMILY_OPUS_ADD = "family_opus_add";//添加作品信息
    public final static String FAMILY_OPUS_DEL = "family_opus_del";//删除作品（作者权限）
    public final static String FAMILY_OPUS_INFO = "family_opus_info";//作品详情
    public final static String FAMILY_NOTICE_DEL_QX = "family_notice_del_qx";//删除族群公告（后台管理员权限）
    public final static String FAMILY_NOTICE_ADD = "family_notice_add";//添加族群公告
    public final static String FAMILY_NOTICE_OVER = "family_notice_over";//结束族群公告
    public final static String FAMILY_NOTICE_DETAIL = "family_notice_detail";//族群公告详情
    public final static String FAMILY_NOTICE_LIST = "family_notice_list";//获取族群公告列表
    public final static String FAMILY_ALBUMS_DEL = "family_albums_del";//删除族群相册
    public final static String FAMILY_ALBUMS_ADD = "family_albums_add";//添加族群相册
    public final static String FAMILY_ALBUMS_LIST = "family_albums_list";//获取族群相册列表
    public final static String FAMILY_ALBUMS_CATEGORY_EDIT = "family_albums_category_edit";//修改族群相册分类
    public final static String FAMILY_ALBUMS_CATEGORY_ADD = "family_albums_category_add";//添加族群相册分类
    public final static String FAMILY_ALBUMS_CATEGORY_DEL = "family_albums_category_del";//删除族群相册分类
    public final static String FAMILY_ALBUMS_CATEGORY_LIST = "family_albums_category_list";//获取族群相册分类列表
    /**
     * The constant is named SIGN_JOIN_CANCEL, but its value is family_activity_sign_cancel; only
     * the value reaches the server.
     */
    public final static String FAMILY_ACTIVITY_SIGN_JOIN_CANCEL = "family_activity_sign_cancel";//取消报名
    public final static String FAMILY_ACTIVITY_MYJOINLIST = "family_activity_myjoinlist";//我参加的活动列表
    public final static String FAMILY_ACTIVITY_SIGN_JOIN = "family_activity_sign_join";//报名
    public final static String FAMILY_ACTIVITY_SIGNLIST = "family_activity_signlist";//获取族群活动报名列表
    public final static String FAMILY_ACTIVITY_MYLIST = "family_activity_mylist";//组织管理员获取活动列表
    public final static String FAMILY_ACTIVITY_LIST = "family_activity_list";//族群活动列表
    public final static String FAMILY_ACTIVITY_EDIT = "family_activity_edit";//修改活动
    public final static String FAMILY_ACTIVITY_ADD = "family_activity_add";//添加活动
    //家谱
    public final static String FAMILYTREE_MYJOIN_TREE = "familytree_myjoin_tree";  //所有跟自己相关的家谱
    public final static String FAMILYTREE_PIC_PLACE = "familytree_pic_place";//相册分类
    public final static String FAMILYTREE_PIC_DEL = "familytree_pic_del";//删除相册
    public final static String FAMILYTREE_PIC_ADD = "familytree_pic_add";//添加家谱所用的图片
    public final static String FAMILYTREE_PIC_List = "familytree_pic_list";//获取家谱所用的图片
    public final static String FAMILYTREE_JOIN = "familytree_join";//申请加入族谱
    public final static String FAMILYTREE_FENXIANG = "familytree_fenxiang";
    public final static String FAMILYTREE_MYTREE = "familytree_mytree";//根据手机号拿到所属家族谱列表

    public final static String HOME_ARTICLE_GET = "home_article_get";
    public final static String HOME_ARTICLE_GETLIST = "home_article_getlist";
    public final static String HOME_NEW_GET = "home_new_get";//获取头条新闻或轮播新闻
    public final static String ARTICLE_GET_ARTICLE_LIST = "article_get_article_list";
    public final static String HOME_XINGSHI_GET = "home_xingshi_get";

    /**
     * These paths carry no BASE_URL and start without a slash, so they fit directly after
     * BASE_URL. Most end in i= or another query prefix that leaves the id to the caller, for
     * example BASE_URL + CELEBRITYDETAIL + 12 ends in get_celebrity_detail.aspx?i=12.
     */
    public final static String CELEBRITYDETAIL = "api/mobile/get_celebrity_detail.aspx?i=";//根据姓氏id获取某个家族的所有名人信息
    /**
     * The share paths sit at l.aspx directly under the host, not under api/mobile like the detail
     * pages. The surname variant ends in i= for an id, while CYCLOPEDIA_SHARE ends without one.
     */
    public final static String CYCLOPEDIA_SURNAME_SHARE = "l.aspx?a=bki&i=";//姓氏百科分享
    public final static String CYCLOPEDIA_SHARE = "l.aspx?a=bk";//首页百科分享
    public final static String FAMILYNAMESGETLISTFIRSTLETTER = "family_names_get_list_firstletter";//根据姓氏首字母获取姓氏、名人列表详情
    public final static String FAMILYNAMESCELEBRITYLIST = "family_names_celebrity_list";//根据姓氏首字母获取姓氏、名人列表
    public final static String FAMILY_NAME_GET_LIST = "family_names_get_list";//获取姓氏列表
    public final static String ARTICLEGETSURNAME = "article_get_surname";//获取族群详情文章详情
    public final static String FAMILY_NAME_SEARCH = "family_names_search";//搜索-姓氏、地区、名人
    /**
     * This share path and NEWSDETAIL differ only by fx before .aspx, the same pattern as the tree
     * and activity share addresses.
     */
    public final static String NEWSDETAILSHARE = "api/mobile/get_article_detailfx.aspx?i=";
    public final static String NEWSDETAIL = "api/mobile/get_article_detail.aspx?i=";//获取文章详情
    public final static String FEED_BACK = " ";//反馈举报
    public final static String USER_FRIEND_APPLY_PASS = "user_friend_apply_pass";//通过或拒绝加为好友
    public final static String USER_CLANHALL_ZQLIST = "user_clanhall_zqlist";
    public final static String USER_FRIEND_APPLY_ISHAVE = "user_friend_apply_ishave";//判断是否可以重复申请，对方同是好友返回-1失败
    public final static String USER_CLANHALL_XSLIST = "user_clanhall_xslist";//家族宗亲会列表
    public final static String USER_CLANHALL_PIC_DEL = "user_clanhall_pic_del";//删除宗亲会相册
    public final static String USER_CLANHALL_PIC_ADD = "user_clanhall_pic_add";//添加宗亲会相册
    public final static String USER_CLANHALL_DETAIL = "user_clanhall_detail";//宗亲会详情
    public final static String USER_FRIEND_LIST = "user_friend_list";//获取好友列表
    public final static String USER_FRIEND_DEl = "user_friend_del";//删除好友
    public final static String USER_FRIEND_APPLY_OK = "user_friend_apply_ok";//接受好友申请
    public final static String USER_FRIEND_APPLY_LIST = "user_friend_apply_list";//获取好友申请列表
    public final static String USER_FRIEND_APPLY = "user_friend_apply";//申请加入创建好友
    public final static String USER_NOTICE_POINT = "user_notice_point";//我的消息直接通知方法
    public final static String USER_NOTICE_SYS = "user_notice_sys";//注：0是系统消息1是个人消息2是组织消息
    public final static String ARTICLE_NOTICE_SYS = "article_notice_sys"; //文章评论回复通知
    public final static String USER_NOTICE_INFO = "user_notice_info";//获取我的消息列表
    public final static String USER_FRIEND_INFO = "user_friend_info";//获取好友详情
    //产品购买
    public final static String PRODUCT_LIST = "product_list";  //产品列表
    public final static String PRODUCT_CLASS = "product_class";  //产品分类
    public final static String PRODUCT_DETAIL = "product_detail";  //1获取产品详情
    public final static String PRODUCT_ORDER_SAVE = "product_order_save";  //2保存订单
    public final static String PRODUCT_ORDER_LIST = "product_order_list";  //3获取产品订单列表
    public final static String PRODUCT_ORDER_REFUND = "product_order_refund";  //4申请退单，或修改退单原因，退单
    public final static String PRODUCT_ORDER_RECEIPT = "product_order_receipt";  //5  确认收货
    /**
     * Ends in a bare ? rather than a named parameter, so the caller supplies the whole query
     * string as key=value pairs joined by &.
     */
    public final static String CHECK_LOGISTICS_DETAIL = "api/mobile/kuaidi.aspx?";  // 6 查询物流
    /**
     * The value starts with a capital C, unlike the names around it; it is sent as written.
     */
    public final static String CUSTOMER_SERVICE = "Customer_service";           // 7 客服中心

    /**
     * Already starts with api/mobile/, so it fits after BASE_URL and not after a service root such
     * as URL_PRODUCT, which would repeat that segment.
     */
    public final static String MY_ORDER_DETAIL = "api/mobile/get_product_order.aspx?i=";
    /**
     * 首页
     */
    public final static String FAMILY_WEB_DETAILS = "api/mobile/familyactivity.aspx?";    //活动详情
    public final static String FAMILY_WEB_DETAILS_SHAREE = "api/mobile/familyactivityfx.aspx?";    //活动详情分享
    public final static String PRODUCT_DETAIL_DETAIL = "api/mobile/get_product_detail.aspx?";    //产品详情
    /**
     * The address names restart their own 1 to 4 numbering in the comments, separate from the
     * product sequence above.
     */
    public final static String USER_ADDRESS = "user_address";           // 1 获取用户产品地址
    public final static String USER_ADDRESS_DEFAULT = "user_address_default";           // 2 设置默认地址
    public final static String USER_ADDRESS_DEL = "user_address_del";           // 3 删除地址
    public final static String USER_ADDRESS_ACTION = "user_address_action";           // 4 保存地址



    //house
    public final static String REWARD_INFO_LIST = "reward_info_list";//反馈举报

    //home
    public static final String MEMORIAL_INFO_LIST = "memorial_info_list";
    public static final String MEMORIAL_PERSON_LIST = "memorial_person_list";
    public static final String MEMORIAL_TRIBUTE_LIST = "memorial_tribute_list";
    public static final String MEMORIAL_TRIBUTE_ADD = "memorial_tribute_add";
    public static final String MEMORIAL_PERSON_SEARCH = "memorial_person_search";
    public static final String MEMORIAL_PERSON_GID = "memorial_person_gid";//通过拼音获取对应的人员信息
    public static final String MEMORIAL_PERSON_ADD = "memorial_person_add";//添加纪念人
    /**
     * The constant name is spelled PRDER, but the value sent is memorial_person_order; references
     * must use the constant name exactly as spelled.
     */
    public static final String MEMORIAL_PERSON_PRDER = "memorial_person_order";//纪念人员排序
    public static final String MEMORIAL_PERSON_EDIT = "memorial_person_edit";//编辑纪念人
    public static final String MEMORIAL_PERSON_DEL = "memorial_person_del";//删除纪念人

    /**
     *设置-===============================================================
     */
    public final static String USERREG = "user_reg";//注册
    /**
     * UPDATE holds a method name, while UPDATE_FILE and UPDATE_USER_ICON are page paths with no
     * query part. They end at .aspx instead of a prefix awaiting an id.
     */
    public final static String UPDATE = "android_version";
    public final static String UPDATE_FILE = "api/mobile/upload_file.aspx";//图片上传
    public final static String UPDATE_USER_ICON = "api/mobile/upload_file_surname.aspx";//图标图片上传
}
