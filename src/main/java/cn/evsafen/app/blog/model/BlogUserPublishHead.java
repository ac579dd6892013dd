package cn.evsafen.app.blog.model;

/**
 * Head row of a user's blog list: the user (id, avatar, nickname), follow and fan counts, and
 * whether the signed-in user follows him. Filled from a UserDetail or the stored login.
 */
public class BlogUserPublishHead {

    private Integer id;
    private String avatar;
    private String nickName;
    private Integer follows;
    private Integer fans;
    private boolean follow;

    public Integer getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getFollows() {
        return follows;
    }

    public void setFollows(Integer follows) {
        this.follows = follows;
    }

    public Integer getFans() {
        return fans;
    }

    public void setFans(Integer fans) {
        this.fans = fans;
    }

    public boolean isFollow() {
        return follow;
    }
}
