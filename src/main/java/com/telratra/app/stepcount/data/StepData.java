/*
 * ORMLite entity mapped to the "step" table, holding one user's step record. The user ID is an
 * indexed integer column; the start time, end time, step counts and date time are all stored as
 * strings. The public column-name constants are the same values the field annotations use. Only
 * getStepCount changes what it returns, capping the count at StepDetector.MAX_STEP; every other
 * accessor passes its field through unchanged.
 */
package com.telratra.app.stepcount.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.framework.database.entity.BaseModel;
import com.telratra.app.stepcount.service.StepDetector;

/**
 * 类描述：步数数据
 */
@DatabaseTable(tableName = StepData.DATABASE_TABLE_NAME)
public class StepData extends BaseModel {

    public static final String DATABASE_TABLE_NAME = "step";
    // 用户ID
    public static final String STEP_USER_ID = "step_user_id";
    // 开始时间
    public static final String STEP_START_TIME = "step_start_time";
    // 结束时间
    public static final String STEP_END_TIME = "step_end_time";
    // 当前步数
    public static final String STEP_COUNT = "step_count";
    // 以前步数
    public static final String PREVIOUS_STEP_COUNT = "previous_step_count";
    // 时间
    public static final String DATE_TIME = "date_time";
    /**
     * 用户ID
     */
    @DatabaseField(columnName = STEP_USER_ID, dataType = DataType.INTEGER, index = true)
    private int userId;

    /**
     * 开始时间
     */
    @DatabaseField(columnName = STEP_START_TIME, dataType = DataType.STRING)
    private String startTime;

    /**
     * 结束时间
     */
    @DatabaseField(columnName = STEP_END_TIME, dataType = DataType.STRING)
    private String endTime;

    /**
     * 步数
     */
    @DatabaseField(columnName = STEP_COUNT, dataType = DataType.STRING)
    private String stepCount;

    /**
     * 上一次的步数
     */
    @DatabaseField(columnName = PREVIOUS_STEP_COUNT, dataType = DataType.STRING)
    private String previousStepCount;

    /**
     * 时间
     */
    @DatabaseField(columnName = DATE_TIME, dataType = DataType.STRING)
    private String dateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStepCount() {
        // Returns the stored text only when it has at most 7 characters and parses below MAX_STEP;
        // otherwise returns MAX_STEP as text. A value like "12345678" (8 chars) is capped without
        // being parsed, because the length check short-circuits first. A value of 7 or fewer
        // characters that is not an integer makes parseInt throw NumberFormatException, and a null
        // count throws NullPointerException.
        return stepCount.length() <= 7 && Integer.parseInt(stepCount) < StepDetector.MAX_STEP ? stepCount : StepDetector.MAX_STEP + ""; // 超过最大步数自动截断
    }

    public void setStepCount(String stepCount) {
        this.stepCount = stepCount;
    }

    public String getPreviousStepCount() {
        return previousStepCount;
    }

    public void setPreviousStepCount(String previousStepCount) {
        this.previousStepCount = previousStepCount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

}
