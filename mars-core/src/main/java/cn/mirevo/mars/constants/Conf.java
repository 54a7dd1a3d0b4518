/*
 * Gathers static constants shared across the application: Redis key prefixes and formats, request
 * header names, Chinese user-facing message texts, numeric status and response-type codes, and
 * batch limits with separate development and production values. Nearly every value is a
 * compile-time literal. The exceptions are two objects: a Guava-built HashSet of account names and
 * a User made with its no-argument constructor. Each is a single static instance, so any change a
 * caller makes to it is seen everywhere.
 */
package cn.mirevo.mars.constants;

import cn.mirevo.mars.dal.user.entity.User;

import com.google.common.collect.Sets;

import java.util.Set;

public class Conf {
    /**
     * 微信登陆redis key
     */   
    public static final String LOGIN_KEY = "MARS_LOGIN_KEY_%s";
    
    /**
     * 接口会话时长，6小时（单位：s）
     */
    public static final long FRONT_SESSION_TIMEOUT = 60 * 60 * 6;
    /**
     * 前台AES密钥
     */
    public static final String FRONT_AES_KEY = "YOUR_AES_KEY_16B";
    /** redis session key */
    public static final String CONST_kuaike_JSESSION_ID = "CONST_MARS_JSESSION_ID:";
    /** redis 设置手机验证码 key: key + 手机 */
    public static final String APP_USER_NAME = "APP_USER_NAME:";
    /** redis 设置当前 token, key: token */
    public static final String APP_REQ_TOKEN = "APP_REQ_TOKEN:";
    /** 当前登录人信息 */
    public static final String LOGIN_ACCOUNT_DTO = "LOGIN_ACCOUNT_DTO";
    
    /** Sky-Net用户Session前缀 */
    public static final String SKY_NET_USER_SESSION = "MARS_USER_SESSION:";

    /**sql跟xss的排除url,自定义实现 */
    public static final String xssAndSqlShield_excludeUrls = "_xssAndSqlShield_excludeUrls";

    /**sql跟xss的异常触发的标记 */
    public static final String xssAndSqlShield_trigger = "_xssAndSqlShield_trigger";
    
    /***************** 登录失败个数
     *******************/
    /** 用户登陆失败次数 */
    public static final String USER_LOGIN_FAIL_TIME = "user_login_fail_time";
    /** 登陆失败需要输验证码个数 */
    public static final int USER_LOGIN_FAIL_TIME_NUM = 3;
    
    /***************** 登录失败个数
     * 
     ***************/
    
    /**请求来源. 不同请求源的token校验逻辑不一样，如app来源的则需要校验token失效. */
    public static final String req_source = "req-source";
    /**
     * Hyphenated lowercase name in the same form as req_source above.
     */
    public static final String req_token = "req-token";
    public static final String req_biz = "req-biz";
    
    /**
     * Named as a pair with system_error_code below; the text is a generic Chinese fallback
     * message.
     */
    public static final String system_error = "系统开小差了";
    
    public static final long system_error_code = 100301;
    
    /**
     * Tells the user that WeChat reported sending too often, that sending was stopped
     * automatically, and that a one-click resend must be pressed by hand.
     */
    public static final String frequently_PushStr = "微信返回：消息发送频繁。为了您的账号安全，系统已经自动停止发送，如须再次发送，请手动点击一键重发";
    
    /**
     * Text saying sending stopped because the end-of-sending time was passed.
     */
    public static final String EXCEED_DEADLINE = "超过终止发送时间,停止发送";

    public static final long no_tag_id = -1000;

    /**
     * The final modifier fixes only the reference; the HashSet itself stays mutable and shared.
     * Lookups with contains are exact and case-sensitive, so each entry matches only that precise
     * string.
     */
    public static final Set<String> FILTER_OFFICAL_ACCOUNT = Sets.newHashSet(
    		"appbrandcustomerservicemsg",
            "downloaderapp",
            "facebookapp",
            "feedsapp",
            "filehelper",
            "floatbottle",
            "fmessag",
            "lbsapp",
            "linkedinplugin",
            "masssendapp",
            "medianote",
            "newsapp",
            "notifymessage",
            "officialaccounts",
            "qqfriend",
            "qqmail",
            "shakeapp",
            "voiceinputapp",
            "voicevoipapp",
            "voipapp",
            "weixin",
            "wechat",
            "wxid_exampleuser01");

