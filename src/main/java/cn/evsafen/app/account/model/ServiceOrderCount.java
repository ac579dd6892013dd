/*
 * Three order counts held as long values, each 0 until set; the setters do not keep all equal to
 * tel plus video.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

public class ServiceOrderCount implements Serializable {

    private long all;
    private long tel;
    private long video;

    public long getAll() {
        return all;
    }

    public void setAll(long all) {
        this.all = all;
    }

    public long getTel() {
        return tel;
    }

    public void setTel(long tel) {
        this.tel = tel;
    }

    public long getVideo() {
        return video;
    }

    public void setVideo(long video) {
        this.video = video;
    }
}
