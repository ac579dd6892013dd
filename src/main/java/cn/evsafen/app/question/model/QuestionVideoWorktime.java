package cn.evsafen.app.question.model;

/**
 * Config question_video_worktime_config: video consultation runs on days weekStart..weekEnd (0
 * Sunday … 6 Saturday) from hourStart to hourEnd ("HH:mm"); tips tells the user so.
 */
public class QuestionVideoWorktime {

    private int weekStart;
    private int weekEnd;
    private String hourStart;
    private String hourEnd;
    private String tips;

    public int getWeekStart() {
        return weekStart;
    }

    public int getWeekEnd() {
        return weekEnd;
    }

    public String getHourStart() {
        return hourStart;
    }

    public String getHourEnd() {
        return hourEnd;
    }

    public String getTips() {
        return tips;
    }
}
