/*
 * Declares the questionnaire calls a game can make: register a callback, open one by activity and
 * questionnaire id, and refresh it for a role. Project implements all four by only logging.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.QuestionnaireCallBack;
import com.welrevio.client.api.entity.QuestInfo;
import com.welrevio.client.api.entity.RoleInfo;

public interface IQuestionnaire {

    public void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack);

    public void openSgQuestionnaire(Activity activity, int activityId, int questionnaireId, String customParams);

    public void refreshQuestionnaire(RoleInfo roleInfo, String code, String tag, String style);

    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);
}
