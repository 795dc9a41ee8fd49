/*
 * Plain mutable holder for one wish-pool submission: WishPoolActivity fills it on a worker thread
 * through the setters, and WishPoolWebService reads each field back through the getters into a
 * form parameter of the same name. All eight fields start null, and the setters store values
 * without checking them.
 */
package net.drarevex.fetvod.member.helpCenter.wishPool;

public class WishPool
{
    /* Parameter
        memberId => 用戶uuid
        nickName => 使用者輸入資料
        firstWish  => 使用者輸入資料
        secondWish => 使用者輸入資料
        moreCommend =>使用者輸入資料
        env 　　　　　 => 系統配置參數
     */
    private String memberId, nickName, firstType, firstWish, secondType, secondWish, moreCommend, env;

    public String getEnv() {
        return env;
    }

    public String getFirstType() {
        return firstType;
    }

    public String getFirstWish() {
        return firstWish;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMoreCommend() {
        return moreCommend;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSecondType() {
        return secondType;
    }

    public String getSecondWish() {
        return secondWish;
    }

    /**
     * Receives "Stg" or "Prod" from WishPoolActivity.launchApi, chosen from Constant.APP_VERSION,
     * and is posted unchanged as the env parameter.
     */
    public void setEnv(String env) {
        this.env = env;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public void setFirstWish(String firstWish) {
        this.firstWish = firstWish;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMoreCommend(String moreCommend) {
        this.moreCommend = moreCommend;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSecondType(String secondType) {
        this.secondType = secondType;
    }

    public void setSecondWish(String secondWish) {
        this.secondWish = secondWish;
    }
}
