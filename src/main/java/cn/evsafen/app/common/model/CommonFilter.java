/*
 * Holds the three labels of a filter bar. The field values are the placeholder labels shown before
 * any choice. There are no setters, so a changed filter means a new instance.
 */
package cn.evsafen.app.common.model;

/**
 * The labels of the filter bar: region, industry type and question type.
 */
public class CommonFilter {

    private String region = "全部地区";
    private String industryType = "产业类型";
    private String questionType = "问题类型";

    public CommonFilter() {
    }

    /**
     * Replaces only the region label, keeping the industry and question placeholders.
     */
    public CommonFilter(String region) {
        this.region = region;
    }

    public CommonFilter(String region, String industryType, String questionType) {
        this.region = region;
        this.industryType = industryType;
        this.questionType = questionType;
    }

    public String getRegion() {
        return region;
    }

    public String getIndustryType() {
        return industryType;
    }

    public String getQuestionType() {
        return questionType;
    }
}
