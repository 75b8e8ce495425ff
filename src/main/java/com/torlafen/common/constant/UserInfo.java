/*
 * Keeps the signed-in user's profile data through one lazily created shared instance and a static
 * handle on the index screen. Most accessors take a Context and read or write a named key through
 * SharedPrefUtil, so those values outlive the object. Each of those setters replaces null with a
 * default (0, false or an empty string) before saving. A smaller group of accessors without a
 * Context work on plain instance fields that live only in memory on the singleton. Three JSON-text
 * keys also have helpers that parse the saved string into a list of maps through JsonUtils.
 */
package com.torlafen.common.constant;

import android.content.Context;

import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.index.view.imp.IndexActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context accessors and field accessors never share storage. For example, getCertifiedImgs()
 * returns the in-memory list while getCertifiedImgs(Context) returns the saved string, so writing
 * one leaves the other unchanged.
 */
public class UserInfo {

    //个人信息在线的状态
    public static int online_0 = 0;		//离线
    /**
     * These are the codes that setOnline is meant to carry. getOnline returns -1 when nothing has
     * been saved, which matches none of them, while setOnline(null) stores 0, the offline code.
     */
    public static int online_1 = 1;		//游戏房间
    public static int online_2 = 2;		//直播间

    //用户认证状态
    public static int certificationStatus_never = 0;				//从未提交过
    /**
     * Together with certificationStatus_never = 0 above, these four codes line up with the 0-3
     * values listed for the stat field. getStat and getCertificationStatus both fall back to 0
     * when their key is absent, which reads as never submitted.
     */
    public static int certificationStatus_ing = 1;				    //审核中
    public static int certificationStatus_fail = 2;               //审核失败
    public static int certificationStatus_success = 3;                 //已通过认证

    /**
     * These are the codes read through getMasterStat. An absent key reads as 0, the never state,
     * and setMasterStat(null) also stores 0.
     */
    public static int masterStat_never = 0;				//从未成为大神
    public static int masterStat_ing = 1;				    //大神审核中
    public static int masterStat_fail = 2;               //大神审核失败
    public static int masterStat_success = 3;                 //大神审核成功，已经是大神

    /**
     * The uid, city, occupation, tags, online, zbId, masterFlag, stat, friendNum and birthday
     * fields are not touched by their Context accessors, which use SharedPreferences keys of the
     * same name instead. So these fields do not mirror the saved values.
     */
    private Integer uid;
    private Map<String, Object> authenticationImg; //形象照
    private String gender;
    private String city;
    private String occupation;  //职业
    private List<Map<String, Object>> certifiedImgs;
    private String tags;    // 例："太阳处女/3|雅典娜/6"
    private Integer online; // 在线状态
    private String zbId;           //声网id
    private Boolean masterFlag;  //是否大神
    private Boolean follow;                    //是否关注
    private Boolean like;                         //是否点赞
    private Boolean black;                    //是否拉黑
    private Integer stat;           //认证 ：0 - 未提交 1 - 审核中  2 - 审核失败  3 - 认证成功
    private Integer friendNum;         //好友数量
    private String birthday;    //形如："972662400000"

    // 约玩规则, 0既,表示没制定
    private Integer movieFee; // 观影费用
    private Integer beFollowNum; // 被关注数量
    private Integer followNum; // 关注数量
    /**
     * beLikeNum and giftNum exist only in memory; their getters turn null into 0.
     */
    private Integer beLikeNum;
    private Integer giftNum;

    /**
     * These three fees and the fields below are in-memory only. Their getters return 0 while a
     * field is still null, so a new process reads 0 until a setter runs again.
     */
    private Integer connectOn; // 连接开启群进群费用
    private Integer connectNot; // 连接关闭群进群费用
    private Integer connectProbability; // 连麦概率
    private Integer score; // 投票得分
    private Integer activeNum; // 活跃度

    /**
     * This field is separate from getIsLoginAgora(Context), which reads the saved key and not this
     * field.
     */
    private Boolean isLoginAgora;
    /**
     * Created lazily by getInstance and never reset in this class, so one object serves every
     * caller for the life of the process.
     */
    private static UserInfo userInfo;

    /**
     * Static, so it is shared by all callers no matter which UserInfo instance they hold. It stays
     * null until setIndexActivity is called and then keeps the last reference passed in.
     */
    private static IndexActivity indexActivity;

