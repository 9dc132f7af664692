/*
 * Mirrors the check-in reply in three nested levels: the state holds an optional survey, the
 * survey holds one question, and the question holds its options as CheckinQuestionActivity.Answer
 * items. There are no setters, so values come from deserialization.
 */
package com.telratra.app.bean;

import com.telratra.app.activity.CheckinQuestionActivity;

import java.util.List;

/**
 * The check-in state: whether the user has checked in today, and the survey question to answer
 * first when there is one.
 */
public class CheckInQuestionBean {

    private boolean isChecked;
    private SurveyBean survey;

    public boolean isIsChecked() {
        return isChecked;
    }

    /**
     * Callers test this before getSurvey, which returns null when there is no survey.
     */
    public boolean hasSurvey() {
        return survey != null;
    }

    public SurveyBean getSurvey() {
        return survey;
    }

    public static class SurveyBean {
        private QuestionBean question;

        public QuestionBean getQuestion() {
            return question;
        }
    }

    /** The question: its title, type ("1" single choice) and options. */
    public static class QuestionBean {
        private String title;
        private String type;
        private List<CheckinQuestionActivity.Answer> option;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public List<CheckinQuestionActivity.Answer> getOption() {
            return option;
        }
    }
}
