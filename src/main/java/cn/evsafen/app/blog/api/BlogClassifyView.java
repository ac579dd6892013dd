/*
 * Callbacks for blog categories; BlogApiPresenter.getClassify delivers the loaded list to
 * onClassify.
 */
package cn.evsafen.app.blog.api;

import cn.evsafen.app.knowhow.model.Classify;

import java.util.List;

public interface BlogClassifyView {

    void onClassify(List<Classify> data);

    void onClassifyClick(Classify classify);
}
