/*
 * Receives the loaded knowhow categories and reports a tapped category.
 */
package cn.evsafen.app.knowhow.api;

import cn.evsafen.app.knowhow.model.Classify;

import java.util.List;

public interface KnowhowClassifyView {
    void onClassify(List<Classify> classifies);

    void onClassifyClick(Classify item);
}
