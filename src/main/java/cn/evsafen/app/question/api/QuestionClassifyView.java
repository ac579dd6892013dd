/*
 * Callback contract for a view that receives question categories and category taps.
 */
package cn.evsafen.app.question.api;

import cn.evsafen.app.question.model.QuestionCat;

import java.util.List;

public interface QuestionClassifyView {
    void onClassify(List<QuestionCat> data);

    void onClassifyClick(QuestionCat data);
}
