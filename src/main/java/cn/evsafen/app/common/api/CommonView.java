package cn.evsafen.app.common.api;

import cn.evsafen.app.common.model.IndustryType;
import cn.evsafen.app.common.net.BaseView;

import java.util.List;

/**
 * Use Case of common api task
 */
public interface CommonView {


    /**
     * loading industry type list View.
     */
    interface IndustryTypeListView extends BaseView {

        /**
         * loading industry type list View. handle callback
         */
        void onLoadIndustryTypeList(List<IndustryType> industryTypeList);
    }

}