    /**
     * Type names carry no leading dot, unlike FILE_SUFFIX_MP4 below, which is the same type with
     * the dot for appending to a file name.
     */
    public static final String FILE_TYPE_AMR = "amr";
    public static final String FILE_TYPE_MP3 = "mp3";
    public static final String FILE_TYPE_MP4 = "mp4";
    public static final String FILE_SUFFIX_MP4 = ".mp4";

    /**
     * Boxed Integer: compare with equals or unbox first, because 2047 lies outside the small-value
     * cache that makes == between boxed values dependable.
     */
    public static final Integer MAX_BYTE_SIZE = 2047;

    /**
     * Contains an HTML anchor after the plain text, so an exact comparison must match the markup
     * as well as the words.
     */
    public static final String ZOMBIE_FANS_WORD = "开启了朋友验证，你还不是他（她）朋友。请先发送朋友验证请求，对方验证通过后，才能聊天。<a href=\"weixin://findfriend/verifycontact\">发送朋友验证</a>";
    
    /**
     * Text saying the message went out but the recipient refused it.
     */
    public static final String BLOCK_FRIEND_WORD = "消息已发出，但被对方拒收了";
    
    /**
     * Text saying the friend request was accepted and chatting can begin.
     */
    public static final String INITIATIVE_ADD_FRIEND_WORD = "我通过了你的朋友验证请求，现在我们可以开始聊天了";
    
    /**
     * Used with ADD_FRIEND_MSG_SUFFIX around a name: prefix + "X" + suffix gives
     * "你已添加了X，现在可以开始聊天了。".
     */
    public static final String ADD_FRIEND_MSG_PREFIX = "你已添加了";
    
    public static final String ADD_FRIEND_MSG_SUFFIX = "，现在可以开始聊天了。";
    
    /**
     * Has no matching prefix; the name goes first, so "X" + this suffix gives
     * "X已通过你的朋友验证请求，现在可以开始聊天了".
     */
    public static final String ADD_FRIEND_PASSED_MSG_SUFFIX = "已通过你的朋友验证请求，现在可以开始聊天了";
    
    //微信不在线的约定code码
    public static final long WECHAT_OP_ONT_ONLINE_CODE = 400;
    /**
     * Sits in the same code family as 400 above; both differ from the success value 0 below.
     */
    public static final long WECHAT_OP_REACH_THRESHOLD = 401;
    
    /**
     * Zero marks success, so any nonzero code, such as 400 or 401, is a failure case.
     */
    public static final long LINE_OP_SUCCESS_CODE = 0;
    
    //service调用Process超时,定义一个约定的错误码
    public static final long PROCESS_TASK_TIMEOUT = 102;
    
    public static final long PROCESS_TASK_TIMEOUT2 = 2000;
    
    //群创建方式-扫码创建群
	public static final int MAX_GROUP_MEMBER_COUNT_FOR_QRCODE = 200;	
	
	/**
	 * Positive response type, like 54 and 99 below; the two confirm types further down are
	 * negative.
	 */
	public static final int _PublishLinkFriendCircleResponseType = 85;
	
	//生产环境群发每个群最多实际消息个数
	public static final int MESSAGE_SEND_CHATROOM_BATCH_SIZE_PROD = 300;
	//生产环境群发一次收件人列表中最多联系人个数
	public static final int MESSAGE_SEND_CONTACT_BATCH_SIZE_PROD = 200;
	//研发环境群发每个群最多实际消息个数
	public static final int MESSAGE_SEND_CHATROOM_BATCH_SIZE_DEV = 3;
	//研发环境群发一次收件人列表中最多联系人个数
	public static final int MESSAGE_SEND_CONTACT_BATCH_SIZE_DEV = 2;
	//近似无穷大，即不分批
	public static final int MESSAGE_SEND_NOT_BATCH_SIZE = Integer.MAX_VALUE-1000;
	