    /**
     * The method is synchronized so that two threads calling it for the first time cannot each
     * build an instance. After creation, every call returns the same object.
     */
    public static synchronized UserInfo getInstance(){
        if(userInfo == null){
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public static IndexActivity getIndexActivity() {
        return indexActivity;
    }

    public static void setIndexActivity(IndexActivity indexActivity) {
        UserInfo.indexActivity = indexActivity;
    }

    /**
     * Returns -1 when no uid has been saved, whereas setUid(null) writes 0. A caller can therefore
     * tell "never saved" (-1) from "saved as null" (0).
     */
    public Integer getUid(Context context) {
        return SharedPrefUtil.getInt(context, "uid", -1);
    }

    public void setUid(Context context, Integer uid) {
        SharedPrefUtil.saveInt(context, "uid", uid == null ? 0 : uid);
    }

    /**
     * Returns the saved text as is, in the millisecond-string form shown on the birthday field,
     * with no date parsing.
     */
    public String getBirthday(Context context) {
        return SharedPrefUtil.getString(context, "birthday", "");
    }

    public void setBirthday(Context context, String birthdayStr) {
        SharedPrefUtil.saveString(context, "birthday", birthdayStr == null ? "" : birthdayStr);
    }

    public String getMobile(Context context) {
        return SharedPrefUtil.getString(context, "mobile", "");
    }

    public void setMobile(Context context, String mobile) {
        SharedPrefUtil.saveString(context, "mobile", mobile == null ? "" : mobile);
    }

    public String getPassword(Context context) {
        return SharedPrefUtil.getString(context, "password", "");
    }

    /**
     * Only non-null input goes through DataUtils.getPasswordString before saving; null stores an
     * empty string. getPassword returns the stored text exactly as saved, without undoing that
     * step.
     */
    public void setPassword(Context context, String password) {
        SharedPrefUtil.saveString(context, "password", password == null ? "" : DataUtils.getPasswordString(password));
    }

    public String getCity(Context context) {
        return SharedPrefUtil.getString(context, "city", "");
    }

    public void setCity(Context context, String city) {
        SharedPrefUtil.saveString(context, "city", city == null ? "" : city);
    }

    /**
     * Gender exists only in memory on the singleton and stays null until setGender runs.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOccupation(Context context) {
        return SharedPrefUtil.getString(context, "occupation", "");
    }

    public void setOccupation(Context context, String occupation) {
        SharedPrefUtil.saveString(context, "occupation", occupation == null ? "" : occupation);
    }

    /**
     * The fallback here is -1, unlike the other integer keys, which fall back to 0.
     */
    public Integer getOnline(Context context) {
        return SharedPrefUtil.getInt(context, "online", -1);
    }

    public void setOnline(Context context, Integer online) {
        SharedPrefUtil.saveInt(context, "online", online == null ? 0 : online);
    }

    /**
     * The balance is stored as a float, and an absent key reads as 0.
     */
    public Float getOverage(Context context) {
        return SharedPrefUtil.getFloat(context, "overage", 0);
    }

    public void setOverage(Context context, Float overage) {
        SharedPrefUtil.saveFloat(context, "overage", overage == null ? 0 : overage);
    }

    /**
     * Tags are stored verbatim; nothing here splits them on the '|' and '/' separators shown in
     * the tags field example.
     */
    public String getTags(Context context) {
        return SharedPrefUtil.getString(context, "tags", "");
    }

    public void setTags(Context context, String tags) {
        SharedPrefUtil.saveString(context, "tags", tags == null ? "" : tags);
    }

    public String getNickname(Context context) {
        return SharedPrefUtil.getString(context, "nickname", "");
    }

    public void setNickname(Context context, String nickname) {
        SharedPrefUtil.saveString(context, "nickname", nickname == null ? "" : nickname);
    }

    public String getVipName(Context context) {
        return SharedPrefUtil.getString(context, "vipName", "");
    }

    public void setVipName(Context context, String vipName) {
        SharedPrefUtil.saveString(context, "vipName", vipName == null ? "" : vipName);
    }

    /**
     * Returns false when the key was never saved, and setMasterFlag(null) also saves false.
     */
    public Boolean getMasterFlag(Context context) {
        return SharedPrefUtil.getBoolean(context, "masterFlag", false);
    }

    public void setMasterFlag(Context context, Boolean masterFlag) {
        SharedPrefUtil.saveBoolean(context, "masterFlag", masterFlag == null ? false : masterFlag);
    }

    public String getZbId(Context context) {
        return SharedPrefUtil.getString(context, "zbId", "");
    }

    public void setZbId(Context context, String zbId) {
        SharedPrefUtil.saveString(context, "zbId", zbId == null ? "" : zbId);
    }

    public String getAvatorImg(Context context) {
        return SharedPrefUtil.getString(context, "avatorImg", "");
    }

    public void setAvatorImg(Context context, String avatorImg) {
        SharedPrefUtil.saveString(context, "avatorImg", avatorImg == null ? "" : avatorImg);
    }

    /**
     * The image id and its URL under avatorImg are separate keys, so both need setting to stay in
     * step.
     */
    public Integer getAvatorImgId(Context context) {
        return SharedPrefUtil.getInt(context, "avatorImgId", 0);
    }

    public void setAvatorImgId(Context context, Integer avatorImgId) {
        SharedPrefUtil.saveInt(context, "avatorImgId", avatorImgId == null ? 0 : avatorImgId);
    }

    public String getMasterImg(Context context) {
        return SharedPrefUtil.getString(context, "masterImg", "");
    }

    public void setMasterImg(Context context, String masterImg) {
        SharedPrefUtil.saveString(context, "masterImg", masterImg == null ? "" : masterImg);
    }

    public Integer getMasterImgId(Context context) {
        return SharedPrefUtil.getInt(context, "masterImgId", 0);
    }

    public void setMasterImgId(Context context, Integer masterImgId) {
        SharedPrefUtil.saveInt(context, "masterImgId", masterImgId == null ? 0 : masterImgId);
    }

    public Boolean getCanComment(Context context) {
        return SharedPrefUtil.getBoolean(context, "canComment", false);
    }

    public void setCanComment(Context context, Boolean canComment) {
        SharedPrefUtil.saveBoolean(context, "canComment", canComment == null ? false : canComment);
    }

    public Boolean getCanPrivateLetter(Context context) {
        return SharedPrefUtil.getBoolean(context, "canPrivateLetter", false);
    }

    public void setCanPrivateLetter(Context context, Boolean canPrivateLetter) {
        SharedPrefUtil.saveBoolean(context, "canPrivateLetter", canPrivateLetter == null ? false : canPrivateLetter);
    }

    public Boolean getCanPrivatePhoto(Context context) {
        return SharedPrefUtil.getBoolean(context, "canPrivatePhoto", false);
    }

    public void setCanPrivatePhoto(Context context, Boolean canPrivatePhoto) {
        SharedPrefUtil.saveBoolean(context, "canPrivatePhoto", canPrivatePhoto == null ? false : canPrivatePhoto);
    }

    /**
     * Both an absent key and a null save give 0, the never-submitted code.
     */
    public Integer getStat(Context context) {
        return SharedPrefUtil.getInt(context, "stat", 0);
    }

    public void setStat(Context context, Integer stat) {
        SharedPrefUtil.saveInt(context, "stat", stat == null ? 0 : stat);
    }

    /**
     * This saved string is separate from the authenticationImg field, which is a Map held in
     * memory.
     */
    public String getAuthenticationImg(Context context) {
        return SharedPrefUtil.getString(context, "authenticationImg", "");
    }

    public void setAuthenticationImg(Context context, String authenticationImg) {
        SharedPrefUtil.saveString(context, "authenticationImg", authenticationImg == null ? "" : authenticationImg);
    }

    public Integer getAuthenticationImgId(Context context) {
        return SharedPrefUtil.getInt(context, "authenticationImgId", 0);
    }

    public void setAuthenticationImgId(Context context, Integer authenticationImgId) {
        SharedPrefUtil.saveInt(context, "authenticationImgId", authenticationImgId == null ? 0 : authenticationImgId);
    }

    /**
     * Returns the held list reference, or null until setCertifiedImgs(List) is called.
     */
    public List<Map<String, Object>> getCertifiedImgs() {
        return certifiedImgs;
    }

    public void setCertifiedImgs(List<Map<String, Object>> certifiedImgs) {
        this.certifiedImgs = certifiedImgs;
    }

    /**
     * If movieFee was never set, this returns 0, the same as an explicit 0.
     */
    public Integer getMovieFee() {
        return movieFee == null ? 0 : movieFee;
    }

    public void setMovieFee(Integer movieFee) {
        this.movieFee = movieFee;
    }

    public Integer getBeFollowNum(Context context) {
        return SharedPrefUtil.getInt(context, "beFollowNum", 0);
    }

    public void setBeFollowNum(Context context, Integer beFollowNum) {
        SharedPrefUtil.saveInt(context, "beFollowNum", beFollowNum == null ? 0 : beFollowNum);
    }

    public Integer getFollowNum(Context context) {
        return SharedPrefUtil.getInt(context, "followNum", 0);
    }

    public void setFollowNum(Context context, Integer followNum) {
        SharedPrefUtil.saveInt(context, "followNum", followNum == null ? 0 : followNum);
    }

    /**
     * There is no matching field; this value lives only under the permanent key, with 0 as the
     * fallback.
     */
    public Integer getPermanent(Context context) {
        return SharedPrefUtil.getInt(context, "permanent", 0);
    }

    public void setPermanent(Context context, Integer permanent) {
        SharedPrefUtil.saveInt(context, "permanent", permanent == null ? 0 : permanent);
    }

    public Integer getFriendNum(Context context) {
        return SharedPrefUtil.getInt(context, "friendNum", 0);
    }

    public void setFriendNum(Context context, Integer friendNum) {
        SharedPrefUtil.saveInt(context, "friendNum", friendNum == null ? 0 : friendNum);
    }

    /**
     * A null field is reported as 0. For example, after setBeLikeNum(null), getBeLikeNum() returns
     * 0.
     */
    public Integer getBeLikeNum() {
        return beLikeNum == null ? 0 : beLikeNum;
    }

    public void setBeLikeNum(Integer beLikeNum) {
        this.beLikeNum = beLikeNum;
    }

    public Integer getGiftNum() {
        return giftNum == null ? 0 : giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public Integer getConnectOn() {
        return connectOn == null ? 0 : connectOn;
    }

    public void setConnectOn(Integer connectOn) {
        this.connectOn = connectOn;
    }

    public Integer getConnectNot() {
        return connectNot == null ? 0 : connectNot;
    }

    public void setConnectNot(Integer connectNot) {
        this.connectNot = connectNot;
    }

    public Integer getConnectProbability() {
        return connectProbability == null ? 0 : connectProbability;
    }

    public void setConnectProbability(Integer connectProbability) {
        this.connectProbability = connectProbability;
    }

    public Integer getScore() {
        return score == null ? 0 : score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getActiveNum() {
        return activeNum == null ? 0 : activeNum;
    }

    public void setActiveNum(Integer activeNum) {
        this.activeNum = activeNum;
    }

    /**
     * Unlike the numeric getters, the like, follow and black getters pass null straight through.
     * Unboxing a null result to boolean throws NullPointerException, so check for null first.
     */
    public Boolean getLike() {
        return like;
    }

    public void setLike(Boolean like) {
        this.like = like;
    }

    public Boolean getFollow() {
        return follow;
    }

    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    public Boolean getBlack() {
        return black;
    }

    public void setBlack(Boolean black) {
        this.black = black;
    }

    public String getApplyImgs(Context context) {
        return SharedPrefUtil.getString(context, "applyImgs", "");
    }

    public void setApplyImgs(Context context, String applyImgs) {
        SharedPrefUtil.saveString(context, "applyImgs", applyImgs == null ? "" : applyImgs);
    }

    /**
     * Returns null, not an empty list, when the saved text is empty; setApplyImgs(null) saves an
     * empty string, which leads to that null. Otherwise the stored JSON is parsed again on each
     * call, and changes to the returned list are not written back.
     */
    public List<HashMap<String, Object>> getApplyImgsMapList(Context context) {
        String applyImgs = getApplyImgs(context);
        if (!StringUtils.isEmpty(applyImgs)) {
            return JsonUtils.jsonStrToMapList(applyImgs);
        }
        return null;
    }

    public String getCertifiedImgs(Context context) {
        return SharedPrefUtil.getString(context, "certifiedImgs", "");
    }

    public void setCertifiedImgs(Context context, String certifiedImgs) {
        SharedPrefUtil.saveString(context, "certifiedImgs", certifiedImgs == null ? "" : certifiedImgs);
    }

    /**
     * This works the same way as getApplyImgsMapList, but on the certifiedImgs key. It never reads
     * the in-memory certifiedImgs list.
     */
    public List<HashMap<String, Object>> getCertifiedImgsMapList(Context context) {
        String certifiedImgs = getCertifiedImgs(context);
        if (!StringUtils.isEmpty(certifiedImgs)) {
            return JsonUtils.jsonStrToMapList(certifiedImgs);
        }
        return null;
    }

    public String getChannels(Context context) {
        return SharedPrefUtil.getString(context, "channels", "");
    }

    public void setChannels(Context context, String channels) {
        SharedPrefUtil.saveString(context, "channels", channels == null ? "" : channels);
    }

    /**
     * Returns null when the channels key is empty; otherwise it parses a fresh list from the saved
     * JSON text.
     */
    public List<HashMap<String, Object>> getChannelsMapList(Context context) {
        String channels = getChannels(context);
        if (!StringUtils.isEmpty(channels)) {
            return JsonUtils.jsonStrToMapList(channels);
        }
        return null;
    }

    /**
     * This flag and isRecommendChange are plain saved booleans. They read false until set, and
     * stay at their last value until a caller writes them again.
     */
    public Boolean getIsFollowChange(Context context) {
        return SharedPrefUtil.getBoolean(context, "isFollowChange", false);
    }

    public void setIsFollowChange(Context context, Boolean isFollowChange) {
        SharedPrefUtil.saveBoolean(context, "isFollowChange", isFollowChange == null ? false : isFollowChange);
    }

    public Boolean getIsRecommendChange(Context context) {
        return SharedPrefUtil.getBoolean(context, "isRecommendChange", false);
    }

    public void setIsRecommendChange(Context context, Boolean isRecommendChange) {
        SharedPrefUtil.saveBoolean(context, "isRecommendChange", isRecommendChange == null ? false : isRecommendChange);
    }

    /**
     * Reads the isLoginAgora key, not the isLoginAgora field, so setting the field has no effect
     * here.
     */
    public Boolean getIsLoginAgora(Context context) {
        return SharedPrefUtil.getBoolean(context, "isLoginAgora", false);
    }

    public void setIsLoginAgora(Context context, Boolean isLoginAgora) {
        SharedPrefUtil.saveBoolean(context, "isLoginAgora", isLoginAgora == null ? false : isLoginAgora);
    }

    public Boolean getIsVideo(Context context) {
        return SharedPrefUtil.getBoolean(context, "isVideo", false);
    }

    public void setIsVideo(Context context, Boolean isVideo) {
        SharedPrefUtil.saveBoolean(context, "isVideo", isVideo == null ? false : isVideo);
    }

    /**
     * Kept apart from the stat key, though it uses the same 0-3 certification codes and the same 0
     * fallback.
     */
    public Integer getCertificationStatus(Context context) {
        return SharedPrefUtil.getInt(context, "certificationStatus", 0);
    }

    public void setCertificationStatus(Context context, Integer certificationStatus) {
        SharedPrefUtil.saveInt(context, "certificationStatus", certificationStatus == null ? 0 : certificationStatus);
    }

    public Integer getMasterStat(Context context) {
        return SharedPrefUtil.getInt(context, "masterStat", 0);
    }

    public void setMasterStat(Context context, Integer masterStat) {
        SharedPrefUtil.saveInt(context, "masterStat", masterStat == null ? 0 : masterStat);
    }

    /**
     * This static helper uses no saved data. It keeps at most five chars and then appends two
     * dots. For example, "abcdefg" becomes "abcde..", "abcde" (length 5) is returned unchanged,
     * and an input that StringUtils.isEmpty reports as empty gives "". Length and substring count
     * UTF-16 char units.
     */
    public static String getNickname3(String nickname) {
        String tmpNickName = "";
        if (!StringUtils.isEmpty(nickname)) {
            if (nickname.length() > 5) {
                tmpNickName = nickname.substring(0, 5);
                tmpNickName += "..";
            } else {
                tmpNickName = nickname;
            }
        }
        return tmpNickName;
    }

    /**
     * Returns 0 when the type key is absent, and setType(null) also saves 0.
     */
    public Integer getType(Context context) {
        return SharedPrefUtil.getInt(context, "type", 0);
    }

    public void setType(Context context, Integer type) {
        SharedPrefUtil.saveInt(context, "type", type == null ? 0 : type);
    }

    /**
     * The purchase time is stored as the given string with no parsing, and an absent key reads as
     * "".
     */
    public String getBuyTime(Context context) {
        return SharedPrefUtil.getString(context, "buyTime", "");
    }

    public void setBuyTime(Context context, String buyTime) {
        SharedPrefUtil.saveString(context, "buyTime", buyTime == null ? "" : buyTime);
    }

    /**
     * The expiry time is handled like buyTime: a plain string under its own key, with null saved
     * as "".
     */
    public String getExpiredTime(Context context) {
        return SharedPrefUtil.getString(context, "expiredTime", "");
    }

    public void setExpiredTime(Context context, String expiredTime) {
        SharedPrefUtil.saveString(context, "expiredTime", expiredTime == null ? "" : expiredTime);
    }
}