	/**
	 * Text telling the user that the system cannot display this message and it should be viewed on
	 * the phone.
	 */
	public static final String DEFAULT_NOT_SUPPORT_MESSAGE_HINT = "当前系统不支持查看此消息，请在手机上查看。";
	
	//被撤回消息的提示
	public static final String REVOKE_MESSAGE_HINT = "消息已撤回";

	//撤群关键词拉好友,最大字数
	public static final int KEYWORD_INVITE_MAX_LENGTH = 20;

    // 现在修改群名默认开启，分组群 100 操作
    public static final int CAN_ALTER_CHATROOM_NAME = 100;

    //群验证开启
    public static final int groupValidationOpen = 2;

    /**
     * Equal to MAX_GROUP_MEMBER_COUNT_FOR_QRCODE but a separate constant, so changing one leaves
     * the other at 200.
     */
    public static final int chatroom_memeber_count = 200;
	
	public static final int CHATROOM_VALIDATE_COUNT = 40;
	
	/**
	 * Development limit is one tenth of the production one below, 2000 against 20000, following
	 * the same _DEV and _PROD split as the batch sizes above.
	 */
	public static final int DEV_WECHAT_MAX_SELECT_COUNT_PER_TASK = 2000;
	public static final int PROD_WECHAT_MAX_SELECT_COUNT_PER_TASK = 20000;
	
	/**
	 * Negative, as is -21 on the next line, which keeps these two apart from the positive response
	 * types 85, 99 and 54.
	 */
	public static final int _ADD_FRIEND_CONFIRM_RESPONSE_TYPE = -20;
	public static final int _INVITE_CHATROOM_CONFIRM_RESPONSE_TYPE = -21;
	//消息撤回允许的分钟数
	public static final int CAN_REVOKE_MESSAGE_DURATION_MINUTES = 2;
	//更新好友朋友圈
	public static final int RERESH_MOMENT__RESPONSE_TYPE = 99;
	//等待通过好友验证
	public static final int WAIT_JOIN_FRIEND_RESPONSE_TYPE = 54;
	/***
	 * 备用群
	 */
	public static final String STANDBY_DEFAULT_GROUPNAME = "备用群（勿动勿删）X群";
	
	/**
	 * Held as the string "0", not a number, so compare with equals rather than numerically.
	 */
	public static final String DEFAULT_SNS_ID = "0";

	/**
	 * 微信消息最大长度
	 */
	public static final int MESSAGE_MAX_CONTENT_LENGTH = 8000;
	
	/**
	 * 群成员检查报警类型
	 */
    public static final int _CAHT_ROOM_MEMBER_REPORT_TYPE = -3001;

    /**
     * 修改群名字响应模式
     */
    public static final String MOD_GROUP_NAME_WORD = "修改群名为";

    /**
     * 进群路径：扫码加入微信群
     */
    public static final String JOIN_GROUP_SCAN_QRCODE = "你通过扫描二维码加入群聊，群聊参与人还有";

    /***************************************************************************** WorkOrder Const ***********************************************************/

    /**
     * 名片未发出
     */
    public static final String not_online_card = "微信号不在线（邀请卡片未发出）";
    /**
     * 机器人未入群
     */
    public static final String not_online_not_join_group = "微信号不在线（机器人未入群）";
    /**
     * 修改昵称失败
     */
    public static final String not_online__remark = "微信号不在线（修改昵称失败）";
    /**
     * 开启免打扰失败
     */
    public static final String not_online_remind = "微信号不在线（开启免打扰失败）";

    /**
     * 组管理员
     */
    public static final int groupManager = 1;
    /**
     * 登录key_code
     */
    public static final String functionConfigKeyCode = "functionConfigKeyCode";
    /**
     * 分隔符号
     */
    public static final String functionConfigKeyCodeSpliter = "#";


    public static final int ID_SYNC_RESOURCE = 106;

    /**
     * 本地或请求文件超过限制，不自动下载
     */
    public static final int loadFile = 0;
    /**
     * Forms a two-value flag with loadFile: 0 or 1.
     */
    public static final int notAutoLoadFile = 1;

    /**
     * 初始化一个 user 实体的引用
     */
    public static final User emptyUser = new User();
}
